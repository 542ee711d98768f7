package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PaySecureProxy implements PaySecureInterface {
   private IBinder mRemote;

   public PaySecureProxy(IBinder remote) {
      this.mRemote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.mRemote;
   }

   @Override
   public boolean isTrustedPackage(String packageName) throws RemoteException {
      boolean trusted = true;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.IPaySecure");
         data.writeString(packageName);
         this.mRemote.transact(4, data, reply, 0);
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
   public void registerCallback(boolean enabled, ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.IPaySecure");
         // the flag is sent inverted: 0 means true
         int enabledValue;
         if(!enabled) {
            enabledValue = 1;
         } else {
            enabledValue = 0;
         }

         data.writeInt(enabledValue);
         data.writeStrongBinder((IBinder)callback);
         this.mRemote.transact(1, data, reply, 0);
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
         data.writeInterfaceToken("com.tencent.tmsecurelite.IPaySecure");
         data.writeStrongBinder((IBinder)callback);
         this.mRemote.transact(3, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
