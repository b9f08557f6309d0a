package jp.pelrirel.ticketcamp.view.account;

import android.content.Context;
import android.os.Bundle;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.view.RatingListFragment;

/**
 * The signed-in user's own ratings: the rating list for the profile in UserContext. Callers make
 * sure the profile is loaded before building it.
 */
public class MyRatingListFragment extends RatingListFragment {

    public static MyRatingListFragment newInstance() {
        ProfileEntity profile = UserContext.getInstance().getProfile();
        Context context = TicketCampApplication.getInstance().getApplicationContext();
        Bundle args = new Bundle();
        args.putString("contents_name",
                context.getString(R.string.content_name_rating_format, profile.getUsername()));
        // Same key as RatingListFragment, which reads the profile back in onCreate.
        args.putSerializable("arg_profile", profile);
        MyRatingListFragment fragment = new MyRatingListFragment();
        fragment.setArguments(args);
        fragment.setShowDivider(true);
        return fragment;
    }
}
