// Stand-in for Fabric (io.fabric, not served to this build): Kit, what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
