/*
 * Shows the preference screen from R.xml.preferences and keeps the summaries of the participant
 * name and server address equal to their stored values. The summaries are set once in
 * onCreatePreferences and then updated by onSharedPreferenceChanged. That listener is registered
 * in onResume and removed in onPause, so summaries change live only while the fragment is resumed.
 * The version entry shows the package version name and code.
 */
package com.zallelin.android.muchview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onPause() {
        super.onPause();
        // Keep this paired with the registration in onResume().
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        final View v = getListView();
        // The 48 is in pixels, not dp, and is added to the current padding each time onResume
        // runs.
        v.setPadding(v.getPaddingLeft(),
                v.getPaddingTop() + 48,
                v.getPaddingRight(),
                v.getPaddingBottom());

        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

        Preference pref = findPreference("pref_key_participant_name");
        if (pref != null) {
            // A missing value falls back to the empty string, so the summary shows blank rather
            // than any text from the XML.
            String participantName = prefs.getString(
                    "pref_key_participant_name",
                    "");
            pref.setSummary(participantName);
        }

        pref = findPreference("server_address");
        if (pref != null) {
            String serverAddress = prefs.getString("server_address",
                    "");
            pref.setSummary(serverAddress);
        }

        pref = findPreference("pref_key_version");
        if (pref != null) {
            try {
                Activity activity = getActivity();
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // Shows, for example, "2.1 (21)"; if the package lookup fails, the summary from
                // the XML stays as it is.
                pref.setSummary(info.versionName + " (" + info.versionCode + ")");
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        // Only these two keys show their values as summaries; changes to any other key leave every
        // summary untouched.
        if (key.equals("pref_key_participant_name")
                || key.equals("server_address")) {
            Preference pref = findPreference(key);
            pref.setSummary(sharedPreferences.getString(key, ""));
        }
    }
}
