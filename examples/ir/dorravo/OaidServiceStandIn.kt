// Stand-in for the device's OAID service, which can't be had here: answers a fixed OAID, tracking not limited.
package ir.dorravo

import android.os.Binder
import android.os.Parcel

class OaidServiceStandIn : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
        reply!!.writeNoException()
        when (code) {
            1 -> reply.writeString("5c0b1d2e-7a4f-4e61-9f3a-0d8c2b6e4a17")
            2 -> reply.writeInt(0)
            else -> return false
        }
        return true
    }
}
