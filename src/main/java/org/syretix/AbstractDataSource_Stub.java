/*
 * Forwards every SyreTixSource call, plus the DataListener operations handleEvent and init, to a
 * remote object through the RemoteRef that RemoteStub holds. A static initializer runs once. It
 * checks whether the runtime's RemoteRef has the Method-based invoke overload and caches one
 * Method per operation. The shared useNewInvoke flag then picks one of two routes for each call.
 * One route is that overload, given an argument array and a constant for the method. The other is
 * the older RemoteCall route, which names the operation by its index into the operations table
 * plus an interface-wide constant, writes the arguments in parameter order, reads and casts any
 * reply, and releases the call with done. Runtime exceptions and I/O exceptions, including the RMI
 * marshal errors, propagate unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package org.syretix;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Writer;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * RMI client stub for {@link SyreTixSource}.
 */
public final class AbstractDataSource_Stub
    extends RemoteStub
    implements SyreTixSource, java.rmi.Remote
{
    /**
     * Fixes the serialization version of the stub class, so a stub written by one JVM can be read
     * by another that has a class with the same value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * One Method handle for each remote operation, filled in by the static block in the order
     * declared here. If a lookup throws, the remaining fields stay null, but useNewInvoke is then
     * false and none of them is ever read.
     */
    private static java.lang.reflect.Method $method_addDataListener_0;
    private static java.lang.reflect.Method $method_close_1;
    private static java.lang.reflect.Method $method_delete_2;
    private static java.lang.reflect.Method $method_delete_3;
    private static java.lang.reflect.Method $method_get_4;
    private static java.lang.reflect.Method $method_get_5;
    private static java.lang.reflect.Method $method_getName_6;
    private static java.lang.reflect.Method $method_handleEvent_7;
    private static java.lang.reflect.Method $method_init_8;
    private static java.lang.reflect.Method $method_insert_9;
    private static java.lang.reflect.Method $method_keys_10;
    private static java.lang.reflect.Method $method_keys_11;
    private static java.lang.reflect.Method $method_lookup_12;
    private static java.lang.reflect.Method $method_reload_13;
    private static java.lang.reflect.Method $method_reload_14;
    private static java.lang.reflect.Method $method_removeDataListener_15;
    private static java.lang.reflect.Method $method_select_16;
    private static java.lang.reflect.Method $method_select_17;
    private static java.lang.reflect.Method $method_update_18;
    private static java.lang.reflect.Method $method_wipeCache_19;
    private static java.lang.reflect.Method $method_writeElement_20;
    private static java.lang.reflect.Method $method_writeSnapshot_21;
    
    static {
	// All lookups share this single try. A NoSuchMethodException from any of them, not only from
	// the RemoteRef probe, sends every call down the RemoteCall route.
	try {
	    // The returned Method is discarded. The call only succeeds or throws, depending on whether
	    // RemoteRef offers invoke(Remote, Method, Object[], long).
	    RemoteRef.class.getMethod("invoke", new Class[] {java.rmi.Remote.class, java.lang.reflect.Method.class, Object[].class, Long.TYPE});
	    // Set before the remaining lookups. The catch below resets it to false if a later
	    // getMethod fails, so a true value means every Method field below was assigned.
	    useNewInvoke = true;
	    $method_addDataListener_0 = SyreTixSource.class.getMethod("addDataListener", new Class[] {DataListener.class});
	    $method_close_1 = SyreTixSource.class.getMethod("close", new Class[] {});
	    $method_delete_2 = SyreTixSource.class.getMethod("delete", new Class[] {String.class, Object.class});
	    $method_delete_3 = SyreTixSource.class.getMethod("delete", new Class[] {Record.class});
	    $method_get_4 = SyreTixSource.class.getMethod("get", new Class[] {Object.class});
	    $method_get_5 = SyreTixSource.class.getMethod("get", new Class[] {String.class, Object.class});
	    $method_getName_6 = SyreTixSource.class.getMethod("getName", new Class[] {});
	    // handleEvent and init are resolved on DataListener rather than SyreTixSource. The Method
	    // objects passed to invoke for these two operations come from that class.
	    $method_handleEvent_7 = DataListener.class.getMethod("handleEvent", new Class[] {DataEvent.class});
	    $method_init_8 = DataListener.class.getMethod("init", new Class[] {Properties.class});
	    $method_insert_9 = SyreTixSource.class.getMethod("insert", new Class[] {Record.class});
	    $method_keys_10 = SyreTixSource.class.getMethod("keys", new Class[] {});
	    $method_keys_11 = SyreTixSource.class.getMethod("keys", new Class[] {String.class});
	    $method_lookup_12 = SyreTixSource.class.getMethod("lookup", new Class[] {Object.class});
	    $method_reload_13 = SyreTixSource.class.getMethod("reload", new Class[] {Record.class});
	    $method_reload_14 = SyreTixSource.class.getMethod("reload", new Class[] {InputSource.class});
	    $method_removeDataListener_15 = SyreTixSource.class.getMethod("removeDataListener", new Class[] {DataListener.class});
	    $method_select_16 = SyreTixSource.class.getMethod("select", new Class[] {RecordFilter.class});
	    $method_select_17 = SyreTixSource.class.getMethod("select", new Class[] {RecordFilter.class, RecordComparator.class});
	    $method_update_18 = SyreTixSource.class.getMethod("update", new Class[] {Record.class, Record.class});
	    $method_wipeCache_19 = SyreTixSource.class.getMethod("wipeCache", new Class[] {});
	    $method_writeElement_20 = SyreTixSource.class.getMethod("writeElement", new Class[] {Writer.class, String.class, Object.class, Boolean.TYPE});
	    $method_writeSnapshot_21 = SyreTixSource.class.getMethod("writeSnapshot", new Class[] {OutputStream.class});
	} catch (java.lang.NoSuchMethodException e) {
	    // From here on only the newCall route is used, however many of the Method fields were
	    // already set.
	    useNewInvoke = false;
	}
    }
    
    // constructors
    public AbstractDataSource_Stub() {
	// Passes no RemoteRef, so the inherited ref is not set here. Every method below dereferences
	// ref, so a stub built this way needs its ref from elsewhere, such as RemoteObject restoring
	// it during deserialization, before any call.
	super();
    }
    public AbstractDataSource_Stub(RemoteRef ref) {
	// The supplied ref is the channel that every remote method below sends its call through.
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of addDataListener(DataListener)
    public void addDataListener(DataListener dl)
	throws java.io.IOException
    {
	// Every method has this shape: the outer try sorts the exceptions, and the inner branch
	// chooses between the two invoke styles according to useNewInvoke.
	try {
	    if (useNewInvoke) {
		// The array holds the parameters in declaration order. The long is this method's own
		// constant, distinct from the interface-wide constant used on the other route.
		ref.invoke(this, $method_addDataListener_0, new java.lang.Object[] {dl}, 8184237363319870507L);
	    } else {
		// Index 0 selects "void addDataListener(org.syretix.DataListener)" in operations. The
		// index must stay in step with the table order, or the call would name a different
		// operation.
		RemoteCall call =
		    ref.newCall(this, operations, 0,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // An IOException while writing, for example NotSerializableException for an argument
		    // that cannot be serialized, is rewrapped below as MarshalException. This separates
		    // send-side failures from failures of the remote call.
		    out.writeObject(dl);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		// Sends the call and waits for the outcome. A void operation reads no reply, and done
		// releases the call once invoke has returned.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // Rethrown unchanged. This clause must stay ahead of the Exception clause, or runtime
	    // exceptions such as a failed cast would be wrapped.
	    throw e;
	} catch (java.io.IOException e) {
	    // RemoteException and its MarshalException and UnmarshalException subclasses are
	    // IOExceptions, so they leave here exactly as thrown.
	    throw e;
	} catch (java.lang.Exception e) {
	    // ref.invoke is declared to throw Exception. Any checked exception that is neither runtime
	    // nor IOException lands here and is wrapped, which keeps the method within its throws
	    // clause.
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of close()
    public void close()
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// close takes no parameters, so null is passed where an argument array would go.
		ref.invoke(this, $method_close_1, null, -4742752445160157748L);
	    } else {
		// Index 1 is "void close()". Nothing is written to the output stream, so invoke follows
		// newCall directly.
		RemoteCall call =
		    ref.newCall(this, operations, 1,
				5636765224730493148L);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of delete(String, Object)
    public Record delete(String key, Object value)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// invoke returns Object, which is cast to Record. A reply of another type throws
		// ClassCastException, and the RuntimeException clause passes it on unchanged.
		return (Record) ref.invoke(this, $method_delete_2, new java.lang.Object[] {key, value}, 6505900224699276194L);
	    } else {
		// Index 2 is the delete(String, Object) entry. The other delete overload uses 3, because
		// the overloads differ only in parameter types.
		RemoteCall call =
		    ref.newCall(this, operations, 2,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // key is written before value. The two writeObject calls must follow the parameter
		    // order so the operation receives them in the right slots.
		    out.writeObject(key);
		    out.writeObject(value);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		// The reply stream is opened only after invoke has returned.
		ref.invoke(call);
		try {
		    // The reply holds a single return value, read with one readObject.
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (Record) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    // A ClassNotFoundException, raised when the returned object's class cannot be loaded
		    // locally, is also reported as UnmarshalException.
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    // Runs whether reading the reply succeeded or threw, so the call is released on both
		    // outcomes.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of delete(Record)
    public Record delete(Record rec)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// Same flow as delete(String, Object), but with its own Method, its own constant and a
		// single-element array.
		return (Record) ref.invoke(this, $method_delete_3, new java.lang.Object[] {rec}, 1966966189194830951L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 3,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(rec);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (Record) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of get(Object)
    public Record get(Object primaryKey)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// The Method was looked up with an Object parameter, so any key type goes into the
		// single-element array without conversion.
		return (Record) ref.invoke(this, $method_get_4, new java.lang.Object[] {primaryKey}, 6681283308049050069L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 4,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(primaryKey);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (Record) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of get(String, Object)
    public Record get(String keyname, Object primaryKey)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// keyname is first in the array and on the stream, matching the parameter order of
		// get(String, Object).
		return (Record) ref.invoke(this, $method_get_5, new java.lang.Object[] {keyname, primaryKey}, 6801180312797047787L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 5,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(keyname);
		    out.writeObject(primaryKey);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (Record) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of getName()
    public String getName()
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// Cast to String. A null reply passes the cast and is returned as null.
		return (String) ref.invoke(this, $method_getName_6, null, 6317137956467216454L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 6,
				5636765224730493148L);
		// getName has no arguments to write, so invoke follows newCall directly and only the reply
		// is read.
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (String) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of handleEvent(DataEvent)
    public void handleEvent(DataEvent de)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// The Method comes from DataListener, but the call still goes to the object behind this
		// stub's ref, with the event as its only argument.
		ref.invoke(this, $method_handleEvent_7, new java.lang.Object[] {de}, 1818663101882932648L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 7,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(de);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of init(Properties)
    public void init(Properties props)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// Like handleEvent, init uses a Method taken from DataListener. Its operations entry at
		// index 8 names java.util.Properties as the parameter type.
		ref.invoke(this, $method_init_8, new java.lang.Object[] {props}, -228157247527385419L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 8,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(props);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		// Void operation: done follows invoke and no reply is read.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of insert(Record)
    public Record insert(Record rec)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// Sends the record and returns the Record from the reply, cast just as in the delete and
		// get methods.
		return (Record) ref.invoke(this, $method_insert_9, new java.lang.Object[] {rec}, 4061784664532469058L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 9,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(rec);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (Record) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of keys()
    public List keys()
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// The result is cast to a raw List, so element types are not checked here. A wrong element
		// type shows up only when the caller reads an element.
		return (List) ref.invoke(this, $method_keys_10, null, 8181254381097859673L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 10,
				5636765224730493148L);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (List) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of keys(String)
    public List keys(String s)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// Single String argument. The table entry at index 11 tells this overload apart from the
		// no-argument keys at index 10.
		return (List) ref.invoke(this, $method_keys_11, new java.lang.Object[] {s}, -7151126032384193171L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 11,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(s);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (List) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of lookup(Object)
    public List lookup(Object key)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// lookup sends one Object key and casts the reply to List, in the same way as
		// keys(String).
		return (List) ref.invoke(this, $method_lookup_12, new java.lang.Object[] {key}, 2423920708374659393L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 12,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(key);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (List) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of reload(Record)
    public void reload(Record rec)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// Void operation: the record is sent and no reply is read.
		ref.invoke(this, $method_reload_13, new java.lang.Object[] {rec}, 8497408565649077119L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 13,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(rec);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of reload(InputSource)
    public void reload(InputSource src)
	throws java.io.IOException, SAXException
    {
	try {
	    if (useNewInvoke) {
		// The only method in this class whose throws clause adds a checked exception beyond
		// IOException.
		ref.invoke(this, $method_reload_14, new java.lang.Object[] {src}, 7206714364474965011L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 14,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(src);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (SAXException e) {
	    // SAXException must be caught before the Exception clause, so that it reaches the caller
	    // unchanged rather than wrapped in UnexpectedException.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of removeDataListener(DataListener)
    public void removeDataListener(DataListener dl)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// Index 15. Like addDataListener, it sends the listener as its only argument and reads no
		// reply.
		ref.invoke(this, $method_removeDataListener_15, new java.lang.Object[] {dl}, -3514210872339956892L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 15,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(dl);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of select(RecordFilter)
    public List select(RecordFilter filter)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// One-argument select. The table entry at index 16 tells it apart from the
		// filter-and-comparator overload at 17.
		return (List) ref.invoke(this, $method_select_16, new java.lang.Object[] {filter}, 5662701163304586953L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 16,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(filter);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (List) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of select(RecordFilter, RecordComparator)
    public List select(RecordFilter filter, RecordComparator cmp)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// filter comes before cmp, in both the array and the stream order.
		return (List) ref.invoke(this, $method_select_17, new java.lang.Object[] {filter, cmp}, -4853925910500096506L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 17,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(filter);
		    out.writeObject(cmp);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (List) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of update(Record, Record)
    public Record update(Record original, Record newRecord)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// original is placed before newRecord. Swapping them would send the two records in the
		// reverse roles.
		return (Record) ref.invoke(this, $method_update_18, new java.lang.Object[] {original, newRecord}, -1596534414458505283L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 18,
				5636765224730493148L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Stream order matches the parameter order: original first, then newRecord.
		    out.writeObject(original);
		    out.writeObject(newRecord);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return (Record) $result;
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  _ioe);
		} catch (java.lang.ClassNotFoundException cnf) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  cnf);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of wipeCache()
    public void wipeCache()
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// No parameters, so null stands in for the argument array, as in close.
		ref.invoke(this, $method_wipeCache_19, null, 842120303099297674L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 19,
				5636765224730493148L);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of writeElement(Writer, String, Object, boolean)
    public void writeElement(Writer out, String query, Object val, boolean refresh)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// The argument array holds objects, so the primitive flag is boxed. The static block
		// resolved this Method with Boolean.TYPE as the last parameter type.
		ref.invoke(this, $method_writeElement_20, new java.lang.Object[] {out, query, val, new Boolean(refresh)}, -4336629563397258540L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 20,
				5636765224730493148L);
		try {
		    // Named objOut because out is already the Writer parameter, which is the first object
		    // written to the stream.
		    ObjectOutput objOut = call.getOutputStream();
		    objOut.writeObject(out);
		    objOut.writeObject(query);
		    objOut.writeObject(val);
		    // The flag is written as a primitive with writeBoolean rather than writeObject,
		    // matching its primitive parameter type, which follows the three objects in parameter
		    // order.
		    objOut.writeBoolean(refresh);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // implementation of writeSnapshot(OutputStream)
    public void writeSnapshot(OutputStream out)
	throws java.io.IOException
    {
	try {
	    if (useNewInvoke) {
		// The stream argument is sent like any other parameter, as one element of the array.
		ref.invoke(this, $method_writeSnapshot_21, new java.lang.Object[] {out}, -3462097742071453077L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 21,
				5636765224730493148L);
		try {
		    ObjectOutput objOut = call.getOutputStream();
		    // An OutputStream that cannot be serialized makes writeObject throw
		    // NotSerializableException. That is an IOException, so it is reported as
		    // MarshalException.
		    objOut.writeObject(out);
		} catch (java.io.IOException _ioe) {
		    throw new java.rmi.MarshalException("error marshalling arguments",
							_ioe);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e);
	}
    }
    
    // stub class utility fields
    private static boolean useNewInvoke;
    /**
     * Operation descriptors indexed by the int passed to newCall. Position i must describe the
     * method that passes i, for example getName passes 6 and entry 6 is "java.lang.String
     * getName()". Entries are in alphabetical order of method name, the same order as the Method
     * fields.
     */
    private static final Operation[] operations = {
	new Operation("void addDataListener(org.syretix.DataListener)"),
	new Operation("void close()"),
	new Operation("org.syretix.Record delete(java.lang.String, java.lang.Object)"),
	new Operation("org.syretix.Record delete(org.syretix.Record)"),
	new Operation("org.syretix.Record get(java.lang.Object)"),
	new Operation("org.syretix.Record get(java.lang.String, java.lang.Object)"),
	new Operation("java.lang.String getName()"),
	new Operation("void handleEvent(org.syretix.DataEvent)"),
	new Operation("void init(java.util.Properties)"),
	new Operation("org.syretix.Record insert(org.syretix.Record)"),
	new Operation("java.util.List keys()"),
	new Operation("java.util.List keys(java.lang.String)"),
	new Operation("java.util.List lookup(java.lang.Object)"),
	new Operation("void reload(org.syretix.Record)"),
	new Operation("void reload(org.xml.sax.InputSource)"),
	new Operation("void removeDataListener(org.syretix.DataListener)"),
	new Operation("java.util.List select(org.syretix.RecordFilter)"),
	new Operation("java.util.List select(org.syretix.RecordFilter, org.syretix.RecordComparator)"),
	new Operation("org.syretix.Record update(org.syretix.Record, org.syretix.Record)"),
	new Operation("void wipeCache()"),
	new Operation("void writeElement(java.io.Writer, java.lang.String, java.lang.Object, boolean)"),
	new Operation("void writeSnapshot(java.io.OutputStream)")
    };
    
    /**
     * The same value that every newCall above passes as its hash argument. The methods use the
     * literal directly and do not read this field.
     */
    private static final long interfaceHash = 5636765224730493148L;
    
    
}
