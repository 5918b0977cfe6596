// Stand-in for the Teads SDK (not served): settings of one ad request.
package tv.teads.sdk;

public class AdRequestSettings {
    public static class Builder {
        public Builder pageSlotUrl(String url) {
            return this;
        }

        public Builder enableValidationMode() {
            return this;
        }

        public AdRequestSettings build() {
            return new AdRequestSettings();
        }
    }
}
