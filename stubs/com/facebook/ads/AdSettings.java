// Stand-in for Facebook Audience Network's AdSettings (the SDK is not served here). With no ad
// network, the test device ids it is given change nothing.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
