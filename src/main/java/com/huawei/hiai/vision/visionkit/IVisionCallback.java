/*
 * Defines a Binder callback that delivers vision detection outcomes across processes: an error, an
 * info notice or an annotation result, plus a query for the request ID. The receiving side extends
 * Stub and implements the four methods, and onTransact unpacks each incoming call by transaction
 * code and invokes the matching one. The sending side gets its object from asInterface, which
 * returns a Proxy when the binder lives in another process. Each Proxy method writes the interface
 * token and arguments into a Parcel, transacts with the matching code and reads back any reported
 * exception, so both sides must agree on codes 1 to 4 and on the argument layout.
 */
package com.huawei.hiai.vision.visionkit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.InfoResult;

public interface IVisionCallback
  extends IInterface
{
  public abstract String getRequestID()
    throws RemoteException;
  
  public abstract void onDetectedError(ErrorResult result)
    throws RemoteException;
  
  public abstract void onDetectedInfo(InfoResult result)
    throws RemoteException;
  
  public abstract void onDetectedResult(AnnotateResult result)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IVisionCallback
  {
    /**
     * Interface token that Proxy writes first and onTransact checks with enforceInterface; both
     * sides must use exactly this string.
     */
    private static final String DESCRIPTOR = "com.huawei.hiai.vision.visionkit.IVisionCallback";
    /**
     * Proxy and onTransact must map each method to the same number, so renumbering only one side
     * sends calls to the wrong method.
     */
    static final int TRANSACTION_getRequestID = 4;
    static final int TRANSACTION_onDetectedError = 3;
    static final int TRANSACTION_onDetectedInfo = 2;
    static final int TRANSACTION_onDetectedResult = 1;
    
    public Stub()
    {
      // Registering the local interface lets asInterface hand back this object directly when
      // caller and callback share a process, with no parceling.
      attachInterface(this, "com.huawei.hiai.vision.visionkit.IVisionCallback");
    }
    
    /**
     * Returns null for a null binder, the local implementation when queryLocalInterface finds one
     * of this type, and otherwise a Proxy that forwards every call through transact.
     */
    public static IVisionCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.huawei.hiai.vision.visionkit.IVisionCallback");
      if ((localInterface != null) && ((localInterface instanceof IVisionCallback))) {
        return (IVisionCallback)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Each case that carries a result first reads an int presence flag: zero means the sender
     * passed null and the method receives null, while any other value means a parcelled object
     * follows.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      ErrorResult errorResult = null;
      AnnotateResult annotateResult = null;
      InfoResult infoResult = null;
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // interface transaction: answer with the descriptor
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.huawei.hiai.vision.visionkit.IVisionCallback");
        return true;
      case TRANSACTION_getRequestID: 
        // A token that does not match makes enforceInterface throw; reading the token also moves
        // the parcel past it, so the next reads start at the arguments.
        data.enforceInterface("com.huawei.hiai.vision.visionkit.IVisionCallback");
        String requestID = getRequestID();
        // The no-exception marker must come before the string because Proxy calls readException
        // before readString.
        reply.writeNoException();
        reply.writeString(requestID);
        return true;
      case TRANSACTION_onDetectedError: 
        data.enforceInterface("com.huawei.hiai.vision.visionkit.IVisionCallback");
        if (data.readInt() != 0) {
          errorResult = ErrorResult.CREATOR.createFromParcel(data);
        }
        onDetectedError(errorResult);
        reply.writeNoException();
        return true;
      case TRANSACTION_onDetectedInfo: 
        data.enforceInterface("com.huawei.hiai.vision.visionkit.IVisionCallback");
        if (data.readInt() != 0) {
          infoResult = InfoResult.CREATOR.createFromParcel(data);
        }
        onDetectedInfo(infoResult);
        reply.writeNoException();
        return true;
      case TRANSACTION_onDetectedResult: 
        data.enforceInterface("com.huawei.hiai.vision.visionkit.IVisionCallback");
        if (data.readInt() != 0) {
          annotateResult = AnnotateResult.CREATOR.createFromParcel(data);
        }
        onDetectedResult(annotateResult);
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IVisionCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.huawei.hiai.vision.visionkit.IVisionCallback";
      }
      
      public String getRequestID()
        throws RemoteException
      {
        // Both parcels come from the pool and are recycled in finally, even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IVisionCallback");
          // Flags 0 make this a two-way call, so it blocks until the remote side has replied.
          this.mRemote.transact(TRANSACTION_getRequestID, data, reply, 0);
          // Rethrows on this side an exception that the remote implementation reported in the
          // reply.
          reply.readException();
          String requestID = reply.readString();
          return requestID;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onDetectedError(ErrorResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IVisionCallback");
          // The 1 or 0 flag lets null cross the process boundary; onTransact reads it before
          // deciding whether to unparcel an ErrorResult.
          if (result != null)
          {
            data.writeInt(1);
            result.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_onDetectedError, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onDetectedInfo(InfoResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IVisionCallback");
          if (result != null)
          {
            data.writeInt(1);
            result.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_onDetectedInfo, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onDetectedResult(AnnotateResult result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.hiai.vision.visionkit.IVisionCallback");
          if (result != null)
          {
            data.writeInt(1);
            result.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_onDetectedResult, data, reply, 0);
          reply.readException();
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
