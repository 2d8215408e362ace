// Stand-in for Fabric (the SDK is not served here): it takes the kits it is given and reports
// nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Ignores the context and kits passed to with, unlike real Fabric, which starts each kit.
 */
public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
