package org.syretix.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

public class ResourcePoolRegistryTest {

	public static class Pool extends AbstractResourcePool {
		public Pool() throws ResourceException { super(); }
		public Resource createResource(Properties props) { return null; }
	}

	public static class OtherPool extends Pool {
		public OtherPool() throws ResourceException { super(); }
	}

	@Test
	public void oneRegisteredPoolPerClassAndUnregisterDropsOnlyThatPool() throws Exception {
		Pool pool = new Pool();
		OtherPool other = new OtherPool();
		try {
			assertSame(pool, AbstractResourcePool.getPool(Pool.class));
			assertSame(other, AbstractResourcePool.getPool(OtherPool.class));

			// The refused duplicate unregisters itself; the pool registered first must stay.
			assertThrows(ResourceException.class, () -> new Pool());
			assertSame(pool, AbstractResourcePool.getPool(Pool.class));

			pool.closeAll();
			assertNull(AbstractResourcePool.getPool(Pool.class));
			assertSame(other, AbstractResourcePool.getPool(OtherPool.class));
		} finally {
			ResourcePoolRegistry.getResourcePoolRegistry().unRegisterPool(pool);
			ResourcePoolRegistry.getResourcePoolRegistry().unRegisterPool(other);
		}
	}

}
