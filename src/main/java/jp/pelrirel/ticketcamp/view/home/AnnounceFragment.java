/*
 * Lists site announcements. onCreate obtains a SiteNotificationPresenter, attaches this fragment
 * as its view and binds it to the lifecycle. onResume requests data only while the list is empty,
 * and pull-to-refresh requests it again. The presenter answers through showSiteNotifications or
 * showError; both stop the refresh spinner and dismiss progress. Tapping an item opens its URL in
 * a web view fragment titled with the announcement screen name.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.os.Bundle;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;
import jp.pelrirel.ticketcamp.view.home.list.NotificationListAdapter;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_announce)
public class AnnounceFragment extends BaseListFragment implements SiteNotificationPresenter.SiteNotificationView, DrawerHandler {
    public static AnnounceFragment newInstance() {
        // The title resource travels as the "contents_name_id" fragment argument declared below.
        return AnnounceFragment_.builder().titleResId(R.string.content_name_announce).build();
    }

    SiteNotificationPresenter mPresenter;

    @FragmentArg("contents_name_id")
    int titleResId;

    @Override
    public int getDrawerPosition() {
        return R.id.drawer_menu_announcement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getApplicationComponent().presenterComponent().siteNotificationPresenter();
        mPresenter.setView(this);
        mPresenter.onCreate();
        mPresenter.bindLifecycle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter set in afterViews is in place by now, so coming back to the screen reloads
        // only when nothing has been loaded yet.
        if (getListAdapter().isEmpty()) loadData();
    }

    @AfterViews
    void afterViews() {
        setListAdapter(new NotificationListAdapter((BaseListViewHolder holder, int position, long id) -> {
            NotificationListAdapter mAdapter = (NotificationListAdapter) getListAdapter();
            // A null item makes the tap do nothing.
            NotificationItem item = mAdapter.getItem(position);
            if (item != null)
                replaceFragment(TCWebViewFragment.newInstance(item.getUrl(), getString(R.string.content_name_announce)));
        }));
    }

    @Override
    public void loadData() {
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // Tells showProgress whether the load came from pull-to-refresh. The matching dismissal
        // happens in whichever presenter callback answers.
        showProgress(isRefresh);
        mPresenter.getSiteNotifications();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void showSiteNotifications(List<NotificationItem> items) {
        ((NotificationListAdapter) getListAdapter()).setDataSet(items);
        getSwipeRefreshLayout().setRefreshing(false);
        dismissProgress();
    }

    @Override
    public void showError(Throwable e) {
        getSwipeRefreshLayout().setRefreshing(false);
        dismissProgress();
        // Progress is cleared before the dialog is shown, so the error never appears over a
        // spinner.
        showDefaultAPIErrorDialog(e);
    }
}
