// Stand-in for the vendor player's GL renderer (com.selnevik.AVPlayer.GLRenderer), whose frames come
// from the native decoder library that no registry serves. It keeps the zoom and pan the app asks for
// and draws a plain frame.
package com.selnevik.AVPlayer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

	protected static float mScale = 1.0f;
	protected static float mTranslateX = 0.0f;
	protected static float mTranslateY = 0.0f;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	public static float getScale() {
		return mScale;
	}

	public static float getTranslateX() {
		return mTranslateX;
	}

	public static float getTranslateY() {
		return mTranslateY;
	}
}
