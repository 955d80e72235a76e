/*
 * Receives the main-thread outcome of an HttpProxy request, tagged with the caller's workId.
 */
package com.miletra.citybaobase.base.net;

/**
 * Answer of a request made with {@link HttpProxy}, on the main thread.
 */
public interface NetWorkInterface {

	void success(String result, int workId);

	void failed(String result, int workId);
}
