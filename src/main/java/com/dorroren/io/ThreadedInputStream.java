package com.dorroren.io;

import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;

public class ThreadedInputStream extends InputStream implements Runnable {

	final static MNLogger logger = MNLoggerImpl.getMNLogger(ThreadedInputStream.class);
	private final InputStream is;
	private volatile boolean errorHasHappened;
	private volatile IOException ioException = null;

	PipedOutputStream pos = new PipedOutputStream();
	BigPipedInputStream bpis;

	private final int copyBufferSize;

	Thread fillBufferThread = null;

	/**
	 * Synchronized so concurrent first reads start exactly one copy thread.
	 */
	private synchronized void startThread() {
		if (fillBufferThread == null) {
			/*
			 * The copy thread is started lazily on the first access to the stream
			 */
			fillBufferThread = new Thread(this);
			fillBufferThread.start();
		}
	}

	/**
	 * Create a Threaded InputStream. The Data on InputStream is written to a
	 * PipedOutputStream in a different thread and is available on the
	 * piped input stream
	 * 
	 * @param is
	 * @param pipeBufferSize
	 *            The buffer size of the pipe
	 * @param copyBufferSize
	 *            The buffer size used when copying data into the pipe
	 * @throws IOException
	 */
	public ThreadedInputStream(final InputStream is, final int pipeBufferSize,
	        final int copyBufferSize) throws IOException {
		this.is = is;
		this.copyBufferSize = copyBufferSize;
		bpis = new BigPipedInputStream(pos, pipeBufferSize);
	}

	/**
	 * Create a Threaded InputStream. The Data on InputStream is written to a
	 * PipedOutputStream in a different thread and is available on the
	 * piped input stream
	 * <p>
	 * The pipe buffer is set to 100000 bytes and the copyBufferSize is set to
	 * 16384
	 * 
	 * @param is
	 * @throws IOException
	 */
	public ThreadedInputStream(final InputStream is) throws IOException {
		this(is, 100000, 16384);
	}

	public void run() {
		try {
			SStreamer s = new SStreamer();
			// The source is closed after copying. The pipe is closed below instead, so it gets
			// closed on success and on failure alike.
			s.setCloseInputStream(true);
			s.setCloseOutputStream(false);
			s.setBufferSize(copyBufferSize);
			s.copy(this.is, pos);
		} catch (final Exception e) {
			ioException = new IOException(e.getMessage());
			this.errorHasHappened = true;
		}
		// Closing the writer end lets the reader see end of stream instead of blocking.
		try {
			pos.close();
		} catch (IOException e) {
			ioException = e;
			this.errorHasHappened = true;
		}
	}

	@Override
	public int read() throws IOException {
		this.startThread();
		int ch = bpis.read();
		// The error is checked after the pipe read, so a failure in the copy thread is raised even
		// when bytes were returned in this call.
		if (errorHasHappened) {
			ioException.fillInStackTrace();
			throw ioException;
		}
		return ch;
	}

	@Override
	public int available() throws IOException {
		this.startThread();
		int cnt = bpis.available();
		if (errorHasHappened) {
			ioException.fillInStackTrace();
			throw ioException;
		}
		return cnt;
	}

	@Override
	public void close() throws IOException {
		// Closes only the reading end of the pipe; the source stream is closed by the copy thread.
		bpis.close();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		return bpis.equals(((ThreadedInputStream) obj).bpis);
	}

	@Override
	public int hashCode() {
		return bpis.hashCode();
	}

	@Override
	public synchronized void mark(int readlimit) {
		// mark and reset do not start the copy thread.
		bpis.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return bpis.markSupported();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		this.startThread();
		int cnt = bpis.read(b, off, len);
		if (errorHasHappened) {
			ioException.fillInStackTrace();
			throw ioException;
		}
		return cnt;
	}

	@Override
	public int read(byte[] b) throws IOException {
		this.startThread();
		// Error handling is done by read(byte[], int, int).
		return this.read(b, 0, b.length);
	}

	@Override
	public synchronized void reset() throws IOException {
		bpis.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		this.startThread();
		long cnt = bpis.skip(n);
		if (errorHasHappened) {
			ioException.fillInStackTrace();
			throw ioException;
		}
		return cnt;
	}

	@Override
	public String toString() {
		return bpis.toString();
	}
}
