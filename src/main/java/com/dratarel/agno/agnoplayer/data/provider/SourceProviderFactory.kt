package com.dratarel.agno.agnoplayer.data.provider

/**
 * Factory for creating [SourceProvider] instances.
 */
public interface SourceProviderFactory {
    /**
     * Returns the SourceProvider that handles the given provider name.
     */
    public fun createFromProvider(provider: String): SourceProvider
}
