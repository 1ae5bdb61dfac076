/*
 * Loads a conference page over HTTPS in a WebView, using the server address, room, participant
 * name and optional invitation token passed as arguments. onCreate reads the arguments.
 * onCreateView then configures the WebView, exposes a JSInterface object to page script as
 * AndroidJSInterface, builds and loads the URL, and shows the page once it has finished loading. A
 * load error of the main page shows a dialog and calls exit. Permission requests are granted only
 * for the server's HTTPS origin. exit and joinConference forward to the host's OnWebViewListener,
 * and onDestroy removes the interface and destroys the WebView.
 */
package com.zallelin.android.muchview;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so exit and joinConference work only while the
     * fragment is attached.
     */
    private OnWebViewListener listener;

    /**
     * Filled in onCreate, which runs before onCreateView builds the URL from these fields.
     */
    private String serverAddress;
    private String confRoom;
    private String participantName;
    /**
     * May be null, in which case the URL gets no t parameter.
     */
    private String invitationToken;

    /**
     * Created in onCreateView, and released and set to null in onDestroy.
     */
    private WebView webView;

    public static WebViewFragment newInstance(String serverAddress,
                                              String confRoom,
                                              String participantName,
                                              String invitationToken) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("server_address", serverAddress);
        arguments.putString("conf_room", confRoom);
        arguments.putString("participant_name", participantName);
        // This key, trailing colon included, must match the one read in onCreate().
        arguments.putString("invitation_token:", invitationToken);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Matches only an https origin with the same host, ignoring case, and the same port, where a
     * missing port counts as 443. For example, an origin with an explicit :443 matches a server
     * URL without a port, while :8443 or an http origin does not.
     */
    private static boolean isServerOrigin(Uri origin, Uri server) {
        if (origin == null || server == null || server.getHost() == null) {
            return false;
        }
        return "https".equalsIgnoreCase(origin.getScheme())
                && server.getHost().equalsIgnoreCase(origin.getHost())
                && httpsPort(origin) == httpsPort(server);
    }

    private static int httpsPort(Uri uri) {
        int port = uri.getPort();
        // Uri.getPort returns -1 when the URI names no port, which is mapped to the HTTPS default.
        return port == -1 ? 443 : port;
    }

    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The page needs script and DOM storage, and media may start without a user gesture, so
        // calls can play audio and video at once.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);

        String userAgent = settings.getUserAgentString();
        // The suffix from resources is appended to the platform user agent rather than replacing
        // it.
        userAgent += (" " + getString(R.string.user_agent_suffix));
        settings.setUserAgentString(userAgent);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies from third-party origins are accepted for this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        SharedPreferences prefs = getActivity().getSharedPreferences(
                PreferencesConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The debugging switch is read from the app's private preferences; when on, the cache is
        // bypassed and remote debugging is enabled, a setting that applies to every WebView in the
        // process.
        if (prefs.getBoolean("pref_key_enable_webview_debugging", false)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebContentsDebuggingEnabled(true);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebContentsDebuggingEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The script bridge is removed before the WebView is destroyed, and the field is
            // cleared so the view is not used again.
            webView.removeJavascriptInterface("AndroidJSInterface");
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        webView = view.findViewById(R.id.webview_webrtc);
        configureWebView(webView);
        // Page script can call the methods JSInterface exposes, and JSInterface receives this
        // fragment.
        webView.addJavascriptInterface(new JSInterface(this), "AndroidJSInterface");

        final View progressBar = view.findViewById(R.id.webview_progressbar);
        // The progress bar stays in view and the WebView stays hidden until onPageFinished swaps
        // them.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        WebViewClient wvc;
        // Below API 23 only the older onReceivedError signature is called, so each branch
        // overrides the one its platform uses. Both show a load error of the page itself and leave
        // through exit(); from API 23 a failed image, script or icon of the page is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            wvc = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The platform's error text fills the error_connecting format string.
                    DialogHelper.showMessage(getActivity(), R.string.error, R.string.error_connecting, description);
                    exit();
                }
            };
        } else {
            wvc = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    DialogHelper.showMessage(getActivity(), R.string.error, R.string.error_connecting, error.getDescription());
                    exit();
                }
            };
        }

        webView.setWebViewClient(wvc);

        StringBuilder sb = new StringBuilder();
        // For example, room "Team A" and name "Guest" give the query "?r=Team+A&n=Guest", because
        // URLEncoder writes a space as a plus sign.
        sb.append("https://").append(serverAddress);
        try {
            StringBuilder query = new StringBuilder();
            // UTF-8 is always supported, so the catch would only leave the URL without a query.
            query.append("?r=").append(URLEncoder.encode(confRoom, "UTF-8"))
                    .append("&n=").append(URLEncoder.encode(participantName, "UTF-8"));
            if (invitationToken != null) {
                query.append("&t=").append(URLEncoder.encode(invitationToken, "UTF-8"));
            }
            sb.append(query.toString());
        } catch (UnsupportedEncodingException ex) {
        }
        final String url = sb.toString();
        // The invitation token is kept out of the log
        int tokenStart = invitationToken != null ? url.lastIndexOf("&t=") : -1;
        // URLEncoder writes any & inside a value as %26, so the last "&t=" is the token's own
        // marker; "...&n=Guest&t=abc" is logged as "...&n=Guest".
        final String loggedUrl = tokenStart >= 0 ? url.substring(0, tokenStart) : url;
        Log.i("WiseMeeting+", "Loading URL " + loggedUrl);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Log.i("WiseMeeting+", "onPermissionRequest for " + request.getOrigin().toString());
                // The grant or deny decision is made on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The origin is checked against the host and port of the URL that was
                        // loaded.
                        if (!isServerOrigin(request.getOrigin(), Uri.parse(url))) {
                            request.deny();
                            Log.i("WiseMeeting+", "Permission request from " + request.getOrigin() + " was denied by app");
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        // The logged URL is used, not the full one, so the token stays out of this
                        // message as well.
                        sb.append("Permission request from ").append(loggedUrl).append(" was granted by app for following resources: ");
                        String[] resources = request.getResources();
                        for (int i = 0; i < resources.length; i++) {
                            if (i > 0) {
                                sb.append(", ");
                            }
                            sb.append(resources[i]);
                        }
                        // Every resource the page asks for, such as camera and microphone, is
                        // granted at once.
                        request.grant(resources);
                        Log.i("WiseMeeting+", sb.toString());
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnWebViewListener) {
            listener = (OnWebViewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement WebViewFragment.OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are read without a null check, since newInstance always sets them.
        serverAddress = args.getString("server_address");
        confRoom = args.getString("conf_room");
        participantName = args.getString("participant_name");
        if (participantName == null || participantName.length() == 0) {
            // A missing or empty name becomes "Mobile User", so the n parameter is never empty.
            participantName = "Mobile User";
        }
        invitationToken = args.getString("invitation_token:");
    }

    void exit() {
        // Hands leaving the conference to the host activity; listener is null after onDetach.
        listener.onExit();
    }

    void joinConference() {
        // Passes the address and room on to the host, without the name or the token.
        listener.onJoin(serverAddress, confRoom);
    }

    /**
     * Implemented by the host activity, which onAttach checks and throws for otherwise.
     */
    interface OnWebViewListener {
        void onJoin(String serverAddress, String confRoom);
        void onExit();
    }
}
