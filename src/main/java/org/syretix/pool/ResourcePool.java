/*
 * Minimal pool contract: resources are built by createResource and handed back through
 * recycleResource.
 */
package org.syretix.pool;

import java.util.Properties;

public interface ResourcePool {
	
	public Resource createResource(Properties props) throws ResourceException;
	
	public void recycleResource(Resource resource) throws ResourceException;
	
}// end of interface
