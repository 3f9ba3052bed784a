// Stand-in for the app store's referrer provider, which can't be had here: keeps the install time it is given and answers a fixed referrer with it.
package ir.dorravo

import android.os.Binder
import android.os.Bundle
import android.os.Parcel

class ReferrerProviderStandIn : Binder() {
    private var installTime = 0L

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        data.enforceInterface("com.farsitel.bazaar.referrerprovider.ReferrerProviderService")
        data.readString() // the package name
        when (code) {
            1 -> {
                reply!!.writeNoException()
                reply.writeInt(1)
                Bundle().apply {
                    putString("referrer", "utm_source=example&utm_campaign=launch")
                    putLong("installTime", installTime)
                }.writeToParcel(reply, 0)
            }
            2 -> {
                installTime = data.readLong()
                reply!!.writeNoException()
            }
            else -> return false
        }
        return true
    }
}
