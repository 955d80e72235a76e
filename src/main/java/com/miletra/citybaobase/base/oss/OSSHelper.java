/*
 * Uploads local files to the storage service and downloads objects from it over HTTP, with a
 * shared OkHttp client. Each public method builds a request, enqueues it, and turns the outcome
 * into exactly one final OSSInterface call (onSuccess, onNetWorkError or onFailure). Every
 * callback is posted through the main-thread Handler. Downloads also post onProgress before the
 * final call, whenever the whole percent changes. Upload and download keep no state between calls;
 * the only shared objects are the client and the handler.
 */
package com.miletra.citybaobase.base.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * File storage (OSS) access: uploads a local file and reports its URL, downloads an object to a
 * local path with progress. Callbacks arrive on the main thread; the methods may be called from
 * any thread.
 * <p>
 * The storage service speaks plain HTTP:
 * <ul>
 * <li>upload: {@code POST http://oss.portal.example:8080/oss/upload?type=<type>&name=<file name>}
 * with the file's bytes as the body; the reply body (HTTP 200) is the URL of the stored file;</li>
 * <li>download: {@code GET http://oss.portal.example:8080/oss/<objectKey>}; the reply body is the
 * object's bytes.</li>
 * </ul>
 * Callers may rewrite the returned URL (the photo contest replaces "oss" with "img").
 */
public class OSSHelper {

	private static final String TAG = "OSSHelper";

	/**
	 * Base of both the upload endpoint and the download object URLs; objectKey is appended to it
	 * unencoded.
	 */
	private static final String OSS_URL = "http://oss.portal.example:8080/oss/";

	/** 意见反馈图片 */
	public static final String FEEDBACK_TYPE = "feedback";
	/** 圈子图片 */
	public static final String INTERACTION_TYPE = "interaction";
	/** 最美大理作品 */
	public static final String BEAUTYDALI_TYPE = "beautydali";

	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
	/**
	 * Shared by uploads and downloads. The longer read and write timeouts allow for large photo
	 * bodies.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static {
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(60, TimeUnit.SECONDS);
		client.setWriteTimeout(60, TimeUnit.SECONDS);
	}

	/**
	 * Uploads the file at localFilePath into the folder of the given type; onSuccess gets the
	 * file's URL.
	 */
	public static void upLoad(String type, String localFilePath, Context context, final OSSInterface callback) {
		File file = new File(localFilePath);
		// Missing paths and directories are refused before any network use; the failure still
		// arrives asynchronously on the main thread.
		if (!file.isFile()) {
			Log.v(TAG, "no file to upload: " + localFilePath);
			postFailure(callback);
			return;
		}
		String url;
		try {
			// Type and file name are URL-encoded, so "my photo.jpg" is sent as name=my+photo.jpg.
			url = OSS_URL + "upload?type=" + URLEncoder.encode(type, "UTF-8") + "&name="
					+ URLEncoder.encode(file.getName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// The body streams from the file when OkHttp writes the request, so the file must still
		// exist then.
		Request request = new Request.Builder().url(url).post(RequestBody.create(OCTET_STREAM, file)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.v(TAG, "upload failed: " + e);
				postNetWorkError(callback);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The reply is trimmed, so a trailing newline doesn't end up in the URL given to
				// onSuccess.
				String body = response.body().string().trim();
				// A 200 reply with an empty or blank body counts as a refusal, since there is no
				// URL to report.
				if (response.code() == 200 && !body.isEmpty()) {
					postSuccess(callback, body);
				} else {
					Log.v(TAG, "upload refused: " + response.code() + " " + body);
					postFailure(callback);
				}
			}
		});
	}

	/**
	 * Downloads the object objectKey to localFilePath (its folder is created if missing);
	 * onProgress reports each new whole percent, onSuccess gets localFilePath.
	 */
	public static void downLoad(final String localFilePath, Context context, final OSSInterface callback,
			String objectKey) {
		Request request = new Request.Builder().url(OSS_URL + objectKey).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.v(TAG, "download failed: " + e);
				postNetWorkError(callback);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is closed before returning so the connection is released.
				if (response.code() != 200) {
					Log.v(TAG, "download refused: " + response.code());
					response.body().close();
					postFailure(callback);
					return;
				}
				// contentLength is -1 when the server sends no length; progress is then never
				// reported, but the download still completes.
				long total = response.body().contentLength();
				File file = new File(localFilePath);
				File parent = file.getParentFile();
				// mkdirs creates every missing folder on the path to the target file.
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = null;
				OutputStream out = null;
				try {
					in = response.body().byteStream();
					out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int lastPercent = -1;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// Example: total 20000 bytes read in 8192-byte chunks gives 40, 81,
							// then 100; lastPercent keeps a repeated percent from being posted
							// twice.
							int percent = (int) (done * 100 / total);
							if (percent != lastPercent) {
								lastPercent = percent;
								postProgress(callback, percent);
							}
						}
					}
					out.flush();
				} catch (IOException e) {
					Log.v(TAG, "download not saved: " + e);
					// A read or write error reports onFailure, not onNetWorkError, and skips
					// onSuccess; the streams are still closed in finally.
					postFailure(callback);
					return;
				} finally {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				}
				// Reached only after the whole body is written and both streams are closed.
				postSuccess(callback, localFilePath);
			}
		});
	}

	/**
	 * Each post helper queues the call on the main looper, so callbacks arrive in the order they
	 * were posted.
	 */
	private static void postSuccess(final OSSInterface callback, final String urlPath) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(urlPath);
			}
		});
	}

	private static void postProgress(final OSSInterface callback, final int percent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(percent);
			}
		});
	}

	private static void postNetWorkError(final OSSInterface callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onNetWorkError();
			}
		});
	}

	private static void postFailure(final OSSInterface callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure();
			}
		});
	}
}
