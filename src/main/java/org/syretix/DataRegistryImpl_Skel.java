/*
 * Receives remote calls for a DataRegistryImpl and runs the matching server method. dispatch turns
 * the caller's operation number, or its per-method hash when the number is negative, into one of
 * nine switch cases. Each case reads the arguments from the call's input stream, releases that
 * stream, calls the server object and writes any return value to the result stream. The operation
 * table and hashes here must match those in DataRegistryImpl_Stub in this package, or calls reach
 * the wrong case or are rejected.
 */
package org.syretix;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.List;

import org.syretix.metadata.DataSourceMetadata;

public final class DataRegistryImpl_Skel implements Skeleton {

    // constructor
    public DataRegistryImpl_Skel() {}

    /**
     * The array index is the operation number that dispatch switches on, so the order must match
     * the stub's table and the cases below. For example, index 6 is the DataSourceMetadata
     * overload of registerDataSource, and index 5 is the SyreTixSource one.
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
     * Checked only when a call arrives with a non-negative operation number; a stub holding a
     * different value makes dispatch throw SkeletonMismatchException.
     */
    private static final long interfaceHash = -3909096915601222464L;

    public Operation[] getOperations() {
	// Returns a copy, so a caller that rearranges the returned array cannot change the shared
	// static table that the operation numbers index into.
	return (Operation[]) operations.clone();
    }
	
    /**
     * obj must be a DataRegistryImpl, or the cast below throws ClassCastException. Failures while
     * reading arguments become UnmarshalException and failures while writing results become
     * MarshalException. Exceptions thrown by the server method itself leave dispatch unchanged,
     * because it declares Exception.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	    throws Exception
    {
	// A negative opnum means the caller named the method by its own hash, so the hash is mapped to
	// the switch index. For example, opnum -1 with hash 808027938746693854 becomes 8,
	// registerRecordType. An unknown hash is rejected before any argument is read.
	if (opnum < 0) {
	    if (hash == 1838500621924058034L) {
		opnum = 0;
	    } else if (hash == -6181913258221242551L) {
		opnum = 1;
	    } else if (hash == 3175400267692645404L) {
		opnum = 2;
	    } else if (hash == 3166027694917478087L) {
		opnum = 3;
	    } else if (hash == 4414618808289813449L) {
		opnum = 4;
	    } else if (hash == 6872950624603687330L) {
		opnum = 5;
	    } else if (hash == -8554551422454245681L) {
		opnum = 6;
	    } else if (hash == -6257919317871901783L) {
		opnum = 7;
	    } else if (hash == 808027938746693854L) {
		opnum = 8;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // With an explicit opnum the hash must instead equal the whole-interface hash, so an index
	    // from a stub built against a different interface is never trusted.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}

	// One cast serves every case, so each branch calls the implementation class directly.
	DataRegistryImpl server = (DataRegistryImpl) obj;
	switch (opnum) {
	    case 0: // getDataSource(String)
	    {
	        String $param_String_1;
		// The finally releases the input stream whether the read succeeded or not, so the call can
		// move on to its result. Both IOException and ClassNotFoundException are reported as
		// UnmarshalException with the cause kept.
		try {
		    ObjectInput paramStream = call.getInputStream();
		    $param_String_1 = (String) paramStream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		// The server method runs only after its argument has been fully read and the input
		// released.
		SyreTixSource $result = server.getDataSource($param_String_1);
		try {
		    // getResultStream(true) marks a normal return; the value is written as it is, so a
		    // null result reaches the caller as null.
		    ObjectOutput resultStream = call.getResultStream(true);
		    resultStream.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 1: // getDataSourceNames()
	    {
		// There are no arguments to read, but the input stream is still released before the server
		// call, as in the argument-taking cases.
		call.releaseInputStream();
		
		List $result = server.getDataSourceNames();
		try {
		    ObjectOutput resultStream = call.getResultStream(true);
		    resultStream.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 2: // getExemplar(String)
	    {
	        // Same pattern as case 0: one String argument is read, then a Record is returned.
	        String $param_String_1;
		try {
		    ObjectInput paramStream = call.getInputStream();
		    $param_String_1 = (String) paramStream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		Record $result = server.getExemplar($param_String_1);
		try {
		    ObjectOutput resultStream = call.getResultStream(true);
		    resultStream.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 3: // getMetadata(String)
	    {
	        // Same pattern as case 0: one String argument is read, then a RecordDescriptor is
	        // returned.
	        String $param_String_1;
		try {
		    ObjectInput paramStream = call.getInputStream();
		    $param_String_1 = (String) paramStream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		RecordDescriptor $result = server.getMetadata($param_String_1);
		try {
		    ObjectOutput resultStream = call.getResultStream(true);
		    resultStream.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 4: // getRecordNames()
	    {
		// No arguments; the list is returned through the same result-stream path as case 1.
		call.releaseInputStream();
		
		List $result = server.getRecordNames();
		try {
		    ObjectOutput resultStream = call.getResultStream(true);
		    resultStream.writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 5: // registerDataSource(SyreTixSource)
	    {
	        SyreTixSource $param_SyreTixSource_1;
		try {
		    ObjectInput paramStream = call.getInputStream();
		    // If the serialized object is not a SyreTixSource, the cast throws ClassCastException,
		    // which is not covered by the catch clauses below.
		    $param_SyreTixSource_1 = (SyreTixSource) paramStream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.registerDataSource($param_SyreTixSource_1);
		try {
		    // A void method still opens the result stream, so the caller receives a normal-return
		    // acknowledgement even though nothing is written.
		    ObjectOutput resultStream = call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 6: // registerDataSource(DataSourceMetadata)
	    {
	        DataSourceMetadata $param_DataSourceMetadata_1;
		try {
		    ObjectInput paramStream = call.getInputStream();
		    // This is the second registerDataSource overload; only the operation number separates
		    // it from case 5.
		    $param_DataSourceMetadata_1 = (DataSourceMetadata) paramStream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.registerDataSource($param_DataSourceMetadata_1);
		try {
		    ObjectOutput resultStream = call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 7: // registerDataSourceAlias(String, DataSourceMetadata)
	    {
	        String $param_String_1;
	        DataSourceMetadata $param_DataSourceMetadata_2;
		try {
		    ObjectInput paramStream = call.getInputStream();
		    // The two arguments are read in the order the stub writes them, name first and then
		    // metadata; if the order were swapped, the casts would fail.
		    $param_String_1 = (String) paramStream.readObject();
		    $param_DataSourceMetadata_2 = (DataSourceMetadata) paramStream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.registerDataSourceAlias($param_String_1, $param_DataSourceMetadata_2);
		try {
		    ObjectOutput resultStream = call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    case 8: // registerRecordType(RecordDescriptor)
	    {
	        RecordDescriptor $param_RecordDescriptor_1;
		try {
		    ObjectInput paramStream = call.getInputStream();
		    // A RecordDescriptor is read, and the void return is acknowledged as in case 5.
		    $param_RecordDescriptor_1 = (RecordDescriptor) paramStream.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.registerRecordType($param_RecordDescriptor_1);
		try {
		    ObjectOutput resultStream = call.getResultStream(true);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }

	    default:
		// Reached when an explicit operation number outside 0 to 8 passes the interface-hash
		// check.
		throw new UnmarshalException("invalid method number");
	}
    }
}
