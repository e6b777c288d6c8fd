package com.dorroren.io;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A PipedInputStream connected to the given PipedOutputStream, with a pipe buffer of pipeSize
 * bytes instead of the default 1024.
 */
public class BigPipedInputStream extends PipedInputStream {

	public BigPipedInputStream(PipedOutputStream src, int pipeSize) throws IOException {
		super(src, pipeSize);
	}
}
