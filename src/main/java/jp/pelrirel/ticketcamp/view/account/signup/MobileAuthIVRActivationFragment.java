/*
 * Shows the voice-call verification step: the number being verified, the PIN to enter, a
 * holding-time note, and a button that dials the verification line. newInstance flattens the
 * entity into fragment arguments, and onCreateView reads them back through getters that are not
 * declared in this class.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.MobilePhoneIVREntity;

public class MobileAuthIVRActivationFragment extends BaseMobileAuthFragment implements View.OnClickListener {
    /**
     * Copies the values into arguments instead of fields, so they survive when the system
     * recreates the fragment.
     */
    public static MobileAuthIVRActivationFragment newInstance(MobilePhoneIVREntity ivr) {
        MobileAuthIVRActivationFragment f = new MobileAuthIVRActivationFragment();

        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_mobile_auth_ivr);
        args.putString("phone_number", ivr.getMobilePhone().getPhone());
        args.putString("pin_code", ivr.getPinCode());
        args.putString("ivr_phone_number", ivr.getIvrPhoneNumber());
        args.putInt("ivr_holding_time", ivr.getIvrHoldingTime());
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mobile_activate_ivr, container, false);

        // Formatting applies to the displayed text only. The dial action strips hyphens from the
        // raw value separately.
        String phone = formatPhoneNumber(getPhoneNumber());

        TextView textView = (TextView)rootView.findViewById(R.id.mobile_activate_ivr_phone_number);
        textView.setText(getString(R.string.mobile_activation_ivr_text1, phone));

        textView = (TextView)rootView.findViewById(R.id.mobile_activate_ivr_note);
        textView.setText(getString(R.string.mobile_activation_ivr_note, getIVRHoldingTime()));

        textView = (TextView)rootView.findViewById(R.id.mobile_activate_ivr_pin_code);
        textView.setText(getPinCode());

        phone = formatPhoneNumber(getIVRPhoneNumber());
        Button button = (Button)rootView.findViewById(R.id.mobile_activate_ivr_tel_btn);
        button.setText(getString(R.string.mobile_activation_ivr_tel, phone));
        button.setOnClickListener(this);

        rootView.findViewById(R.id.mobile_activate_ivr_back_btn).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_activate_ivr_tel_btn:
                // call ivr phone number
                String tel = "tel:" + getIVRPhoneNumber().replaceAll("-", "");
                Uri uri = Uri.parse(tel);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.mobile_activate_ivr_back_btn:
                runLoadProfileAndDismiss(null);
                break;
        }
    }
}
