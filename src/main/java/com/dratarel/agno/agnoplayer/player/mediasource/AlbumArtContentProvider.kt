/*
 * Turns a remote image URI into a content URI under this provider's authority and keeps the
 * pairing in a process-wide map. openFile looks up that pairing, downloads the image once into the
 * app cache under the flattened path, and returns a read-only descriptor. The other provider
 * operations return null or 0.
 */
package com.dratarel.agno.agnoplayer.player.mediasource

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves remote album art as content:// URIs (which media sessions and Android Auto can read).
 * mapUri registers the remote URI; openFile downloads it once into the cache and serves the file.
 */
class AlbumArtContentProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "com.dratarel.agno.agnoplayer.albumart"
        private val uriMap: MutableMap<Uri, Uri> = ConcurrentHashMap()

        fun mapUri(uri: Uri, context: Context): Uri {
            // Drops the leading slash and joins the remaining segments with ':'. A remote path
            // /a/b/c.jpg therefore becomes a:b:c.jpg, and each image is cached as one file
            // directly in the cache directory. A URI without a path gives Uri.EMPTY and is not
            // registered.
            val path = uri.encodedPath?.substring(1)?.replace('/', ':') ?: return Uri.EMPTY
            val contentUri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .path(path)
                .build()
            // The mapping lives only in memory, so a content URI can be opened only in the process
            // that created it.
            uriMap[contentUri] = uri
            return contentUri
        }
    }

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val context = this.context ?: return null
        // The map is checked before the cache, so even an image already downloaded is not served
        // for an unmapped URI.
        val remoteUri = uriMap[uri] ?: throw FileNotFoundException(uri.path)
        val file = File(context.cacheDir, uri.path ?: throw FileNotFoundException(uri.toString()))
        if (!file.exists()) {
            // Downloads into a temporary file in the same directory and then renames it, so a
            // partly written image never appears under the final name. The finally block removes
            // the temporary file if the rename did not happen.
            val tmp = File.createTempFile("art", null, file.parentFile)
            try {
                URL(remoteUri.toString()).openStream().use { input ->
                    tmp.outputStream().use { input.copyTo(it) }
                }
                tmp.renameTo(file)
            } finally {
                tmp.delete()
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
