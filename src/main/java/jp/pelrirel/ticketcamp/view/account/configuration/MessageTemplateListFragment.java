/*
 * Lists the user's message templates, loading them from the account API on every resume and on
 * pull-to-refresh, with an optional filter that drops entries whose id is 0 unless it equals
 * "all". A tap opens the edit screen for that template, and a long press toggles a row's delete
 * control, except on default templates, which show an error instead. Delete requests and loads
 * finish on a computation thread, so list, progress and refresh-spinner updates are posted to the
 * UI thread, and only while the fragment still has an activity. A successful delete triggers a
 * fresh load.
 */
package jp.pelrirel.ticketcamp.view.account.configuration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.MessageTemplateEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.DeletableViewHolder;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

import rx.schedulers.Schedulers;

public class MessageTemplateListFragment
        extends BaseListFragment
        implements BaseListViewHolder.OnItemClickListener,
                    BaseListViewHolder.OnItemLongClickListener, DeletableViewHolder.OnDeleteItemClickListener {

    public static final String ARG_FILTER = "filter";

    /**
     * Read from the arguments on each resume; null when none was given, which handleApiResult
     * treats like any value other than "all".
     */
    private String mFilter;

    public static MessageTemplateListFragment newInstance(String contentsName, @Nullable String filter) {
        MessageTemplateListFragment fragment = new MessageTemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("contents_name", contentsName);
        if (filter != null) {
            bundle.putString(ARG_FILTER, filter);
        }
        fragment.setArguments(bundle);
        fragment.setShowDivider(true);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_templates, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only builds the adapter when none is set, so an existing one and its data are kept.
        if (getListAdapter() == null) {
            MessageTemplateListAdapter adapter = new MessageTemplateListAdapter(
                    Collections.<MessageTemplateEntity>emptyList(), true, false) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                    // Type 1 matches the adapter's row type, so only deletable rows get the
                    // fragment as their click, long-click and delete listener.
                    if (viewType == 1) {
                        DeletableViewHolder deletableViewHolder = (DeletableViewHolder) viewHolder;
                        deletableViewHolder.setOnItemClickListener(MessageTemplateListFragment.this);
                        deletableViewHolder.setOnItemLongClickListener(MessageTemplateListFragment.this);
                        deletableViewHolder.setOnDeleteItemClickListener(MessageTemplateListFragment.this);
                    }
                    return viewHolder;
                }
            };
            // Set before `setListAdapter` so the listener is in place by the time the header
            // holder is built.
            adapter.setCreateTemplateListener(v -> replaceFragment(MessageTemplateEditFragment
                    .newInstance(getString(R.string.content_name_message_template_create))));
            setListAdapter(adapter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter is re-read here rather than in onViewCreated, so each resume loads with the
        // current arguments.
        mFilter = getArguments().getString(ARG_FILTER);
        loadData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // true marks the load as a pull-to-refresh for `showProgress`.
        loadData(true);
    }

    @Override
    public void loadData() {
        loadData(false);
    }

    public void loadData(boolean isRefresh) {
        AccountAPIService service = TicketCampApplication.getInstance().getAccountAPIService();
        // With no service, nothing is requested and no progress is shown.
        if (service != null) {
            showProgress(isRefresh);
            service.getMessageTemplates()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(this::handleApiResult, this::handleApiError);
        }
    }

    @Override
    public void onItemClick(BaseListViewHolder viewHolder, int position, long id) {
        // The raw position is passed, and getItem removes the header offset.
        MessageTemplateEntity entity = ((MessageTemplateListAdapter) getListAdapter()).getItem(position);
        MessageTemplateEditFragment fragment = MessageTemplateEditFragment.newInstance(entity.getTitle(), entity);
        ((MessageTemplateActivity) getActivity()).replaceFragment(fragment);
    }

    @Override
    public boolean onItemLongClick(BaseListViewHolder viewHolder, int position, long id) {
        MessageTemplateEntity entity = ((MessageTemplateListAdapter) getListAdapter()).getItem(position);
        // Default templates never enter delete mode; the long press only shows the not-removable
        // error.
        if (entity.isDefaultTemplate()) {
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(), R.string.error_message_not_removable);
        } else {
            DeletableViewHolder deletableViewHolder = (DeletableViewHolder) viewHolder;
            if (deletableViewHolder.isDeleteMode()) {
                deletableViewHolder.hideDeleteView(true);
            } else {
                deletableViewHolder.showDeleteView(true);
            }
        }
        // The long press is always consumed, on both branches.
        return true;
    }

    @Override
    public void onDeleteItemClick(DeletableViewHolder viewHolder, int position, long id) {
        AccountAPIService service = TicketCampApplication.getInstance().getAccountAPIService();
        if (service != null) {
            MessageTemplateEntity entity = ((MessageTemplateListAdapter) getListAdapter()).getItem(position);
            // On success the list is reloaded on the UI thread instead of removing the row
            // locally, so it reflects the server's state.
            service.deleteMessageTemplate(entity.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(
                            (unused) -> {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> loadData());
                                }
                            },
                            this::handleApiError);
        }
    }




    final void handleApiResult(List<MessageTemplateEntity> messageTemplateEntities) {
        final List<MessageTemplateEntity> newDataSets;

        // With "all" the server list is used as is; otherwise, even with no filter, templates with
        // id 0 are dropped, so for ids 0, 5, 7 only 5 and 7 remain.
        if (TextUtils.equals(mFilter, "all")) {
            newDataSets = messageTemplateEntities;
        } else {
            List<MessageTemplateEntity> filteredDataSet = new ArrayList<>();
            for (MessageTemplateEntity entity : messageTemplateEntities) {
                if (entity.getId() != 0) {
                    filteredDataSet.add(entity);
                }
            }
            newDataSets = filteredDataSet;
        }

        // Runs on a computation thread, so adapter and progress changes are posted to the UI
        // thread, and skipped once the fragment has lost its activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                ((MessageTemplateListAdapter) getListAdapter()).updateDataSet(newDataSets);
                getSwipeRefreshLayout().setRefreshing(false);
                dismissProgress();
            });
        }
    }

    final void handleApiError(Throwable throwable) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> {
                dismissProgress();
                APIErrorHandler apiErrorHandler = APIErrorHandler.newInstance(activity, throwable);
                // Only HTTP request errors show a dialog; others just stop the progress and
                // spinner.
                if (apiErrorHandler.isHTTPRequestError()) {
                    apiErrorHandler.showErrorDialog();
                }

                getSwipeRefreshLayout().setRefreshing(false);
                dismissProgress();
            });
        }
    }
}
