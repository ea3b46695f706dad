// Stand-in for the Answers analytics of the Fabric SDK: logs each event to Logcat, sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom event " + event.getName());
    }

    public void logRating(RatingEvent event) {
        Log.d("Answers", "rating event");
    }

    public void logShare(ShareEvent event) {
        Log.d("Answers", "share event");
    }
}
