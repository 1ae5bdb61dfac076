/*
 * Every IWXAPI handed out shares the static fields below, so a test sets them before the code
 * under test asks, and only reset() clears the recorded lists.
 */
package wechat;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.SendReqCallback;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WeChat, the host app that these machines lack. A Robolectric shadow of the SDK's
 * WXAPIFactory hands out an IWXAPI that answers whether WeChat is installed, which API it supports
 * and whether it accepts a registration or fails on it, as a test sets them, and records the app ids registered
 * and the requests sent. Intents from WeChat go on to the SDK's own handleIntent. WeChat starts
 * as not installed; only a test's own call changes that, and reset() returns it there.
 */
@Implements(WXAPIFactory.class)
public class WeChatStandIn {
    public static boolean installed;
    public static int supportedApi;
    public static boolean refusesRegistration;
    public static RuntimeException registrationFailure;
    public static final List<String> registered = new ArrayList<String>();
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    public static void reset() {
        installed = false;
        supportedApi = 0;
        refusesRegistration = false;
        registrationFailure = null;
        registered.clear();
        sent.clear();
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature,
                                        int launchMode) {
        // The real factory returns the SDK's own IWXAPI, but this wraps it, so only handleIntent
        // reaches it.
        return new Api(reflector(Factory.class).createWXAPI(context, appId, checkSignature, launchMode));
    }

    @ForType(WXAPIFactory.class)
    interface Factory {
        @Static
        @Direct
        IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode);
    }

    private static class Api implements IWXAPI {
        private final IWXAPI sdk;

        Api(IWXAPI sdk) {
            this.sdk = sdk;
        }

        public boolean registerApp(String appId) {
            if (registrationFailure != null) {
                throw registrationFailure;
            }
            if (!installed || refusesRegistration) {
                return false;
            }
            registered.add(appId);
            return true;
        }

        public boolean registerApp(String appId, long flags) {
            return registerApp(appId);
        }

        public void unregisterApp() {
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return sdk.handleIntent(intent, handler);
        }

        public boolean isWXAppInstalled() {
            return installed;
        }

        public int getWXAppSupportAPI() {
            return installed ? supportedApi : 0;
        }

        public boolean openWXApp() {
            return installed;
        }

        public boolean sendReq(BaseReq req) {
            if (!installed) {
                return false;
            }
            sent.add(req);
            return true;
        }

        public boolean sendReq(BaseReq req, SendReqCallback callback) {
            return sendReq(req);
        }

        /**
         * This always returns false, whereas the real SDK passes the response on to WeChat.
         */
        public boolean sendResp(BaseResp resp) {
            return false;
        }

        public void detach() {
        }

        public void setLogImpl(ILog log) {
        }
    }
}
