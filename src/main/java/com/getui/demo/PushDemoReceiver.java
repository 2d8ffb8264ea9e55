/*
 * Handles broadcasts from the push SDK, branching on the command action in the extras. A data
 * message is acknowledged to the SDK. When its payload is JSON with a non-empty url, that url is
 * stored with result 3 in the "getui" preferences. A client-ID message shows the ID in
 * GetuiSdkDemoActivity's static text view when that view is set. Other actions are ignored.
 */
package com.getui.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {
	public static final String TAG = "PushDemoReceiver";
	
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
		
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {
		case PushConsts.GET_MSG_DATA:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				Log.d(TAG, "receiver payload : " + data);

				JSONObject object = null;
				try {
					object = new JSONObject(data);
					// getString throws JSONException when "url" is absent; the catch below then
					// leaves the preferences untouched.
					String url = object.getString("url");
					if (!url.equals("")) {
						SharedPreferences sp;
						SharedPreferences.Editor editor;
						sp = context.getSharedPreferences("getui", 0);
						editor = sp.edit();
						editor.putInt("result", 3);
						editor.putString("url", url);
						editor.commit();
						Log.i(TAG, "url = " + url);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case PushConsts.GET_CLIENTID:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// tView is static and may be null, in which case the client ID is dropped.
			if (GetuiSdkDemoActivity.tView != null)
				GetuiSdkDemoActivity.tView.setText(cid);
			break;

		default:
			break;
		}
	}
}
