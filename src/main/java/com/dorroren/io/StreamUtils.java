package com.dorroren.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * Closes the stream, ignoring null and any IOException from close.
	 */
	public static void close(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// ignored
		}
	}
}
