/*
 * Gives the Robolectric tests one set of user-level steps: launch, type, click, show the keyboard
 * and read back what is shown. The steps that can post work, launching and clicking, idle the main
 * looper before they return. shown executes pending fragment transactions, so every read sees the
 * state a user would see once the action settles.
 */
package com.zallelin.android.muchview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens as a user does. */
final class Screens {
    static SharedPreferences prefs() {
        // Opens the preferences file named by PreferencesConstants, so tests can seed values
        // before a launch and check them after.
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                PreferencesConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Launches MainActivity, from the launcher or, given a link, as its viewer. */
    static MainActivity start(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) {
            // With a link, the launch looks like opening that link in the app; without one, it is
            // a plain launch.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        // setup() takes the activity through creation and resume before any assertion runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static InputMethodManager showKeyboard(MainActivity activity, int id) {
        InputMethodManager keyboard =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(activity.findViewById(id), 0);
        return keyboard;
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static WebView webView(MainActivity activity) {
        // Works only while a WebViewFragment is shown, because the view is looked up inside the
        // shown fragment.
        return (WebView) shown(activity).getView().findViewById(R.id.webview_webrtc);
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static JSInterface page(MainActivity activity) {
        // Returns the object registered with the page under the name AndroidJSInterface, so tests
        // can call its methods as the page would.
        return (JSInterface) shadowOf(webView(activity)).getJavascriptInterface("AndroidJSInterface");
    }

    /** The message of the newest dialog, or null when none shows. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a message from an earlier dialog is not reported.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String string(int id, Object... args) {
        // Formats the resource string with args, so expected error texts match the ones the app
        // builds.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
