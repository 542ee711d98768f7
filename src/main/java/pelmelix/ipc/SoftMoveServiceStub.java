package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SoftMoveServiceStub extends Binder implements SoftMoveServiceInterface {
   public SoftMoveServiceStub() {}

   public static SoftMoveServiceInterface asInterface(IBinder binder) {
      Object service;
      if(binder == null) {
         service = null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         if(localInterface != null && localInterface instanceof SoftMoveServiceInterface) {
            service = (SoftMoveServiceInterface)localInterface;
         } else {
            service = new SoftMoveServiceProxy(binder);
         }
      }

      return (SoftMoveServiceInterface)service;
   }

   @Override
   public String getInterfaceDescriptor() {
      return "com.tencent.tmsecurelite.softwaremove.ISoftMoveService";
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      int value;
      switch(code) {
      case 1:
         data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         boolean compatible = this.isVersionCompatible(data.readInt());
         reply.writeNoException();
         // this reply is sent inverted: 0 means true
         if(!compatible) {
            value = 1;
         } else {
            value = 0;
         }

         reply.writeInt(value);
         return true;
      case 2:
         data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         value = this.getMoveState();
         reply.writeNoException();
         reply.writeInt(value);
         return true;
      case 3:
         data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         this.unregisterCallback(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 4:
         data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         this.registerCallback(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 5:
         data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         String packageName = data.readString();
         // the flag is sent inverted: 0 means true
         boolean moveFlag = false;
         if(data.readInt() == 0) {
            moveFlag = true;
         }

         this.startMove(packageName, moveFlag, TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 6:
         data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         this.detachCallback(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 7:
         data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
         boolean trusted = this.isTrustedPackage(data.readString());
         reply.writeNoException();
         if(trusted) {
            value = 1;
         } else {
            value = 0;
         }

         reply.writeInt(value);
         return true;
      default:
         return super.onTransact(code, data, reply, flags);
      }
   }

   public boolean isVersionCompatible(int version) {
      boolean compatible;
      if(2 >= version) {
         compatible = true;
      } else {
         compatible = false;
      }

      return compatible;
   }
}
