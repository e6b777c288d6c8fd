package com.dorroren.io;

import com.dorroren.utils.Codecs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

/**
 * Copies an InputStream to an OutputStream. Optionally gzips what it writes and computes a
 * hash over the bytes it reads. The hash and the count describe the data read, before any
 * compression.
 * <p>
 * By default both streams are closed when copy ends, on success and on failure alike.
 */
public class SStreamer {

	private int bufferSize = 8192;
	private boolean compress = false;
	private String hashMethod = null;
	private boolean closeInputStream = true;
	private boolean closeOutputStream = true;

	private long count = 0;
	private String calculatedHash = "";

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * @param compress true to gzip the data written to the output stream
	 */
	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	/**
	 * @param hashMethod a MessageDigest algorithm name such as "MD5" or "SHA-1"; null or empty
	 *            for no hash
	 */
	public void setHashMethod(String hashMethod) {
		this.hashMethod = hashMethod;
	}

	public void setCloseInputStream(boolean closeInputStream) {
		this.closeInputStream = closeInputStream;
	}

	public void setCloseOutputStream(boolean closeOutputStream) {
		this.closeOutputStream = closeOutputStream;
	}

	/**
	 * Copies in to out until the end of in. A compressed output is finished, so the gzip data
	 * is complete even when the output stream is left open.
	 * 
	 * @throws IOException on a read or write error, or when the hash method is unknown
	 */
	public void copy(InputStream in, OutputStream out) throws IOException {
		count = 0;
		calculatedHash = "";
		OutputStream target = out;
		try {
			MessageDigest md = null;
			if (hashMethod != null && hashMethod.length() > 0) {
				try {
					md = MessageDigest.getInstance(hashMethod);
				} catch (NoSuchAlgorithmException e) {
					throw new IOException("Unknown hash method: " + hashMethod, e);
				}
			}
			GZIPOutputStream gzip = null;
			if (compress) {
				gzip = new GZIPOutputStream(out, bufferSize);
				target = gzip;
			}

			byte[] buffer = new byte[bufferSize];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (md != null)
					md.update(buffer, 0, n);
				target.write(buffer, 0, n);
				count += n;
			}
			if (gzip != null)
				gzip.finish();
			target.flush();
			if (closeOutputStream)
				target.close();
			if (md != null)
				calculatedHash = Codecs.encodeHex(md.digest());
		} finally {
			if (closeInputStream)
				StreamUtils.close(in);
			// after a failure the output is still open; a second close after success is harmless
			if (closeOutputStream)
				StreamUtils.close(target);
		}
	}

	/**
	 * @return the hash of the bytes read by the last copy as lower-case hex, or "" when no hash
	 *         method is set
	 */
	public String getCalculatedHash() {
		return calculatedHash;
	}

	/**
	 * @return the number of bytes read by the last copy
	 */
	public long getCount() {
		return count;
	}
}
