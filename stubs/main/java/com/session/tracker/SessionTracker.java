package com.session.tracker;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the session analytics library, which no package registry serves. It logs each
 * event with the activity and, on pause, how long the session ran; it sends nothing anywhere.
 */
public class SessionTracker {

    private static final String TAG = "SessionTracker";

    private static long resumedAt;

    public static void onResume(Activity activity) {
        resumedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        long seconds = (SystemClock.elapsedRealtime() - resumedAt) / 1000;
        Log.i(TAG, "pause " + activity.getLocalClassName() + ", session " + seconds + " s");
    }

    public static void onExit(Activity activity) {
        Log.i(TAG, "exit " + activity.getLocalClassName());
    }
}
