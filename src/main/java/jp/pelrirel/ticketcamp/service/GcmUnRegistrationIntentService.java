/*
 * Unregisters the device from push messaging on the IntentService worker thread. It deletes the
 * instance ID token for the configured sender with scope GCM, then clears the stored registration
 * id and marks push as disabled in the tracker. If deleting the token throws IOException, the
 * stack trace is printed and the later steps are skipped, so the local state stays as it was.
 */
package jp.pelrirel.ticketcamp.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.TicketCampApplication;

public class GcmUnRegistrationIntentService extends IntentService {
    public GcmUnRegistrationIntentService() {
        super(GcmUnRegistrationIntentService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            instanceID.deleteToken(AppConfig.getSenderId(), "GCM");
            TicketCampApplication application = TicketCampApplication.getInstance();
            application.getPrefManager().clearRegistrationId();
            application.getApplicationComponent().tracker().setPushNotificationEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
