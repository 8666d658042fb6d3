/*
 * Reads one TRANSACTION element into a DataEvent. The start tag's TYPE becomes 1, 2 or 3, the same
 * codes XMLOutput writes as INSERTION, DELETION and UPDATE. Each child element is looked up as a
 * record type and parsed by the handler its metadata creates. The closing tag returns control to
 * the parent and forwards the end tag to it.
 */
package org.syretix.xml;

import java.util.Date;

import org.syretix.DataEvent;
import org.syretix.DataRegistryImpl;
import org.syretix.Record;
import org.syretix.UnknownRecordTypeException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class  XMLTransactionHandler extends HierarchicalHandler {

	private static final String ROOT_ELEM_NAME = "TRANSACTION";
	private int type;
	private Date timeStamp;
	private Record oldRec;
	private Record newRec;
	private Record currentRec;

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		if (localName.equals(ROOT_ELEM_NAME)) {
			String transactionType = atts.getValue("TYPE");
			// A missing TYPE attribute throws NullPointerException, and an unknown one leaves type
			// at 0, so no record is assigned.
			if (transactionType.equals("INSERTION")) {
				type = 1;
			} else if (transactionType.equals("DELETION")) {
				type = 2;
			} else if (transactionType.equals("UPDATE")) {
				type = 3;
			}
			String ts = atts.getValue("TIMESTAMP");
			if (ts != null) {
				timeStamp = parseTimeStampString(ts);
			}

		} else {

			try {
				currentRec = DataRegistryImpl.getDefaultRegistry().getExemplar(localName);
				if (currentRec == null) {
					throw new UnknownRecordTypeException(localName);
				}
			} catch (Exception e) {
				rethrowAsSAX(e);
			}

			// first contents are old, then new
			switch (type) {
				case 1:
					oldRec = null;
					newRec = currentRec;
					break;
				case 2:
					oldRec = currentRec;
					newRec = null;
					break;
				case 3:
					// oldRec is null only before the first record, so any record after the second
					// replaces newRec.
					if (oldRec == null) {
						oldRec = currentRec;
					} else {
						newRec = currentRec;
					}
					break;
			}

			// The created handler is not stored here.
			currentRec.getMetadata().createSAXHandler(this, currentRec, false);
			// hands off processing responsibilities to new RecordHandler
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
												throws SAXException {
		if (localName.equals(ROOT_ELEM_NAME)) {
			if (parentHandler != null) {
				parser.setContentHandler(parentHandler);
				parentHandler.endElement(namespaceURI, localName, qName);
			}
		}
		// else, endElement() will be handled by appropriate RecordHandler
	}

	public DataEvent getDataEvent() {
		// DataEvent takes the new record before the old one.
		return new DataEvent(this, type, newRec, oldRec, timeStamp);
	}

	public XMLTransactionHandler(HierarchicalHandler parent) {
		super(parent);

	}

	public XMLTransactionHandler(XMLReader parser) {
		super(parser);

	}
}
