package org.syretix.pool;

import java.io.PrintStream;
import java.util.Properties;
import java.util.Stack;

/**
 * A pool that is also its own maintenance thread. The Properties constructor fills it, registers
 * it in the shared registry and starts a sweep that replaces invalid idle resources.
 */
public abstract class AbstractResourcePool extends Thread implements ResourcePool {

	public final static String POOLSIZE_PROPERTY = "poolSize";
	public final static String SLEEPINTERVAL_PROPERTY = "sleepInterval";
	
	/**
	 * 180000 ms means three minutes between validity sweeps.
	 */
	public final static long DEFAULT_SLEEP_TIME = 180000;
	public final static int DEFAULT_POOL_SIZE = 3;
	
	private static ResourcePoolRegistry _singleton;
	private static Object _lockResourcePoolRegistry = new Object();
	
	private Object _lockResourcePool;
	private Stack _pool;
	private int _nbrResourcesIssued;
	private int _nbrResourcesRecycled;
	private int _nbrResourcesTerminated;	
	private int _nbrResourcesCreated;	
	private int _poolSize;
	private Properties _resourceCreationProperties;
	private long _sleepTimeInMillis;
	
	/**
	 * Creates poolSize resources up front. The Properties constructor calls this only after
	 * poolSize has been read, so a configured size takes effect.
	 */
	public void initPool() throws ResourceException {
		for(int i=0; i<getPoolSize(); i++) {
			push(createResource(_resourceCreationProperties));
			_nbrResourcesCreated++;
		}// end of for()
		
	}// end of initPool()
	
	public abstract Resource createResource(Properties creationProps) throws ResourceException;
	
	public void printStatus() {
		printStatus(System.out);
	} // end of printStatus()
	
	public void printStatus(PrintStream out) {
		
		StringBuffer info = null;
		String poolName = getClass().getName();
		info = new StringBuffer("Status Info for Pool ");
		info.append(poolName);
		out.println(info.toString());
		info = new StringBuffer("Nbr Resources Issued: ");
		info.append(Integer.toString(_nbrResourcesIssued));
		out.println(info.toString());
		info = new StringBuffer("Nbr Resources Recycled: ");
		info.append(Integer.toString(_nbrResourcesRecycled));
		out.println(info.toString());
		info = new StringBuffer("Nbr Resources Terminated: ");
		info.append(Integer.toString(_nbrResourcesTerminated));
		out.println(info.toString());
		info = new StringBuffer("Nbr Resources Created: ");
		info.append(Integer.toString(_nbrResourcesCreated));
		out.println(info.toString());
		out.println("------------------------------------------------");
	}//end of printStatus()
	
	public void setCreationProperties(Properties props) {
		_resourceCreationProperties = props;
	} // end of setCreationProperties
	
	/**
	 * The issued count goes up before any branch, so it includes resources created fresh. A
	 * resource created because the pool is empty is handed out directly and is not cached.
	 */
	public Resource getResource() throws ResourceException {
		
		Resource res = null;
		
		_nbrResourcesIssued++;
		
		/* If pool is empty then return a newly created object.  Otherwise pop
		 * from the stack.
		 */
		if(isEmpty()) {
			_nbrResourcesCreated++;
			return createResource(_resourceCreationProperties);
		}// end of if()
		
		res = pop();
		
		/* If the object is invalid, terminate that resource and create a new one.
		 */
		if(res == null || !res.isValid()) {
			// For a null entry, or none because another thread took the last one after the isEmpty
			// check, the terminate call throws inside this try and is swallowed, so a replacement
			// is still created and counted.
			try {
				_nbrResourcesTerminated++;
				res.terminate();
			} catch(Exception ex) {
				// just continue
			} // end-catch()
			
			_nbrResourcesCreated++;
			return createResource(_resourceCreationProperties);
		} // end of if()
		
		return res;
		
	}//end of getResource()
	
	private final boolean isEmpty() {
		
		boolean answer = true;
		
		synchronized(_lockResourcePool) {
			answer = _pool.empty();
		}// end-synchronized
		
		return answer;
		
	}//end of isEmpty()
	
	private final Resource pop() {
		Resource obj = null;
		synchronized(_lockResourcePool) {
			if(!_pool.empty()) {
				obj = (Resource)_pool.pop();
			}// end of if()
		}// end-synchronized
		return obj;
	}// end of pop()
	
	private final Resource peek(int index) {
		Resource obj = null;
		synchronized(_lockResourcePool) {
			obj = index < _pool.size() ? (Resource)_pool.elementAt(index) : null;
		}// end-synchronized
		return obj;
	}// end of peek()
	
	private final boolean removeResource(Resource res) {
		boolean answer = false;
		synchronized(_lockResourcePool) {
			answer = _pool.removeElement(res);
		}// end-synchronized
		return answer;
	}// end of removeResource()
	
	private final void push(Resource res) {
		synchronized(_lockResourcePool) {
			_pool.push(res);
		}// end-synchronized
	}// end of push()
	
	private final int getSize() {

		int answer = 0;
		
		synchronized(_lockResourcePool) {
			answer = _pool.size();
		}// end-synchronized
		
		return answer;
	}// end of getSize()
	
	public void setSleepTimeInMillis(long millis) {
		_sleepTimeInMillis = millis;
	}//end of setSleepTimeInMillis()
	
	public long getSleepTimeInMillis() {
		return _sleepTimeInMillis;
	}//end of getSleepTimeInMillis()
	
	public int getPoolSize() { return _poolSize; }
	public void setPoolSize(int poolSize) { _poolSize = poolSize; }
	
	public Properties getCreationProperties() {
		return _resourceCreationProperties;
	}//end of getCreationProperties() 

	/**
	 * Looks up by class name. Returns null when no registry exists yet or no pool of that type is
	 * registered.
	 */
	public static ResourcePool getPool(Class poolType) throws ResourceException {
		
		ResourcePool pool = null;

		if(_singleton != null) {			
			pool = _singleton.getResourcePool(poolType.getName());
		} // end of if()
		
		return pool;
	} // end of getPool()	
	
	/**
	 * Holds the pool lock for the whole drain, so recycle and the sweep wait until every cached
	 * resource is terminated and the pool is unregistered.
	 */
	public void closeAll() {
		
		Resource res = null;
		System.out.println("Close All Called");
		
		synchronized(_lockResourcePool) {
			
			/* Empty the pool of cached resources.
			 */
			while(_pool.size() > 0) {
				
				try {
					res = (Resource)_pool.pop();				
				} catch(Exception ex) {
					ex.printStackTrace();
				}// end-catch()
				
				try {
					_nbrResourcesTerminated++;
					res.terminate();    
				} catch(Exception ex) {
					ex.printStackTrace();
				}//end-catch()				
				
			} // end of while()
			
			/* Unregister the pool from the registry.
			 */
			try {
				_singleton.unRegisterPool(this);
			} catch(Exception ex) {
				ex.printStackTrace();
			}// end-catch()
			
		} // end-synchronized
		
		/* Stop the sweep thread; called on that thread, this only sets its flag.
		 */
		interrupt();
		System.out.println("Close All Completed");
	}// end of closeAll()
	
	/**
	 * A null resource is ignored and an invalid one is terminated. A valid one is reset by recycle()
	 * and pushed back regardless of poolSize.
	 */
	public void recycleResource(Resource res) throws ResourceException {
		
		synchronized(_lockResourcePool) {
			if(res != null && res.isValid()) {
				_nbrResourcesRecycled++;
				res.recycle();
				_pool.push(res);			
			} else if(res != null) {
				_nbrResourcesTerminated++;
				res.terminate();
			}// end of if()
		}// end-synchronized
		
	}//end of recycleResource()
	
	/**
	 * Sweep loop. An interrupt during the sleep closes everything and ends the thread. Any other
	 * exception also closes the pool.
	 */
	public void run() {
		
		Resource res = null;
		
		try {
			
			while(!isInterrupted()) {
				/* Check each waiting resource to see if it is still valid.  If
				 * not, replace it.
				 */
				for(int i=getSize()-1; i>=0; i--) {
					
					// Counts down from the top, so a removal shifts only entries already checked
					// and replacements pushed on top wait for the next sweep. Borrowers may take
					// entries meanwhile; past the top, peek gives null.
					res = peek(i);
					if(res != null && res.isValid()) {
						continue;
					}// end of if()
					
					/* This object is not valid so remove it, terminate it, and immediately
					 * create a replacement. One that a borrower took meanwhile is theirs.
					 */
					if(!removeResource(res)) {
						continue;
					}// end of if()
					
					try {
						_nbrResourcesTerminated++;					
						res.terminate();
					} catch(Exception ex) {
						ex.printStackTrace();
					}// end-catch()
					
					try {
						_nbrResourcesCreated++;												
						push(createResource(_resourceCreationProperties));						
					} catch(Exception ex) {
						ex.printStackTrace();
					}// end-catch()					
					
				} // next checkpoint
			
				// Sleep for the configured interval.
				try {
					Thread.sleep(this.getSleepTimeInMillis());
				} catch(InterruptedException iex) {
					closeAll();
					return;
				} // end-catch()
				
			}// end of while()

			if(isInterrupted()) {
				closeAll();
			}// end of if()
			
		} catch(Exception ex) {
			ex.printStackTrace();
			closeAll();
		}// end-catch()
				
	}// end of run()
	
	/**
	 * Defaults: pool size 3, sweep interval 180000 ms, empty creation properties and zeroed
	 * counters.
	 */
	private final void initFields() {
		_lockResourcePool = new Object();
		_pool = new Stack();
		_nbrResourcesIssued = 0;
		_nbrResourcesRecycled = 0;
		_nbrResourcesTerminated = 0;
		_nbrResourcesCreated = 0;
		_poolSize = DEFAULT_POOL_SIZE;
		_resourceCreationProperties = new Properties();
		_sleepTimeInMillis = DEFAULT_SLEEP_TIME;
	}// end of initFields()
	
	/**
	 * Only initialises and registers. This constructor neither fills the pool nor starts the sweep
	 * thread.
	 */
	protected AbstractResourcePool() throws ResourceException {

		/* Initialize all state fields.
		 */
		initFields();

		/* Put this new resource pool in the registry.
		 */
		synchronized(_lockResourcePoolRegistry) {
			// The registry is fetched once and shared by all pools. The static lock keeps
			// concurrent constructors from fetching it twice.
			if(_singleton == null) {
				_singleton = ResourcePoolRegistry.getResourcePoolRegistry();
			}// end of if()
			
			try {
				_singleton.registerPool(this);
			} catch(ResourceException rex) {
				// Registration is undone before the exception propagates, so a failed pool is not
				// left in the registry.
				_singleton.unRegisterPool(this);
				throw rex;
			} // end-catch()
		}// end-synchronized
		
	}// end of constructor
	
	/**
	 * Order matters: register first, then read the size and interval, then fill the pool, and only
	 * then start the sweep. Otherwise the thread could see an empty or wrongly sized pool.
	 */
	protected AbstractResourcePool(Properties creationProperties) throws ResourceException {

		this();
		
		// A failure from here on terminates what was created and unregisters the pool before
		// it propagates, so no broken pool stays registered.
		try {
			this.setCreationProperties(creationProperties);

			/* Is there a poolSize that was specified?
			 */
			String pool_size = creationProperties.getProperty(POOLSIZE_PROPERTY, "");
			String sleep_interval = creationProperties.getProperty(SLEEPINTERVAL_PROPERTY, "");
		
			// A blank or absent value keeps the default. A non-numeric value throws
			// NumberFormatException.
			if(!pool_size.trim().equals("")) {
				setPoolSize(Integer.parseInt(pool_size));
			}// end of if()
		
			/* Set the sleep interval.
			 */
			if(!sleep_interval.trim().equals("")) {
				setSleepTimeInMillis(Long.parseLong(sleep_interval));
			}// end of if()
		
			/* Fill the pool with servicable resources.
			 */
			initPool();
		} catch(Exception ex) {
			closeAll();
			throw ex;
		}// end-catch()
		
		/* Start the cleaning-up thread.
		 */
		start();

	} // end of parameterized constructor
	
}// end of class
