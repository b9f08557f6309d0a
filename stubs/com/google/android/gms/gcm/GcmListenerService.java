// Stand-in for Google Play services' GCM listener (play-services-gcm is not served in any version):
// a Service that hands the message it is started with (the intent's extras, "from" apart) to
// onMessageReceived. GCM itself is a push service that can't be had here: whoever has a message to
// deliver (a test, the start command's -Dpush) starts the app's listener service with it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Bundle data = new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
