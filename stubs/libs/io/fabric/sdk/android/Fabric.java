// Stand-in for Fabric's entry point io.fabric.sdk.android.Fabric (Fabric is not served here).
package io.fabric.sdk.android;

import android.content.Context;

/** Sets up nothing and reports nothing anywhere; every call returns the same instance. */
public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
