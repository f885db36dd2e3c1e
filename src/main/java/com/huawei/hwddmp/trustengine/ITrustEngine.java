/*
 * Defines the Binder contract for a service that manages trust groups, non-ID groups and their
 * member devices, and provides both ends of the cross-process call. A caller gets an ITrustEngine
 * from Stub.asInterface: inside the service's own process this is the Stub subclass itself,
 * otherwise it is a Proxy wrapping the remote IBinder. Each Proxy method writes the interface
 * token and its arguments into a Parcel, sends them under a fixed transaction code, and reads back
 * an exception marker and then the result. Stub.onTransact reads the same values in the same order
 * and calls the concrete implementation. The two sides must agree on codes, descriptor and
 * argument order.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Methods returning int pass the service's status value through unchanged on both sides. This code
 * does not interpret those values, so callers must check them against the service's own meanings.
 */
public abstract interface ITrustEngine extends IInterface
{
  /**
   * Listener registration methods send the listener as a binder. The service can then hold it and
   * call back into this process, and the boolean reports whether registration was accepted.
   */
  public abstract boolean addCreateGroupListener(ICreateGroupListener listener)
    throws RemoteException;
  
  public abstract boolean addOnMemberJoinListener(IMemberJoinListener listener)
    throws RemoteException;
  
  public abstract boolean addOnTrustChangeListener(ITrustChangeListener listener)
    throws RemoteException;
  
  public abstract boolean addOnTrustGroupChangeListener(ITrustGroupChangeListener listener)
    throws RemoteException;
  
  /**
   * The int result comes back in the synchronous reply. The callback binder travels alongside it
   * so the service has an object in this process to call later.
   */
  public abstract int createNonIdGroup(ICreateNonIdGroupCallback callback)
    throws RemoteException;
  
  public abstract int deleteMemberFromNonIdGroup(String groupId, String memberId)
    throws RemoteException;
  
  public abstract int disbandNonIdGroup(String groupId)
    throws RemoteException;
  
  /**
   * Returns group identifiers as strings; the same method name is used for non-ID groups via
   * getNonIdGroupList, which has its own transaction code.
   */
  public abstract List<String> getGroupList()
    throws RemoteException;
  
  /**
   * Unlike getGroupMemberList, this returns DeviceInfo objects that are unmarshalled through
   * DeviceInfo.CREATOR rather than plain strings.
   */
  public abstract List<DeviceInfo> getGroupMemberInfoList(String groupId)
    throws RemoteException;
  
  public abstract List<String> getGroupMemberList(String groupId)
    throws RemoteException;
  
  public abstract List<String> getNonIdGroupList()
    throws RemoteException;
  
  public abstract List<String> getNonIdGroupMemberList(String groupId)
    throws RemoteException;
  
  /**
   * The int type is sent as-is; which values are valid is decided by the service, not by this
   * code.
   */
  public abstract List<String> getTrustGroupListByType(int type)
    throws RemoteException;
  
  /**
   * Shares its argument layout with joinNonIdGroupByScanInfo: string, string, int, string,
   * listener. Both marshalling sides depend on exactly that order.
   */
  public abstract int inviteNonIdGroupMemberByScanInfo(String first, String second, int value, String third, IMemberJoinListener listener)
    throws RemoteException;
  
  /**
   * Returns a String from the service rather than a status int; it is the only method whose reply
   * is read with readString.
   */
  public abstract String inviteNonIdGroupMemberByShowInfo(String groupId, IMemberJoinListener listener)
    throws RemoteException;
  
  public abstract boolean isMemberInNonIdGroup(String groupId, String memberId)
    throws RemoteException;
  
  public abstract int joinNonIdGroupByScanInfo(String first, String second, int value, String third, IMemberJoinListener listener)
    throws RemoteException;
  
  public abstract int quitNonIdGroup(String groupId)
    throws RemoteException;
  
  public abstract boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListener listener)
    throws RemoteException;
  
  public abstract int verifyNonIdGroupDevice(String groupId, String deviceId)
    throws RemoteException;
  
  /**
   * Server-side base: a service extends Stub, implements the ITrustEngine methods, and hands this
   * Binder to clients, which then call it through Proxy or directly in-process.
   */
  public static abstract class Stub
    extends Binder
    implements ITrustEngine
  {
    /**
     * The proxy writes this descriptor as the interface token and every stub case enforces it.
     * Changing the string on only one side makes every call fail the token check.
     */
    private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ITrustEngine";
    /**
     * Each of the twenty methods has its own code from 1 to 20. Proxy and Stub must use identical
     * values, or a call is dispatched to the wrong method or reaches the default branch. For
     * example, the proxy sends 20 for addCreateGroupListener, and onTransact maps 20 back to that
     * same case.
     */
    static final int TRANSACTION_addCreateGroupListener = 20;
    static final int TRANSACTION_addOnMemberJoinListener = 19;
    static final int TRANSACTION_addOnTrustChangeListener = 18;
    static final int TRANSACTION_addOnTrustGroupChangeListener = 12;
    static final int TRANSACTION_createNonIdGroup = 1;
    static final int TRANSACTION_deleteMemberFromNonIdGroup = 3;
    static final int TRANSACTION_disbandNonIdGroup = 2;
    static final int TRANSACTION_getGroupList = 15;
    static final int TRANSACTION_getGroupMemberInfoList = 17;
    static final int TRANSACTION_getGroupMemberList = 16;
    static final int TRANSACTION_getNonIdGroupList = 5;
    static final int TRANSACTION_getNonIdGroupMemberList = 6;
    static final int TRANSACTION_getTrustGroupListByType = 14;
    static final int TRANSACTION_inviteNonIdGroupMemberByScanInfo = 11;
    static final int TRANSACTION_inviteNonIdGroupMemberByShowInfo = 10;
    static final int TRANSACTION_isMemberInNonIdGroup = 7;
    static final int TRANSACTION_joinNonIdGroupByScanInfo = 8;
    static final int TRANSACTION_quitNonIdGroup = 4;
    static final int TRANSACTION_removeOnTrustGroupChangeListener = 13;
    static final int TRANSACTION_verifyNonIdGroupDevice = 9;
    
    /**
     * Registering this object under the descriptor is what lets queryLocalInterface in asInterface
     * find it. A same-process caller then gets the object directly instead of a Proxy.
     */
    public Stub()
    {
      attachInterface(this, "com.huawei.hwddmp.trustengine.ITrustEngine");
    }
    
    /**
     * Turns a raw IBinder into an ITrustEngine. A null binder yields null, and a local object
     * registered by the Stub constructor is returned as-is. Any other binder, including one from
     * another process, is wrapped in a new Proxy on each call.
     */
    public static ITrustEngine asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
      // The instanceof check guards the cast: a local interface registered under this descriptor
      // but of another type falls through to the Proxy path instead of throwing
      // ClassCastException.
      if ((iin != null) && ((iin instanceof ITrustEngine))) {
        return (ITrustEngine)iin;
      }
      return new Proxy(obj);
    }
    
    /**
     * The Stub is itself the Binder, so it returns itself; Proxy instead returns the remote binder
     * it wraps.
     */
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Receives each incoming call. It checks the token, reads the arguments in the exact order the
     * proxy wrote them, and invokes the implementation. It then writes a no-exception marker
     * followed by the result, and returning true tells the Binder layer the code was handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Shared scratch variables: result carries int replies, and success carries boolean replies
      // before they are turned into 1 or 0.
      int result;
      boolean success;
      switch (code)
      {
      // Unknown codes go to Binder's own handling, which typically returns false so the caller
      // sees the transaction as unhandled.
      default: 
        return super.onTransact(code, data, reply, flags);
      // Answers the platform's descriptor query without a token check; this is how a client can
      // ask which interface the binder implements.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.huawei.hwddmp.trustengine.ITrustEngine");
        return true;
      case TRANSACTION_createNonIdGroup: 
        // enforceInterface rejects a parcel whose token doesn't match the descriptor before any
        // argument is read, so a misdirected call never reaches the implementation.
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // The callback arrives as a strong binder and is converted to an ICreateNonIdGroupCallback
        // so the implementation can invoke it, possibly across processes.
        result = createNonIdGroup(ICreateNonIdGroupCallback.Stub.asInterface(data.readStrongBinder()));
        // writeNoException must come before the result, because the proxy calls readException
        // first and only then reads the int.
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_disbandNonIdGroup: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        result = disbandNonIdGroup(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_deleteMemberFromNonIdGroup: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // Java evaluates arguments left to right, so the first string read becomes groupId and the
        // second memberId, matching the proxy's write order.
        result = deleteMemberFromNonIdGroup(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_quitNonIdGroup: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        result = quitNonIdGroup(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_getNonIdGroupList: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        List<String> nonIdGroupList = getNonIdGroupList();
        reply.writeNoException();
        // writeStringList carries a null list as well as an empty one, so the proxy can see the
        // difference.
        reply.writeStringList(nonIdGroupList);
        return true;
      case TRANSACTION_getNonIdGroupMemberList: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        List<String> nonIdGroupMemberList = getNonIdGroupMemberList(data.readString());
        reply.writeNoException();
        reply.writeStringList(nonIdGroupMemberList);
        return true;
      case TRANSACTION_isMemberInNonIdGroup: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // Booleans cross the wire as ints: true is written as 1 and false as 0. The proxy treats
        // any non-zero value as true.
        success = isMemberInNonIdGroup(data.readString(), data.readString());
        reply.writeNoException();
        if (success) {
          result = 1;
        } else {
          result = 0;
        }
        reply.writeInt(result);
        return true;
      case TRANSACTION_joinNonIdGroupByScanInfo: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // Reads string, string, int, string and then the listener binder, the same five-value
        // order the proxy writes. Swapping any two reads would misalign every value after them.
        result = joinNonIdGroupByScanInfo(data.readString(), data.readString(), data.readInt(), data.readString(), IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_verifyNonIdGroupDevice: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        result = verifyNonIdGroupDevice(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_inviteNonIdGroupMemberByShowInfo: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // The returned show-info string is written with writeString, so a null return reaches the
        // proxy as null.
        String showInfo = inviteNonIdGroupMemberByShowInfo(data.readString(), IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        reply.writeString(showInfo);
        return true;
      case TRANSACTION_inviteNonIdGroupMemberByScanInfo: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        result = inviteNonIdGroupMemberByScanInfo(data.readString(), data.readString(), data.readInt(), data.readString(), IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case TRANSACTION_addOnTrustGroupChangeListener: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // Same 1/0 encoding as isMemberInNonIdGroup; the listener is wrapped from the incoming
        // binder before the implementation sees it.
        success = addOnTrustGroupChangeListener(ITrustGroupChangeListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        if (success) {
          result = 1;
        } else {
          result = 0;
        }
        reply.writeInt(result);
        return true;
      case TRANSACTION_removeOnTrustGroupChangeListener: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // Removal receives a new wrapper built from the incoming binder. Matching it to a
        // registered listener therefore has to rely on the underlying binder, not on the Java
        // wrapper object.
        success = removeOnTrustGroupChangeListener(ITrustGroupChangeListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        if (success) {
          result = 1;
        } else {
          result = 0;
        }
        reply.writeInt(result);
        return true;
      case TRANSACTION_getTrustGroupListByType: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // The type value is read as a raw int, with no range check here; validation, if any, is
        // left to the implementation.
        List<String> trustGroupList = getTrustGroupListByType(data.readInt());
        reply.writeNoException();
        reply.writeStringList(trustGroupList);
        return true;
      case TRANSACTION_getGroupList: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        List<String> groupList = getGroupList();
        reply.writeNoException();
        reply.writeStringList(groupList);
        return true;
      case TRANSACTION_getGroupMemberList: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        List<String> groupMemberList = getGroupMemberList(data.readString());
        reply.writeNoException();
        reply.writeStringList(groupMemberList);
        return true;
      case TRANSACTION_getGroupMemberInfoList: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // writeTypedList writes each DeviceInfo through its Parcelable writing; the proxy reads
        // them back with DeviceInfo.CREATOR, so both must use the same field layout.
        List<DeviceInfo> groupMemberInfoList = getGroupMemberInfoList(data.readString());
        reply.writeNoException();
        reply.writeTypedList(groupMemberInfoList);
        return true;
      case TRANSACTION_addOnTrustChangeListener: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        success = addOnTrustChangeListener(ITrustChangeListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        if (success) {
          result = 1;
        } else {
          result = 0;
        }
        reply.writeInt(result);
        return true;
      case TRANSACTION_addOnMemberJoinListener: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        // Member-join listeners can be registered on their own here, or passed per call to the
        // invite and join methods.
        success = addOnMemberJoinListener(IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        if (success) {
          result = 1;
        } else {
          result = 0;
        }
        reply.writeInt(result);
        return true;
      case TRANSACTION_addCreateGroupListener: 
        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
        success = addCreateGroupListener(ICreateGroupListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        if (success) {
          result = 1;
        } else {
          result = 0;
        }
        reply.writeInt(result);
        return true;
      }
    }
    
    /**
     * Client-side implementation used when the service is in another process. Every method blocks
     * on a synchronous transact and takes both its Parcels from the pool. In a finally block it
     * recycles them, so they are returned even when the call throws.
     */
    private static class Proxy
      implements ITrustEngine
    {
      /**
       * The remote service binder; every call goes through it and asBinder hands it back out.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      /**
       * Registers a create-group listener remotely and converts the int reply back to a boolean.
       */
      public boolean addCreateGroupListener(ICreateGroupListener listener)
        throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be the first thing in the parcel, because the stub's enforceInterface
          // reads it before any argument.
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          IBinder binder;
          // A null listener is sent as a null binder instead of causing a NullPointerException on
          // asBinder.
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          // Flags 0 makes this a two-way call: transact waits for the service to finish and fill
          // the reply.
          this.mRemote.transact(TRANSACTION_addCreateGroupListener, data, reply, 0);
          // readException rethrows an exception the service recorded in the reply; it must run
          // before readInt, because the exception marker comes first.
          reply.readException();
          int result = reply.readInt();
          // Any non-zero reply means success, so a service answering 1 gives true and 0 gives
          // false.
          if (result != 0) {
            success = true;
          }
          return success;
        }
        finally
        {
          // Recycling returns both parcels to the pool; neither may be used after this point.
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean addOnMemberJoinListener(IMemberJoinListener listener)
        throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_addOnMemberJoinListener, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            success = true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean addOnTrustChangeListener(ITrustChangeListener listener)
        throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_addOnTrustChangeListener, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            success = true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean addOnTrustGroupChangeListener(ITrustGroupChangeListener listener)
        throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_addOnTrustGroupChangeListener, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            success = true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Returns the remote binder, not the proxy, so asInterface on it would build a fresh Proxy
       * rather than returning this one.
       */
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      /**
       * Sends only the callback binder; the int the service replies with is returned unchanged.
       */
      public int createNonIdGroup(ICreateNonIdGroupCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          IBinder binder;
          if (callback != null) {
            binder = callback.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_createNonIdGroup, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * groupId is written before memberId, matching the order the stub reads them.
       */
      public int deleteMemberFromNonIdGroup(String groupId, String memberId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          data.writeString(memberId);
          this.mRemote.transact(TRANSACTION_deleteMemberFromNonIdGroup, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sends one string and returns the service's int status.
       */
      public int disbandNonIdGroup(String groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          this.mRemote.transact(TRANSACTION_disbandNonIdGroup, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * createStringArrayList rebuilds the list the stub wrote with writeStringList; a null list
       * written by the service comes back as null, not empty.
       */
      public List<String> getGroupList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          this.mRemote.transact(TRANSACTION_getGroupList, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<DeviceInfo> getGroupMemberInfoList(String groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          this.mRemote.transact(TRANSACTION_getGroupMemberInfoList, data, reply, 0);
          reply.readException();
          // DeviceInfo.CREATOR builds each element from the reply; a list written as null by the
          // service comes back as null.
          List<DeviceInfo> result = reply.createTypedArrayList(DeviceInfo.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<String> getGroupMemberList(String groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          this.mRemote.transact(TRANSACTION_getGroupMemberList, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments besides the token; the reply is read the same way as getGroupList.
       */
      public List<String> getNonIdGroupList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          this.mRemote.transact(TRANSACTION_getNonIdGroupList, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public List<String> getNonIdGroupMemberList(String groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          this.mRemote.transact(TRANSACTION_getNonIdGroupMemberList, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The int type is written after the token and read by the stub with readInt.
       */
      public List<String> getTrustGroupListByType(int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeInt(type);
          this.mRemote.transact(TRANSACTION_getTrustGroupListByType, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Not part of ITrustEngine; it reports the same descriptor string the proxy writes as its
       * token.
       */
      public String getInterfaceDescriptor()
      {
        return "com.huawei.hwddmp.trustengine.ITrustEngine";
      }
      
      /**
       * Writes first, second, value, third and the listener binder in that order, which the stub
       * reads back identically.
       */
      public int inviteNonIdGroupMemberByScanInfo(String first, String second, int value, String third, IMemberJoinListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(first);
          data.writeString(second);
          data.writeInt(value);
          data.writeString(third);
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_inviteNonIdGroupMemberByScanInfo, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The reply carries a string instead of an int, read with readString after the exception
       * check.
       */
      public String inviteNonIdGroupMemberByShowInfo(String groupId, IMemberJoinListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_inviteNonIdGroupMemberByShowInfo, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sends two strings and turns the 1/0 reply into a boolean, as the listener methods do.
       */
      public boolean isMemberInNonIdGroup(String groupId, String memberId)
        throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          data.writeString(memberId);
          this.mRemote.transact(TRANSACTION_isMemberInNonIdGroup, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            success = true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same marshalling as inviteNonIdGroupMemberByScanInfo but under its own transaction code,
       * so the service can tell joining apart from inviting.
       */
      public int joinNonIdGroupByScanInfo(String first, String second, int value, String third, IMemberJoinListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(first);
          data.writeString(second);
          data.writeInt(value);
          data.writeString(third);
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_joinNonIdGroupByScanInfo, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sends the group id and returns the service's int status unchanged.
       */
      public int quitNonIdGroup(String groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          this.mRemote.transact(TRANSACTION_quitNonIdGroup, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sends the listener's binder so the service can identify which registration to remove; a
       * null listener is sent as a null binder.
       */
      public boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListener listener)
        throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_removeOnTrustGroupChangeListener, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            success = true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * groupId goes first and deviceId second; the int reply is returned without interpretation.
       */
      public int verifyNonIdGroupDevice(String groupId, String deviceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
          data.writeString(groupId);
          data.writeString(deviceId);
          this.mRemote.transact(TRANSACTION_verifyNonIdGroupDevice, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
