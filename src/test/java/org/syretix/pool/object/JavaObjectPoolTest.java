/*
 * Tests JavaObjectPool, which wraps instances of a configured class as PooledObject resources. The
 * pool hands out distinct objects and calls recycle on a valid one when it is returned, then hands
 * out that same object again. It replaces an object that became invalid while pooled, and when
 * interrupted its thread stops and the pool is unregistered.
 */
package org.syretix.pool.object;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.syretix.pool.AbstractResourcePool;
import org.syretix.pool.Resource;

public class JavaObjectPoolTest {

	public static class Counter implements Recyclable {
		/**
		 * The count is static so the test can read it without reaching into the wrapped object.
		 */
		static int recycled;
		public void recycle() { recycled++; }
	}

	@Test
	public void poolHandsOutReplacesAndClosesOnInterrupt() throws Exception {
		Properties props = new Properties();
		props.setProperty(PooledObject.CLASSNAME_PROPERTY, Counter.class.getName());
		// A pool of two, so the first two requests get two different resources.
		props.setProperty(AbstractResourcePool.POOLSIZE_PROPERTY, "2");
		// The sleep interval is long compared with the test's run time.
		props.setProperty(AbstractResourcePool.SLEEPINTERVAL_PROPERTY, "60000");
		JavaObjectPool pool = new JavaObjectPool(props);
		try {
			assertSame(pool, AbstractResourcePool.getPool(JavaObjectPool.class));
			Resource first = pool.getResource();
			Resource second = pool.getResource();
			assertTrue(first instanceof PooledObject && first.isValid());
			assertTrue(second instanceof PooledObject && second.isValid());
			assertNotSame(first, second);

			// A valid resource goes back recycled and is handed out again.
			pool.recycleResource(first);
			assertEquals(1, Counter.recycled);
			// The recycled resource is the one that is free, so it is handed out again.
			assertSame(first, pool.getResource());

			// One that turned invalid while pooled is replaced by a new valid one.
			pool.recycleResource(first);
			// The resource is terminated after it has been returned, so it sits invalid in the
			// pool and getResource must hand out a new one.
			first.terminate();
			Resource third = pool.getResource();
			assertNotSame(first, third);
			assertTrue(third.isValid());
		} finally {
			pool.interrupt();
			pool.join(5000);
		}
		assertFalse(pool.isAlive());
		assertNull(AbstractResourcePool.getPool(JavaObjectPool.class));
	}

}
