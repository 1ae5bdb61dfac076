/*
 * Covers the app's use of the WeChat open SDK end to end. This includes registering the app id at
 * start and on the refresh broadcast, and sending a meeting invitation to a chat. It also covers
 * handling the requests and responses that WeChat delivers to WXEntryActivity. WeChatStandIn's
 * static fields set whether WeChat is installed, which API level it supports and whether
 * registration is refused or throws. They also record each registration and each sent request for
 * the asserts.
 */
package com.zallelin.android.muchview;

import static com.zallelin.android.muchview.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zallelin.android.muchview.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;

import wechat.WeChatStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @After
    public void uninstallWeChat() {
        WeChatStandIn.reset();
    }

    @Test
    public void startRegistersWithAnInstalledWeChat() {
        WeChatStandIn.installed = true;
        start(null);
        assertEquals(1, WeChatStandIn.registered.size());
        assertEquals(APP_ID, WeChatStandIn.registered.get(0));
        // A successful registration shows no dialog.
        assertNull(dialogMessage());
    }

    @Test
    public void refusedOrFailedRegistrationShowsTheWeChatError() {
        WeChatStandIn.installed = true;
        WeChatStandIn.refusesRegistration = true;
        start(null);
        // A refused registration shows the plain WeChat error.
        assertEquals(string(R.string.error_wechat), dialogMessage());

        WeChatStandIn.registrationFailure = new IllegalStateException("WeChat stopped");
        start(null);
        // A thrown failure shows the detailed error with the exception's message filled in.
        assertEquals(string(R.string.error_wechat_with_details, "WeChat stopped"), dialogMessage());
    }

    @Test
    public void invitationSendsTheMeetingLinkToAChat() {
        WeChatStandIn.installed = true;
        // Supporting exactly the SDK's own API level is enough for the invitation to be sent.
        WeChatStandIn.supportedApi = Build.SDK_INT;
        prefs().edit().putString("pref_key_participant_name", "Ann").putString("conf_room", "Team A").commit();
        MainActivity activity = start(null);
        // The stored name and room let the click join without typing, so the page and its
        // interface exist.
        click(activity, R.id.button_connect);
        long before = System.currentTimeMillis();
        page(activity).weChatInvite();

        assertEquals(1, WeChatStandIn.sent.size());
        SendMessageToWX.Req request = (SendMessageToWX.Req) WeChatStandIn.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);
        assertEquals(string(R.string.wechat_invitation_title), request.message.title);
        assertEquals(string(R.string.wechat_invitation_message), request.message.description);
        WXAppExtendObject data = (WXAppExtendObject) request.message.mediaObject;
        // The link carries only the room, on the default server, with no participant name or
        // token.
        assertEquals("meeting://server.example?r=Team+A", data.extInfo);
        // fileData starts with the send time as a long read in ByteBuffer's default big-endian
        // order, and it must fall between the times taken before and after the send.
        long sentAt = ByteBuffer.wrap(data.fileData).getLong();
        assertTrue(sentAt >= before && sentAt <= System.currentTimeMillis());
        // The transaction id is appdata followed by that same time.
        assertEquals("appdata" + sentAt, request.transaction);
    }

    @Test
    public void invitationWithoutAUsableWeChatShowsTheError() {
        WeChatStandIn.installed = true;
        // One level below the SDK's own counts as unusable: the error shows and nothing is sent.
        WeChatStandIn.supportedApi = Build.SDK_INT - 1;
        MainActivity activity = start("meeting://meet.test?r=R1");
        page(activity).weChatInvite();
        assertEquals(string(R.string.error_wechat), dialogMessage());
        assertTrue(WeChatStandIn.sent.isEmpty());
    }

    @Test
    public void messageFromWeChatOpensTheMeetingLink() {
        ShowMessageFromWX.Req request = new ShowMessageFromWX.Req();
        WXAppExtendObject data = new WXAppExtendObject();
        data.extInfo = "meeting://meet.test?r=R1";
        request.message = new WXMediaMessage(data);
        Bundle extras = new Bundle();
        request.toBundle(extras);
        WXEntryActivity entry = fromWeChat(extras);

        // The entry activity finishes itself after handing the link on.
        assertTrue(entry.isFinishing());
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The link from extInfo reaches MainActivity as an ACTION_VIEW intent, the same form a
        // tapped link takes.
        assertEquals("meeting://meet.test?r=R1", started.getDataString());
    }

    @Test
    public void responsesFromWeChatCloseTheEntryAndErrorsAreLogged() {
        SendMessageToWX.Resp response = new SendMessageToWX.Resp();
        response.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        response.errStr = "no network";
        Bundle extras = new Bundle();
        response.toBundle(extras);
        WXEntryActivity entry = fromWeChat(extras);

        assertTrue(entry.isFinishing());
        // A response starts no activity; the failure is only logged with its text and its code, as
        // the second line under that tag.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals("WeChat response error: no network (" + BaseResp.ErrCode.ERR_SENT_FAILED + ")",
                ShadowLog.getLogsForTag("WiseMeeting+").get(1).msg);
    }

    @Test
    public void refreshBroadcastRegistersTheApp() {
        WeChatStandIn.installed = true;
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        // The broadcast is delivered on the main looper, so the looper is idled before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(1, WeChatStandIn.registered.size());
        assertEquals(APP_ID, WeChatStandIn.registered.get(0));
    }

    /** Starts the entry activity with an intent as WeChat sends it, checksum included. */
    private static WXEntryActivity fromWeChat(Bundle extras) {
        // The same content, SDK level and package go both into their own extras and into the value
        // stored under CHECK_SUM.
        String content = "weixin://sendreq?appid=" + APP_ID;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                .putExtra(ConstantsAPI.CHECK_SUM,
                        b.a(content, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME));
        // setup() lets the entry activity handle the intent before the asserts run.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
