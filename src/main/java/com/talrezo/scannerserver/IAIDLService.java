package com.talrezo.scannerserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Binder contract for the scanner service. Stub receives calls in the serving process, and Proxy
 * marshals them from a client. Both sides must agree on the descriptor, the transaction codes and
 * the order of every read and write.
 */
public abstract interface IAIDLService extends IInterface
{
  public abstract void Deinit()
    throws RemoteException;
  
  public abstract void Init()
    throws RemoteException;
  
  public abstract void StartDecode()
    throws RemoteException;
  
  public abstract void StartTriger()
    throws RemoteException;
  
  public abstract void StopDecode()
    throws RemoteException;
  
  public abstract void StopTriger()
    throws RemoteException;
  
  public abstract void force_original(boolean value)
    throws RemoteException;
  
  public abstract Map getMap()
    throws RemoteException;
  
  public abstract int getproperty_directly(int property)
    throws RemoteException;
  
  public abstract void registerClient(IAIDLeventCallback callback)
    throws RemoteException;
  
  public abstract int setDefaultParameters_directly()
    throws RemoteException;
  
  public abstract void setproperty(int property, int value)
    throws RemoteException;
  
  public abstract void setpropertyStr(int property, String value)
    throws RemoteException;
  
  public abstract void setproperty_directly(int property, int value)
    throws RemoteException;
  
  public abstract void unregisterClient(IAIDLeventCallback callback)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IAIDLService
  {
    /**
     * Every Proxy call sends this as its interface token, and enforceInterface checks it. Changing
     * it on one side only makes every call fail that check.
     */
    private static final String DESCRIPTOR = "com.talrezo.scannerserver.IAIDLService";
    /**
     * The transaction codes are the wire contract and do not follow declaration order. Proxy
     * methods send these same names, so a client and a service must be built from the same
     * numbering.
     */
    static final int TRANSACTION_Deinit = 4;
    static final int TRANSACTION_Init = 3;
    static final int TRANSACTION_StartDecode = 5;
    static final int TRANSACTION_StartTriger = 7;
    static final int TRANSACTION_StopDecode = 6;
    static final int TRANSACTION_StopTriger = 8;
    static final int TRANSACTION_force_original = 14;
    static final int TRANSACTION_getMap = 11;
    static final int TRANSACTION_getproperty_directly = 13;
    static final int TRANSACTION_registerClient = 1;
    static final int TRANSACTION_setDefaultParameters_directly = 15;
    static final int TRANSACTION_setproperty = 9;
    static final int TRANSACTION_setpropertyStr = 10;
    static final int TRANSACTION_setproperty_directly = 12;
    static final int TRANSACTION_unregisterClient = 2;
    
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface finds it when
      // client and service share a process.
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Returns null for a null binder. A binder living in this process is returned as is, so its
     * calls skip parceling and run on the caller's thread. Any other binder is wrapped in a Proxy.
     */
    public static IAIDLService asInterface(IBinder binder)
    {
      IAIDLService service;
      if (binder == null) {
        service = null;
      } else {
        IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        if ((localInterface != null) && ((localInterface instanceof IAIDLService))) {
          service = (IAIDLService)localInterface;
        } else {
          service = new Proxy(binder);
        }
      }
      return service;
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
      case TRANSACTION_registerClient:
        // A parcel whose interface token differs from the descriptor is rejected with a
        // SecurityException before any argument is read.
        data.enforceInterface(DESCRIPTOR);
        // A null binder from the client reaches registerClient as a null callback, because
        // asInterface maps null to null.
        registerClient(IAIDLeventCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case TRANSACTION_unregisterClient:
        data.enforceInterface(DESCRIPTOR);
        unregisterClient(IAIDLeventCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case TRANSACTION_Init:
        data.enforceInterface(DESCRIPTOR);
        Init();
        reply.writeNoException();
        break;
      case TRANSACTION_Deinit:
        data.enforceInterface(DESCRIPTOR);
        Deinit();
        reply.writeNoException();
        break;
      case TRANSACTION_StartDecode:
        data.enforceInterface(DESCRIPTOR);
        StartDecode();
        reply.writeNoException();
        break;
      case TRANSACTION_StopDecode:
        data.enforceInterface(DESCRIPTOR);
        StopDecode();
        reply.writeNoException();
        break;
      case TRANSACTION_StartTriger:
        data.enforceInterface(DESCRIPTOR);
        StartTriger();
        reply.writeNoException();
        break;
      case TRANSACTION_StopTriger:
        data.enforceInterface(DESCRIPTOR);
        StopTriger();
        reply.writeNoException();
        break;
      case TRANSACTION_setproperty:
        data.enforceInterface(DESCRIPTOR);
        // Arguments are read in the order the Proxy writes them: property first, then value.
        setproperty(data.readInt(), data.readInt());
        reply.writeNoException();
        break;
      case TRANSACTION_setpropertyStr:
        data.enforceInterface(DESCRIPTOR);
        // The string may be null when the client passed null.
        setpropertyStr(data.readInt(), data.readString());
        reply.writeNoException();
        break;
      case TRANSACTION_getMap:
      {
        data.enforceInterface(DESCRIPTOR);
        Map map = getMap();
        // The exception header must come before the result, because the Proxy calls readException
        // before readHashMap.
        reply.writeNoException();
        reply.writeMap(map);
        break;
      }
      case TRANSACTION_setproperty_directly:
        data.enforceInterface(DESCRIPTOR);
        setproperty_directly(data.readInt(), data.readInt());
        reply.writeNoException();
        break;
      case TRANSACTION_getproperty_directly:
      {
        data.enforceInterface(DESCRIPTOR);
        int result = getproperty_directly(data.readInt());
        reply.writeNoException();
        reply.writeInt(result);
        break;
      }
      case TRANSACTION_force_original:
        data.enforceInterface(DESCRIPTOR);
        // Booleans travel as ints. Any nonzero value counts as true, which matches the 1 or 0 the
        // Proxy writes.
        force_original(data.readInt() != 0);
        reply.writeNoException();
        break;
      case TRANSACTION_setDefaultParameters_directly:
      {
        data.enforceInterface(DESCRIPTOR);
        int result = setDefaultParameters_directly();
        reply.writeNoException();
        reply.writeInt(result);
        break;
      }
      // Answers a descriptor query without an interface token check.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        break;
      default: 
        // Unknown codes fall through to Binder, which reports them as not handled.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
    
    /**
     * Client-side marshaller. Each method obtains two pooled parcels and recycles both in finally,
     * so they go back to the pool even when transact or readException throws.
     */
    private static class Proxy
      implements IAIDLService
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      @Override
      public void Deinit()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 make the call synchronous: the client blocks until the service has run the
          // method and filled the reply.
          this.mRemote.transact(TRANSACTION_Deinit, data, reply, 0);
          // Rethrows any exception the service wrote into the reply. This must happen before any
          // result is read.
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
      public void Init()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_Init, data, reply, 0);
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
      public void StartDecode()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_StartDecode, data, reply, 0);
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
      public void StartTriger()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_StartTriger, data, reply, 0);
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
      public void StopDecode()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_StopDecode, data, reply, 0);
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
      public void StopTriger()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_StopTriger, data, reply, 0);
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
      public IBinder asBinder()
      {
        // Returns the remote binder, not this wrapper, so passing the proxy on hands over the
        // service's own binder.
        return this.mRemote;
      }
      
      @Override
      public void force_original(boolean value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(value ? 1 : 0);
          this.mRemote.transact(TRANSACTION_force_original, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Not part of IAIDLService. Returns the same descriptor that every call writes as its token.
       */
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      
      @Override
      public Map getMap()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getMap, data, reply, 0);
          reply.readException();
          // Values are unmarshalled with this class's loader. A value whose class that loader
          // cannot resolve fails to read.
          HashMap map = reply.readHashMap(getClass().getClassLoader());
          return map;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getproperty_directly(int property)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(property);
          this.mRemote.transact(TRANSACTION_getproperty_directly, data, reply, 0);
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
      
      @Override
      public void registerClient(IAIDLeventCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // A null callback is sent as a null binder instead of failing on the client side.
        IBinder callbackBinder = null;
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (callback != null) {
            callbackBinder = callback.asBinder();
          }
          data.writeStrongBinder(callbackBinder);
          this.mRemote.transact(TRANSACTION_registerClient, data, reply, 0);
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
      public int setDefaultParameters_directly()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_setDefaultParameters_directly, data, reply, 0);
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
      
      @Override
      public void setproperty(int property, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(property);
          data.writeInt(value);
          this.mRemote.transact(TRANSACTION_setproperty, data, reply, 0);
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
      public void setpropertyStr(int property, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(property);
          // A null value is allowed here, and the service reads it back as null.
          data.writeString(value);
          this.mRemote.transact(TRANSACTION_setpropertyStr, data, reply, 0);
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
      public void setproperty_directly(int property, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(property);
          data.writeInt(value);
          this.mRemote.transact(TRANSACTION_setproperty_directly, data, reply, 0);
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
      public void unregisterClient(IAIDLeventCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder callbackBinder = null;
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (callback != null) {
            callbackBinder = callback.asBinder();
          }
          data.writeStrongBinder(callbackBinder);
          this.mRemote.transact(TRANSACTION_unregisterClient, data, reply, 0);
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
