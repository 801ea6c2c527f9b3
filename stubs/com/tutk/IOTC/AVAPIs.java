// Stand-in for the camera P2P device SDK's AV layer (com.tutk.IOTC.AVAPIs, a native library that
// no registry serves). AV channels run over IOTCAPIs sessions to plain stand-in cameras, which
// answer IO-control requests at once from their own state (video quality and picture mode), so
// a value that is set is what the next read returns.
package com.tutk.IOTC;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AVAPIs {
	public static final int AV_ER_NoERROR = 0;
	public static final int AV_ER_INVALID_ARG = -20000;
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_TIMEOUT = -20011;
	public static final int AV_ER_NOT_INITIALIZED = -20019;

	/** IO-control types: quality get 802/803 and set 864/865, picture mode get 882/883 and set 880/881. */
	public static final int IOTYPE_GET_QUALITY_REQ = 802, IOTYPE_GET_QUALITY_RESP = 803;
	public static final int IOTYPE_SET_QUALITY_REQ = 864, IOTYPE_SET_QUALITY_RESP = 865;
	public static final int IOTYPE_GET_VIDEOMODE_REQ = 882, IOTYPE_GET_VIDEOMODE_RESP = 883;
	public static final int IOTYPE_SET_VIDEOMODE_REQ = 880, IOTYPE_SET_VIDEOMODE_RESP = 881;

	/** The state of one stand-in camera: quality 1 high, 2 middle, 4 low; mode 0 to 3. */
	static class CameraState {
		int quality = 2;
		int mode = 0;
	}

	static class Channel {
		final int sid;
		final String uid;
		final LinkedList<Integer> types = new LinkedList<Integer>();
		final LinkedList<byte[]> replies = new LinkedList<byte[]>();

		Channel(int sid, String uid) {
			this.sid = sid;
			this.uid = uid;
		}
	}

	static boolean initialized;
	static final Map<String, CameraState> cameras = new HashMap<String, CameraState>();
	static final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();

	public static synchronized int avInitialize(int maxChannelNum) {
		initialized = true;
		return maxChannelNum;
	}

	public static synchronized int avDeInitialize() {
		channels.clear();
		initialized = false;
		return AV_ER_NoERROR;
	}

	public static int avClientStart2(int sid, String account, String password, int timeoutSec,
			int[] servType, int channel, int[] resend) {
		synchronized (IOTCAPIs.class) {
			synchronized (AVAPIs.class) {
				if (!initialized) {
					return AV_ER_NOT_INITIALIZED;
				}
				String uid = IOTCAPIs.sessions.get(sid);
				if (uid == null) {
					return AV_ER_INVALID_SID;
				}
				if (account == null || password == null) {
					return AV_ER_INVALID_ARG;
				}
				int av = 0;
				while (channels.containsKey(av)) {
					av++;
				}
				channels.put(av, new Channel(sid, uid));
				if (!cameras.containsKey(uid)) {
					cameras.put(uid, new CameraState());
				}
				servType[0] = 0;
				resend[0] = 0;
				return av;
			}
		}
	}

	public static synchronized void avClientStop(int av) {
		channels.remove(av);
	}

	static synchronized void closeSession(int sid) {
		for (Integer av : channels.keySet().toArray(new Integer[0])) {
			if (channels.get(av).sid == sid) {
				channels.remove(av);
			}
		}
	}

	/** The request carries the channel in bytes 0-3 and the value in byte 4. */
	public static synchronized int avSendIOCtrl(int av, int type, byte[] data, int len) {
		Channel ch = channels.get(av);
		if (ch == null) {
			return AV_ER_INVALID_SID;
		}
		CameraState cam = cameras.get(ch.uid);
		byte[] reply = new byte[8];
		int value = len > 4 ? data[4] & 0xff : -1;
		switch (type) {
		case IOTYPE_GET_QUALITY_REQ:
			reply[4] = (byte) cam.quality;
			break;
		case IOTYPE_SET_QUALITY_REQ:
			// The reply carries its status in byte 3.
			if (value == 1 || value == 2 || value == 4) {
				cam.quality = value;
			} else {
				reply[3] = 1;
			}
			break;
		case IOTYPE_GET_VIDEOMODE_REQ:
			reply[4] = (byte) cam.mode;
			break;
		case IOTYPE_SET_VIDEOMODE_REQ:
			if (value >= 0 && value <= 3) {
				cam.mode = value;
			} else {
				reply[4] = 1;
			}
			break;
		default:
			return AV_ER_NoERROR;
		}
		ch.types.add(type + 1);
		ch.replies.add(reply);
		return AV_ER_NoERROR;
	}

	/** The stand-in answers at once, so an empty queue is reported as a time-out without waiting. */
	public static synchronized int avRecvIOCtrl(int av, int[] ioType, byte[] buf, int maxLen,
			int timeoutMs) {
		Channel ch = channels.get(av);
		if (ch == null) {
			return AV_ER_INVALID_SID;
		}
		if (ch.replies.isEmpty()) {
			return AV_ER_TIMEOUT;
		}
		ioType[0] = ch.types.removeFirst();
		byte[] reply = ch.replies.removeFirst();
		int n = Math.min(maxLen, reply.length);
		System.arraycopy(reply, 0, buf, 0, n);
		return n;
	}
}
