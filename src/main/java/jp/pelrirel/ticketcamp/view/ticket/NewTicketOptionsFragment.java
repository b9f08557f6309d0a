/*
 * Lets the user choose which upcoming events of one category to follow, then saves or cancels that
 * choice on the server. Events are fetched once into mEvents, and a
 * SubscriptionOptionEventListAdapter is built over them with any previously chosen event ids
 * preselected. The host activity's submit button carries the click listener that reads the
 * adapter's current option and sends a register or cancel request. Every request is held in one
 * CompositeSubscription. Each success posts a SubscriptionOptionEvent on the RxBus and finishes
 * the activity, while a failure re-enables the button.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.pubsub.event.SubscriptionOptionEvent;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.EventAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriberEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;
import jp.pelrirel.ticketcamp.rest.query.EventListQueryBuilder;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.filter.list.SubscriptionOptionButtonClickListener;
import jp.pelrirel.ticketcamp.view.filter.list.SubscriptionOptionEventListAdapter;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements SubscriptionOptionButtonView so that the adapter, given this fragment through
 * setView, can reach setButtonState.
 */
@EFragment(R.layout.fragment_new_ticket_options)
public class NewTicketOptionsFragment extends TCBaseFragment implements Coordinated, FixedToolbar, SubscriptionOptionButtonClickListener.SubscriptionOptionButtonView {

    @FragmentArg("contents_name")
    String title;

    @FragmentArg
    long categoryId;

    @ViewById(R.id.subscription_option_list)
    ListView mListView;

    /**
     * Existing setting being edited, or null for a new subscription; it decides the button text
     * and which event ids start selected.
     */
    @FragmentArg
    CompactCategorySubscriptionOptionEntity subscriptionOption;

    /**
     * Kept across recreation, so a non-null list means the network fetch is skipped and only the
     * adapter is rebuilt.
     */
    @InstanceState
    List<Event> mEvents;

    private BaseActivity mActivity;

    /**
     * Starts empty in init but is replaced by adapter.getCurrentOption() on every click, so its
     * contents at submit time come from the list rows.
     */
    private CompactCategorySubscriptionOptionEntity mOption;
    private CompositeSubscription mSubscription;
    private boolean mPaused;
    /**
     * True only while a register request is in flight; onResume uses it to restore the button that
     * the pause listener's clear() left disabled.
     */
    private boolean mSubmitPending;

    public static NewTicketOptionsFragment newInstance(long categoryId, String categoryName, CompactCategorySubscriptionOptionEntity subscriptionOption) {
        return NewTicketOptionsFragment_.builder()
                .categoryId(categoryId)
                .title(categoryName)
                .subscriptionOption(subscriptionOption)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        // Pending requests are dropped on pause and restarted on resume; the subscription is closed for good on destroy
        addOnPauseListener(() -> {
            mSubscription.clear();
            mPaused = true;
        });
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Override
    public void onPause() {
        // Pausing clears the pending requests, whose callbacks would otherwise have dismissed the
        // progress indicator.
        dismissProgress();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPaused) {
            mPaused = false;
            // A fetch cleared mid-flight never reached setEvents, so it is retried; a completed
            // fetch is not repeated.
            if (mEvents == null) {
                updateEvents();
            }
            if (mSubmitPending) {
                mSubmitPending = false;
                // The dropped register request will never report back, so the button is handed
                // back for a new attempt.
                setButtonState(true);
            }
        }
    }

    @AfterViews
    public void init() {
        // Runs before mActivity is assigned below, which is why setButtonState looks the activity
        // up itself when the field is null.
        setButtonState(false);
        mOption = new CompactCategorySubscriptionOptionEntity();
        updateEvents();
        mActivity = ((BaseActivity) getActivity());
        mActivity.getSubmitButton().setVisibility(View.VISIBLE);
        if (subscriptionOption != null) {
            // Only the count is copied; event ids reach the adapter through subscriptionOption
            // instead.
            mOption.setCount(subscriptionOption.getCount());
            mActivity.setSubmitButtonText(R.string.fragment_subscription_option_edit_button_text_change);
            setButtonState(true);
        }
    }

    /**
     * Works in two passes: with no events it starts the fetch, and setEvents stores the result and
     * calls back here to build the adapter.
     */
    private void updateEvents() {
        if (mEvents == null) {
            showProgress();
            Map<String, String> params = new EventListQueryBuilder()
                    .setCategoryId(categoryId)
                    .setFromDate(new Date())
                    .toQueryMap();

            mSubscription.add(
                    TicketCampServiceFactory.getInstance().getAPIService(EventAPIService.class).getEvents(params)
                            .flatMapIterable(eventEntities -> eventEntities)
                            .map(eventEntity -> EventConverter.convert(eventEntity))
                            .toList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    this::setEvents,
                                    this::handleApiErrorResult)
            );
        } else if (subscriptionOption != null && subscriptionOption.getEventIds() != null && subscriptionOption.getEventIds().size() > 0) {
            SubscriptionOptionEventListAdapter adapter = createSubscribedEventDateListAdapter(mEvents);
            adapter.setView(this);
            adapter.setSelectedEventIds(subscriptionOption.getEventIds());
            mListView.setAdapter(adapter);
        } else {
            SubscriptionOptionEventListAdapter adapter = createSubscribedEventDateListAdapter(mEvents);
            adapter.setView(this);
            mListView.setAdapter(adapter);
        }
    }

    final void setEvents(List<Event> events) {
        dismissProgress();
        // Because mEvents is now non-null, the re-entry below builds the adapter instead of
        // fetching again; an empty response gives an adapter with no rows.
        mEvents = events;
        updateEvents();
    }

    private SubscriptionOptionEventListAdapter createSubscribedEventDateListAdapter(List<Event> eventList) {
        return new SubscriptionOptionEventListAdapter(getActivity(), "", eventList, subscriptionOption, categoryId);
    }

    /**
     * A new listener is created each time the button is enabled.
     */
    private View.OnClickListener subscribeButtonListener() {
        return v -> {
            SubscriptionOptionEventListAdapter adapter = ((SubscriptionOptionEventListAdapter) mListView.getAdapter());
            // The adapter exists only after events load, so clicks before then are ignored.
            if (adapter == null) {
                return;
            }
            mOption = adapter.getCurrentOption();
            AccountAPIService accountAPIService = TicketCampApplication.getInstance().getAccountAPIService();

            // With no account service the click does nothing and shows nothing.
            if (accountAPIService != null) {
                // Three outcomes: switch on with at least one event chosen registers; switch off
                // while events exist cancels; anything else, such as switch on with zero events or
                // an empty event list, shows the error dialog.
                if (isEventSelected()) {
                    showProgress();
                    setButtonState(false);
                    // Set only for registration; the cancel branch does not hide the button or
                    // mark a request pending.
                    mSubmitPending = true;

                    mSubscription.add(
                            accountAPIService.registerSubscriptionsSetting(categoryId, mOption)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            this::handleApiResult,
                                            this::handleApiErrorResult)
                    );
                } else if (!isSubscribeOptionSwitchChecked() && mEvents.size() != 0) {
                    mSubscription.add(
                            accountAPIService.cancelSubscriptionsSetting(categoryId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            this::handleApiResult,
                                            this::handleApiErrorResult)
                    );
                } else {
                    DialogFragmentManager.showAlertDialog(
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.dialog_title_confirmation)
                                    .setMessage(R.string.fragment_subscription_option_button_error)
                                    .setPositiveButton(R.string.button_ok, (dialog, id) -> {
                                    })
                                    .create(),
                            (FragmentActivity) getContext()
                    );
                }
            }
        };
    }

    /**
     * Removes the whole category subscription; the local id removal in doOnNext runs on the main
     * thread because it sits after observeOn.
     */
    public void unSubscribedCategory() {
        AccountDataManager accountDataManager = TicketCampApplication.getInstance().getAccountDataManager();
        AccountAPIService accountAPIService = TicketCampApplication.getInstance().getAccountAPIService();
        if (accountDataManager != null && accountAPIService != null) {
            // The id is dropped locally only once the request succeeds.
            mSubscription.add(
                    accountAPIService.unSubscribeCategory(categoryId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(result -> accountDataManager.removeSubscribingCategoryId(categoryId))
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    this::handleApiResult,
                                    this::handleApiErrorResult)
            );
        }
    }

    private boolean isSubscribeOptionSwitchChecked() {
        // Assumes an adapter is set, which holds on the click path that reaches it.
        return ((SubscriptionOptionEventListAdapter) mListView.getAdapter()).isOptionSettingOn();
    }

    private boolean isEventSelected() {
        // Requires getEventIds() to be non-null on the adapter's current option.
        return isSubscribeOptionSwitchChecked() && mOption.getEventIds().size() != 0;
    }

    private void handleApiResult(CategorySubscriptionOptionEntity entity) {
        dismissProgress();
        // The message embeds the submit button's current label, so an edit and a new subscription
        // produce different wording.
        String doneMessageResId = getContext()
                .getString(R.string.fragment_subscription_option_done_splash_message, mActivity.getSubmitButton().getText().toString());
        RxBus_.getInstance_(getContext()).send(new SubscriptionOptionEvent(entity,doneMessageResId));
        getActivity().finish();
    }

    private void handleApiResult(List<CategorySubscriberEntity> subscribers) {
        dismissProgress();
        String doneMessageResId = getContext()
                .getString(R.string.subscription_option_header_row_un_subscribed);
        RxBus_.getInstance_(getContext()).send(new SubscriptionOptionEvent(null, doneMessageResId));
        getActivity().finish();
    }

    private void handleApiResult(SubscribingCategoryEntity subscribingCategoryList) {
        dismissProgress();
        String doneMessageResId = getContext()
                .getString(R.string.fragment_subscription_option_done_splash_message_change);
        RxBus_.getInstance_(getContext()).send(new SubscriptionOptionEvent(null,doneMessageResId));
        getActivity().finish();
    }

    /**
     * Undoes the submit state first so that the user can retry whatever the error was.
     */
    final void handleApiErrorResult(Throwable error) {
        dismissProgress();
        setButtonState(true);
        mSubmitPending = false;

        APIErrorHandler errorHandler = APIErrorHandler.newInstance(getActivity(), error);
        errorHandler.setTitle(getString(R.string.dialog_title_confirmation));
        // Only HTTP request errors get a dialog; other failures just restore the button silently.
        if (errorHandler.isHTTPRequestError()) {
            errorHandler.showErrorDialog();
        }
    }

    @Override
    public void setButtonState(boolean enable) {
        // Fetched lazily because init calls this method before it assigns mActivity.
        if (mActivity == null){
            mActivity = (BaseActivity) getActivity();
        }
        if (enable) {
            // Enabling both attaches a fresh listener and shows the button; disabling removes the
            // listener so a hidden button cannot resubmit.
            mActivity.getSubmitButton().setOnClickListener(subscribeButtonListener());
            mActivity.showSubmitButton();
        } else {
            mActivity.getSubmitButton().setOnClickListener(null);
            mActivity.hideSubmitButton();
        }
    }
}
