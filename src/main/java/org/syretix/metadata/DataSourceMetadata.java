package org.syretix.metadata;

import java.io.Serializable;
import java.util.Properties;

/**
 * Describes one data source: the name it is registered under, the class that implements it, and
 * the properties it is initialized with.
 * @see org.syretix.DataRegistry#registerDataSource(DataSourceMetadata)
 */
public class DataSourceMetadata implements Serializable {

	static final long serialVersionUID = -2212873934562094517L;

	private String name;
	private String className;
	private Properties properties;

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public Properties getProperties() {
		return properties;
	}

	public DataSourceMetadata(String name, String className, Properties properties) {
		this.name = name;
		this.className = className;
		this.properties = properties;
	}
}
