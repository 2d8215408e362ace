// Stand-in for Fabric's Kit (the SDK is not served here): what Fabric.with takes.
package io.fabric.sdk.android;

/**
 * Unlike the real Kit, this declares no abstract methods.
 */
public abstract class Kit {
}
