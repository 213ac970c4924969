/*
 * Wraps cache payloads in a text header that records when they were written and how long they stay
 * valid, and reads that header back. addHeader writes it. isExpired parses it and compares the
 * stored time plus the lifetime against the clock, and stripHeader returns the payload that
 * follows it. hasHeader gates both readers: data without a '-' at index 13 and a space beyond
 * index 14 counts as headerless, never expires and is returned whole. Parsing relies on
 * indexOfSpace finding the first space, which ends the header because the header itself contains
 * none.
 */
package com.rentenia.db;

final class CacheHeaderCodec {

	/**
	 * Prepends the header: the zero-padded creation time (13 digits), "-",
	 * the lifetime in seconds and a space.
	 */
	static byte[] addHeader(byte[] data) {
		String timeStr = System.currentTimeMillis() + "";
		// Pads the millisecond time to 13 digits so the '-' always lands at index 13. For example,
		// a time of 12345 gives the header "0000000012345-60 ", which is 17 bytes with a fixed
		// 60-second lifetime.
		while (timeStr.length() < 13) {
			timeStr = "0" + timeStr;
		}
		byte[] header = (timeStr + "-" + 60 + " ").getBytes();

		byte[] newBytes = new byte[header.length + data.length];
		System.arraycopy(header, 0, newBytes, 0, header.length);
		System.arraycopy(data, 0, newBytes, header.length, data.length);
		return newBytes;
	}

	/**
	 * Copies original[start, end) into a new array of length end - start. If end passes the source
	 * length, the tail stays zero-filled. If start > end, it throws IllegalArgumentException.
	 */
	static byte[] copyOfRange(byte[] original, int start, int end) {
		int originalLength = original.length;
		if (start <= end) {
			int resultLength = end - start;
			byte[] result = new byte[resultLength];
			System.arraycopy(original, start, result, 0, Math.min(originalLength - start, resultLength));
			return result;
		}
		throw new IllegalArgumentException(start + " > " + end);
	}

	static boolean isExpired(byte[] data) {
		String[] header = null;
		if (hasHeader(data)) {
			byte[] timeBytes = copyOfRange(data, 0, 13);
			// header[1] holds bytes from index 14 up to the first space, which are the lifetime
			// digits.
			header = new String[] { new String(timeBytes),
					new String(copyOfRange(data, 14, indexOfSpace(data))) };
		}
		if (header != null) {
			String timeStr = header[0];
			while (timeStr.startsWith("0")) {
				timeStr = timeStr.substring(1, timeStr.length());
			}
			long time = Long.valueOf(timeStr).longValue();
			long expiresIn = Long.valueOf(header[1]).longValue();
			// An entry written at time 12345 with lifetime 60 expires once the clock passes 12345
			// + 60 * 1000 = 72345 ms.
			if (System.currentTimeMillis() > time + (expiresIn * 1000)) {
				return true;
			}
		}
		return false;
	}

	static byte[] stripHeader(byte[] data) {
		// For the 17-byte example header, the space is at index 16, so the payload is copied from
		// index 17 to the end.
		return hasHeader(data) ? copyOfRange(data, indexOfSpace(data) + 1, data.length) : data;
	}

	static boolean hasHeader(byte[] data) {
		boolean hasIt = false;
		if (data != null && data.length > 15) {
			// Index 13 follows the 13 time digits. Requiring the space past index 14 guarantees at
			// least one lifetime digit.
			hasIt = data[13] == '-' && CacheHeaderCodec.indexOfSpace(data) > 14;
		}
		return hasIt;
	}

	static int indexOfSpace(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] == ' ') {
				return i;
			}
		}
		return -1;
	}

}
