/*
 * Turns remote images and base64-encoded SVG text into Android drawables. loadImage runs a
 * blocking URL download and bitmap decode inside an RxJava Single on the IO scheduler. It can pass
 * the bitmap through createContrast to get a flattened grey version, and delivers the drawable on
 * the main thread. A failed download or decode is emitted as success with a fallback drawable. The
 * SVG path runs synchronously and returns null if any step throws.
 */
package com.dratarel.agno.agnoplayer.util.imageutil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData

import com.dratarel.agno.agnoplayer.R
import com.caverock.androidsvg.SVG
import com.dratarel.agno.agnoplayer.util.exception
import com.dratarel.agno.agnoplayer.util.toLiveData

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.URL
import java.nio.charset.StandardCharsets

import kotlin.math.ceil
import kotlin.math.pow

class DefaultImageLoader(val context: Context) : ImageLoader {

    private fun loadImageFromServer(
        url: String,
        greyOut: Boolean,
        fallbackDrawable: Drawable?
    ): Single<Drawable> {
        return Single.create { emitter ->
            var fallback = fallbackDrawable
            try {
                // use closes the stream even if decoding throws. decodeStream returns null for
                // data it cannot decode; that null becomes an exception, so it takes the same
                // fallback route as a network error.
                val bmp = URL(url).openStream().use { urlConnection ->
                    BitmapFactory.decodeStream(urlConnection)
                } ?: throw IllegalStateException("Unable to load image")
                emitter.onSuccess(
                    if (greyOut) {
                        // A null result, from a source with no config or an exception inside
                        // createContrast, falls back to the unaltered bitmap.
                        val newBmp = createContrast(bmp, -45.0)
                        if (newBmp != null) {
                            BitmapDrawable(context.resources, newBmp)
                        } else {
                            BitmapDrawable(context.resources, bmp)
                        }
                    } else {
                        BitmapDrawable(context.resources, bmp)
                    }
                )
            } catch (e: Exception) {
                exception(DefaultImageLoader::class.java.simpleName, e)
                e.printStackTrace()
                // A fallback passed by the caller takes precedence over the bundled
                // missing-thumbnail drawable.
                if (fallback == null) {
                    fallback = ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left)!!
                }
                emitter.onSuccess(fallback)
            }
        }
    }

    /**
     * The network call is subscribed on the IO scheduler so it stays off the main thread, and
     * results are observed on the main thread.
     */
    override fun loadImage(url: String, greyOut: Boolean, fallbackDrawable: Drawable?): LiveData<Drawable> {
        return loadImageFromServer(url, greyOut, fallbackDrawable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).toLiveData()
    }

    /**
     * Any failure in base64 decoding, SVG parsing or rendering yields null instead of throwing.
     */
    override fun loadSvgImageFromBase64(base64String: String): BitmapDrawable? {
        return try {
            val bmpBitmap = imageFromString(base64String)
            BitmapDrawable(context.resources, bmpBitmap)
        } catch (e: Exception) {
            null
        }
    }

    private fun imageFromString(imageData: String): Bitmap {
        val imgBytes = Base64.decode(
            imageData.toByteArray(), 0
        )
        val svg = SVG.getFromString(String(imgBytes, StandardCharsets.UTF_8))

        var width = 500f
        var height = 500f
        // AndroidSVG reports -1 when the document declares no size, so that axis falls back to
        // 500. A declared width of 120.4 is rounded up by ceil to a 121-pixel bitmap.
        if (svg.documentWidth != -1f) {
            width = svg.documentWidth
        }


        if (svg.documentHeight != -1f) {
            height = svg.documentHeight
        }

        // Create a bitmap of svg height & width
        val bmp = Bitmap.createBitmap(ceil(width.toDouble()).toInt(), ceil(height.toDouble()).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        svg.renderToCanvas(canvas)
        return bmp

    }

    /**
     * Builds a new bitmap with the same size and config, pixel by pixel. It returns null if the
     * source has no config or anything throws.
     */
    fun createContrast(src: Bitmap, value: Double): Bitmap? {
        try {
            // image size
            val width = src.width
            val height = src.height
            // create output bitmap
            val bmOut = src.config?.let { Bitmap.createBitmap(width, height, it)  }
            // color information
            var A: Int
            var R: Int
            var G: Int
            var B: Int
            var pixel: Int
            // get contrast value
            val contrast = ((100 + value) / 100.0).pow(2.0)

            // scan through all pixels
            for (x in 0 until width) {
                for (y in 0 until height) {
                    // get pixel color
                    pixel = src.getPixel(x, y)
                    A = Color.alpha(pixel)
                    // apply filter contrast to the red channel, used for every output channel
                    R = Color.red(pixel)
                    // With value -45 the factor is (55/100)^2 = 0.3025. Red 255 maps to
                    // (0.5*0.3025+0.5)*255 = 166 and red 0 maps to 88, so the range is pulled
                    // toward mid-grey. The clamps only take effect when the factor exceeds 1.
                    R = (((R / 255.0 - 0.5) * contrast + 0.5) * 255.0).toInt()
                    if (R < 0) {
                        R = 0
                    } else if (R > 255) {
                        R = 255
                    }

                    // G and B repeat the computation on the red value, so every output pixel is a
                    // grey shade that keeps the source alpha.
                    G = Color.red(pixel)
                    G = (((G / 255.0 - 0.5) * contrast + 0.5) * 255.0).toInt()
                    if (G < 0) {
                        G = 0
                    } else if (G > 255) {
                        G = 255
                    }

                    B = Color.red(pixel)
                    B = (((B / 255.0 - 0.5) * contrast + 0.5) * 255.0).toInt()
                    if (B < 0) {
                        B = 0
                    } else if (B > 255) {
                        B = 255
                    }

                    // set new pixel color to output bitmap
                    bmOut?.setPixel(x, y, Color.argb(A, R, G, B))
                }
            }
            return bmOut
        } catch (e: Exception) {
        }
        return null
    }
}
