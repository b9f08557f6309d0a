/*
 * Shows the account's blocked users as a paged list and lets the user unblock one after a yes/no
 * dialog. The PagingLoaderManager made in the constructor drives loading: reloadData clears the
 * adapter and resets paging, and the manager then calls onLoadWithPage. API results arrive on a
 * computation thread and are posted to the UI thread, where they fill the adapter and tell the
 * manager whether paging is finished. The API service is fetched in onResume and cleared in
 * onPause.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.UserBlacklistEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

import rx.schedulers.Schedulers;

public class UserBlacklistFragment extends BaseListFragment
        implements PagingLoaderManager.Callback, UserBlacklistAdapter.UserBlacklistViewHolder.OnRemoveClickListener {
    /**
     * Page size sent with every getBlockedUsers request, alongside the page number chosen by the
     * paging manager.
     */
    private static final int LIMIT = 20;

    private final PagingLoaderManager mPagingLoaderManager;
    private AccountAPIService mService;

    public UserBlacklistFragment() {
        mPagingLoaderManager = new PagingLoaderManager();
        // Registering here routes the manager's onLoadWithPage calls back to this fragment for its
        // whole lifetime.
        mPagingLoaderManager.setCallback(this);
    }

    public static UserBlacklistFragment newInstance() {
        UserBlacklistFragment frag = new UserBlacklistFragment();
        Bundle b = new Bundle();
        b.putInt("contents_name_id", R.string.content_name_user_blacklist);
        frag.setArguments(b);
        frag.setShowDivider(true);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_blacklist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The guard keeps an existing adapter when the view is recreated, rather than replacing it
        // with an empty one.
        if (getListAdapter() == null) {
            UserBlacklistAdapter adapter = new UserBlacklistAdapter(new ArrayList<UserBlacklistEntity>()) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

                    // view type 1 is a blocked-user row
                    if (viewType == 1) {
                        ((UserBlacklistAdapter.UserBlacklistViewHolder) viewHolder).setOnRemoveClickListener(UserBlacklistFragment.this);
                    }

                    return viewHolder;
                }
            };
            setListAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is fetched again on every resume, and reloadData then starts from the first
        // page, so returning to the screen always refetches the list.
        mService = TicketCampApplication.getInstance().getAccountAPIService();

        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();

        dismissProgress();

        // With the service cleared, the unblock dialog's yes handler sends no request if it is
        // tapped after the fragment is paused.
        mService = null;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        reloadData(true);
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // Paging on scroll is allowed only once rows exist, so reaching the bottom of an empty
        // list does not start a request alongside the initial load.
        if (!getListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    @Override
    public void onClickRemove(final UserBlacklistEntity item) {
        final UserEntity user = item.getUser();
        final long userId = user.getId();
        final String username = user.getUsername();
        // The yes handler calls deleteBlockedUser. On success it removes the row through
        // onRemoveBlockedUser, and on failure it shows the default API error dialog.
        DialogFragmentManager.getInstance().showYesNoConfirmationDialog(
                getActivity(),
                getString(R.string.unlock_blocked_user_confirm_message_format, username),
                (dialog, which) -> {
                    if (mService != null) {
                        mService.deleteBlockedUser(userId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.computation())
                                .subscribe(v -> onRemoveBlockedUser(item),
                                        e -> showDefaultAPIErrorDialog(e));
                    }
                }
        );
    }

    @Override
    public void onLoadWithPage(int page) {
        // The footer stays visible until an empty page arrives in onLoadBlockedUsers.
        getListAdapter().setShowFooter(true);

        mService.getBlockedUsers(page, LIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(result -> onLoadBlockedUsers(result),
                        error -> onLoadError(error));
    }

    private void reloadData() {
        reloadData(false);
    }

    /**
     * isRefresh goes to showProgress so that a swipe refresh and a resume can show progress
     * differently.
     */
    private void reloadData(boolean isRefresh) {
        ((UserBlacklistAdapter) getListAdapter()).clear();
        showProgress(isRefresh);
        // refreshPage resets the manager's paging before requestLoad, so the next onLoadWithPage
        // asks for the first page again.
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    /**
     * The subscription delivers here on a computation thread, so adapter work is posted to the UI
     * thread and skipped if the fragment has no activity.
     */
    final void onLoadBlockedUsers(final List<UserBlacklistEntity> result) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                UserBlacklistAdapter adapter = (UserBlacklistAdapter) getListAdapter();

                adapter.add(result);

                dismissProgress();
                getSwipeRefreshLayout().setRefreshing(false);
                // Only an empty page ends paging. With LIMIT 20, pages of 20 and then 5 items each
                // pass false, and the next scroll still requests another page; the empty page
                // after that passes true.
                if (result.size() == 0) {
                    adapter.setShowFooter(false);
                    mPagingLoaderManager.requestComplete(true);
                } else {
                    mPagingLoaderManager.requestComplete(false);
                }
            });
        }
    }

    final void onLoadError(Throwable error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                dismissProgress();
                getSwipeRefreshLayout().setRefreshing(false);
                // A failed load also passes true, as an empty page does.
                mPagingLoaderManager.requestComplete(true);
                showDefaultAPIErrorDialog(error);
            });
        }
    }

    /**
     * Removes only the unblocked row instead of reloading, then shows a splash message naming that
     * user.
     */
    private void onRemoveBlockedUser(final UserBlacklistEntity item) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                ((UserBlacklistAdapter) getListAdapter())
                        .removeItem(item);

                final String username = item.getUser().getUsername();
                SplashMessage.showSplashMessage(getActivity(), getString(R.string.unlock_blocked_user_message_format, username));
            });
        }
    }
}
