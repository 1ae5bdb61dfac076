/*
 * Checks the meeting page screen that a meeting link opens: how the WebView is configured, the URL
 * it loads, and when the progress bar gives way to the page. It also checks which origins get
 * camera and microphone access and what a failed load does. The tests call the fragment's
 * WebViewClient and WebChromeClient callbacks directly through Robolectric shadows, with
 * hand-built requests and errors, instead of loading a page.
 */
package com.zallelin.android.muchview;

import static com.zallelin.android.muchview.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void meetingPageIsSetUpAndShownOnceLoaded() {
        // Without Bluetooth there is no adapter name, so the URL carries a fixed default
        // participant name.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity activity = start("meeting://meet.test?r=R1&t=secret");
        WebView webView = webView(activity);
        WebSettings settings = webView.getSettings();
        View progress = shown(activity).getView().findViewById(R.id.webview_progressbar);

        assertEquals("https://meet.test?r=R1&n=Mobile+User&t=secret", loadedUrl(activity));
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        // The app's suffix is appended to the WebView's own user agent after a space.
        assertTrue(settings.getUserAgentString().endsWith(" " + string(R.string.user_agent_suffix)));
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertTrue(page(activity) instanceof JSInterface);
        // No log line may contain the link's token.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WiseMeeting+")) {
            assertFalse(item.msg, item.msg.contains("secret"));
        }

        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // Finishing the load swaps the progress bar for the page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loadedUrl(activity));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void debuggingPreferenceTurnsCachingOff() {
        prefs().edit().putBoolean("pref_key_enable_webview_debugging", true).commit();
        MainActivity activity = start("meeting://meet.test?r=R1");
        // The debugging preference switches caching from LOAD_DEFAULT to LOAD_NO_CACHE.
        assertEquals(WebSettings.LOAD_NO_CACHE, webView(activity).getSettings().getCacheMode());
    }

    @Test
    public void onlyTheServersOwnHttpsOriginGetsItsPermissions() {
        MainActivity activity = start("meeting://meet.test?r=R1");
        // Only https on the server's own host and default port passes. Host case and an explicit
        // 443 with a trailing slash make no difference. Plain http, another host or port 8443 are
        // denied.
        assertEquals("granted", ask(activity, "https://meet.test"));
        assertEquals("granted", ask(activity, "https://MEET.test:443/"));
        assertEquals("denied", ask(activity, "http://meet.test"));
        assertEquals("denied", ask(activity, "https://other.test"));
        assertEquals("denied", ask(activity, "https://meet.test:8443"));
    }

    @Test
    public void loadErrorShowsTheErrorAndReturnsToTheEntryScreen() {
        MainActivity activity = start("meeting://meet.test?r=R1&t=tok1");
        WebView webView = webView(activity);
        // An error on a subresource is ignored: no dialog appears and the page stays.
        failToLoad(webView, false);
        assertNull(dialogMessage());
        assertTrue(shown(activity) instanceof WebViewFragment);

        failToLoad(webView, true);
        // A main-frame error puts its description into the connecting error and returns to the
        // entry screen.
        assertEquals(string(R.string.error_connecting, "host not found"), dialogMessage());
        assertTrue(shown(activity) instanceof EnterFragment);
        type(activity, R.id.edit_participant_name, "Ann");
        type(activity, R.id.edit_conference_room, "R1");
        click(activity, R.id.button_connect);
        // The link's token has been dropped, so the next join leaves it out.
        assertFalse(loadedUrl(activity).contains("tok1"));
    }

    /**
     * mainFrame picks both the request URL, page or image, and what isForMainFrame reports.
     */
    private static void failToLoad(WebView webView, final boolean mainFrame) {
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(mainFrame ? "https://meet.test" : "https://meet.test/icon.png");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        }, new WebResourceError() {
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "host not found";
            }
        });
    }

    private static String ask(MainActivity activity, final String origin) {
        // A one-slot array lets the anonymous request hand its answer back. The answer stays null
        // if nothing answers or if grant receives anything other than both resources.
        final String[] answer = new String[1];
        shadowOf(webView(activity)).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            public String[] getResources() {
                return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
            }

            public void grant(String[] resources) {
                answer[0] = resources.length == 2 ? "granted" : null;
            }

            public void deny() {
                answer[0] = "denied";
            }
        });
        // The answer may be posted to the main looper, so the looper is idled before the answer is
        // read.
        ShadowLooper.idleMainLooper();
        return answer[0];
    }
}
