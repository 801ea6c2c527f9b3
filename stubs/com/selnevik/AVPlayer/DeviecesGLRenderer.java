// Stand-in for the vendor player's per-device GL renderer (com.selnevik.AVPlayer.DeviecesGLRenderer),
// which draws the frames of the native decoder library that no registry serves. zoom keeps the scale
// and the pan (GL units) that the live view sets, for whatever is on screen.
package com.selnevik.AVPlayer;

public class DeviecesGLRenderer extends GLRenderer {

	private final String mGid;

	public DeviecesGLRenderer(String gid) {
		mGid = gid;
	}

	public String getGid() {
		return mGid;
	}

	public static void zoom(float scale, float tx, float ty) {
		mScale = scale;
		mTranslateX = tx;
		mTranslateY = ty;
	}
}
