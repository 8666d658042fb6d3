package org.syretix;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.syretix.standalone.AntiRecord;
import org.syretix.transaction.Transaction;
import org.syretix.xml.DefaultErrorHandler;
import org.syretix.xml.GZEntityResolver;
import org.syretix.xml.RootOreoSAXHandler;
import org.syretix.xml.XMLOutput;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
	The base of every SyreTixSource, and the remote class of its subclasses
	that declare no remote interface of their own.
	<p>
	Properties read by init: NAME, the name of the source, and ENCODING,
	the character encoding of its XML (UTF-8 by default).
	<p>
	Data are read and written as XML (SNAPSHOT and DATA_LOG documents) or,
	unless useXML is set, as text: one block of fieldName=fieldValue lines
	a record, see DataUtil.writeFieldValueTable.
*/
public abstract class AbstractDataSource extends UnicastRemoteObject implements SyreTixSource {

	protected String defaultCharEncoding = "UTF-8";

	/**
	 * The events fired, and the logged transactions reloaded, since the count was last reset.
	 */
	protected int transactionCount;

	protected ArrayList listeners = new ArrayList();

	private String name;
	private boolean fireEvents = true;
	private boolean useXML;

	public void init(Properties p) throws IOException {
		name = p.getProperty("NAME");
		defaultCharEncoding = p.getProperty("ENCODING", "UTF-8");
	}

	public String getName() throws IOException {
		return name;
	}

	protected void setFireEvents(boolean fireEvents) {
		this.fireEvents = fireEvents;
	}

	protected boolean fireEvents() {
		return fireEvents;
	}

	protected void setUseXML(boolean useXML) {
		this.useXML = useXML;
	}

	protected boolean useXML() {
		return useXML;
	}

	/**
	 * While events are on, counts the event and hands it to every listener.
	 */
	protected void fireDataEvent(DataEvent evt) throws IOException {
		if (!fireEvents) return;
		transactionCount++;
		Iterator it = ((List)listeners.clone()).iterator();
		while (it.hasNext()) {
			((DataListener)it.next()).handleEvent(evt);
		}
	}

	protected void freeze(Record rec) throws DataException {
		rec.freeze();
	}

	protected void markStale(Record rec) {
		if (rec instanceof AbstractRecord) {
			((AbstractRecord)rec).setStale(true);
		}
	}

	/**
	 * Normalizes key as the primary key field of type does; a null type leaves it as it is.
	 */
	protected Object normalizeKey(String type, String key) throws IOException {
		if (type == null) return key;
		RecordDescriptor metadata = DataRegistryImpl.getDefaultRegistry().getMetadata(type);
		if (metadata == null) return key;
		return metadata.getPrimaryKeyField().normalize(key);
	}

	public Record get(Object key) throws IOException {
		return get(null, key);
	}

	public List keys() throws IOException {
		return keys(null);
	}

	public List select(RecordFilter query) throws IOException {
		return select(query, null);
	}

	/**
	 * A RecordFilter selects; anything else is taken for a key.
	 */
	public List lookup(Object o) throws IOException {
		if (o instanceof RecordFilter) {
			return select((RecordFilter)o);
		}
		ArrayList result = new ArrayList();
		Record rec = get(o);
		if (rec != null) {
			result.add(rec);
		}
		return result;
	}

	public void addDataListener(DataListener l) throws IOException {
		listeners.add(l);
	}

	public void removeDataListener(DataListener l) throws IOException {
		listeners.remove(l);
	}

	public void wipeCache() throws IOException {
	}

	public void close() throws IOException {
	}

	/**
	 * Applies a change to this source: an insert or update reloads the new record, a delete
	 * reloads an AntiRecord of the old one, and a Transaction applies its events in order.
	 */
	public void handleEvent(DataEvent evt) throws IOException {
		if (evt instanceof Transaction) {
			Iterator it = ((Transaction)evt).events();
			while (it.hasNext()) {
				handleEvent((DataEvent)it.next());
			}
			return;
		}
		switch (evt.type) {
			case 1:
			case 3:
				reload(evt.newRecord);
				break;
			case 2:
				reload(new AntiRecord(evt.oldRecord));
				break;
		}
	}

	/**
	 * Writes rec into the store: an insert, or an update of the current version. An AntiRecord
	 * deletes.
	 */
	public void reload(Record rec) throws IOException {
		if (rec instanceof AntiRecord) {
			delete(rec.getType(), rec.getPrimaryKey());
			return;
		}
		if (rec.isImmutable()) {
			rec = rec.getMutableCopy();
		}
		Record current = get(rec.getType(), rec.getPrimaryKey());
		if (current == null) {
			insert(rec);
		} else {
			update(current, rec);
		}
	}

	/**
	 * Reads a whole document into this source, and adds the logged transactions it held to
	 * transactionCount.
	 */
	public void reload(InputSource in) throws SAXException, IOException {
		if (useXML()) {
			XMLReader reader = null;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				reader = factory.newSAXParser().getXMLReader();
			} catch (Exception e) {
				throw new SAXException(e);
			}
			RootOreoSAXHandler handler = new RootOreoSAXHandler(reader, this);
			reader.setErrorHandler(new DefaultErrorHandler());
			reader.setEntityResolver(new GZEntityResolver(defaultCharEncoding));
			reader.parse(in);
			transactionCount += handler.getTransactionCount();
			return;
		}
		DataInputStream dis = new DataInputStream(new BufferedInputStream(in.getByteStream()));
		DataRegistry registry = DataRegistryImpl.getDefaultRegistry();
		for (Map m = DataUtil.getFieldValueTable(null, dis); !m.isEmpty();
			 m = DataUtil.getFieldValueTable(null, dis)) {
			String type = (String)m.remove(OreoConstants.RECORD_TYPE_KEY);
			String status = (String)m.remove(OreoConstants.RECORD_STATUS_KEY);
			Record rec = registry.getExemplar(type);
			if (rec == null) {
				throw new DataException(null, new UnknownRecordTypeException(type));
			}
			Iterator it = m.keySet().iterator();
			while (it.hasNext()) {
				String field = (String)it.next();
				FieldDescriptor fd = rec.getMetadata().getField(field);
				if (fd == null) {
					throw new MangledDataException(rec, "no field " + field + " in " + type);
				}
				rec.set(fd, fd.getObjectFromString(rec, (String)m.get(field)));
			}
			if (status != null) {
				transactionCount++;
			}
			reload("DELETION".equals(status) ? new AntiRecord(rec) : rec);
		}
	}

	/**
	 * Writes every record; the caller closes out.
	 */
	public void writeSnapshot(OutputStream out) throws IOException {
		List records = select(null, null);
		if (useXML()) {
			Writer writer = new OutputStreamWriter(out, defaultCharEncoding);
			writer.write("<?xml version=\"1.0\" encoding=\"" + defaultCharEncoding + "\"?>");
			Map atts = new HashMap();
			atts.put("TIMESTAMP", new Date());
			new XMLOutput().outputXML(writer, records, "SNAPSHOT", atts, false);
			writer.flush();
			return;
		}
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		Iterator it = records.iterator();
		while (it.hasNext()) {
			DataUtil.writeFieldValueTable((Record)it.next(), null, writer);
		}
		writer.flush();
	}

	/**
	 * Writes a Record or a Collection of Records under rootTag. XMLOutput indents each level
	 * itself.
	 */
	public void writeElement(Writer out, String rootTag, Object rec, boolean incrementTabs)
		throws IOException {
		Collection recs = (rec instanceof Record) ? Collections.singletonList(rec) : (Collection)rec;
		new XMLOutput().outputXML(out, recs, rootTag, null, false);
	}

	protected AbstractDataSource() throws RemoteException {
		super();
	}
}
