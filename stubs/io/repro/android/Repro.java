// Stand-in for the Repro analytics SDK (not served by any registry): the calls the app makes are
// accepted and nothing is recorded or sent.
package io.repro.android;

import android.app.Application;

import java.util.Date;

public class Repro {
    public static void setup(Application application, String token) {
    }

    public static void setStringUserProfile(String key, String value) {
    }

    public static void setIntUserProfile(String key, int value) {
    }

    public static void setDoubleUserProfile(String key, double value) {
    }

    public static void setDateUserProfile(String key, Date value) {
    }

    public static void setUserID(String userId) {
    }

    public static void enablePushNotification(String senderId) {
    }

    public static void startRecording() {
    }

    public static void pauseRecording() {
    }

    public static void resumeRecording() {
    }

    public static void track(String event) {
    }
}
