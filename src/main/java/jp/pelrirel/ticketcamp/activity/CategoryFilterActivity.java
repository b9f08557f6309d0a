/*
 * Opens a category list fragment for one parent node, passing the current selection and the title.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.filter.FilterNodeCategoryListFragment;

public class CategoryFilterActivity extends FragmentReplacingActivity {

    public static final String EXTRA_SELECTED_NAME = "selected_name";
    public static final String EXTRA_SELECTED_ID = "selected_id";
    public static final String EXTRA_PARENT_ID = "parent_id";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without extras the parent id defaults to 1 and the selected id to 0; the title falls
        // back to filter_list_title_category only when EXTRA_TITLE is absent, so an explicit null
        // extra gives a null title.
        long parentId = intent.getLongExtra(EXTRA_PARENT_ID, 1L);
        long selectedId = intent.getLongExtra(EXTRA_SELECTED_ID, 0);
        String title;
        if (intent.hasExtra(EXTRA_TITLE)) {
            title = intent.getStringExtra(EXTRA_TITLE);
        } else {
            title = getString(R.string.filter_list_title_category);
        }

        setNavigationTitle(title);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        // BaseActivity shows the pseudo elevation only below API 21; this screen shows it on every
        // API level.
        mPseudoAppBarElevation.setVisibility(View.VISIBLE);

        setInitialFragment(FilterNodeCategoryListFragment.newInstance(parentId, selectedId, title));
    }
}
