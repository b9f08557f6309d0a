/*
 * Shows ImportMatchedCategoriesFragment for a list of category leaves passed in the starting
 * intent. Both the toolbar back arrow and the Back key close the activity.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.view.ImportMatchedCategoriesFragment;

public class ImportMatchedCategoriesActivity extends FragmentReplacingActivity {
    public static final String ARG_CATEGORY_LIST = "category_list";

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_import_matched_categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Uses the same elevation handling as the other header screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> ViewCompat.setElevation(mAppBar, mAppBarDefaultElevation), 50);
        } else {
            mPseudoAppBarElevation.setVisibility(View.VISIBLE);
        }

        // The starting intent must carry extras holding a List<CategoryLeafEntity> under
        // ARG_CATEGORY_LIST. Because the cast is unchecked, a list with the wrong element type is
        // not detected at this point.
        @SuppressWarnings("unchecked")
        List<CategoryLeafEntity> leaves = (List<CategoryLeafEntity>)
                getIntent().getExtras().get(ARG_CATEGORY_LIST);
        setInitialFragment(ImportMatchedCategoriesFragment.newInstance(leaves));
    }

    /**
     * Finishes directly instead of popping the back stack as FragmentReplacingActivity would.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
