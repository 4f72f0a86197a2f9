package com.lanvevo.android.cache;

import java.nio.ByteOrder;

public class ByteArrayUtils2 {

	/**
	 * Each byte pair becomes a short in native byte order, and an odd trailing byte is ignored. On
	 * a little-endian device, {0x01, 0x02} gives 0x0201.
	 */
	public static short[] bytesToShorts(byte[] data) {
		int len = data.length / 2;

		short[] result = new short[len];
		for (int i = 0; i < result.length; i++) {
			byte[] buffer = new byte[2];
			int count = 0;
			for (int j = i * 2; j < i * 2 + 2; j++) {
				buffer[count] = data[j];
				count++;
			}

			short val = bytesToShort(buffer);

			result[i] = val;
		}

		return result;
	}

	private static short bytesToShort(byte[] bRefArr) {
		if (bRefArr == null) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (bRefArr.length > 2) {
			throw new IllegalArgumentException("byte array size > 2 !");
		}
		short lRet = 0;
		if (isBigEndian()) {
			for (int i = 0; i < bRefArr.length; i++) {
				// The mask & 0xff stops negative bytes from sign-extending into the high bits.
				lRet = (short) ((lRet << 8) | (bRefArr[i] & 0xff));
			}
		} else {
			for (int i = bRefArr.length - 1; i >= 0; i--) {
				lRet = (short) ((lRet << 8) | (bRefArr[i] & 0xff));
			}
		}

		return lRet;
	}

	private static boolean isBigEndian() {
		return (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN));
	}


}
