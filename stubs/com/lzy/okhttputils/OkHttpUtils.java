// Stand-in for the okhttputils library (com.lzy.okhttputils.OkHttpUtils), which no registry serves.
// Only what the app calls: get(url) and cancelTag(tag). The work is handed to okhttp3; the
// callbacks run on the main thread. Every request goes to this machine: the scheme, host and port
// of the asked URL are replaced by http://127.0.0.1:PORT, PORT being the system property
// "okhttputils.port" (default 8080); the path and query are kept.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpUtils instance;

	private final OkHttpClient client = new OkHttpClient();
	private final Handler delivery = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public Handler getDelivery() {
		return delivery;
	}

	/** The loopback address that stands in for the host of url. */
	public static HttpUrl toLoopback(String url) {
		int port = Integer.parseInt(System.getProperty("okhttputils.port", "8080"));
		return HttpUrl.get(url).newBuilder().scheme("http").host("127.0.0.1").port(port).build();
	}

	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
