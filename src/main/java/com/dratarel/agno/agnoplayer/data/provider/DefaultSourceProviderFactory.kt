/*
 * Maps a provider name to a new SourceProvider instance on every call; matching is exact and
 * case-sensitive, and any unknown name gets a FallbackSourceProvider.
 */
package com.dratarel.agno.agnoplayer.data.provider

class DefaultSourceProviderFactory : SourceProviderFactory {

    override fun createFromProvider(provider: String): SourceProvider =
        when (provider) {
            "JETSTREAM" -> JetStreamSourceProvider()
            "S1" -> NepSourceProvider(true)
            "MUX" -> MuxSourceProvider()
            "NEP" -> NepSourceProvider(false)
            "JETSTREAM_S1" -> JetStreamS1SourceProvider()
            "BOTTALK" -> BotTalkSourceProvider()
            "CUSTOM" -> CustomSourceProvider()
            else -> FallbackSourceProvider()
        }
}
