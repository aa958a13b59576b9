// Stand-in for the ads SDK's InitializationStatus: what MobileAds.initialize hands its listener.
package com.google.android.gms.ads.initialization;

/**
 * Unlike the SDK's interface, offers no adapter status map.
 */
public class InitializationStatus {
}
