/*
 * Wraps one shared SyncHttpClient in static GET, POST, PUT, PATCH and DELETE helpers that pass
 * each call straight to the library with the caller's handler. Because the client is synchronous,
 * each helper blocks the calling thread, and the handler's callbacks run before the helper
 * returns. Most helpers set the timeout just before sending: 60000 ms, or 120000 ms for patch.
 */
package sybevan.com.restoallergy.Connectivity;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RestClient {

	/**
	 * Shared by every helper and every caller, so a timeout set by one call stays on the client
	 * for the next one.
	 */
	private static SyncHttpClient client = new SyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.setTimeout(60000);
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.setTimeout(60000);
		client.post(url, params, handler);
	}

	public static void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
		client.setTimeout(60000);
		client.post(context, url, entity, contentType, handler);
	}

	/**
	 * Fixes the content type to application/json; use the five-argument overload for any other
	 * type.
	 */
	public static void post(Context context, String url, StringEntity entity, AsyncHttpResponseHandler handler) {
		client.setTimeout(60000);
		client.post(context, url, entity, "application/json", handler);
	}

	public static void put(Context context, String url, StringEntity entity, AsyncHttpResponseHandler handler) {
		client.setTimeout(60000);
		client.put(context, url, entity, "application/json", handler);
	}

	public static void put(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.setTimeout(60000);
		client.put(url, params, handler);
	}

	public static void patch(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.setTimeout(120000);
		client.patch(url, params, handler);
	}

	/**
	 * Sets no timeout, so this request runs with whatever timeout the shared client last received,
	 * for example 120000 ms if the previous call was a patch.
	 */
	public static void delete(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.delete(url, params, handler);
	}

	public static void delete(Context context, String url, StringEntity entity, AsyncHttpResponseHandler handler) {
		client.setTimeout(60000);
		client.delete(context, url, entity, "application/json", handler);
	}
}
