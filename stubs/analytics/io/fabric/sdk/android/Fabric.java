// Stand-in for the Fabric analytics SDK, which no registry serves: it only logs, and makes no
// network calls.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics crashlytics) {
        Log.d("Fabric", "stand-in started for " + context.getPackageName());
    }
}
