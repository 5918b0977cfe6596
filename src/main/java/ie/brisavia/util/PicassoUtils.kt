package ie.brisavia.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

object PicassoUtils {

    /**
     * Clips the bitmap to a rectangle with corners of the given radius in pixels.
     */
    class RoundedCornerTransformation(private val radiusPx: Int) : Transformation {

        override fun transform(source: Bitmap): Bitmap {
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
            Canvas(output).drawRoundRect(rect, radiusPx.toFloat(), radiusPx.toFloat(), paint)
            // Picasso requires the source to be recycled when a new bitmap is returned.
            if (output != source) source.recycle()
            return output
        }

        override fun key(): String = "rounded_corners_$radiusPx"
    }
}
