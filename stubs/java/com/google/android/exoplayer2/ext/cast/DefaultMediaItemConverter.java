// Stand-in for ExoPlayer's cast extension (not served): plain conversion of a Cast queue item's
// media (content URL or id, content type, title) to a player item and back.
package com.google.android.exoplayer2.ext.cast;

import android.net.Uri;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

public final class DefaultMediaItemConverter implements MediaItemConverter {

  @Override
  public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
    MediaInfo mediaInfo = mediaQueueItem.getMedia();
    if (mediaInfo == null) {
      return new MediaItem.Builder().build();
    }
    String url = mediaInfo.getContentUrl() != null ? mediaInfo.getContentUrl() : mediaInfo.getContentId();
    MediaMetadata.Builder metadata = new MediaMetadata.Builder();
    if (mediaInfo.getMetadata() != null) {
      metadata.setTitle(mediaInfo.getMetadata().getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE));
    }
    return new MediaItem.Builder()
        .setUri(Uri.parse(url))
        .setMimeType(mediaInfo.getContentType())
        .setMediaMetadata(metadata.build())
        .build();
  }

  @Override
  public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
    // Without local configuration the media id becomes the URL, and a missing MIME type is
    // skipped; ExoPlayer's converter throws in both cases.
    String url = mediaItem.localConfiguration != null ? mediaItem.localConfiguration.uri.toString() : mediaItem.mediaId;
    MediaInfo.Builder mediaInfo = new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentUrl(url);
    if (mediaItem.localConfiguration != null && mediaItem.localConfiguration.mimeType != null) {
      mediaInfo.setContentType(mediaItem.localConfiguration.mimeType);
    }
    return new MediaQueueItem.Builder(mediaInfo.build()).build();
  }
}
