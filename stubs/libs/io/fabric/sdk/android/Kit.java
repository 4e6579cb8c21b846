// Stand-in for Fabric's Kit (Fabric is not served here).
package io.fabric.sdk.android;

/** A component that Fabric.with sets up. */
public abstract class Kit {
}
