// Stand-in for the byte helpers shipped with the camera P2P device SDK (com.tutk.IOTC.Packet).
// They do their real work: little-endian integers and raw bytes as characters.
package com.tutk.IOTC;

public class Packet {

	/** Reads up to four bytes as a little-endian unsigned number; one byte gives 0..255. */
	public static int byteArrayToInt_Little(byte[] b) {
		int value = 0;
		for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8),
				(byte) (value >>> 16), (byte) (value >>> 24) };
	}

	/** Each byte becomes the character of the same code, so a zero byte stays "\0". */
	public static String ByteToString(byte[] b) {
		char[] chars = new char[b.length];
		for (int i = 0; i < b.length; i++) {
			chars[i] = (char) (b[i] & 0xff);
		}
		return new String(chars);
	}
}
