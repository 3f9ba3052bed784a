/*
 * Client-side Binder proxy for a remote service with two calls: one returns an identifier string
 * and one returns a tracking-limited flag. Each Proxy method writes the interface descriptor into
 * a Parcel and transacts on the wrapped IBinder with a fixed code. It then rethrows any exception
 * the remote side reported and reads the result. The descriptor and codes must match what the
 * remote service expects.
 */
package ir.dorravo.opendevice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {
    boolean isOaidTrackingLimited();
    String getOaid();

    abstract class Stub extends Binder implements OpenDeviceIdentifierService {

        public static class Proxy implements OpenDeviceIdentifierService {

            /**
             * Every call goes through this binder. The field is public and not final, so it can be
             * swapped after construction.
             */
            public IBinder remote;

            public Proxy(IBinder impl) {
                remote = impl;
            }

            @Override
            public boolean isOaidTrackingLimited() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                        // Code 2 with flags 0 makes a blocking two-way call that the remote must
                        // map to this method.
                        remote.transact(2, data, reply, 0);
                        // Throws if the remote wrote an exception header ahead of the result, so
                        // it must run before the result is read.
                        reply.readException();
                        // The boolean travels as an int, and any non-zero value means true.
                        return reply.readInt() != 0;
                    } finally {
                        // Both parcels go back to the pool even when transact or a read throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // A RemoteException, for example from a dead remote process, escapes unchanged
                    // even though the interface declares no checked exceptions.
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public String getOaid() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                        remote.transact(1, data, reply, 0);
                        reply.readException();
                        // Returns null if the remote wrote a null string.
                        return reply.readString();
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
                // Generic erasure makes the cast unchecked, so the original throwable is thrown.
                // The RuntimeException return type only lets callers write throw.
                throw (T) thrown;
            }
        }


    }


}
