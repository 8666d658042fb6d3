/*
 * Client-side proxy for a remote DataRegistry: each interface method forwards its arguments over
 * the stub's remote reference and returns the unmarshalled reply. A static initializer checks
 * whether RemoteRef offers invoke(Remote, Method, Object[], long). If it does and all nine
 * DataRegistry methods are found, each call passes a cached Method and that method's hash.
 * Otherwise the methods use newCall with an operation index and the interface hash, writing
 * arguments and reading results themselves. In both paths the indexes and hashes must agree with
 * what DataRegistryImpl_Skel's dispatch checks.
 */
package org.syretix;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

import org.syretix.metadata.DataSourceMetadata;

public final class DataRegistryImpl_Stub
    extends RemoteStub
    implements DataRegistry, Remote
{
    /**
     * Index is the operation number passed to newCall on the fallback path, and must keep the
     * order of the skeleton's table.
     */
    private static final Operation[] operations = {
	    /* 0 */ new Operation("org.syretix.SyreTixSource getDataSource(java.lang.String)"),
	    /* 1 */ new Operation("java.util.List getDataSourceNames()"),
	    /* 2 */ new Operation("org.syretix.Record getExemplar(java.lang.String)"),
	    /* 3 */ new Operation("org.syretix.RecordDescriptor getMetadata(java.lang.String)"),
	    /* 4 */ new Operation("java.util.List getRecordNames()"),
	    /* 5 */ new Operation("void registerDataSource(org.syretix.SyreTixSource)"),
	    /* 6 */ new Operation("void registerDataSource(org.syretix.metadata.DataSourceMetadata)"),
	    /* 7 */ new Operation("void registerDataSourceAlias(java.lang.String, org.syretix.metadata.DataSourceMetadata)"),
	    /* 8 */ new Operation("void registerRecordType(org.syretix.RecordDescriptor)")
    };
	
    /**
     * The fallback calls below pass this same value as a literal instead of reading this field, so
     * the two must be kept equal.
     */
    private static final long interfaceHash = -3909096915601222464L;

    private static final long serialVersionUID = 2;
	
    /**
     * Written only by the static initializer. It ends up true only when the four-argument invoke
     * and all nine DataRegistry methods were found.
     */
    private static boolean useNewInvoke;
    /**
     * Handles passed to the reflective invoke. They are read only when useNewInvoke is true, so
     * entries left null after a failed lookup are never used.
     */
    private static java.lang.reflect.Method $method_getDataSource_0;
    private static java.lang.reflect.Method $method_getDataSourceNames_1;
    private static java.lang.reflect.Method $method_getExemplar_2;
    private static java.lang.reflect.Method $method_getMetadata_3;
    private static java.lang.reflect.Method $method_getRecordNames_4;
    private static java.lang.reflect.Method $method_registerDataSource_5;
    private static java.lang.reflect.Method $method_registerDataSource_6;
    private static java.lang.reflect.Method $method_registerDataSourceAlias_7;
    private static java.lang.reflect.Method $method_registerRecordType_8;

    static {
	try {
	    // This lookup only probes for the method; the returned Method is never used.
	    java.lang.reflect.Method $method
		    = RemoteRef.class
		    .getMethod("invoke", new java.lang.Class[] {Remote.class, Method.class, Object[].class, long.class});
	    // This is set before the DataRegistry lookups, so a missing interface method sends control
	    // to the catch, which turns the fast path back off.
	    useNewInvoke = true;
	    $method_getDataSource_0
		= DataRegistry.class
		      .getMethod
	    ("getDataSource", (new java.lang.Class[]
			       { String.class }));
	    $method_getDataSourceNames_1
		= DataRegistry.class
		      .getMethod("getDataSourceNames", (new java.lang.Class[] {  }));
	    $method_getExemplar_2
		= DataRegistry.class
		      .getMethod
	    ("getExemplar", (new java.lang.Class[] { String.class }));
	    $method_getMetadata_3
		= DataRegistry.class
		      .getMethod
	    ("getMetadata", (new java.lang.Class[]
			     { String.class }));
	    $method_getRecordNames_4
		= DataRegistry.class
		      .getMethod("getRecordNames", (new java.lang.Class[] {  }));
	    $method_registerDataSource_5
		= DataRegistry.class
		      .getMethod
	    ("registerDataSource", (new java.lang.Class[]
				    { SyreTixSource.class }));
	    // The parameter types are what tell getMethod which of the two registerDataSource
	    // overloads to return.
	    $method_registerDataSource_6
		= DataRegistry.class
		      .getMethod
	    ("registerDataSource", (new java.lang.Class[]
				    { DataSourceMetadata.class }));
	    $method_registerDataSourceAlias_7
		= DataRegistry.class
		      .getMethod
	    ("registerDataSourceAlias", (new java.lang.Class[]
					 { String.class, DataSourceMetadata.class }));
	    $method_registerRecordType_8
		= DataRegistry.class
		      .getMethod
	    ("registerRecordType", (new java.lang.Class[]
				    { RecordDescriptor.class }));
	} catch (NoSuchMethodException e) {
	    // The fallback stays in force for the stub's whole lifetime; the check is never repeated.
	    useNewInvoke = false;
	}
    }
	
    // constructors
    public DataRegistryImpl_Stub() {
	super();
    }
	
    public DataRegistryImpl_Stub(RemoteRef ref) {
	// Every method below goes through ref, the remote reference supplied here.
	super(ref);
    }
	
    // methods

    public SyreTixSource getDataSource(String $param_String_1)
	    throws IOException
    {
	try {
	    if (useNewInvoke) {
		// Fast path: the reference marshals the argument array and uses the per-method hash to
		// pick the server method.
		Object $result = ref.invoke(this, $method_getDataSource_0,
					    new java.lang.Object[] {
						$param_String_1 }, 1838500621924058034L);
		return (SyreTixSource) $result;
	    }
	    // Fallback: index 0 together with the interface hash selects case 0 in the skeleton's
	    // dispatch.
	    RemoteCall call = ref.newCall(this, operations, 0,
					  -3909096915601222464L);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (IOException $ex) {
		throw new MarshalException("error marshalling arguments", $ex);
	    }
	    // Sends the call and waits; an exception raised by the remote method is thrown from here.
	    ref.invoke(call);
	    SyreTixSource $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (SyreTixSource) in.readObject();
	    } catch (IOException $ex) {
		throw new UnmarshalException("error unmarshalling return", $ex);
	    } catch (ClassNotFoundException $ex) {
		throw new UnmarshalException("error unmarshalling return",
					     $ex);
	    } finally {
		// done releases the call whether or not reading the reply succeeded.
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException $ex) {
	    // RemoteException is an IOException, so remote failures pass through unchanged with the
	    // runtime exceptions above.
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    // Any other checked exception is not declared by the interface and is wrapped instead.
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public List getDataSourceNames() throws IOException {
	try {
	    if (useNewInvoke) {
		// Methods without parameters pass null instead of an empty argument array.
		Object $result = ref.invoke(this, $method_getDataSourceNames_1,
					    null, -6181913258221242551L);
		return (List) $result;
	    }
	    // With no arguments, nothing is written before invoking, and the skeleton only releases
	    // its input.
	    RemoteCall call = ref.newCall(this, operations, 1,
					  -3909096915601222464L);
	    ref.invoke(call);
	    List $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (List) in.readObject();
	    } catch (IOException $ex) {
		throw new UnmarshalException("error unmarshalling return", $ex);
	    } catch (ClassNotFoundException $ex) {
		throw new UnmarshalException("error unmarshalling return",
					     $ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public Record getExemplar(String $param_String_1) throws IOException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getExemplar_2,
					    new java.lang.Object[] {
						$param_String_1 }, 3175400267692645404L);
		return (Record) $result;
	    }
	    // Same flow as getDataSource, using index 2 and a Record result.
	    RemoteCall call = ref.newCall(this, operations, 2,
					  -3909096915601222464L);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (IOException $ex) {
		throw new MarshalException("error marshalling arguments", $ex);
	    }
	    ref.invoke(call);
	    Record $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (Record) in.readObject();
	    } catch (IOException $ex) {
		throw new UnmarshalException("error unmarshalling return", $ex);
	    } catch (ClassNotFoundException $ex) {
		throw new UnmarshalException("error unmarshalling return",
					     $ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public RecordDescriptor getMetadata(String $param_String_1)
	    throws IOException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getMetadata_3,
					    new java.lang.Object[] {
						$param_String_1 }, 3166027694917478087L);
		return (RecordDescriptor) $result;
	    }
	    // Same flow as getDataSource, using index 3 and a RecordDescriptor result.
	    RemoteCall call = ref.newCall(this, operations, 3,
					  -3909096915601222464L);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (IOException $ex) {
		throw new MarshalException("error marshalling arguments", $ex);
	    }
	    ref.invoke(call);
	    RecordDescriptor $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (RecordDescriptor) in.readObject();
	    } catch (IOException $ex) {
		throw new UnmarshalException("error unmarshalling return", $ex);
	    } catch (ClassNotFoundException $ex) {
		throw new UnmarshalException("error unmarshalling return",
					     $ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public List getRecordNames() throws IOException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getRecordNames_4,
					    null, 4414618808289813449L);
		return (List) $result;
	    }
	    // Same flow as getDataSourceNames, using index 4.
	    RemoteCall call = ref.newCall(this, operations, 4,
					  -3909096915601222464L);
	    ref.invoke(call);
	    List $result;
	    try {
		ObjectInput in = call.getInputStream();
		$result = (List) in.readObject();
	    } catch (IOException $ex) {
		throw new UnmarshalException("error unmarshalling return", $ex);
	    } catch (ClassNotFoundException $ex) {
		throw new UnmarshalException("error unmarshalling return",
					     $ex);
	    } finally {
		ref.done(call);
	    }
	    return $result;
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public void registerDataSource(SyreTixSource $param_SyreTixSource_1)
	    throws IOException
    {
	try {
	    if (useNewInvoke) {
		// The method is void, so the value returned by invoke is ignored.
		Object $result = ref.invoke(this, $method_registerDataSource_5,
					    new java.lang.Object[] {
						$param_SyreTixSource_1 }, 6872950624603687330L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 5,
					      -3909096915601222464L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SyreTixSource_1);
		} catch (IOException $ex) {
		    throw new MarshalException("error marshalling arguments",
					       $ex);
		}
		// There is no return value to read, so done follows invoke directly.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public void registerDataSource(DataSourceMetadata $param_DataSourceMetadata_1)
	    throws IOException
    {
	try {
	    if (useNewInvoke) {
		// The hash and the argument type select the DataSourceMetadata overload, which is case 6
		// in the skeleton.
		Object $result = ref.invoke(this, $method_registerDataSource_6,
					    new java.lang.Object[] {
						$param_DataSourceMetadata_1 }, -8554551422454245681L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 6,
					      -3909096915601222464L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_DataSourceMetadata_1);
		} catch (IOException $ex) {
		    throw new MarshalException("error marshalling arguments",
					       $ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public void registerDataSourceAlias(String $param_String_1,
					DataSourceMetadata $param_DataSourceMetadata_2)
	    throws IOException
    {
	try {
	    if (useNewInvoke) {
		Object $result
		    = ref.invoke
		(this, $method_registerDataSourceAlias_7,
		 new java.lang.Object[]
		 { $param_String_1, $param_DataSourceMetadata_2 },
		 -6257919317871901783L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7,
					      -3909096915601222464L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // The argument order must match the skeleton's reads: name first, then metadata.
		    out.writeObject($param_String_1);
		    out.writeObject($param_DataSourceMetadata_2);
		} catch (IOException $ex) {
		    throw new MarshalException("error marshalling arguments",
					       $ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
	
    public void registerRecordType(RecordDescriptor $param_RecordDescriptor_1)
	    throws IOException
    {
	try {
	    if (useNewInvoke) {
		// This call has the same shape as the other void methods, with hash 808027938746693854
		// mapping to case 8.
		Object $result = ref.invoke(this, $method_registerRecordType_8,
					    new java.lang.Object[] {
						$param_RecordDescriptor_1 }, 808027938746693854L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 8,
					      -3909096915601222464L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RecordDescriptor_1);
		} catch (IOException $ex) {
		    throw new MarshalException("error marshalling arguments",
					       $ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException $ex) {
	    throw $ex;
	} catch (IOException $ex) {
	    throw $ex;
	} catch (java.lang.Exception $ex) {
	    // This wrapping is the same as in every other method, so callers see only runtime
	    // exceptions, IOException and UnexpectedException.
	    throw new UnexpectedException("undeclared checked exception", $ex);
	}
    }
}
