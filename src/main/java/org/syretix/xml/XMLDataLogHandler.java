/*
 * Reads a data log element, whose name is given at construction, and replays each TRANSACTION
 * child against the SyreTixSource. A TRANSACTION start creates an XMLTransactionHandler, which
 * takes over the parser's events and hands the closing tag back here. This handler then builds the
 * DataEvent from it, passes it to handleEvent and counts it. Closing the root element returns
 * control and the end tag to the parent.
 */
package org.syretix.xml;

import java.io.IOException;

import org.syretix.DataEvent;
import org.syretix.SyreTixSource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * SAX parse handler for data log files
 */
public class  XMLDataLogHandler extends HierarchicalHandler {

	final String rootElementName;
	private SyreTixSource dataSource;
	private XMLTransactionHandler tHandler;
	private int transactionCount;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(rootElementName)) {
			// nothing to do
			return;
		}
		if (localName.equals("TRANSACTION")) {
			if (tHandler != null) {
				throw new SAXException("unexpected start of TRANSACTION");
			}
			tHandler = new XMLTransactionHandler(this);
			// The new handler never saw this start tag through the parser, so it is forwarded here
			// so that it can read the TYPE and TIMESTAMP attributes.
			tHandler.startElement(uri, localName, qName, attributes);
		}
	}

	public void endElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		if (localName.equals(rootElementName)) {
			if (parentHandler != null) {
				parser.setContentHandler(parentHandler);
				parentHandler.endElement(namespaceURI, localName, qName);
			}
		} else if (localName.equals("TRANSACTION")) {
			// create DataEvent object and pass to dataSource
			try {
				this.handleTransaction(tHandler.getDataEvent());
			} catch (IOException e) {
				rethrowAsSAX(e);
			}
			tHandler = null;
		}
	}

	protected void handleTransaction(DataEvent event) throws IOException {
		dataSource.handleEvent(event);
		// The count rises only when handleEvent returns without throwing.
		++transactionCount;
	}

	public int getTransactionCount() {
		return transactionCount;
	}

	public XMLDataLogHandler(HierarchicalHandler parent, SyreTixSource dataSource, String rootElementName) {
		super(parent);
    	this.dataSource = dataSource;
    	this.rootElementName = rootElementName;
	}

	public XMLDataLogHandler(XMLReader parser, SyreTixSource dataSource, String rootElementName) {
		super(parser);
    	this.dataSource = dataSource;
    	this.rootElementName = rootElementName;
	}
}
