// Stand-in for the Crashlytics kit of the Fabric SDK: reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
