/*
 * Opens the new-ticket options screen for one category, but only for an authenticated user;
 * otherwise onCreate closes the activity before building anything. The category id, name and
 * subscription option come from the launch intent and go straight into the single fragment. Back
 * always closes the activity.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.view.ticket.NewTicketOptionsFragment;

public class NewTicketOptionsActivity extends FragmentReplacingActivity {

    public static final String EXTRA_CATEGORY_ID = "category_id";

    public static final String EXTRA_CATEGORY_NAME = "category_name";

    public static final String EXTRA_VISIBLE_SUBSCRIPTION_BUTTON = "visible_subscription_button";

    public static final String EXTRA_CATEGORY_SUBSCRIPTION_OPTION = "category_subscription_option";

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns right after finish, so no toolbar listener or fragment is set up for a
        // signed-out user.
        if (!UserContext.getInstance().isAuthenticated()) {
            finish();
            return;
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // A missing category id defaults to 0, and the name and option are null when absent. The
        // option extra must be a CompactCategorySubscriptionOptionEntity, or the cast throws.
        NewTicketOptionsFragment fragment = NewTicketOptionsFragment.newInstance(
                intent.getLongExtra(EXTRA_CATEGORY_ID, 0),
                intent.getStringExtra(EXTRA_CATEGORY_NAME),
                (CompactCategorySubscriptionOptionEntity) intent.getSerializableExtra(EXTRA_CATEGORY_SUBSCRIPTION_OPTION));
        setInitialFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // There is only one screen, so back closes the activity rather than popping the back
        // stack.
        finish();
    }
}
