package pelmelix.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PasswordSystemStub extends Binder implements PasswordSystem {
   public static PasswordSystem asInterface(IBinder binder) {
      Object service;
      if(binder == null) {
         service = null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IPassWordSystem");
         if(localInterface != null && localInterface instanceof PasswordSystem) {
            service = (PasswordSystem)localInterface;
         } else {
            service = new PasswordSystemProxy(binder);
         }
      }

      return (PasswordSystem)service;
   }

   @Override
   public String getInterfaceDescriptor() {
      return "com.tencent.tmsecurelite.IPassWordSystem";
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean flag = false;
      int value;
      switch(code) {
      case 10:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         value = this.getRetryCount();
         reply.writeNoException();
         reply.writeInt(value);
         return true;
      case 13:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.unregisterCallback(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 15:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.addObserver(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 16:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         value = this.getTimeout(data.readInt());
         reply.writeNoException();
         reply.writeInt(value);
         return true;
      case 17:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.removeObserver(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 18:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         value = this.getAttemptCount(data.readString());
         reply.writeNoException();
         reply.writeInt(value);
         return true;
      case 19:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.addListener(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 20:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         value = this.getErrorCode(data.readString());
         reply.writeNoException();
         reply.writeInt(value);
         return true;
      case 22:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.registerCallback(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 23:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.removeListener(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case 25:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         boolean passwordMatches = this.checkPassword(data.readString());
         reply.writeNoException();
         if(passwordMatches) {
            value = 1;
         } else {
            value = 0;
         }

         reply.writeInt(value);
         return true;
      case 1:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         String password = this.getPassword();
         reply.writeNoException();
         reply.writeString(password);
         return true;
      case 2:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.setPassword(data.readString());
         reply.writeNoException();
         return true;
      case 3:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         int passwordLength = this.getPasswordLength();
         reply.writeNoException();
         reply.writeInt(passwordLength);
         return true;
      case 4:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.setRetryCount(data.readInt());
         reply.writeNoException();
         return true;
      case 5:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         String hint = this.getHint();
         reply.writeNoException();
         reply.writeString(hint);
         return true;
      case 6:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.setSecretKey(data.readString());
         reply.writeNoException();
         return true;
      case 7:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         String secretKey = this.getSecretKey();
         reply.writeNoException();
         reply.writeString(secretKey);
         return true;
      case 8:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         this.setHint(data.readString());
         reply.writeNoException();
         return true;
      case 9:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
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
      case 11:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         boolean locked = this.isLocked();
         reply.writeNoException();
         // this reply is sent inverted: 0 means true
         if(!locked) {
            value = 1;
         } else {
            value = 0;
         }

         reply.writeInt(value);
         return true;
      case 12:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         int lockValue = data.readInt();
         if(lockValue != 0) {
            flag = true;
         }

         this.setLocked(flag);
         reply.writeNoException();
         return true;
      case 14:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         value = this.getPasswordStrength(data.readString());
         reply.writeNoException();
         reply.writeInt(value);
         return true;
      case 24:
         data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
         // this argument is sent inverted: 0 means true
         if(data.readInt() == 0) {
            flag = true;
         }

         value = this.getStatusFlag(flag);
         reply.writeNoException();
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
