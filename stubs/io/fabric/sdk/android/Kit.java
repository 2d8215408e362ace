// Stand-in for Fabric's Kit (the SDK is not served here): a service that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
