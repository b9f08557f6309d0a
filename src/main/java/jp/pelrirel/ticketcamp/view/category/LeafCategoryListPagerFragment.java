/*
 * Hosts a category's tabbed list, with an active tab and an all tab, inside a ViewPager linked to
 * a TabLayout. The pager adapter is created in onCreate and attached to the injected views in
 * setUp, which AndroidAnnotations runs after view injection. It uses the child fragment manager,
 * so the tab fragments are nested in this one. Each start logs a category view through the
 * application's tracker, and a button opens performance registration.
 */
package jp.pelrirel.ticketcamp.view.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.PerformanceRegisterActivity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_leaf_category_list_pager)
public class LeafCategoryListPagerFragment extends TCBaseFragment implements Coordinated {

    @ViewById(R.id.tab) TabLayout mTabLayout;
    @ViewById(R.id.view_pager) ViewPager mViewPager;

    @FragmentArg long categoryId;
    @FragmentArg("contents_name") String categoryName;

    private LeafCategoryListPagerAdapter mPagerAdapter;

    /**
     * The category name is stored under the contents_name argument key.
     */
    public static LeafCategoryListPagerFragment newInstance(long categoryId, String categoryName) {
        return LeafCategoryListPagerFragment_.builder()
                .categoryId(categoryId)
                .categoryName(categoryName)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before the views exist, so setUp can attach it once they do.
        mPagerAdapter = new LeafCategoryListPagerAdapter(getContext(),
                getChildFragmentManager(), categoryId, categoryName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the fragment logs the category view again.
        getApplicationComponent().tracker().trackViewNodeCategory(categoryId);
    }

    @AfterViews void setUp() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(
                getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        // Linking after the adapter is set lets the tabs take their labels from the adapter's page
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Click(R.id.open_performance_register) void openPerformanceRegister() {
        // Opens the registration screen as a new activity and passes no extras.
        startActivity(new Intent(getActivity(), PerformanceRegisterActivity.class));
    }
}
