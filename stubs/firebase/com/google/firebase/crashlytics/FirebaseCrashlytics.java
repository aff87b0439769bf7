/*
 * Stand-in for Firebase Crashlytics, which no registry reachable here serves: the app only reports
 * caught exceptions to it, so this keeps the two calls the app makes and writes each report to the
 * log instead of a crash service.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "Excepción registrada", throwable);
    }
}
