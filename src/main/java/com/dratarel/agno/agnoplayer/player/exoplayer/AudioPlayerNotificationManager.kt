/*
 * Builds an ExoPlayer PlayerNotificationManager tied to a media session and lets a caller attach
 * or swap the Player it shows through showNotificationForPlayer. The inner DescriptionAdapter
 * supplies the notification's title, subtitle, tap intent and large icon from the player's current
 * media metadata. Artwork is loaded asynchronously: a coroutine on the main-thread scope calls
 * resolveUriAsBitmap, which blocks on Glide on the IO dispatcher, and the result reaches the
 * notification through the BitmapCallback. The adapter keeps the last artwork URI and bitmap so
 * repeated calls for the same item return the cached bitmap at once.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat
import com.bumptech.glide.Glide
import com.dratarel.agno.agnoplayer.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages the audio player notifications
 *
 *
 * @param  context: The current context that can be used to fetch bitmap for the notification
 *
 */
class AudioPlayerNotificationManager constructor(
    private val context: Context,
    sessionToken: MediaSessionCompat.Token,
    notificationListener: PlayerNotificationManager.NotificationListener
) {

    private val notificationId: Int = 12845
    private val channelId: String = "AgnoPlayerServiceChannel"

    /**
     * A SupervisorJob keeps one failed artwork coroutine from cancelling the scope, so later
     * launches still run.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)
    private val notificationManager: PlayerNotificationManager

    init {

        notificationManager = PlayerNotificationManager.Builder(
            context,
            notificationId,
            channelId
        )
            .setChannelDescriptionResourceId(R.string.agno_notification_channel_name)
            .setChannelNameResourceId(R.string.agno_notification_channel_name)
            .setMediaDescriptionAdapter(
                DescriptionAdapter()
            )
            .setNotificationListener(notificationListener)
            .build()
        // Turns off colorizing and the previous, next, stop and rewind buttons, and turns on fast
        // forward.
        notificationManager.apply {
            setMediaSessionToken(sessionToken)
            setColorized(false)
            setUsePreviousActionInCompactView(false)
            setUsePreviousAction(false)
            setUseNextActionInCompactView(false)
            setUseStopAction(false)
            setUseFastForwardActionInCompactView(false)
            setUseFastForwardAction(true)
            setUseRewindAction(false)
            setUseRewindActionInCompactView(true)
        }
    }

    /**
     * Select the player that needs to show notification
     *
     */
    fun showNotificationForPlayer(player: Player?) {
        // Passing null detaches the current player from the notification manager.
        notificationManager.setPlayer(player)
    }

    /**
     * Custom Adapter to handle notification UI changes
     *
     */
    inner class DescriptionAdapter : PlayerNotificationManager.MediaDescriptionAdapter {

        /**
         * Cache shared across calls: the artwork URI last requested and the bitmap loaded for it,
         * which stays null until a load succeeds.
         */
        private var currentIconUri: Uri? = null
        private var currentBitmap: Bitmap? = null

        override fun createCurrentContentIntent(player: Player): PendingIntent? {
            // Opens the app's own launch activity when the notification is tapped, using request
            // code 0 and an immutable PendingIntent.
            val launchIntent = context.packageManager
                .getLaunchIntentForPackage(context.packageName)
            return PendingIntent.getActivity(
                context,
                0,
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        override fun getCurrentContentTitle(player: Player): String {
            // Falls back to an empty string so the title is never null.
            return player.mediaMetadata.title?.toString() ?: ""
        }

        override fun getCurrentContentText(player: Player): String {
            return player.mediaMetadata.subtitle?.toString() ?: ""
        }


        override fun getCurrentLargeIcon(
            player: Player,
            callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? {
            var bitmap: Bitmap? = null
            // An explicit Uri.EMPTY is treated the same as having no artwork.
            val uri = if (player.mediaMetadata.artworkUri != Uri.EMPTY) {
                player.mediaMetadata.artworkUri
            } else null
            // Reloads when the item's URI differs from the cached one or nothing is cached yet,
            // and returns null now; for example, the first call for URI A returns null and the
            // bitmap arrives later via callback, while a second call for A after a successful load
            // returns the cached bitmap directly. A failed load leaves the bitmap null, so the
            // next call tries again.
            if (currentIconUri != uri || currentBitmap == null) {
                currentIconUri = uri
                serviceScope.launch {
                    // With no URI the cache is cleared and the callback is never invoked, so the
                    // notification shows no large icon.
                    currentBitmap = uri?.let {
                        resolveUriAsBitmap(it)
                    }
                    currentBitmap?.let {
                        callback.onBitmap(it)
                    }
                }
            } else {
                bitmap = currentBitmap
            }
            return bitmap
        }


    }

    /**
     * Waits on Glide's future on an IO thread using the shared glideOptions; any exception during
     * loading yields null instead of propagating.
     */
    private suspend fun resolveUriAsBitmap(uri: Uri): Bitmap? {
        return withContext(Dispatchers.IO) {

            // Block on downloading artwork.
            try {
                Glide.with(context).applyDefaultRequestOptions(glideOptions)
                    .asBitmap()
                    .load(uri)
                    .submit().get()
            } catch (e: Exception) {
                null
            }
        }
    }

}
