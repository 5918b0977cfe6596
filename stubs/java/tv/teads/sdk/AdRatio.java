// Stand-in for the Teads SDK (not served): the ratio of a received ad.
package tv.teads.sdk;

public class AdRatio {
}
