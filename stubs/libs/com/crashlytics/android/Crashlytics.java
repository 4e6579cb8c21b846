// Stand-in for Crashlytics' kit (a crash-reporting service; not served here): it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
