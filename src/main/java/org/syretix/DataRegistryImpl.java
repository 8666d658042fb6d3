package org.syretix;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syretix.metadata.DataSourceMetadata;
import org.syretix.util.Assert;

/**
	The registry of record types and data sources. One shared instance,
	from getDefaultRegistry(), serves the process; as an RMI server object
	it can be bound in an RMI registry for remote clients.
*/
public class DataRegistryImpl extends UnicastRemoteObject implements DataRegistry {

	private static DataRegistryImpl defaultRegistry;

	/**
	 * Record descriptors by type name.
	 */
	private Map recordTypes = new HashMap();
	/**
	 * Data sources by name, and by alias.
	 */
	private Map dataSources = new HashMap();

	/**
		Returns the shared registry, made on first use.
	*/
	public static synchronized DataRegistryImpl getDefaultRegistry() {
		if (defaultRegistry == null) {
			try {
				defaultRegistry = new DataRegistryImpl();
			} catch (RemoteException re) {
				Assert.rethrow(re);
			}
		}
		return defaultRegistry;
	}

	public synchronized SyreTixSource getDataSource(String name) throws IOException {
		return (SyreTixSource)dataSources.get(name);
	}

	public synchronized List getDataSourceNames() throws IOException {
		return new ArrayList(dataSources.keySet());
	}

	public Record getExemplar(String type) throws IOException {
		RecordDescriptor metadata = getMetadata(type);
		return (metadata == null) ? null : metadata.newRecord();
	}

	public synchronized RecordDescriptor getMetadata(String type) throws IOException {
		return (RecordDescriptor)recordTypes.get(type);
	}

	public synchronized List getRecordNames() throws IOException {
		return new ArrayList(recordTypes.keySet());
	}

	public synchronized void registerDataSource(SyreTixSource source) throws IOException {
		dataSources.put(source.getName(), source);
	}

	public synchronized void registerDataSource(DataSourceMetadata dsm) throws IOException {
		SyreTixSource source = null;
		try {
			source = (SyreTixSource)Class.forName(dsm.getClassName()).newInstance();
		} catch (Exception e) {
			throw new DataException(null, e);
		}
		source.init(dsm.getProperties());
		dataSources.put(dsm.getName(), source);
	}

	/**
	 * Registers the source that dsm describes first, if it is not known yet.
	 */
	public synchronized void registerDataSourceAlias(String alias, DataSourceMetadata dsm)
		throws IOException {
		if (!dataSources.containsKey(dsm.getName())) {
			registerDataSource(dsm);
		}
		dataSources.put(alias, dataSources.get(dsm.getName()));
	}

	public synchronized void registerRecordType(RecordDescriptor metadata) throws IOException {
		recordTypes.put(metadata.getType(), metadata);
	}

	protected DataRegistryImpl() throws RemoteException {
		super();
	}
}
