/*
 * Checks that the settings screen shows each stored entry as its summary and keeps the summaries
 * in step with preference changes while it is shown. Once the screen is popped, later changes must
 * no longer reach it, so a summary keeps the last value it saw.
 */
package com.zallelin.android.muchview;

import static com.zallelin.android.muchview.Screens.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsShowTheEntriesAndFollowTheStoredValues() {
        prefs().edit().putString("pref_key_participant_name", "Ann").commit();
        MainActivity activity = start(null);
        click(activity, R.id.button_settings);
        SettingsFragment settings = (SettingsFragment) shown(activity);

        assertEquals("Ann", settings.findPreference("pref_key_participant_name").getSummary());
        // The server summary shows the default address that starting the app stored.
        assertEquals("server.example", settings.findPreference("server_address").getSummary());
        assertEquals("1.0 (1)", settings.findPreference("pref_key_version").getSummary());
        assertNotNull(settings.findPreference("pref_key_enable_webview_debugging"));

        prefs().edit().putString("pref_key_participant_name", "Bob")
                .putString("server_address", "meet.test").commit();
        assertEquals("Bob", settings.findPreference("pref_key_participant_name").getSummary());
        assertEquals("meet.test", settings.findPreference("server_address").getSummary());

        activity.getSupportFragmentManager().popBackStackImmediate();
        prefs().edit().putString("pref_key_participant_name", "Cy").commit();
        // The change to the name was made after the pop, so the summary still shows the value from
        // before it.
        assertEquals("Bob", settings.findPreference("pref_key_participant_name").getSummary());
    }
}
