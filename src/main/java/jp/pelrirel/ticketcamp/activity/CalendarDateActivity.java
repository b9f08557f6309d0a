/*
 * Shows a CalendarFragment and, when a date is chosen, returns it to the caller under
 * EXTRA_SELECTED_DATE with RESULT_OK and closes.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.search.CalendarFragment;

public class CalendarDateActivity extends FragmentReplacingActivity {
    public static final String EXTRA_SELECTED_DATE = "selected_date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        CalendarFragment fragment = CalendarFragment.newInstance(getResources());
        // Selecting a date ends the activity at once; backing out instead finishes without setting
        // a result.
        fragment.setOnDateSelectListener(date -> {
            Intent data = new Intent().putExtra(EXTRA_SELECTED_DATE, date);
            setResult(RESULT_OK, data);
            finish();
        });
        setInitialFragment(fragment);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Back finishes only when the calendar itself is showing; any other fragment in
        // content_frame is popped instead. Toolbar navigation comes through here too.
        if (fragment instanceof CalendarFragment) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
