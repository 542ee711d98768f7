package pelmelix.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RootServiceProxy implements RootServiceInterface {
   private IBinder mRemote;

   public RootServiceProxy(IBinder remote) {
      this.mRemote = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.mRemote;
   }

   @Override
   public void runCommand(String command) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.IRootService");
         data.writeString(command);
         this.mRemote.transact(1, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
