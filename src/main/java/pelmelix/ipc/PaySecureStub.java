package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PaySecureStub extends Binder implements PaySecureInterface {
   public PaySecureStub() {}

   public static PaySecureInterface asInterface(IBinder binder) {
      Object service;
      if(binder == null) {
         service = null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IPaySecure");
         if(localInterface != null && localInterface instanceof PaySecureInterface) {
            service = (PaySecureInterface)localInterface;
         } else {
            service = new PaySecureProxy(binder);
         }
      }

      return (PaySecureInterface)service;
   }

   @Override
   public String getInterfaceDescriptor() {
      return "com.tencent.tmsecurelite.IPaySecure";
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean enabled = false;
      int value;
      switch(code) {
      case 1:
         data.enforceInterface("com.tencent.tmsecurelite.IPaySecure");
         // the flag is sent inverted: 0 means true
         if(data.readInt() == 0) {
            enabled = true;
         }

         this.registerCallback(enabled, TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 2:
         data.enforceInterface("com.tencent.tmsecurelite.IPaySecure");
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
      case 3:
         data.enforceInterface("com.tencent.tmsecurelite.IPaySecure");
         this.unregisterCallback(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 4:
         data.enforceInterface("com.tencent.tmsecurelite.IPaySecure");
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
