package com.dorroren.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A FileInputStream that supports mark and reset. The mark is a position in the file, so the
 * read limit does not matter and nothing is buffered.
 */
public class MarkableFileInputStream extends FileInputStream {

	// -1 while no mark is set
	private long markPosition = -1;

	public MarkableFileInputStream(File file) throws FileNotFoundException {
		super(file);
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public synchronized void mark(int readlimit) {
		try {
			markPosition = getChannel().position();
		} catch (IOException e) {
			// mark cannot throw; reset reports the missing mark instead
			markPosition = -1;
		}
	}

	@Override
	public synchronized void reset() throws IOException {
		if (markPosition < 0)
			throw new IOException("Mark not set");
		getChannel().position(markPosition);
	}
}
