/*
 * Downloads each JSON catalog URL in sources, converts its items to MediaMetadataCompat, and
 * exposes the combined list through iterator(). Artwork URIs are rewritten through
 * AlbumArtContentProvider, and the original URI is kept under ORIGINAL_ARTWORK_URI_KEY. load()
 * must run before iterating, and it sets state as each source succeeds or fails.
 */
package com.dratarel.agno.agnoplayer.player.mediasource

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JsonSource(
    private val sources: List<String>,
    private val context: Context,
) : AbstractAudioSource() {
    private var catalog: List<MediaMetadataCompat> = emptyList()

    override fun iterator(): Iterator<MediaMetadataCompat> {
        return catalog.iterator()
    }

    init {
        // Initializing
        state = 2
    }

    override suspend fun load() {
        // Sources run in order, so only the last one decides the result: with [A ok, B fail] the
        // catalog ends empty in error state, and with [A fail, B ok] only B's items remain.
        sources.forEach { source ->
            val source = Uri.parse(source)
            val mediaMetadataCompats = updateCatalog(source)
            if (mediaMetadataCompats != null) {
                catalog += mediaMetadataCompats
                // Initialized
                state = 3
            } else {
                catalog = emptyList()
                // Error
                state = 4
            }
        }
    }


    private suspend fun updateCatalog(catalogUri: Uri): List<MediaMetadataCompat>? =
        withContext(Dispatchers.IO) {
            // Only IOException becomes null; other exceptions, such as Gson parse errors,
            // propagate to load's caller.
            val catalog = try {
                downloadJson(catalogUri)
            } catch (ioException: IOException) {
                return@withContext null
            }
            return@withContext catalog.audioItems.map { item ->
                val originalArtUri = Uri.parse(item.imageUrl)
                // Icon and album art both point to the mapped URI.
                val imageUri = AlbumArtContentProvider.mapUri(originalArtUri, context)
                MediaMetadataCompat.Builder().from(item).apply {
                    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imageUri.toString())
                    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUri.toString())
                    putString(ORIGINAL_ARTWORK_URI_KEY, originalArtUri.toString())
                }.build()
            }.toList().apply {
                // This copies the metadata bundle into the description extras, which exist because
                // from() sets a download status; the safe call skips items that have none.
                forEach { item ->
                    item.description.extras?.putAll(item.bundle)
                }
            }
        }

    @Throws(IOException::class)
    private fun downloadJson(catalogUri: Uri): JsonCatalog {
        val catalogConn = URL(catalogUri.toString())
        // The reader uses the platform default charset and is closed by use.
        val reader = BufferedReader(InputStreamReader(catalogConn.openStream()))
        return reader.use { Gson().fromJson(it, JsonCatalog::class.java) }
    }

    companion object {
        const val ORIGINAL_ARTWORK_URI_KEY = "com.dratarel.agno.agnoplayer.JSON_ARTWORK_URI"
    }
}
