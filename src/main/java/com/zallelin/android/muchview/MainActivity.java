package com.zallelin.android.muchview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements
		EnterFragment.OnEnterListener, WebViewFragment.OnWebViewListener {

	private IWXAPI wxApi;
	private String token;

	/**
	 * Asks in one request only for the permissions still missing, using code 101, which
	 * onRequestPermissionsResult checks.
	 */
	private void requestCameraPermissions() {
		// Check for permissions to use the camera
		String[] permissions = null;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") !=
				PackageManager.PERMISSION_GRANTED) {
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") !=
					PackageManager.PERMISSION_GRANTED) {
				Log.w("WiseMeeting+",
						"No permissions to use camera and microphone, requesting permissions at runtime");
				permissions = new String[2];
				permissions[0] = "android.permission.CAMERA";
				permissions[1] = "android.permission.RECORD_AUDIO";
			} else {
				Log.w("WiseMeeting+",
						"No permission to use camera, requesting permission at runtime");
				permissions = new String[1];
				permissions[0] = "android.permission.CAMERA";
			}
		} else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") !=
				PackageManager.PERMISSION_GRANTED) {
			Log.w("WiseMeeting+",
					"No permission to use microphone, requesting permission at runtime");
			permissions = new String[1];
			permissions[0] = "android.permission.RECORD_AUDIO";
		}
		if (permissions != null) {
			android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 101);
		}
	}

	@Override
	public void onJoin(String serverAddress, String confRoom) {
		if (isWeChatAvailable()) {
			WXAppExtendObject appdata = new WXAppExtendObject();
			try {
				// Only the room is URL-encoded, e.g. "Room 1" becomes "Room+1"; the server address
				// becomes the URI host.
				appdata.extInfo = "meeting://" + serverAddress + "?r=" +
						URLEncoder.encode(confRoom, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Should not occur using UTF-8 encoding...
				appdata.extInfo = "meeting://" + serverAddress +
						"?r=" + confRoom;
			}
			// The send time goes into fileData as 8 big-endian bytes, and the same value makes
			// each transaction id distinct.
			long now = System.currentTimeMillis();
			ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
			buffer.putLong(now);
			appdata.fileData = buffer.array();

			WXMediaMessage msg = new WXMediaMessage();
			Resources res = getResources();
			msg.title = res.getString(R.string.wechat_invitation_title);
			msg.description = res.getString(R.string.wechat_invitation_message);
			msg.mediaObject = appdata;


			// Build request object to send message.
			SendMessageToWX.Req request = new SendMessageToWX.Req();

			// Transaction id that distinguishes this message.
			request.transaction = "appdata" + now;

			// Set message to be sent to the request.
			request.message = msg;

			// Send to a WeChat chat session.
			request.scene = SendMessageToWX.Req.WXSceneSession;

			// Send data to WeChat.
			wxApi.sendReq(request);
		} else
			DialogHelper.showMessage(this, R.string.error, R.string.error_wechat);
	}

	@Override
	public void onJoin(String serverAddress, String confRoom, String participantName) {
		// token is the deep link's t parameter, or null if there was none.
		WebViewFragment fragment = WebViewFragment.newInstance(serverAddress, confRoom,
				participantName, token);
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, fragment);
		// Add the transaction to the back stack so the user can navigate back
		transaction.addToBackStack(null);
		// Commit the transaction
		transaction.commit();
	}
	
	@Override
	public void onSettings() {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, new SettingsFragment());
		// Add the transaction to the back stack so the user can navigate back
		transaction.addToBackStack(null);
		// Commit the transaction
		transaction.commit();
	}

	@Override
	public void onExit() {
		// Clears the deep-link token so later joins from this activity do not reuse it.
		token = null;
		getSupportFragmentManager().popBackStack();
	}

	public boolean isWeChatAvailable() {
		return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing status bar
		setTheme(R.style.FullscreenTheme);
		// The theme is set before super.onCreate and setContentView, which is when it takes
		// effect.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        	actionBar.hide();


		// Requesting camera permissions
		requestCameraPermissions();

		// Any exception from WeChat setup is shown to the user instead of ending the activity.
		// Registration is only attempted when WeChat is installed.
		try {
			wxApi = WXAPIFactory.createWXAPI(
					this, "YOUR_WECHAT_APP_ID", true);
			if (wxApi.isWXAppInstalled())
				if (!wxApi.registerApp("YOUR_WECHAT_APP_ID"))
					DialogHelper.showMessage(this, R.string.error, R.string.error_wechat);
		} catch (Exception e) {
			DialogHelper.showMessage(this, R.string.error,
					R.string.error_wechat_with_details, e.getMessage());
		}

		
		// Only on first creation. After recreation the restored fragment is already in the
		// container, and adding another would stack a duplicate.
		if (savedInstanceState == null) {
			// Get WeChat deep linking info if any
			// meeting://{server address}?r={room}
			// Show enter fragment
			EnterFragment fragment = null;
			Intent intent = getIntent();
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri data = intent.getData();
				if (data != null) {
					String serverAddress = data.getHost();
					String room = data.getQueryParameter("r");
					token = data.getQueryParameter("t");
					fragment = EnterFragment.newInstance(serverAddress, room);
				}
			}

			if (fragment == null)
				fragment = new EnterFragment();

			// Add the fragment to the 'fragment_container' FrameLayout
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, fragment);
			transaction.commit();
		}
		
		// Set default server address
		SharedPreferences appPrefs = getSharedPreferences(
				PreferencesConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
		String serverAddress = appPrefs.getString("server_address", null);
		// A missing, empty or whitespace-only address is replaced by the default; commit() writes
		// synchronously.
		if (serverAddress == null || serverAddress.trim().length() == 0) {
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putString("server_address", "server.example");
			editor.commit();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// An interrupted request delivers empty arrays, and then the loop does nothing.
		if (101 == requestCode) {
			// Only the permissions actually requested are reported, in request order
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				if ("android.permission.CAMERA".equals(permissions[i])) {
					if (granted) {
						Log.i("WiseMeeting+", "Permission to use camera was granted by user");
					} else {
						Log.w("WiseMeeting+", "Permission to use camera was denied by user");
					}
				} else if ("android.permission.RECORD_AUDIO".equals(permissions[i])) {
					if (granted) {
						Log.i("WiseMeeting+", "Permission to record audio was granted by user");
					} else {
						Log.w("WiseMeeting+", "Permission to record audio was denied by user");
					}
				}
			}
		}
	}
}
