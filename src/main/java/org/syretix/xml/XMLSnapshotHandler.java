package org.syretix.xml;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.syretix.DataRegistryImpl;
import org.syretix.SyreTixSource;
import org.syretix.Record;
import org.syretix.UnknownRecordTypeException;
import org.syretix.metadata.XMLRecordHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * SAX parse handler for data snapshot files
 */
public class  XMLSnapshotHandler extends HierarchicalHandler {

	/**
	 * Name of the element wrapping the whole snapshot; its start is ignored and its end returns
	 * control to the parent.
	 */
	final String rootElementName;
	private SyreTixSource dataSource;
	private Record currentRec;
	private XMLRecordHandler recordHandler;

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The root start tag is ignored, so this handler works whether created by a parent or
		// installed directly on the reader.
		if (localName.equals(rootElementName)) {
			// nothing to do
			return;
		}
		try {
			// Every other element reaching this handler must name a registered record type; an
			// unknown name aborts the parse with a SAXException.
			currentRec = DataRegistryImpl.getDefaultRegistry().getExemplar(localName);
			if (currentRec == null) {
				throw new UnknownRecordTypeException(localName);
			}
		} catch (Exception e) {
			rethrowAsSAX(e);
		}
		// The record handler is kept so its record and nested handlers can be walked by
		// processRecord when the record ends.
		recordHandler = currentRec.getMetadata().createSAXHandler(this, currentRec, true);
		// this will resume control when the next endElement callback is made
		// by setting up a RecordHandler to receive all subsequent SAX events
	}

	public void endElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		if (localName.equals(rootElementName)) {
			if (parentHandler != null) {
				parser.setContentHandler(parentHandler);
				parentHandler.endElement(namespaceURI, localName, qName);
			}

		} else if (localName.equals(currentRec.getType()) ) {
			try {
				// The reload happens only once the whole record, nested records included, has been
				// read.
				this.processRecord(recordHandler);
			} catch (Exception e) {
				rethrowAsSAX(e);
			}
		}
	}

	/**
	 * Reloads the record and recursively processes the nested records
	 *
	 * @param recHandler the handler containing the record and the handlers
	 * of its nested records
	 */
	protected void processRecord(XMLRecordHandler recHandler) throws IOException {
		// Depth first: a record is reloaded before its nested records, which follow in handler
		// list order.
		Record rec = recHandler.getRecord();
		dataSource.reload(rec);
		List nestedHandlers = recHandler.getNestedHandlers();
		Iterator it = nestedHandlers.iterator();
		while (it.hasNext()) {
			this.processRecord((XMLRecordHandler) it.next());
		}
	}

	/**
	 *
	 * @param dataSource the SyreTixSource to use when performing the reloads
	 */
	public XMLSnapshotHandler(HierarchicalHandler parent, SyreTixSource dataSource, String rootElementName) {
		super(parent);
    	this.dataSource = dataSource;
    	this.rootElementName = rootElementName;
	}

	public XMLSnapshotHandler(XMLReader parser, SyreTixSource dataSource, String rootElementName) {
		super(parser);
    	this.dataSource = dataSource;
    	this.rootElementName = rootElementName;
	}
}
