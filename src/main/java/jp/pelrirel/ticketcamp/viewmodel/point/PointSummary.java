/*
 * Formats the user's point balance and builds the underlined invitation-code text. Whether that
 * text is shown depends on phone verification in the global user context, not on the summary
 * entity.
 */
package jp.pelrirel.ticketcamp.viewmodel.point;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.rest.entity.PointSummaryEntity;

public class PointSummary {

    final PointSummaryEntity mPointSummary;

    public PointSummary(PointSummaryEntity pointSummary) {
        mPointSummary = pointSummary;
    }

    public String getAmountDisplay() {

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(mPointSummary.getAmount());
    }

    public  SpannableString getUnderLineInvitationCodeText(Context context){
        String userReferralCode = context.getString(R.string.invitation_code_present);
        SpannableString spn = new SpannableString(userReferralCode);
        // The underline spans the whole resource string, with no span flags set.
        spn.setSpan(new UnderlineSpan(), 0,userReferralCode.length(), 0);
        return spn;
    }

    public boolean showInvitationCodeText(){
        return UserContext.getInstance().isMobilePhoneVerified();
    }
}
