/*
 * Receives WeChat SDK callbacks when WeChat opens this activity, and closes it after each one.
 * onCreate hands the launching intent to the SDK, which calls back into onReq or onResp. onReq
 * turns the extInfo of a shown app message into a VIEW intent for MainActivity. onResp only logs
 * the result code.
 */
package com.zallelin.android.muchview.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zallelin.android.muchview.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	        // A false return means the intent was not a WeChat callback, so neither handler will
	        // run to close the activity; finish here instead.
	        if (!api.handleIntent(getIntent(), this)) {
	            finish();
	        }
		} catch (Exception e) {
			Log.e("WiseMeeting+", "WeChat API handleIntent error: " + e.getMessage(), e);
			finish();
		}
    }
 
    @Override
    public void onReq(BaseReq req) {
    	Log.i("WiseMeeting+", "WXEntryActivity.onReq: " + req.getClass().getName());
        
    	if (req instanceof ShowMessageFromWX.Req) {
    		ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
    		WXAppExtendObject wxObj = (WXAppExtendObject) showReq.message.mediaObject;
    		// extInfo becomes the URI data of the forwarded intent, so MainActivity reads it
    		// through getData().
    		String url = wxObj.extInfo;
    		Log.i("WiseMeeting+", "WXEntryActivity.onReq: ShowMessageFromWX.Req.extInfo: " + url);
    		
			Intent intent = new Intent(this, MainActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
    	}
    	
		// Runs for every request type, not only ShowMessageFromWX, so the activity never stays
		// open.
		finish();
    }
 
    /**
     * 处理微信返回的响应结果
     */
    @Override
    public void onResp(BaseResp resp) {
    	Log.i("WiseMeeting+", "WXEntryActivity.onResp: " + resp.getClass().getName() + " responseCode = " + resp.errCode);
        
        //发送到微信请求的响应结果
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            //发送成功
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            //发送取消
            break;
        // errStr can be null or empty, so the code alone is logged in that case.
        default:
            //其他错误
            if (resp.errStr != null && resp.errStr.length() > 0) {
            	Log.e("WiseMeeting+", "WeChat response error: " + resp.errStr + " (" + resp.errCode + ")");
            }
            else {
            	Log.e("WiseMeeting+", "WeChat response error (" + resp.errCode + ")");
            }
            break;
        }
        
		// Every response code, success and cancel included, closes the activity.
		finish();
    }
}
