package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Pushトークン種別
 */
@IntDef({DeviceTokenPlatform.APS, DeviceTokenPlatform.GCM})
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceTokenPlatform {

    /** Apple Push Service */
    int APS = 1;

    /** Google Cloud Messaging */
    int GCM = 2;
}
