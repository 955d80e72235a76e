package com.miletra.citybaobase.base.net;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Posts a body to the backend in the background and answers on the main thread.
 */
public class HttpProxy {

	private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static {
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	public void makePost(final NetWorkInterface callback, String body, String url, final int workId) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(TEXT, body)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				answer(callback, false, String.valueOf(e.getMessage()), workId);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String text = response.body().string();
				if (response.code() == 200) {
					answer(callback, true, text, workId);
				} else {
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
					callback.success(text, workId);
				} else {
					callback.failed(text, workId);
				}
			}
		});
	}
}
