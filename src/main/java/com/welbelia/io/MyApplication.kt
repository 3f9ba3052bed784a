/*
 * Builds a Coil image loader with SVG decoding when the process starts and installs it as the
 * app-wide default loader.
 */
package com.welbelia.io

import android.app.Application
import coil.Coil
import coil.ImageLoader
import coil.decode.SvgDecoder

class MyApplication :Application() {
    override fun onCreate() {
        super.onCreate()
        val imageLoader = ImageLoader.Builder(this)
            .components {
                add(SvgDecoder.Factory()) // Add support for SVG decoding
            }
            .build()

        Coil.setImageLoader(imageLoader)
    }

}
