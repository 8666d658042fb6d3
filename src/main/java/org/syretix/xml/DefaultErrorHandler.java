package org.syretix.xml;

import org.syretix.util.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * No callback throws, so even errors are only logged and never stop the parse from this handler.
 */
public class DefaultErrorHandler implements ErrorHandler {

	public void warning(SAXParseException e) throws SAXException {
		Logger.log(detailedMessage(e), Logger.LOG_WARN);
	}
	public void error(SAXParseException e) throws SAXException {
		Logger.log(detailedMessage(e), Logger.LOG_ERROR);
    }
    /**
     * Logged at the same level as error().
     */
    public void fatalError(SAXParseException e) throws SAXException {
		// fatal error in XML parsing
		Logger.log(detailedMessage(e), Logger.LOG_ERROR);
    }

	/**
	 * Returns detailed error message string identifying <code>systemId</code>
	 * along with line number/column number info, if applicable
	 */
	private final String detailedMessage(SAXParseException e) {
		int line = e.getLineNumber();
		int col = e.getColumnNumber();
		String id = e.getSystemId();
		// id == null if parsing directly from in-memory string
		// Example: "XML Parsing error in null, line 3, col 7 : msg" when parsing an in-memory
		// string; line and col are -1 if the parser cannot supply them.
		return new StringBuffer("XML Parsing error in ").append(id).append(", line ").
				append(line).append(", col ").append(col).append(" : ").
				append(e.getMessage()).toString();
	}
}
