/*
 * Receives a request's response text; callers of HttpRequest and HttpRequestWithCache implement
 * it.
 */
package com.meltavex.listener;

public interface CallJsonListener {
	void onCallback(String json);
}
