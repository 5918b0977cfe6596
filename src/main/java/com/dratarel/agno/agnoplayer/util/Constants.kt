/*
 * Holds fixed endpoint bases and HTTP header names and values. Most endpoints come as ACC and PRD
 * pairs, each grouped under one object.
 */
package com.dratarel.agno.agnoplayer.util

object Constants {
    /**
     * AAURL and BASE_URL have a single variant, with no ACC or PRD split.
     */
    const val AAURL = "https://carfeed.videofeed.example/main/"
    const val BASE_URL = "https://player.playerplatform.example/static/api/v1/"

    object CdnResolverBaseURL {
        const val ACC = "https://api-preview.playerplatform.example/preview/cdn-resolver"
        const val PRD = "https://api.playerplatform.example/prod/cdn-resolver"
    }

    object JetstreamSourceCdnBaseURL {
        const val ACC = "https://player-preview.playerplatform.example/static/"
        const val PRD = "https://player.playerplatform.example/static/"
    }

    object BaseConfigurationURL {
        const val ACC = "https://player-preview.playerplatform.example/static/configuration"
        const val PRD = "https://player.playerplatform.example/static/configuration"
    }

    /**
     * Teaser settings have both variants, but PreviewURL has only PRD.
     */
    object Teaser {
        object TeaserConfigURL {
            const val ACC = "https://player-preview.playerplatform.example/static/configuration/teaser-config"
            const val PRD = "https://player.playerplatform.example/static/configuration/teaser-config"
        }

        object PreviewURL {
            const val PRD = "https://content.publishergroup.example/playlist/preview"
        }
    }

    /**
     * Header names in Header pair with the values in Value; PLATFORM identifies this client as
     * android.
     */
    object Api {
        object Header {
            const val CONTENT_TYPE = "Content-Type"
            const val AUTHORIZATION = "Authorization"
            const val CACHE_CONTROL = "Cache-Control"
        }

        object Value {
            const val PLATFORM = "android"
            const val CONTENT_TYPE = "application/json"
            const val CACHE_CONTROL_NO_CACHE = "no-cache"
        }
    }
}
