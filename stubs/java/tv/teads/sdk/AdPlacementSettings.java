// Stand-in for the Teads SDK (not served): placement settings.
package tv.teads.sdk;

public class AdPlacementSettings {
    public static class Builder {
        public AdPlacementSettings build() {
            return new AdPlacementSettings();
        }
    }
}
