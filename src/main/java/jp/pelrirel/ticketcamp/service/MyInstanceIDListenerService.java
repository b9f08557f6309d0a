/*
 * When the instance ID token is refreshed, starts GcmRegistrationIntentService so that
 * registration runs again.
 */
package jp.pelrirel.ticketcamp.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        startService(intent);
    }
}
