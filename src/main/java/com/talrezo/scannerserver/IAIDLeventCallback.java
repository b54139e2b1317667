package com.talrezo.scannerserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that the scanner service invokes on a registered client. As with IAIDLService, the
 * descriptor and codes must match on both sides.
 */
public abstract interface IAIDLeventCallback
  extends IInterface
{
  public abstract void onReadData(String text, int length, byte[] bytes)
    throws RemoteException;
  
  public abstract void onStart()
    throws RemoteException;
  
  public abstract void onStop()
    throws RemoteException;
  
  public abstract void onTimeout()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IAIDLeventCallback
  {
    private static final String DESCRIPTOR = "com.talrezo.scannerserver.IAIDLeventCallback";
    /**
     * Codes on the wire are onReadData 1, onTimeout 2, onStart 3 and onStop 4. The Proxy sends
     * these same names.
     */
    static final int TRANSACTION_onReadData = 1;
    static final int TRANSACTION_onStart = 3;
    static final int TRANSACTION_onStop = 4;
    static final int TRANSACTION_onTimeout = 2;
    
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
    
    public static IAIDLeventCallback asInterface(IBinder binder)
    {
      IAIDLeventCallback callback;
      if (binder == null) {
        callback = null;
      } else {
        IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        if ((localInterface != null) && ((localInterface instanceof IAIDLeventCallback))) {
          callback = (IAIDLeventCallback)localInterface;
        } else {
          callback = new Proxy(binder);
        }
      }
      return callback;
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case TRANSACTION_onReadData:
      {
        data.enforceInterface(DESCRIPTOR);
        // Fields are read in the order the Proxy writes them: text, length, then bytes.
        String text = data.readString();
        int length = data.readInt();
        byte[] bytes = data.createByteArray();
        onReadData(text, length, bytes);
        reply.writeNoException();
        // After onReadData returns, the array is written back into the reply, so changes the
        // receiver makes to it reach the caller's array.
        reply.writeByteArray(bytes);
        break;
      }
      case TRANSACTION_onTimeout:
        data.enforceInterface(DESCRIPTOR);
        onTimeout();
        reply.writeNoException();
        break;
      case TRANSACTION_onStart:
        data.enforceInterface(DESCRIPTOR);
        onStart();
        reply.writeNoException();
        break;
      case TRANSACTION_onStop:
        data.enforceInterface(DESCRIPTOR);
        onStop();
        reply.writeNoException();
        break;
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        break;
      default: 
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
    
    private static class Proxy
      implements IAIDLeventCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      
      @Override
      public void onReadData(String text, int length, byte[] bytes)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(text);
          // The length travels as a separate int. Nothing here ties it to bytes.length.
          data.writeInt(length);
          data.writeByteArray(bytes);
          // Synchronous: the service's call blocks until the client's onReadData has returned.
          this.mRemote.transact(TRANSACTION_onReadData, data, reply, 0);
          reply.readException();
          // Copies the receiver's array into the caller's bytes in place. Parcel throws if the
          // returned length differs from bytes.length.
          reply.readByteArray(bytes);
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onStart()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onStart, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onStop()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onStop, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onTimeout()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onTimeout, data, reply, 0);
          reply.readException();
          return;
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
