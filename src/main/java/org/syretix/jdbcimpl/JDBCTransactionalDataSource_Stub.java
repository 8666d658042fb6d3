/*
 * Forwards every call on a transactional record source to a remote server object through Java RMI,
 * so a client can hold this object in place of the server-side implementation. Each public method
 * packs its arguments, sends them through the inherited remote reference ref, and casts whatever
 * comes back to the declared return type. A static block decides once, when the class loads, which
 * of two call protocols every method uses: the reflective RemoteRef.invoke, which takes a Method
 * handle and a per-method hash, or the older newCall, invoke and done sequence, which is addressed
 * by an index into operations plus interfaceHash. All methods share that flag and those tables,
 * and only the static block assigns them, so they are fixed before the first instance exists.
 */
package org.syretix.jdbcimpl;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Writer;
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
import java.util.Properties;

import org.syretix.DataEvent;
import org.syretix.DataListener;
import org.syretix.SyreTixSource;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordFilter;
import org.syretix.transaction.Transaction;
import org.syretix.transaction.TransactionalDataSource;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements both TransactionalDataSource and SyreTixSource, and resolves two of its methods
 * through DataListener, so one stub answers every method of the remote object across those
 * interfaces. Instances hold no state of their own beyond the inherited ref. Each method works the
 * same way whichever protocol is chosen, and the result a caller sees does not depend on the
 * protocol.
 */
public final class JDBCTransactionalDataSource_Stub extends RemoteStub implements TransactionalDataSource, SyreTixSource, Remote {
    /**
     * Old-protocol operation table: the position of each signature is the number a stub method
     * passes to newCall, so entry 0 is abortTransaction and entry 31 is writeSnapshot. The remote
     * side dispatches on that same position, so inserting, removing or reordering an entry shifts
     * every later index and sends calls to the wrong operation unless every newCall index and the
     * remote side change with it.
     */
    private static final Operation[] operations = {
        new Operation("void abortTransaction(java.lang.String)"),
        new Operation("void addDataListener(org.syretix.DataListener)"),
        new Operation("void close()"),
        new Operation("void commit(java.lang.String)"),
        new Operation("org.syretix.Record delete(java.lang.String, java.lang.Object)"),
        new Operation("void delete(java.lang.String, java.lang.Object, java.lang.String)"),
        new Operation("org.syretix.Record delete(org.syretix.Record)"),
        new Operation("org.syretix.Record get(java.lang.Object)"),
        new Operation("org.syretix.Record get(java.lang.String, java.lang.Object)"),
        new Operation("org.syretix.Record get(java.lang.String, java.lang.Object, java.lang.String)"),
        new Operation("java.lang.String getName()"),
        new Operation("org.syretix.transaction.Transaction getTransaction(java.lang.String)"),
        new Operation("void handleEvent(org.syretix.DataEvent)"),
        new Operation("void init(java.util.Properties)"),
        new Operation("org.syretix.Record insert(org.syretix.Record)"),
        new Operation("void insert(org.syretix.Record, java.lang.String)"),
        new Operation("java.util.List keys()"),
        new Operation("java.util.List keys(java.lang.String)"),
        new Operation("java.util.List lookup(java.lang.Object)"),
        new Operation("java.lang.String newTransaction()"),
        new Operation("void reload(org.syretix.Record)"),
        new Operation("void reload(org.xml.sax.InputSource)"),
        new Operation("void removeDataListener(org.syretix.DataListener)"),
        new Operation("void rollback(java.lang.String)"),
        new Operation("java.util.List select(org.syretix.RecordFilter)"),
        new Operation("java.util.List select(org.syretix.RecordFilter, org.syretix.RecordComparator)"),
        new Operation("java.util.List select(org.syretix.RecordFilter, org.syretix.RecordComparator, java.lang.String)"),
        new Operation("org.syretix.Record update(org.syretix.Record, org.syretix.Record)"),
        new Operation("void update(org.syretix.Record, org.syretix.Record, java.lang.String)"),
        new Operation("void wipeCache()"),
        new Operation("void writeElement(java.io.Writer, java.lang.String, java.lang.Object, boolean)"),
        new Operation("void writeSnapshot(java.io.OutputStream)")
    };
    
    /**
     * Sent with every old-protocol call next to the operation index; the remote side compares it
     * with its own value for this interface and refuses the call on a mismatch, so it has to stay
     * in step with the operations list above.
     */
    private static final long interfaceHash = -7820425675449563314L;
    
    /**
     * Stubs are serialized whenever they are handed to a client, and this value has to be equal on
     * the sending and receiving side or reading the stub fails with an InvalidClassException.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * True only when the runtime offers the Method-based RemoteRef.invoke and every interface
     * method below was found; each stub method branches on it before doing anything else.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the new protocol, one per remote method, whose numeric suffix equals
     * the method's index in operations. They are read only while useNewInvoke is true, so when it
     * is false some or all of them may stay null without harm.
     */
    private static java.lang.reflect.Method $method_abortTransaction_0;
    private static java.lang.reflect.Method $method_addDataListener_1;
    private static java.lang.reflect.Method $method_close_2;
    private static java.lang.reflect.Method $method_commit_3;
    private static java.lang.reflect.Method $method_delete_4;
    private static java.lang.reflect.Method $method_delete_5;
    private static java.lang.reflect.Method $method_delete_6;
    private static java.lang.reflect.Method $method_get_7;
    private static java.lang.reflect.Method $method_get_8;
    private static java.lang.reflect.Method $method_get_9;
    private static java.lang.reflect.Method $method_getName_10;
    private static java.lang.reflect.Method $method_getTransaction_11;
    private static java.lang.reflect.Method $method_handleEvent_12;
    private static java.lang.reflect.Method $method_init_13;
    private static java.lang.reflect.Method $method_insert_14;
    private static java.lang.reflect.Method $method_insert_15;
    private static java.lang.reflect.Method $method_keys_16;
    private static java.lang.reflect.Method $method_keys_17;
    private static java.lang.reflect.Method $method_lookup_18;
    private static java.lang.reflect.Method $method_newTransaction_19;
    private static java.lang.reflect.Method $method_reload_20;
    private static java.lang.reflect.Method $method_reload_21;
    private static java.lang.reflect.Method $method_removeDataListener_22;
    private static java.lang.reflect.Method $method_rollback_23;
    private static java.lang.reflect.Method $method_select_24;
    private static java.lang.reflect.Method $method_select_25;
    private static java.lang.reflect.Method $method_select_26;
    private static java.lang.reflect.Method $method_update_27;
    private static java.lang.reflect.Method $method_update_28;
    private static java.lang.reflect.Method $method_wipeCache_29;
    private static java.lang.reflect.Method $method_writeElement_30;
    private static java.lang.reflect.Method $method_writeSnapshot_31;
    
    static {
        // The single try covers the RemoteRef probe and every interface lookup, so one missing
        // method anywhere sends control to the catch and the whole stub falls back to the old
        // protocol.
        try {
            // The method-based RemoteRef.invoke is used only when the runtime provides it
            RemoteRef.class.getMethod("invoke", new Class[] { Remote.class, Method.class, Object[].class, Long.TYPE });
            // Set before the interface lookups rather than after: if any later getMethod throws,
            // the catch resets it to false, so the stub never runs the new protocol with a partly
            // filled set of Method fields.
            useNewInvoke = true;
            // Each handle is taken from the interface that declares the method, with its exact
            // parameter types, because getMethod matches parameter types exactly; for example
            // String and Object find delete(String, Object), while a Record list finds the other
            // overload.
            $method_abortTransaction_0 = TransactionalDataSource.class.getMethod("abortTransaction", new Class[] { String.class });
            $method_addDataListener_1 = SyreTixSource.class.getMethod("addDataListener", new Class[] { DataListener.class });
            // An empty Class array selects the overload with no parameters, which the methods
            // below then call with a null argument array.
            $method_close_2 = SyreTixSource.class.getMethod("close", new Class[0]);
            $method_commit_3 = TransactionalDataSource.class.getMethod("commit", new Class[] { String.class });
            $method_delete_4 = SyreTixSource.class.getMethod("delete", new Class[] { String.class, Object.class });
            $method_delete_5 = TransactionalDataSource.class.getMethod("delete", new Class[] { String.class, Object.class, String.class });
            $method_delete_6 = SyreTixSource.class.getMethod("delete", new Class[] { Record.class });
            $method_get_7 = SyreTixSource.class.getMethod("get", new Class[] { Object.class });
            $method_get_8 = SyreTixSource.class.getMethod("get", new Class[] { String.class, Object.class });
            $method_get_9 = TransactionalDataSource.class.getMethod("get", new Class[] { String.class, Object.class, String.class });
            $method_getName_10 = SyreTixSource.class.getMethod("getName", new Class[0]);
            $method_getTransaction_11 = TransactionalDataSource.class.getMethod("getTransaction", new Class[] { String.class });
            // Looked up on DataListener, not SyreTixSource. getMethod only finds
            // handleEvent(DataEvent) if DataListener declares or inherits it.
            $method_handleEvent_12 = DataListener.class.getMethod("handleEvent", new Class[] { DataEvent.class });
            // Like handleEvent just above, init is resolved through DataListener rather than
            // through either data-source interface, under the same getMethod rule.
            $method_init_13 = DataListener.class.getMethod("init", new Class[] { Properties.class });
            $method_insert_14 = SyreTixSource.class.getMethod("insert", new Class[] { Record.class });
            $method_insert_15 = TransactionalDataSource.class.getMethod("insert", new Class[] { Record.class, String.class });
            // keys is overloaded: the empty array here finds keys(), and the next lookup, with one
            // String parameter, finds keys(String); their hashes and operation indexes (16 and 17)
            // differ as well.
            $method_keys_16 = SyreTixSource.class.getMethod("keys", new Class[0]);
            $method_keys_17 = SyreTixSource.class.getMethod("keys", new Class[] { String.class });
            $method_lookup_18 = SyreTixSource.class.getMethod("lookup", new Class[] { Object.class });
            $method_newTransaction_19 = TransactionalDataSource.class.getMethod("newTransaction", new Class[0]);
            $method_reload_20 = SyreTixSource.class.getMethod("reload", new Class[] { Record.class });
            $method_reload_21 = SyreTixSource.class.getMethod("reload", new Class[] { InputSource.class });
            $method_removeDataListener_22 = SyreTixSource.class.getMethod("removeDataListener", new Class[] { DataListener.class });
            $method_rollback_23 = TransactionalDataSource.class.getMethod("rollback", new Class[] { String.class });
            $method_select_24 = SyreTixSource.class.getMethod("select", new Class[] { RecordFilter.class });
            $method_select_25 = SyreTixSource.class.getMethod("select", new Class[] { RecordFilter.class, RecordComparator.class });
            $method_select_26 = TransactionalDataSource.class.getMethod("select", new Class[] { RecordFilter.class, RecordComparator.class, String.class });
            $method_update_27 = SyreTixSource.class.getMethod("update", new Class[] { Record.class, Record.class });
            $method_update_28 = TransactionalDataSource.class.getMethod("update", new Class[] { Record.class, Record.class, String.class });
            $method_wipeCache_29 = SyreTixSource.class.getMethod("wipeCache", new Class[0]);
            // Boolean.TYPE is the Class for primitive boolean and matches the last parameter of
            // writeElement; Boolean.class would not match, the lookup would throw and the stub
            // would drop to the old protocol.
            $method_writeElement_30 = SyreTixSource.class.getMethod("writeElement", new Class[] { Writer.class, String.class, Object.class, Boolean.TYPE });
            $method_writeSnapshot_31 = SyreTixSource.class.getMethod("writeSnapshot", new Class[] { OutputStream.class });
        } catch (NoSuchMethodException e) {
            // Fallback: every method now builds its call with newCall and an operations index, and
            // the Method fields are never read.
            useNewInvoke = false;
        } 
    }
    
    /**
     * Leaves the inherited ref unset; every method calls through ref, so a stub made this way has
     * no remote object to reach until a reference is supplied.
     */
    public JDBCTransactionalDataSource_Stub() {}
    
    /**
     * The RemoteRef given here becomes the inherited ref field that every method below calls
     * through, on both protocols.
     */
    public JDBCTransactionalDataSource_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }
    
    /**
     * Forwards abortTransaction with its String argument and returns nothing, so neither protocol
     * reads a result back.
     */
    public void abortTransaction(String $param_String_1) throws IOException {
        try {
            if (useNewInvoke) {
                // The last argument is this method's hash, which the remote side uses to pick the
                // method to run; every stub method carries its own constant, and it has to equal
                // the server's value for the same signature.
                ref.invoke(this, $method_abortTransaction_0, new Object[] { $param_String_1 }, 1352044292113230414L);
            } else {
                // Index 0 selects the first operations entry, void
                // abortTransaction(java.lang.String), and interfaceHash travels with it.
                RemoteCall $call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    // Arguments go out through object serialization in declared order, and the
                    // remote side reads them back in that same order.
                    objectOutput.writeObject($param_String_1);
                } catch (IOException iOException) {
                    // A failure while writing arguments becomes a MarshalException, which is a
                    // RemoteException and therefore an IOException, so the outer catch passes it
                    // on unchanged.
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                // Sends the call and waits; an exception thrown by the remote method or by the
                // transport surfaces here and skips the done call below.
                ref.invoke($call);
                // Releases the call once invoke has returned normally; it must follow invoke
                // because the call's streams are in use until then.
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            // Runtime exceptions are rethrown as they are; this catch and the IOException one must
            // stay ahead of catch (Exception), which would otherwise wrap them.
            throw runtimeException;
        } catch (IOException iOException) {
            // IOException includes every RemoteException, so marshalling and transport failures
            // reach the caller with their own type.
            throw iOException;
        } catch (Exception exception) {
            // Anything else is a checked exception the method does not declare, for example one
            // reported by the reflective invoke; UnexpectedException is a RemoteException, so the
            // throws IOException clause still covers it.
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Passes a listener to the remote source at operations index 1. During marshalling RMI
     * replaces an exported remote object with its stub, so the server receives either a stub
     * pointing back to the listener or a serialized copy, depending on how the listener object is
     * set up.
     */
    public void addDataListener(DataListener $param_DataListener_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_addDataListener_1, new Object[] { $param_DataListener_1 }, 8184237363319870507L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    // One object is written, matching the single DataListener parameter of the
                    // entry at index 1.
                    objectOutput.writeObject($param_DataListener_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Has no parameters, so the new protocol passes null as the argument array and the old one
     * opens the call at index 2 and invokes it without touching the output stream.
     */
    public void close() throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_close_2, null, -4742752445160157748L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 2, interfaceHash);
                // No arguments to marshal, so invoke follows newCall directly and there is no
                // MarshalException path in this method.
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Same shape as abortTransaction and differs only in its Method handle, hash and index 3; when
     * a method like this is copied, all three have to be changed together or the call reaches the
     * wrong remote method.
     */
    public void commit(String $param_String_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_commit_3, new Object[] { $param_String_1 }, -850594706682032390L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 3, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_String_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * The first method here that returns a value: the new protocol casts the result of the
     * reflective invoke to Record, while the old one writes two arguments for index 4 and reads
     * one serialized object back after invoke.
     */
    public Record delete(String $param_String_1, Object $param_Object_2) throws IOException {
        try {
            if (useNewInvoke)
                return (Record)ref.invoke(this, $method_delete_4, new Object[] { $param_String_1, $param_Object_2 }, 6505900224699276194L); 
            RemoteCall $call = ref.newCall(this, operations, 4, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_String_1);
                // The key object is written after the String argument, the order in which the
                // remote side reads them.
                objectOutput.writeObject($param_Object_2);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            // After invoke returns normally the call's input stream holds the serialized return
            // value.
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                // A null returned remotely comes back as null, and the cast below lets it through.
                Object $result = objectInput.readObject();
                // A result of another type throws ClassCastException, a RuntimeException that the
                // outer catch passes on unchanged.
                return (Record)$result;
            } catch (IOException iOException) {
                // Both a broken stream and a class the client cannot load become
                // UnmarshalException, so callers see one RemoteException type for a failed read.
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                // done sits in finally so the call is released whether the result was read or
                // unmarshalling failed.
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Variant with a third String argument at index 5, returning nothing; the three objects are
     * written in parameter order, and swapping any two writes would hand the server values in the
     * wrong slots.
     */
    public void delete(String $param_String_1, Object $param_Object_2, String $param_String_3) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_delete_5, new Object[] { $param_String_1, $param_Object_2, $param_String_3 }, 8863090665936205922L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 5, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_String_1);
                    objectOutput.writeObject($param_Object_2);
                    objectOutput.writeObject($param_String_3);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Third delete overload, taking a Record and returning a Record, at index 6; the three delete
     * methods share a name, so only their Method handles, hashes and indexes tell them apart on
     * the wire.
     */
    public Record delete(Record $param_Record_1) throws IOException {
        try {
            if (useNewInvoke)
                return (Record)ref.invoke(this, $method_delete_6, new Object[] { $param_Record_1 }, 1966966189194830951L); 
            RemoteCall $call = ref.newCall(this, operations, 6, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_Record_1);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (Record)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Looks up with a single Object at index 7 and returns the Record the server sends, or null if
     * it sends none.
     */
    public Record get(Object $param_Object_1) throws IOException {
        try {
            if (useNewInvoke)
                return (Record)ref.invoke(this, $method_get_7, new Object[] { $param_Object_1 }, 6681283308049050069L); 
            RemoteCall $call = ref.newCall(this, operations, 7, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                // The argument is serialized, so it has to be serializable or a remote object,
                // otherwise writeObject throws and the call ends as MarshalException before
                // anything is sent.
                objectOutput.writeObject($param_Object_1);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (Record)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Two-argument get at index 8, entry void-free signature org.syretix.Record
     * get(java.lang.String, java.lang.Object); arguments go out String first, then Object.
     */
    public Record get(String $param_String_1, Object $param_Object_2) throws IOException {
        try {
            if (useNewInvoke)
                return (Record)ref.invoke(this, $method_get_8, new Object[] { $param_String_1, $param_Object_2 }, 6801180312797047787L); 
            RemoteCall $call = ref.newCall(this, operations, 8, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_String_1);
                objectOutput.writeObject($param_Object_2);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (Record)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Three-argument get at index 9; like the other transactional overloads its Method handle
     * comes from TransactionalDataSource, while the one- and two-argument forms come from
     * SyreTixSource.
     */
    public Record get(String $param_String_1, Object $param_Object_2, String $param_String_3) throws IOException {
        try {
            if (useNewInvoke)
                return (Record)ref.invoke(this, $method_get_9, new Object[] { $param_String_1, $param_Object_2, $param_String_3 }, -1395737886996411708L); 
            RemoteCall $call = ref.newCall(this, operations, 9, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_String_1);
                objectOutput.writeObject($param_Object_2);
                objectOutput.writeObject($param_String_3);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (Record)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * No arguments but a result: the new protocol passes null and casts the returned object to
     * String, while the old one goes from newCall at index 10 straight to invoke and then reads
     * the String back.
     */
    public String getName() throws IOException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getName_10, null, 6317137956467216454L);
                return (String)$result;
            } 
            RemoteCall $call = ref.newCall(this, operations, 10, interfaceHash);
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                // A null name from the server is returned as null.
                return (String)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Fetches a Transaction at index 11; if the server's object is exported, RMI unmarshals a stub
     * for it, otherwise the client gets a deserialized copy, and calls on a copy run locally.
     */
    public Transaction getTransaction(String $param_String_1) throws IOException {
        try {
            if (useNewInvoke)
                return (Transaction)ref.invoke(this, $method_getTransaction_11, new Object[] { $param_String_1 }, -5886713975485433315L); 
            RemoteCall $call = ref.newCall(this, operations, 11, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_String_1);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                // The cast needs the Transaction interface on the client side; a class that cannot
                // be loaded surfaces earlier as ClassNotFoundException and becomes
                // UnmarshalException.
                return (Transaction)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Forwards one DataEvent at index 12, matching the entry void
     * handleEvent(org.syretix.DataEvent); the event is serialized, so changes the server makes to
     * it are not seen by the caller.
     */
    public void handleEvent(DataEvent $param_DataEvent_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_handleEvent_12, new Object[] { $param_DataEvent_1 }, 1818663101882932648L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 12, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_DataEvent_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Sends a Properties object at index 13; it is serialized, so the remote side works on its own
     * copy and later changes to the caller's Properties do not reach it.
     */
    public void init(Properties $param_Properties_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_init_13, new Object[] { $param_Properties_1 }, -228157247527385419L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 13, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_Properties_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Inserts a Record at index 14 and returns the Record the server sends back, which is a fresh
     * deserialized object and not the one passed in.
     */
    public Record insert(Record $param_Record_1) throws IOException {
        try {
            if (useNewInvoke)
                return (Record)ref.invoke(this, $method_insert_14, new Object[] { $param_Record_1 }, 4061784664532469058L); 
            RemoteCall $call = ref.newCall(this, operations, 14, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_Record_1);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (Record)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Transactional insert at index 15 with a Record and a String, returning nothing; the Record
     * is written before the String, the parameter order.
     */
    public void insert(Record $param_Record_1, String $param_String_2) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_insert_15, new Object[] { $param_Record_1, $param_String_2 }, 6785737375777111228L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 15, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_Record_1);
                    objectOutput.writeObject($param_String_2);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Returns the key List at index 16 without sending arguments; the List and its elements arrive
     * by serialization, so later edits to it stay on the client.
     */
    public List keys() throws IOException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_keys_16, null, 8181254381097859673L);
                return (List)$result;
            } 
            RemoteCall $call = ref.newCall(this, operations, 16, interfaceHash);
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                // The List is a raw type, so the cast checks only that the object is a List and
                // not the type of its elements.
                return (List)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Overload with one String argument at index 17, returning a List that, like the result of
     * keys(), is a deserialized copy.
     */
    public List keys(String $param_String_1) throws IOException {
        try {
            if (useNewInvoke)
                return (List)ref.invoke(this, $method_keys_17, new Object[] { $param_String_1 }, -7151126032384193171L); 
            RemoteCall $call = ref.newCall(this, operations, 17, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_String_1);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (List)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Sends one Object at index 18 and returns the List the server produces, cast without any
     * check on its elements.
     */
    public List lookup(Object $param_Object_1) throws IOException {
        try {
            if (useNewInvoke)
                return (List)ref.invoke(this, $method_lookup_18, new Object[] { $param_Object_1 }, 2423920708374659393L); 
            RemoteCall $call = ref.newCall(this, operations, 18, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_Object_1);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (List)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Takes no arguments and returns the String the server produces at index 19; on the new
     * protocol the argument array is null.
     */
    public String newTransaction() throws IOException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_newTransaction_19, null, -7386248383256483997L);
                return (String)$result;
            } 
            RemoteCall $call = ref.newCall(this, operations, 19, interfaceHash);
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                // A null from the server passes the cast and reaches the caller as null.
                return (String)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Sends a Record at index 20 and reads nothing back; the server works on a deserialized copy
     * of the Record.
     */
    public void reload(Record $param_Record_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_reload_20, new Object[] { $param_Record_1 }, 8497408565649077119L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 20, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_Record_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Overload taking an InputSource at index 21, and the only method here that also declares
     * SAXException. The InputSource is written with writeObject, so marshalling succeeds only if
     * it can be serialized; otherwise the call ends as MarshalException.
     */
    public void reload(InputSource $param_InputSource_1) throws IOException, SAXException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_reload_21, new Object[] { $param_InputSource_1 }, 7206714364474965011L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 21, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_InputSource_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (SAXException sAXException) {
            // SAXException gets its own catch ahead of catch (Exception); without it a SAX failure
            // reported by the reflective invoke would be wrapped in UnexpectedException and lose
            // its declared type.
            throw sAXException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Counterpart of addDataListener at index 22; the listener is marshalled the same way, and
     * whether the server can match it against one it already holds depends on how listeners
     * compare on that side.
     */
    public void removeDataListener(DataListener $param_DataListener_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_removeDataListener_22, new Object[] { $param_DataListener_1 }, -3514210872339956892L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 22, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_DataListener_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Forwards one String at index 23 and returns nothing; same shape as commit and
     * abortTransaction, told apart only by handle, hash and index.
     */
    public void rollback(String $param_String_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_rollback_23, new Object[] { $param_String_1 }, 5718199897086415831L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 23, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_String_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Sends a RecordFilter at index 24 and returns the List of results; the filter is serialized,
     * so the server evaluates its own copy.
     */
    public List select(RecordFilter $param_RecordFilter_1) throws IOException {
        try {
            if (useNewInvoke)
                return (List)ref.invoke(this, $method_select_24, new Object[] { $param_RecordFilter_1 }, 5662701163304586953L); 
            RemoteCall $call = ref.newCall(this, operations, 24, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_RecordFilter_1);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (List)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Two-argument select at index 25, the 26th entry select(RecordFilter, RecordComparator); the
     * filter is written before the comparator.
     */
    public List select(RecordFilter $param_RecordFilter_1, RecordComparator $param_RecordComparator_2) throws IOException {
        try {
            if (useNewInvoke)
                return (List)ref.invoke(this, $method_select_25, new Object[] { $param_RecordFilter_1, $param_RecordComparator_2 }, -4853925910500096506L); 
            RemoteCall $call = ref.newCall(this, operations, 25, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_RecordFilter_1);
                objectOutput.writeObject($param_RecordComparator_2);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (List)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Three-argument select at index 26, with filter, comparator and String written in that order;
     * its handle comes from TransactionalDataSource.
     */
    public List select(RecordFilter $param_RecordFilter_1, RecordComparator $param_RecordComparator_2, String $param_String_3) throws IOException {
        try {
            if (useNewInvoke)
                return (List)ref.invoke(this, $method_select_26, new Object[] { $param_RecordFilter_1, $param_RecordComparator_2, $param_String_3 }, 1041464146985944040L); 
            RemoteCall $call = ref.newCall(this, operations, 26, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_RecordFilter_1);
                objectOutput.writeObject($param_RecordComparator_2);
                objectOutput.writeObject($param_String_3);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (List)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Sends two Records at index 27, written first then second, and returns the Record the server
     * sends back.
     */
    public Record update(Record $param_Record_1, Record $param_Record_2) throws IOException {
        try {
            if (useNewInvoke)
                return (Record)ref.invoke(this, $method_update_27, new Object[] { $param_Record_1, $param_Record_2 }, -1596534414458505283L); 
            RemoteCall $call = ref.newCall(this, operations, 27, interfaceHash);
            try {
                ObjectOutput objectOutput = $call.getOutputStream();
                objectOutput.writeObject($param_Record_1);
                objectOutput.writeObject($param_Record_2);
            } catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            } 
            ref.invoke($call);
            try {
                ObjectInput objectInput = $call.getInputStream();
                Object $result = objectInput.readObject();
                return (Record)$result;
            } catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            } finally {
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Transactional update at index 28 with two Records and a String, returning nothing; all three
     * objects go out in parameter order.
     */
    public void update(Record $param_Record_1, Record $param_Record_2, String $param_String_3) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_update_28, new Object[] { $param_Record_1, $param_Record_2, $param_String_3 }, 2036203433636740647L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 28, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_Record_1);
                    objectOutput.writeObject($param_Record_2);
                    objectOutput.writeObject($param_String_3);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * No arguments and no result: index 29 on the old protocol, a null argument array on the new
     * one.
     */
    public void wipeCache() throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_wipeCache_29, null, 842120303099297674L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 29, interfaceHash);
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Sends four arguments at index 30. Writer is passed like any other object, so marshalling
     * succeeds only if the Writer given can be serialized or is a remote object; otherwise the
     * call ends as MarshalException.
     */
    public void writeElement(Writer $param_Writer_1, String $param_String_2, Object $param_Object_3, boolean $param_boolean_4) throws IOException {
        try {
            if (useNewInvoke) {
                // The argument array holds objects, so the boolean is boxed here; false becomes a
                // Boolean holding false, and RMI unboxes it for the remote method.
                ref.invoke(this, $method_writeElement_30, new Object[] { $param_Writer_1, $param_String_2, $param_Object_3, new Boolean($param_boolean_4) }, -4336629563397258540L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 30, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_Writer_1);
                    objectOutput.writeObject($param_String_2);
                    objectOutput.writeObject($param_Object_3);
                    // The old protocol writes the boolean as a primitive with writeBoolean, not as
                    // an object, matching how the remote side reads the last parameter.
                    objectOutput.writeBoolean($param_boolean_4);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
    
    /**
     * Sends an OutputStream at index 31, the last operations entry; like the Writer above it goes
     * through writeObject, so it has to be serializable or remote for the call to get past
     * marshalling.
     */
    public void writeSnapshot(OutputStream $param_OutputStream_1) throws IOException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_writeSnapshot_31, new Object[] { $param_OutputStream_1 }, -3462097742071453077L);
            } else {
                RemoteCall $call = ref.newCall(this, operations, 31, interfaceHash);
                try {
                    ObjectOutput objectOutput = $call.getOutputStream();
                    objectOutput.writeObject($param_OutputStream_1);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                } 
                // With no result to read, done follows invoke directly and runs only if invoke
                // returned normally.
                ref.invoke($call);
                ref.done($call);
            } 
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (IOException iOException) {
            throw iOException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        } 
    }
}
