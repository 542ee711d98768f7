package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RootServiceStub extends Binder implements RootServiceInterface {
   public RootServiceStub() {}

   public static RootServiceInterface asInterface(IBinder binder) {
      Object service;
      if(binder == null) {
         service = null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IRootService");
         if(localInterface != null && localInterface instanceof RootServiceInterface) {
            service = (RootServiceInterface)localInterface;
         } else {
            service = new RootServiceProxy(binder);
         }
      }

      return (RootServiceInterface)service;
   }

   @Override
   public String getInterfaceDescriptor() {
      return "com.tencent.tmsecurelite.IRootService";
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         data.enforceInterface("com.tencent.tmsecurelite.IRootService");
         this.runCommand(data.readString());
         reply.writeNoException();
         return true;
      default:
         return super.onTransact(code, data, reply, flags);
      }
   }
}
