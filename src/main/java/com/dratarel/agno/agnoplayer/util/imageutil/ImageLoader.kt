/*
 * Contract for loading drawables: asynchronous URL loads through LiveData, with optional greying
 * and fallback, and synchronous decoding of base64 SVG.
 */
package com.dratarel.agno.agnoplayer.util.imageutil

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.lifecycle.LiveData

interface ImageLoader {
    fun loadImage(url: String,
                  greyOut: Boolean = false,
                  fallbackDrawable: Drawable? = null): LiveData<Drawable>
    fun loadSvgImageFromBase64(base64String: String) : BitmapDrawable?
}
