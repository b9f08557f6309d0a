// Stand-in for Google Play services' GCM InstanceID listener (play-services-iid is not served in
// any version): a Service whose onTokenRefresh the app overrides. There is no push service, so
// nothing calls onTokenRefresh on its own.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
