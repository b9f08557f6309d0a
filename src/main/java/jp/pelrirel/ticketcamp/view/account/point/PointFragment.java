/*
 * Hosts a view pager of point pages, with its tabs shown in the app bar rather than in its own
 * layout. The tab layout is inflated on its own in onCreateView and handed to the host through
 * getAppBarContent. Returning null from onCreateView leaves inflating the annotated layout to the
 * AndroidAnnotations-generated subclass. afterViews then connects the pager to the adapter made in
 * onCreate, and the tabs to the pager.
 */
package jp.pelrirel.ticketcamp.view.account.point;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_view_pager)
public class PointFragment extends TCBaseFragment implements HeaderContentProvider, DrawerHandler {
    @FragmentArg("contents_name_id")
    int titleResId;

    @ViewById(R.id.view_pager)
    ViewPager mViewPager;

    TabLayout mTabLayout;
    PointPagerAdapter mPagerAdapter;

    public static PointFragment newInstance() {
        return PointFragment_.builder()
                .titleResId(R.string.content_name_point)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the child fragment manager so the page fragments belong to this fragment.
        mPagerAdapter = new PointPagerAdapter(getContext(), getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent because the app bar, not this fragment's layout, takes it.
        mTabLayout = (TabLayout) View.inflate(getContext(), R.layout.appbar_tab, null);
        // A null result lets the generated subclass inflate the layout named in EFragment.
        return null;
    }

    @AfterViews
    void afterViews() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        // Depends on mTabLayout from onCreateView, which runs before the AfterViews method.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        // No toolbar content; only the app bar carries the tabs.
        return null;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        return mTabLayout;
    }

    @Override
    public int getDrawerPosition() {
        return R.id.drawer_menu_point;
    }
}
