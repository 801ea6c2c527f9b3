package com.meltazo.ip116.module;

import com.meltazo.ip116.bean.Camera;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Packet;

/**
 * IO-control requests on a camera's AV channel. Each returns true if the request was sent; the
 * caller reads the reply with avRecvIOCtrl (803 quality, 865 quality set, 883 picture mode,
 * 881 picture mode set).
 */
public class AV_Method {
	private static final int GET_QUALITY = 802, SET_QUALITY = 864, GET_VIDEOMODE = 882,
			SET_VIDEOMODE = 880;
	private static AV_Method instance;

	public static synchronized AV_Method getTnstance() {
		if (instance == null) {
			instance = new AV_Method();
		}
		return instance;
	}

	/** The request: channel 0 in bytes 0-3, the value in byte 4. */
	private boolean send(Camera camera, int type, byte value) {
		byte[] data = new byte[8];
		System.arraycopy(Packet.intToByteArray_Little(0), 0, data, 0, 4);
		data[4] = value;
		return AVAPIs.avSendIOCtrl(camera.getAvChannel(), type, data, data.length) >= 0;
	}

	public boolean getVideoQuality(Camera camera) {
		return send(camera, GET_QUALITY, (byte) 0);
	}

	/** quality: 1 high, 2 middle, 4 low. */
	public boolean setVideoQuality(Camera camera, byte quality) {
		return send(camera, SET_QUALITY, quality);
	}

	/** Sends the quality request again, as after a reconnect. */
	public boolean setVideoModule(Camera camera, byte quality) {
		return setVideoQuality(camera, quality);
	}

	public boolean getVideoOrien(Camera camera) {
		return send(camera, GET_VIDEOMODE, (byte) 0);
	}

	/** mode: 0 normal, 1 flip, 2 mirror, 3 flip and mirror. */
	public boolean setVideoOrien(Camera camera, byte mode) {
		return send(camera, SET_VIDEOMODE, mode);
	}

	/** Connects the camera again after the remote side closed; true if it is connected. */
	public boolean remoteDisconnect(Camera camera) {
		return IOTC_Method.getInstance().connect(camera);
	}
}
