package jp.pelrirel.ticketcamp.view.listing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

/**
 * Static page on the cancellation of an instant-buy ("skip offer") listing: once bought, the deal
 * is made at once, and cancelling it costs the higher fee. Opened from the listing form's link
 * under the instant-buy switch.
 */
public class ListingCancelPolicyFragment extends TCBaseFragment {

    public static ListingCancelPolicyFragment newInstance() {
        ListingCancelPolicyFragment fragment = new ListingCancelPolicyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CONTENTS_NAME_ID, R.string.listing_cancel_policy_title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listing_cancel_policy, container, false);
    }
}
