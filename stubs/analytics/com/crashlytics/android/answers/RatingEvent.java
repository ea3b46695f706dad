// Stand-in for an Answers rating event of the Fabric SDK.
package com.crashlytics.android.answers;

public class RatingEvent {
}
