/*
 * Shows the performance request form in the content frame under a fixed toolbar title and passes
 * it the category name from the intent. Toolbar navigation and the back key both close the
 * activity.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.account.PerformanceRequestFragment;

public class PerformanceRegisterActivity extends BaseActivity {

    public static String EXTRA_KEY_CATEGORY_NAME = "category_name";

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(getString(R.string.content_name_performance_request));
        mToolbar.setNavigationOnClickListener(v -> finish());

        // This is null when the caller sent no category name, and it is passed on unchanged.
        String categoryName = getIntent().getStringExtra(EXTRA_KEY_CATEGORY_NAME);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, PerformanceRequestFragment.newInstance(categoryName));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
