// Stand-in for an Answers share event of the Fabric SDK.
package com.crashlytics.android.answers;

public class ShareEvent {
}
