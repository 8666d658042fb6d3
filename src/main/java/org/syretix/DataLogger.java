package org.syretix;

import java.io.IOException;

import org.xml.sax.InputSource;

/**
	A DataListener which keeps the log of a data source's changes, so that
	they can be replayed on the last snapshot.
*/
public interface DataLogger extends DataListener {

	/**
		Moves the current log aside and starts an empty one.
	*/
	public void rotateLogs() throws IOException;

	/**
		Returns the current log, ready for SyreTixSource.reload(InputSource).
	*/
	public InputSource asInputSource() throws IOException;

}
