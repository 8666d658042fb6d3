package org.syretix;

import java.io.IOException;
import java.rmi.Remote;
import java.util.List;

import org.syretix.metadata.DataSourceMetadata;

/**
	Keeps the record types and the data sources known to a process,
	each by name.
	@see DataRegistryImpl
*/
public interface DataRegistry extends Remote {

	public SyreTixSource getDataSource(String name) throws IOException;

	public List getDataSourceNames() throws IOException;

	/**
		Returns a new, empty, mutable record of the given type, or null for an unknown type.
	*/
	public Record getExemplar(String type) throws IOException;

	public RecordDescriptor getMetadata(String type) throws IOException;

	public List getRecordNames() throws IOException;

	public void registerDataSource(SyreTixSource source) throws IOException;

	/**
		Creates the data source described, initializes it and registers it.
	*/
	public void registerDataSource(DataSourceMetadata dsm) throws IOException;

	/**
		Makes the data source described by dsm reachable under alias as well.
	*/
	public void registerDataSourceAlias(String alias, DataSourceMetadata dsm) throws IOException;

	public void registerRecordType(RecordDescriptor metadata) throws IOException;

}
