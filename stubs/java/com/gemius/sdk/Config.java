// Stand-in for the Gemius SDK (not served): the SDK's global settings.
package com.gemius.sdk;

public class Config {
    public static void setAppInfo(String appName, String appVersion) {
    }

    public static void setLoggingEnabled(boolean enabled) {
    }
}
