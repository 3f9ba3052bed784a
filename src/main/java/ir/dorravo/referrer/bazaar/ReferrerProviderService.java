/*
 * Client-side Binder proxy for a remote service that returns a Bundle for a package name and
 * records an install time for a package. Each Proxy method writes the interface descriptor and
 * then its arguments into a Parcel, in the order the remote reads them. It transacts on the
 * wrapped IBinder with a fixed code and rethrows any exception the remote reported. Only
 * getReferrerBundle reads a result.
 */
package ir.dorravo.referrer.bazaar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReferrerProviderService extends IInterface {
    void setInstallTime(String packageName, long time);
    Bundle getReferrerBundle(String packageName);

    abstract class Stub extends Binder implements ReferrerProviderService {

        public static class Proxy implements ReferrerProviderService {

            /**
             * Every call goes through this binder, which is fixed at construction.
             */
            public final IBinder remote;

            public Proxy(IBinder impl) {
                remote = impl;
            }

            @Override
            public Bundle getReferrerBundle(String packageName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.farsitel.bazaar.referrerprovider.ReferrerProviderService");
                        // The package name must follow the descriptor because the remote reads
                        // fields in write order.
                        data.writeString(packageName);
                        // Code 1 makes a blocking two-way call for the bundle.
                        remote.transact(1, data, reply, 0);
                        reply.readException();
                        // A leading int marks whether a Bundle follows. 0 means the remote wrote
                        // none and null is returned; any other value means the Bundle follows and
                        // is rebuilt with CREATOR.
                        return 0 != reply.readInt() ? Bundle.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        // Both parcels are recycled even when transact or a read throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // A RemoteException escapes unchanged without being declared, because the
                    // interface methods declare no checked exceptions.
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public void setInstallTime(String packageName, long time) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.farsitel.bazaar.referrerprovider.ReferrerProviderService");
                        data.writeString(packageName);
                        // The time goes after the package name as a 64-bit long.
                        data.writeLong(time);
                        // Code 2 still waits for a reply, since flags 0 is not one-way.
                        remote.transact(2, data, reply, 0);
                        // Nothing is returned, so the reply is only checked for a reported remote
                        // exception.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Throws the checked exception unchanged without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // Erasure makes the cast unchecked, so the original throwable is thrown as-is.
                throw (T) thrown;
            }
        }

    }

}
