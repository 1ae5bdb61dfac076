/*
 * Drives MainActivity through the Screens helpers as a user would: launching it with or without a
 * meeting link, typing on the entry screen and clicking. It then reads back the preferences, the
 * requested permissions, the log, the dialog shown and the URL the meeting page loaded. Together
 * the tests pin the entry flow's rules: which runtime permissions are asked for, and when a stored
 * server address is kept or replaced. They also pin the order in which fields are validated, how
 * the meeting URL is assembled and what gets stored.
 */
package com.zallelin.android.muchview;

import static com.zallelin.android.muchview.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The tests compare the requested permissions as an array in this order, camera first.
     */
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    @Test
    public void startHidesTheBarAsksForPermissionsAndShowsTheEntryScreen() {
        MainActivity activity = start(null);

        assertEquals(R.style.FullscreenTheme, (int) shadowOf(activity).callGetThemeResId());
        assertFalse(activity.getSupportActionBar().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 101 is the request code that permissionAnswersAreLogged later passes back with the
        // results.
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[] {CAMERA, AUDIO}, request.requestedPermissions);
        assertTrue(shown(activity) instanceof EnterFragment);
        // With nothing stored, starting writes the default server address into the preferences.
        assertEquals("server.example", prefs().getString("server_address", null));
        assertNull(dialogMessage());
    }

    @Test
    public void startAsksOnlyForTheMissingPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        assertArrayEquals(new String[] {CAMERA},
                shadowOf(start(null)).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AUDIO);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        assertArrayEquals(new String[] {AUDIO},
                shadowOf(start(null)).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        // With both permissions granted, no request is made at all, so the new activity's shadow
        // records none.
        assertNull(shadowOf(start(null)).getLastRequestedPermission());
    }

    @Test
    public void startKeepsAStoredAddressAndReplacesABlankOne() {
        prefs().edit().putString("server_address", "meet.test").commit();
        start(null);
        assertEquals("meet.test", prefs().getString("server_address", null));

        prefs().edit().putString("server_address", "  ").commit();
        start(null);
        // An address made only of spaces counts as missing and is replaced by the default.
        assertEquals("server.example", prefs().getString("server_address", null));
    }

    @Test
    public void permissionAnswersAreLogged() {
        MainActivity activity = start(null);
        ShadowLog.clear();
        // The call with request code 101 logs one line per permission, in order. The call with
        // code 7 must log nothing, which the count of 2 below checks.
        activity.onRequestPermissionsResult(101, new String[] {CAMERA, AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(7, new String[] {CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(2, ShadowLog.getLogsForTag("WiseMeeting+").size());
        assertEquals("Permission to use camera was granted by user",
                ShadowLog.getLogsForTag("WiseMeeting+").get(0).msg);
        assertEquals("Permission to record audio was denied by user",
                ShadowLog.getLogsForTag("WiseMeeting+").get(1).msg);
    }

    @Test
    public void joinStoresTheEntriesHidesTheKeyboardAndOpensTheMeeting() {
        MainActivity activity = start(null);
        // The keyboard is shown on the name field first, so the test can see the join hide it.
        InputMethodManager keyboard = showKeyboard(activity, R.id.edit_participant_name);
        // The spaces around the name must be trimmed before the name is stored and sent.
        type(activity, R.id.edit_participant_name, " Ann ");
        type(activity, R.id.edit_conference_room, "Room 1");
        click(activity, R.id.button_connect);

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(shown(activity) instanceof WebViewFragment);
        // Opening the meeting adds one back-stack entry, so Back returns to the entry screen.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The room's space is encoded as a plus, and the parameters come in the order room, then
        // name.
        assertEquals("https://server.example?r=Room+1&n=Ann", loadedUrl(activity));
        assertEquals("Room 1", prefs().getString("conf_room", null));
        assertEquals("Ann", prefs().getString("pref_key_participant_name", null));
    }

    @Test
    public void storedEntriesHideTheirRowsAndFillTheRoom() {
        prefs().edit().putString("server_address", "meet.test")
                .putString("pref_key_participant_name", "Bob").putString("conf_room", "R2").commit();
        MainActivity activity = start(null);

        // A stored server and name hide their input rows, and the click joins with the stored room
        // without any typing.
        assertEquals(View.GONE, activity.findViewById(R.id.server_address_input).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.participant_name_input).getVisibility());
        click(activity, R.id.button_connect);
        assertEquals("https://meet.test?r=R2&n=Bob", loadedUrl(activity));
    }

    @Test
    public void eachShownBlankFieldStopsTheJoinWithAnError() {
        // A link without a room stops on the entry screen instead of joining.
        MainActivity activity = start("meeting://meet.test");
        assertTrue(shown(activity) instanceof EnterFragment);

        // Fields are checked in the order server address, participant name, room. The first blank
        // one, including one of only spaces, stops the join with its own error.
        type(activity, R.id.edit_server_address, " ");
        click(activity, R.id.button_connect);
        assertEquals(string(R.string.error_enter_server_address), dialogMessage());

        type(activity, R.id.edit_server_address, "meet.test");
        click(activity, R.id.button_connect);
        assertEquals(string(R.string.error_enter_participant_name), dialogMessage());

        type(activity, R.id.edit_participant_name, "Ann");
        click(activity, R.id.button_connect);
        assertEquals(string(R.string.error_enter_conference_room), dialogMessage());
        assertTrue(shown(activity) instanceof EnterFragment);
        // A failed join stores no room.
        assertNull(prefs().getString("conf_room", null));
    }

    @Test
    public void settingsButtonOpensSettingsAndTheBackgroundHidesTheKeyboard() {
        MainActivity activity = start(null);
        InputMethodManager keyboard = showKeyboard(activity, R.id.edit_conference_room);
        // Clicking the background image hides the keyboard that was opened on the room field.
        click(activity, R.id.image_background);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        click(activity, R.id.button_settings);
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void meetingLinkJoinsOnceWithTheBluetoothNameAndStoresNothing() {
        // With BLUETOOTH_CONNECT granted, the adapter's name is used as the participant name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().setName("Pixel");
        MainActivity activity = start("meeting://meet.test?r=Team%20A&t=tok1");

        // The room arrives encoded as %20 and leaves as a plus, and the link's t value comes after
        // the name.
        assertEquals("https://meet.test?r=Team+A&n=Pixel&t=tok1", loadedUrl(activity));
        assertNull(prefs().getString("conf_room", null));
        assertNull(prefs().getString("pref_key_participant_name", null));
        // Joining from a link leaves the stored room, name and server address untouched.
        assertEquals("server.example", prefs().getString("server_address", null));

        // Leaving from the page returns to the entry screen for good and forgets the token.
        page(activity).disconnect();
        assertTrue(shown(activity) instanceof EnterFragment);
        // The next join goes to the stored default server, and the link's token no longer appears
        // in the URL.
        type(activity, R.id.edit_participant_name, "Ann");
        type(activity, R.id.edit_conference_room, "Team A");
        click(activity, R.id.button_connect);
        assertEquals("https://server.example?r=Team+A&n=Ann", loadedUrl(activity));
    }
}
