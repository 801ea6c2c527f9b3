// Stand-in for the camera P2P device SDK's IOTC layer (com.tutk.IOTC.IOTCAPIs, a native library
// that no registry serves). Sessions are opened to plain in-process stand-in cameras; a camera is
// reachable unless its UID is listed in offlineUIDs.
package com.tutk.IOTC;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IOTCAPIs {
	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_NOT_INITIALIZED = -12;
	public static final int IOTC_ER_INVALID_SID = -14;
	public static final int IOTC_ER_UNLICENSE = -10;
	public static final int IOTC_ER_DEVICE_OFFLINE = -90;

	/** UIDs of the stand-in cameras that do not answer. */
	public static final Set<String> offlineUIDs = new HashSet<String>();

	static boolean initialized;
	/** Open sessions: session id to the UID of the camera. */
	static final Map<Integer, String> sessions = new HashMap<Integer, String>();

	public static synchronized int IOTC_Initialize2(int udpPort) {
		initialized = true;
		return IOTC_ER_NoERROR;
	}

	public static synchronized int IOTC_DeInitialize() {
		for (Integer sid : sessions.keySet().toArray(new Integer[0])) {
			IOTC_Session_Close(sid);
		}
		initialized = false;
		return IOTC_ER_NoERROR;
	}

	public static synchronized int IOTC_Connect_ByUID(String uid) {
		if (!initialized) {
			return IOTC_ER_NOT_INITIALIZED;
		}
		if (uid == null || uid.length() == 0) {
			return IOTC_ER_UNLICENSE;
		}
		if (offlineUIDs.contains(uid)) {
			return IOTC_ER_DEVICE_OFFLINE;
		}
		int sid = 0;
		while (sessions.containsKey(sid)) {
			sid++;
		}
		sessions.put(sid, uid);
		return sid;
	}

	public static synchronized int IOTC_Session_Check(int sid, St_SInfo info) {
		return sessions.containsKey(sid) ? IOTC_ER_NoERROR : IOTC_ER_INVALID_SID;
	}

	public static synchronized void IOTC_Session_Close(int sid) {
		if (sessions.remove(sid) != null) {
			AVAPIs.closeSession(sid);
		}
	}
}
