package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SoftMoveServiceProxy implements SoftMoveServiceInterface {
   private IBinder mRemote;

   public SoftMoveServiceProxy(IBinder remote) {
      this.mRemote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.mRemote;
   }

   @Override
   public void detachCallback(ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         data.writeStrongBinder((IBinder)callback);
         this.mRemote.transact(6, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   @Override
   public int getMoveState() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      int state;
      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         this.mRemote.transact(2, data, reply, 0);
         reply.readException();
         state = reply.readInt();
      } finally {
         data.recycle();
         reply.recycle();
      }

      return state;
   }

   @Override
   public boolean isTrustedPackage(String packageName) throws RemoteException {
      boolean trusted = true;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         data.writeString(packageName);
         this.mRemote.transact(7, data, reply, 0);
         reply.readException();
         int result = reply.readInt();
         if(1 != result) {
            trusted = false;
         }
      } finally {
         data.recycle();
         reply.recycle();
      }

      return trusted;
   }

   @Override
   public void registerCallback(ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         data.writeStrongBinder((IBinder)callback);
         this.mRemote.transact(4, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   @Override
   public void startMove(String packageName, boolean moveFlag, ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         data.writeString(packageName);
         // the flag is sent inverted: 0 means true
         int flagValue;
         if(!moveFlag) {
            flagValue = 1;
         } else {
            flagValue = 0;
         }

         data.writeInt(flagValue);
         data.writeStrongBinder((IBinder)callback);
         this.mRemote.transact(5, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   @Override
   public void unregisterCallback(ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         data.writeStrongBinder((IBinder)callback);
         this.mRemote.transact(3, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
