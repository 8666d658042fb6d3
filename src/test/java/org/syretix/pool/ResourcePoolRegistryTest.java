/*
 * Checks how AbstractResourcePool subclasses register with the ResourcePoolRegistry. Each class
 * has one registered pool: a refused duplicate or a constructor that fails leaves no stray entry,
 * and closeAll removes only its own pool. Pool creates null resources, which lets the last test
 * show that the pool's background thread keeps running after terminating an entry fails, and stops
 * once closeAll is called.
 */
package org.syretix.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

public class ResourcePoolRegistryTest {

	public static class Pool extends AbstractResourcePool {
		public Pool() throws ResourceException { super(); }
		public Pool(Properties props) throws ResourceException { super(props); }
		/**
		 * Every entry this pool creates is null.
		 */
		public Resource createResource(Properties props) { return null; }
	}

	/**
	 * A subclass is registered under its own class, separately from Pool.
	 */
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
			// Unregistering in finally keeps a failed assertion from leaving these pools
			// registered for other tests.
			ResourcePoolRegistry.getResourcePoolRegistry().unRegisterPool(pool);
			ResourcePoolRegistry.getResourcePoolRegistry().unRegisterPool(other);
		}
	}

	@Test
	public void poolThatFailsToStartIsNotLeftRegistered() throws Exception {
		Properties props = new Properties();
		// A pool size that is not a number makes the constructor throw NumberFormatException.
		props.setProperty(AbstractResourcePool.POOLSIZE_PROPERTY, "three");
		assertThrows(NumberFormatException.class, () -> new Pool(props));
		assertNull(AbstractResourcePool.getPool(Pool.class));
	}

	@Test
	public void sweepOutlivesAFailedTerminateAndCloseAllEndsIt() throws Exception {
		// The entries are null, so the sweep's terminate of each one throws.
		Pool pool = new Pool(new Properties());
		try {
			// The thread is still alive after a 500 ms join, which shows its sweep survived the
			// failed terminate calls.
			pool.join(500);
			assertTrue(pool.isAlive());
			assertSame(pool, AbstractResourcePool.getPool(Pool.class));
		} finally {
			pool.closeAll();
		}
		// After closeAll the thread must end within five seconds.
		pool.join(5000);
		assertFalse(pool.isAlive());
	}

}
