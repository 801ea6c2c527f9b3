// Stand-in for the okhttputils library's FileCallback (com.lzy.okhttputils.callback.FileCallback):
// saves the body to destFileDir/destFileName and reports progress, success and failure. Every
// method is called on the main thread.
package com.lzy.okhttputils.callback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback {

	private final String destFileDir;
	private final String destFileName;

	public FileCallback(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	public File getDestFile() {
		return new File(destFileDir, destFileName);
	}

	public abstract void onSuccess(File file, Call call, Response response);

	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
	}

	/** progress is a fraction from 0 to 1; networkSpeed is in bytes per second. */
	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}
}
