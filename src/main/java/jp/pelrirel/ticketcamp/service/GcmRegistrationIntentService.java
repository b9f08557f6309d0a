package jp.pelrirel.ticketcamp.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.parameter.DeviceTokenPlatform;

/**
 * Registers this device for push: gets the GCM token and sends it to the account. The
 * registration id and the push flag are stored only once the server has the token, so a failed
 * attempt is repeated on the next start (TicketCampApplication) or token refresh.
 */
public class GcmRegistrationIntentService extends IntentService {
    public GcmRegistrationIntentService() {
        super(GcmRegistrationIntentService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TicketCampApplication application = TicketCampApplication.getInstance();
        AccountAPIService service = application.getAccountAPIService();
        // The token belongs to an account, so nothing is sent while logged out.
        if (service == null) {
            return;
        }
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(AppConfig.getSenderId(), "GCM");
            // This service runs on its own worker thread, so the request is made synchronously.
            service.postDeviceToken(DeviceTokenPlatform.GCM, token).toBlocking().firstOrDefault(null);
            application.getPrefManager().setRegistrationId(token);
            application.getApplicationComponent().tracker().setPushNotificationEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // A failed request surfaces here from toBlocking().
            e.printStackTrace();
        }
    }
}
