/*
 * Copies the signed-in user's name, email and mobile phone, plus a caller-supplied note, into the
 * Zopim chat visitor info.
 */
package jp.pelrirel.ticketcamp.util;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

public class ZopimUtil {
    public static void configureVisitorInfo(String note) {
        ProfileEntity profileEntity = UserContext.getInstance().getProfile();
        // When no profile is loaded, the visitor info is left unchanged.
        if (profileEntity != null) {
            VisitorInfo visitorInfo = new VisitorInfo.Builder()
                    .name(profileEntity.getUsername())
                    .email(profileEntity.getEmail())
                    .phoneNumber(profileEntity.getMobilePhone())
                    .note(note)
                    .build();
            ZopimChat.setVisitorInfo(visitorInfo);
        }
    }
}
