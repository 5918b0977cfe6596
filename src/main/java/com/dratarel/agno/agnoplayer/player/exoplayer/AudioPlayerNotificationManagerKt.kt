/*
 * Shared Glide request options that keep the original fetched data in the disk cache, used when
 * loading notification artwork.
 */
@file:JvmName("AudioPlayerNotificationManagerKt")

package com.dratarel.agno.agnoplayer.player.exoplayer

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

internal val glideOptions = RequestOptions()
    .diskCacheStrategy(DiskCacheStrategy.DATA)
