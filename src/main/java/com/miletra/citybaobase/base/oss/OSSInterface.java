package com.miletra.citybaobase.base.oss;

/**
 * Callbacks of an OSSHelper upload or download; all arrive on the main thread.
 */
public interface OSSInterface {

	/**
	 * 成功：上传时为文件的网络地址，下载时为本地文件路径
	 */
	void onSuccess(String urlPath);

	/**
	 * 下载进度 0-100
	 */
	void onProgress(int mProgress);

	/**
	 * 网络错误（连不上存储服务）
	 */
	void onNetWorkError();

	/**
	 * 存储服务报错或本地文件读写失败
	 */
	void onFailure();
}
