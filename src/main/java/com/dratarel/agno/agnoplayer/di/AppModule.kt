/*
 * Builds the app's Koin dependency graph. One OkHttp client with a disk cache feeds a single
 * Retrofit instance, which uses a Moshi set up for polymorphic source details and issues RxJava3
 * calls on the io scheduler. Each API interface is created from that Retrofit, and each repository
 * gets its dependency through get(). Koin resolves by type when an instance is first requested, so
 * declaration order does not matter, but a Context must be registered with Koin for the client and
 * the service connection.
 */
package com.dratarel.agno.agnoplayer.di

import android.content.ComponentName
import android.content.Context
import com.dratarel.agno.agnoplayer.data.model.AudioSourceDetails
import com.dratarel.agno.agnoplayer.data.model.CustomLiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.CustomSourceDetails
import com.dratarel.agno.agnoplayer.data.model.LiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.PodcastFeatureAdapter
import com.dratarel.agno.agnoplayer.data.model.PodcastResumeStrategyAdapter
import com.dratarel.agno.agnoplayer.data.model.PodcastTextSourceAdapter
import com.dratarel.agno.agnoplayer.data.model.SourceDetails
import com.dratarel.agno.agnoplayer.data.model.TTSSourceDetails
import com.dratarel.agno.agnoplayer.data.model.VodSourceDetails
import com.dratarel.agno.agnoplayer.data.network.AgnoPlayerApi
import com.dratarel.agno.agnoplayer.data.network.BotTalkApi
import com.dratarel.agno.agnoplayer.data.network.DataPluginApi
import com.dratarel.agno.agnoplayer.data.network.JetStreamApi
import com.dratarel.agno.agnoplayer.data.network.NEPApi
import com.dratarel.agno.agnoplayer.data.repository.AgnoMediaRepository
import com.dratarel.agno.agnoplayer.data.repository.AgnoplayDataPluginRepository
import com.dratarel.agno.agnoplayer.data.repository.BotTalkMediaRepository
import com.dratarel.agno.agnoplayer.data.repository.JetStreamS1MediaRepository
import com.dratarel.agno.agnoplayer.data.repository.MediaRepository
import com.dratarel.agno.agnoplayer.data.repository.NEPMediaRepository
import com.dratarel.agno.agnoplayer.player.exoplayer.AgnoExoMediaPlayerViewModel
import com.dratarel.agno.agnoplayer.player.mediasource.DefaultMediaSourceResolver
import com.dratarel.agno.agnoplayer.player.mediasource.MediaSourceResolver
import com.dratarel.agno.agnoplayer.service.AgnoPlayerMediaService
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Each single is built once on first request and then shared; the factory at the end builds a new
 * object on every request.
 */
val appModule = module {

    // Shared singleton instances
    single {
        provideOkHttpClient(get())
    }
    single {
        provideAgnoServiceConnection(get())
    }
    // The type of each get() is inferred from the constructor parameter, so Koin must hold a
    // definition of exactly that type.
    single {
        MediaRepository(get())
    }
    single {
        AgnoMediaRepository(get())
    }
    single {
        NEPMediaRepository(get())
    }
    single {
        JetStreamS1MediaRepository(get())
    }
    // Bound under the interface type, so consumers must request MediaSourceResolver; asking for
    // DefaultMediaSourceResolver itself would not match this definition.
    single<MediaSourceResolver> {
        // We use by default our implementation but any alternative can be resolved here.
        DefaultMediaSourceResolver()
    }
    single {
        BotTalkMediaRepository(get())
    }
    single {
        AgnoplayDataPluginRepository(get())
    }

    // The "stream_source_type" field picks the SourceDetails subtype, e.g. "LIVE" gives
    // LiveSourceDetails; with no default value set, any other label makes parsing fail.
    single {
        Moshi.Builder()
            .add(PolymorphicJsonAdapterFactory.of(SourceDetails::class.java, "stream_source_type")
                     .withSubtype(VodSourceDetails::class.java, "VOD")
                     .withSubtype(AudioSourceDetails::class.java, "AUDIO")
                     .withSubtype(LiveSourceDetails::class.java, "LIVE")
                     .withSubtype(TTSSourceDetails::class.java, "TEXT_TO_SPEECH")
                     .withSubtype(CustomSourceDetails::class.java, "CUSTOM")
                     .withSubtype(CustomLiveSourceDetails::class.java, "CUSTOM_LIVE"))
            .add(PodcastFeatureAdapter())
            .add(PodcastResumeStrategyAdapter())
            .add(PodcastTextSourceAdapter())
            .build()
    }

    // createWithScheduler(io) subscribes every call on the io scheduler, so callers need no
    // subscribeOn, but results arrive off the main thread. The base URL ends in a slash so
    // relative endpoint paths resolve beneath it.
    single {
        val moshi: Moshi = get()

        Retrofit.Builder()
            .client(get())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl("https://player.mediahost.example/static/api/v1/")
            .build()
    }
    // Every API shares this Retrofit, and with it the same base URL, client, cache and converter.
    single {
        provideAgnoPlayerApi(get())
    }
    single {
        provideNEPApi(get())
    }
    single {
        provideJetStreamApi(get())
    }
    single {
        provideBotTalkApi(get())
    }
    single {
        provideDataPluginApi(get())
    }

    // We use the factory method so we don't share state between instances.
    factory {
        AgnoExoMediaPlayerViewModel()
    }
}

/**
 * Only the connect timeout is set; read and write timeouts keep OkHttp's defaults. The cache holds
 * 10L * 1024 * 1024 = 10,485,760 bytes in the app cache dir. As a network interceptor,
 * CacheInterceptor runs only for real network traffic, not cache hits, and sees responses before
 * the cache stores them.
 */
private fun provideOkHttpClient(context: Context): OkHttpClient {
    return OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .cache(context.cacheDir.let { cacheDirectory ->
            Cache(cacheDirectory, 10L * 1024 * 1024)
        })
        .addNetworkInterceptor(CacheInterceptor())
        .build()
}

private fun provideAgnoPlayerApi(retrofit: Retrofit): AgnoPlayerApi {
    return retrofit.create(AgnoPlayerApi::class.java)
}

private fun provideNEPApi(retrofit: Retrofit): NEPApi {
    return retrofit.create(NEPApi::class.java)
}

private fun provideJetStreamApi(retrofit: Retrofit): JetStreamApi {
    return retrofit.create(JetStreamApi::class.java)
}

private fun provideBotTalkApi(retrofit: Retrofit): BotTalkApi {
    return retrofit.create(BotTalkApi::class.java)
}

private fun provideDataPluginApi(retrofit: Retrofit): DataPluginApi {
    return retrofit.create(DataPluginApi::class.java)
}

/**
 * The ComponentName points the connection at AgnoPlayerMediaService in this app's own package.
 */
private fun provideAgnoServiceConnection(context: Context): AgnoServiceConnection {
    return AgnoServiceConnection.getInstance(
        context,
        ComponentName(context, AgnoPlayerMediaService::class.java)
    )
}
