package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-report kit, which is not served: a kit that Fabric.with takes.
 */
public class Crashlytics {
}
