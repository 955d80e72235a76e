/*
 * Posts a MessageReceiverStateMessage on the default EventBus, then builds a JSON body holding a
 * city name, AES-encodes it and POSTs it through HttpProxy to a weather query endpoint. Both
 * callbacks are empty, so the reply is not used.
 */
package com.miletra.citybaobase.base.LocalConfigManager;

import android.content.Context;
import android.util.Log;

import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.myreceiver.bean.MessageReceiverStateMessage;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalMessageReceiveState {
	String TAG = LocalMessageReceiveState.class.getSimpleName();

	public void updataLoLocalMessageReceiveState(Context mContext) {
		EventBus.getDefault().post(new MessageReceiverStateMessage("aaaaaaa"));
		JSONObject json = new JSONObject();
		try {
			json.put("cityName", "大理");
			// The encrypted string, not the plain JSON, becomes the POST body.
			String body = AES.encode(json.toString());
			Log.v(TAG, "天气======加密后》》=========" + body);
			HttpProxy mHttpProxy = new HttpProxy();
			mHttpProxy.makePost(new NetWorkInterface() {

				@Override
				public void success(final String result, int workId) {
				}

				@Override
				public void failed(String result, int workId) {
				}
			}, body, "http://api.weather-service.example:8062/web/query/weather", 0);
		} catch (JSONException e) {
			// Only put can throw here; the error is printed and no request is sent.
			e.printStackTrace();
		}

	}
}
