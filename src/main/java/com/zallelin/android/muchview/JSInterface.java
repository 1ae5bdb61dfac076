/*
 * Exposes two JavaScript-callable methods that forward to the held WebViewFragment: disconnect
 * calls exit() and weChatInvite calls joinConference().
 */
package com.zallelin.android.muchview;

import android.webkit.JavascriptInterface;

public class JSInterface {
	
	private WebViewFragment fragment;
	
	JSInterface(WebViewFragment fragment) {
		this.fragment = fragment;
	}

    @JavascriptInterface
    public void disconnect() {
    	fragment.exit();
    }

    @JavascriptInterface
    public void weChatInvite() {
    	fragment.joinConference();
	}
}
