package com.meltazo.ip116.module;

import com.meltazo.ip116.bean.Camera;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

/**
 * IOTC sessions of the cameras: SDK start and stop, connecting a camera (IOTC session and AV
 * client) and checking its session.
 */
public class IOTC_Method {
	private static IOTC_Method instance;

	public static synchronized IOTC_Method getInstance() {
		if (instance == null) {
			instance = new IOTC_Method();
		}
		return instance;
	}

	public void init() {
		IOTCAPIs.IOTC_Initialize2(0);
		AVAPIs.avInitialize(32);
	}

	public void deInit() {
		AVAPIs.avDeInitialize();
		IOTCAPIs.IOTC_DeInitialize();
	}

	/** Opens a new session and AV client for the camera and keeps their ids in it. */
	public boolean connect(Camera camera) {
		disconnect(camera);
		int sid = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
		if (sid < 0) {
			return false;
		}
		camera.setSessionId(sid);
		int av = AVAPIs.avClientStart2(sid, "admin", camera.getDevicePassword(), 20,
				new int[] { 0 }, 0, new int[] { 0 });
		if (av < 0) {
			return false;
		}
		camera.setAvChannel(av);
		return true;
	}

	public void disconnect(Camera camera) {
		if (camera.getAvChannel() >= 0) {
			AVAPIs.avClientStop(camera.getAvChannel());
			camera.setAvChannel(-1);
		}
		if (camera.getSessionId() >= 0) {
			IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			camera.setSessionId(-1);
		}
	}

	public boolean CheckSessionAlive(Camera camera) {
		return camera.getSessionId() >= 0
				&& IOTCAPIs.IOTC_Session_Check(camera.getSessionId(), new St_SInfo()) >= 0;
	}
}
