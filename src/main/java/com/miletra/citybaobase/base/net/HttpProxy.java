/*
 * Sends text POST requests to the backend on OkHttp's background threads and hands every outcome
 * to a NetWorkInterface on the main thread. A 200 reply goes to success. Before that, a JSON reply
 * whose errCode marks the token as refused also starts WindowDialogService. Transport errors and
 * other status codes go to failed. The workId given to makePost comes back unchanged, so one
 * callback can tell several requests apart.
 */
package com.miletra.citybaobase.base.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.miletra.citybaobase.QuameNiaApplication;
import com.miletra.citybaobase.beautydali.tokeninvalid.WindowDialogService;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Posts a body to the backend in the background and answers on the main thread. A reply that refuses
 * the user's token first starts WindowDialogService, which asks the user to log in again.
 */
public class HttpProxy {

	private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
	/**
	 * One client shared by all instances and calls, so its timeouts apply to every request.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final int TOKEN_INVALID = 40001;

	static {
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	public void makePost(final NetWorkInterface callback, String body, String url, final int workId) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(TEXT, body)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// getMessage may be null; String.valueOf then passes the text "null" rather than a
				// null reference.
				answer(callback, false, String.valueOf(e.getMessage()), workId);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read whatever the status code; string() also closes the response.
				String text = response.body().string();
				if (response.code() == 200) {
					answer(callback, true, text, workId);
				} else {
					// A non-200 reply passes only its status line to failed, such as "500 Internal
					// Server Error"; the body is dropped.
					answer(callback, false, response.code() + " " + response.message(), workId);
				}
			}
		});
	}

	private static void answer(final NetWorkInterface callback, final boolean ok, final String text, final int workId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					// A refused token starts the dialog service and still hands the reply to
					// success, so callers also see the errCode.
					if (tokenInvalid(text)) {
						Context context = QuameNiaApplication.getContext();
						context.startService(new Intent(context, WindowDialogService.class));
					}
					callback.success(text, workId);
				} else {
					callback.failed(text, workId);
				}
			}
		});
	}

	private static boolean tokenInvalid(String text) {
		try {
			// optInt gives 0 when errCode is missing, so only an explicit 40001 counts. Text that
			// isn't a JSON object counts as not refused.
			return new JSONObject(text).optInt("errCode") == TOKEN_INVALID;
		} catch (JSONException e) {
			return false;
		}
	}
}
