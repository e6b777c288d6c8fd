package com.dorroren.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a lone '\n' (one not preceded by '\r') as "\r\n". Everything else passes through
 * unchanged.
 */
public class ReplaceReturnCharsInputStream extends FilterInputStream {

	// the last byte read from the underlying stream, -1 at the start
	private int last = -1;

	// true when the '\n' of an inserted "\r\n" is still to be returned
	private boolean pendingLF = false;

	private byte[] raw = new byte[0];

	public ReplaceReturnCharsInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		if (pendingLF) {
			pendingLF = false;
			return '\n';
		}
		int c = in.read();
		if (c == '\n' && last != '\r') {
			pendingLF = true;
			last = c;
			return '\r';
		}
		if (c != -1)
			last = c;
		return c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (off < 0 || len < 0 || len > b.length - off)
			throw new IndexOutOfBoundsException();
		if (len == 0)
			return 0;
		int n = 0;
		if (pendingLF) {
			pendingLF = false;
			b[off + n++] = '\n';
			if (n == len)
				return n;
		}
		// Each raw byte gives at most two bytes, so reading half the free space (rounded up)
		// can overrun by at most the '\n' of the last byte, which is then left pending.
		int want = (len - n + 1) / 2;
		if (raw.length < want)
			raw = new byte[want];
		int got = in.read(raw, 0, want);
		if (got < 0)
			return n == 0 ? -1 : n;
		for (int i = 0; i < got; i++) {
			int c = raw[i] & 0xff;
			if (c == '\n' && last != '\r') {
				b[off + n++] = '\r';
				if (n < len)
					b[off + n++] = '\n';
				else
					pendingLF = true;
			} else {
				b[off + n++] = (byte) c;
			}
			last = c;
		}
		return n;
	}

	/**
	 * Skips through read, so inserted '\r' characters count as skipped bytes.
	 */
	@Override
	public long skip(long n) throws IOException {
		byte[] buf = new byte[(int) Math.min(Math.max(n, 0), 8192)];
		long skipped = 0;
		while (skipped < n) {
			int r = read(buf, 0, (int) Math.min(buf.length, n - skipped));
			if (r < 0)
				break;
			skipped += r;
		}
		return skipped;
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
