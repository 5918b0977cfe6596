// Stand-in for the Teads SDK (not served): an in-read placement; a request finds no ad, so the listener is not called.
package tv.teads.sdk;

public class InReadAdPlacement {
    public void requestAd(AdRequestSettings settings, InReadAdListener listener) {
    }
}
