/*
 * A FrameLayout that shows a preview clip for an asset. It fetches a brand teaser configuration
 * and the asset's preview data over HTTP in parallel. Only when both have arrived does it run the
 * caller's onAssetLoad callback once and, if the configuration enables autostart, start playback.
 * The OkHttp callbacks store their results in fields and post checkConfigAndAsset, plus the
 * thumbnail load, to the main thread. The ExoPlayer is built at construction, released on detach
 * and rebuilt on reattach, and playback restarts on the new player if play had been called.
 */
package com.dratarel.agno.agnoplayer.player.ui

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.data.model.media.PreviewMediaData
import com.dratarel.agno.agnoplayer.data.model.media.PreviewResponse
import com.dratarel.agno.agnoplayer.data.model.media.TeaserConfig
import com.dratarel.agno.agnoplayer.databinding.LayoutAgnoPlayTeaserBinding
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.imageutil.DefaultImageLoader
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.dratarel.agno.agnoplayer.util.observeOnce
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AgnoPlayTeaserView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must not be read before View.inflate in loadLayout has added the children, because bind
     * looks them up in this view.
     */
    private val layoutBinding by lazy {
        LayoutAgnoPlayTeaserBinding.bind(this)
    }

    private val imageLoader: ImageLoader = DefaultImageLoader(context)
    /**
     * One client per view; only the connect timeout is set, to 30 seconds.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .build()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * Written from the config callback; checkConfigAndAsset needs it and previewMediaData both
     * non-null.
     */
    private var teaserConfig: TeaserConfig? = null
    private var previewMediaData: PreviewMediaData? = null
    /**
     * Cleared after its single call, so a later arrival of either response cannot invoke it again.
     */
    private var onAssetLoad: (() -> Unit)? = null
    /**
     * Nullable because onDetachedFromWindow releases and drops it.
     */
    private var exoPlayer: Player? = ExoPlayer.Builder(context).build()
    /**
     * Remembers a play call so onAttachedToWindow can repeat it on a rebuilt player.
     */
    private var playRequested = false

    init {
        loadLayout(context)
    }

    private fun loadLayout(context: Context) {
        View.inflate(
            context,
            R.layout.layout_agno_play_teaser,
            this
        )

        layoutBinding.playerView.player = exoPlayer
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attach keeps the player built at construction; a new one is built only after a
        // detach set the field to null.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context).build()
            layoutBinding.playerView.player = exoPlayer
            if (playRequested) play()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view is unbound before the player is released, so it does not keep a released
        // player.
        layoutBinding.playerView.player = null
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * A null URL shows the placeholder right away. Otherwise observeOnce sets the thumbnail from
     * the first image the loader delivers for this owner.
     */
    internal fun loadThumb(thumbnailUrl: String?, lifecycleOwner: LifecycleOwner) {
        thumbnailUrl?.let {
            val imageLiveData = imageLoader.loadImage(thumbnailUrl)
            imageLiveData.observeOnce(lifecycleOwner) { drawable ->
                layoutBinding.thumbnail.setImageDrawable(drawable)
            }
        } ?: run {
            val placeHolderDrawable = ContextCompat.getDrawable(
                context,
                R.drawable.missing_thumbnail_left
            )
            layoutBinding.thumbnail.setImageDrawable(placeHolderDrawable)
        }
    }

    /**
     * Both requests start at once, and neither waits for the other, so checkConfigAndAsset must
     * tolerate either finishing first.
     */
    fun loadBrandAndAsset(brand: String, assetId: String, lifecycleOwner: LifecycleOwner, environment: Environment? = Environment.PROD, onAssetLoad: () -> Unit) {
        loadBrand(brand, environment)
        loadAsset(assetId, lifecycleOwner, onAssetLoad)
    }

    private fun loadBrand(brand: String, environment: Environment?) {
        // Only ACC selects the preview host; PROD and a null environment both use the production
        // host.
        val teaserSource =
            when (environment) {
                Environment.ACC -> "https://player-preview.videoplatform.example/static/configuration/teaser-config"
                else -> "https://player.videoplatform.example/static/configuration/teaser-config"
            }
        // The brand is appended to the path as given, followed by ".json".
        val request = Request.Builder()
            .url(teaserSource + "/" + brand + ".json")
            .build()

        okHttpClient.newCall(request).enqueue(object : Callback {
            // A failure is only printed; teaserConfig stays null, so onAssetLoad never runs.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        val responseBodyStr = it.body?.string()
                        responseBodyStr?.let {
                            // A body that Moshi rejects with JsonDataException leaves the config
                            // null, and the check posted next then does nothing.
                            teaserConfig = try {
                                moshi.adapter(TeaserConfig::class.java).fromJson(it)
                            } catch (e: JsonDataException) {
                                null
                            }
                            // Posted to the main looper because checkConfigAndAsset is main-thread
                            // only and may call play, which touches views.
                            Handler(Looper.getMainLooper()).post {
                                checkConfigAndAsset()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Replaces any pending callback. Called alone, the callback runs only if a teaser config was
     * already stored.
     */
    fun loadAsset(assetId: String, lifecycleOwner: LifecycleOwner, onAssetLoad: () -> Unit) {
        this.onAssetLoad = onAssetLoad
        val request = Request.Builder()
            .url("https://content.newsmedia.example/playlist/preview/" + assetId)
            .build()

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        val responseBodyStr = it.body?.string()
                        // Only the first preview item is used. A null or empty list, or a parse
                        // failure, leaves previewMediaData unchanged and posts nothing.
                        responseBodyStr?.let {
                            (try {
                                moshi.adapter(PreviewResponse::class.java).fromJson(responseBodyStr)
                            } catch (e: JsonDataException) {
                                null
                            })
                                ?.items
                                ?.firstOrNull()
                                ?.let { previewResponse ->
                                    previewMediaData = previewResponse
                                    Handler(Looper.getMainLooper()).post {
                                        checkConfigAndAsset()
                                        // Runs after the check, on the main thread, where the
                                        // LiveData observer is registered.
                                        loadThumb(previewResponse.poster, lifecycleOwner)
                                    }
                                }
                        }
                    }
                }
            }
        })
    }

    @MainThread
    private fun checkConfigAndAsset() {
        // The first call that finds both values set invokes onAssetLoad once and clears it, and
        // may start playback if autostart is on.
        if (teaserConfig != null && previewMediaData != null) {
            val callback = onAssetLoad ?: return
            onAssetLoad = null
            teaserConfig?.run {
                // Playback is requested before the callback runs, so the callback already sees the
                // player preparing when autostart is on.
                if (this.autostartEnabled) play()
            }
            callback.invoke()
        }
    }

    fun play() {
        // Set before anything else so a later reattach replays playback even if the player is
        // currently null.
        playRequested = true
        layoutBinding.playerView.visibility = View.VISIBLE
        // The clip URL comes from the first preview item that loadAsset stored.
        val mediaItem = MediaItem.fromUri(Uri.parse(previewMediaData?.previewvideo?.url))
        exoPlayer?.setMediaItem(mediaItem)
        exoPlayer?.prepare()
        exoPlayer?.playWhenReady = true
    }

    /**
     * These forward to the PlayerView and are called by the hosting code, not by this view's own
     * lifecycle.
     */
    internal fun onPause() {
        layoutBinding.playerView.onPause()
    }

    internal fun onResume() {
        layoutBinding.playerView.onResume()
    }
}
