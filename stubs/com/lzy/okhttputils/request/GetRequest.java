// Stand-in for the okhttputils library's GetRequest (com.lzy.okhttputils.request.GetRequest):
// tag(..) and execute(FileCallback), run through okhttp3 on its own threads. A request cancelled
// with cancelTag calls back nothing and leaves no file.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {

	private final String url;
	private Object tag;

	public GetRequest(String url) {
		this.url = url;
	}

	public GetRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public void execute(final FileCallback callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		Request request = new Request.Builder().url(OkHttpUtils.toLoopback(url)).tag(tag).build();
		utils.getOkHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (!call.isCanceled()) {
					error(call, null, e);
				}
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				if (!response.isSuccessful()) {
					response.close();
					error(call, response, new IOException("HTTP " + response.code()));
					return;
				}
				final File file = callback.getDestFile();
				try {
					file.getParentFile().mkdirs();
					long total = response.body().contentLength();
					long current = 0;
					long start = System.currentTimeMillis();
					long last = 0;
					byte[] buf = new byte[8192];
					InputStream in = response.body().byteStream();
					OutputStream out = new FileOutputStream(file);
					try {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - last >= 100 || current == total) {
								last = now;
								progress(current, total, start, now);
							}
						}
					} finally {
						out.close();
						response.close();
					}
				} catch (IOException e) {
					if (call.isCanceled()) {
						file.delete();
					} else {
						error(call, response, e);
					}
					return;
				}
				if (call.isCanceled()) {
					file.delete();
					return;
				}
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(file, call, response);
					}
				});
			}

			private void progress(final long current, final long total, long start, long now) {
				final float fraction = total > 0 ? current * 1.0f / total : 0;
				final long speed = current * 1000 / Math.max(1, now - start);
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						callback.downloadProgress(current, total, fraction, speed);
					}
				});
			}

			private void error(final Call call, final Response response, final Exception e) {
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						// isFromCache is always false in this stub, which has no cache; the real
						// library can report errors for cached responses with true.
						callback.onError(false, call, response, e);
					}
				});
			}
		});
	}
}
