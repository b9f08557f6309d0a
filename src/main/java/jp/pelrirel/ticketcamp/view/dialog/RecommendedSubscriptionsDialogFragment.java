/*
 * Shows a dialog listing the events of the query's category so the user can choose which ones a
 * category subscription should cover, then saves that choice. onCreateDialog reads the query and
 * an optional existing option from the arguments and starts loadEvents. The first pass of
 * loadEvents fetches and converts the events; the second pass, reached through setEvents, builds
 * the list adapter with a preselection. The subscribe button subscribes to the category through
 * the account data manager when it is not already subscribed, and either way ends in
 * onUpdateSubscriptionSuccess, which posts the selected events and filter values. All requests go
 * into one CompositeSubscription that is cleared on pause and unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.filter.list.RecommendedSubscriptionsListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;

import org.parceler.Parcels;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RecommendedSubscriptionsDialogFragment extends DialogFragment {

    private final static String TAG = RecommendedSubscriptionsDialogFragment.class.getSimpleName();

    /**
     * Argument keys: the query travels as a Parceler-wrapped Parcelable and the option as a
     * Serializable.
     */
    private final static String ARG_QUERY = "query";
    private final static String ARG_OPTION = "option";

    private ListView mListView;
    private ProgressBar mProgressBar;
    private Button mSubscribeButton;

    /**
     * Null until the category's events have arrived; loadEvents and onResume treat null as meaning
     * the fetch is still needed.
     */
    private List<Event> mEvents;
    private TicketListQuery mQuery;
    private String mFreeword;
    /**
     * Holds both the event fetch and the settings request, so onPause can cancel them together.
     */
    private CompositeSubscription mSubscription;
    /**
     * Set once the settings request is sent and reset only by an error, so onResume can resend the
     * request after a pause cancelled it.
     */
    private boolean mRegistering;

    /**
     * Existing option from newInstance, possibly null; when its event ids are present they take
     * priority over the query's event id as the preselection, and the option is also handed to the
     * adapter.
     */
    CompactCategorySubscriptionOptionEntity subscriptionOption;

    public static RecommendedSubscriptionsDialogFragment newInstance(TicketListQuery query,
                                                                     CompactCategorySubscriptionOptionEntity option) {

        RecommendedSubscriptionsDialogFragment dialogFragment = new RecommendedSubscriptionsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_QUERY, Parcels.wrap(query));
        bundle.putSerializable(ARG_OPTION, option);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.layout_recommended_subscriptions_dialog_fragment, null);
        mListView = (ListView) v.findViewById(R.id.subscription_option_list);
        mSubscribeButton = (Button) v.findViewById(R.id.subscribe_button);
        mSubscribeButton.setOnClickListener(view -> subscribe());

        Bundle arguments = getArguments();
        // The query must be present in the arguments, because mQuery.query and, later,
        // mQuery.categoryId are read without checks.
        mQuery = Parcels.unwrap(arguments.getParcelable(ARG_QUERY));
        mFreeword = mQuery.query;
        subscriptionOption = (CompactCategorySubscriptionOptionEntity) arguments.getSerializable(ARG_OPTION);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        // The progress bar stays visible until setEvents or an error handler hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(v);
        mSubscription = new CompositeSubscription();
        // While mEvents is null this takes the fetch branch; otherwise it rebuilds the adapter at
        // once.
        loadEvents();
        Dialog dialog = builder.create();
        dialog.show();
        // allow the soft keyboard to appear inside the dialog
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Point point = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            // Sizes the window to 90% of the screen width and 80% of its height, so a 1080 by 1920
            // display gives a 972 by 1536 dialog; the int cast drops any fraction.
            dialog.getWindow().setLayout((int) (point.x * 0.9), (int) (point.y * 0.8));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the event fetch, or the setting's registration, if onPause() cancelled it
        // before its answer arrived.
        if (mEvents == null && !mSubscription.hasSubscriptions()) {
            loadEvents();
        } else if (mRegistering && !mSubscription.hasSubscriptions()) {
            onUpdateSubscriptionSuccess();
        }
    }

    @Override
    public void onPause() {
        mSubscription.clear();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismissal only to a TicketListFragment parent; any other parent, or no
        // parent, gets no callback.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TicketListFragment) {
            ((TicketListFragment)parentFragment).onDismiss(dialog);
        }
    }

    private void subscribe() {
        // At least one event must be selected; otherwise only a confirmation alert is shown. Until
        // the events have loaded there is no adapter, and so no selection.
        if (mListView.getAdapter() != null && ((RecommendedSubscriptionsListAdapter) mListView.getAdapter()).selectedEvents().size() > 0) {
            // Shows progress and hides and disables the button, so the flow cannot be started
            // twice while requests run.
            mProgressBar.setVisibility(View.VISIBLE);
            mSubscribeButton.setVisibility(View.GONE);
            mSubscribeButton.setEnabled(false);

            // An existing category subscription goes straight to posting the settings; otherwise
            // the settings are posted from the subscribe success callback.
            if (!isSubscribing()) {
                subscribeCategory(mQuery.categoryId);
            } else {
                onUpdateSubscriptionSuccess();
            }
        } else { // no event selected
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_title_confirmation)
                    .setMessage(R.string.fragment_subscription_option_button_error)
                    .setPositiveButton(R.string.button_ok, (dialog1, which) -> {
                        // none
                    }).create();
            DialogFragmentManager.showAlertDialog(dialog, (FragmentActivity) getContext());
        }
    }

    private boolean isSubscribing() {
        AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();

        // False when the manager or the query is missing, which sends subscribe() down the
        // subscribeCategory path.
        return manager != null &&
                mQuery != null &&
                manager.isSubscribingCategory(mQuery.categoryId);
    }

    private void subscribeCategory (long categoryId) {
        AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();

        if (manager != null)
            manager.subscribeCategory(categoryId, this::onUpdateSubscriptionSuccess, this::onUpdateSubscriptionFailure);
    }

    /**
     * Runs when subscribing to the category fails: it restores the button so the user can retry
     * and shows a generic error splash; mRegistering is left unchanged because no settings request
     * was sent.
     */
    final void onUpdateSubscriptionFailure () {
        mProgressBar.setVisibility(View.GONE);
        mSubscribeButton.setVisibility(View.VISIBLE);
        mSubscribeButton.setEnabled(true);
        SplashMessage.showSplashMessage(getContext(), getString(R.string.dialog_message_unknown_api_error));
    }

    /**
     * Builds the settings from the adapter, which must already be set; subscribe() ensures this
     * through its selection check and onResume through mRegistering. Filters are copied only when
     * positive and the query only when non-empty, so a lower price limit of 0 and an empty query
     * leave those fields unset.
     */
    final void onUpdateSubscriptionSuccess() {
        AccountAPIService service = TicketCampApplication.getInstance().getAccountAPIService();
        if (service != null) {
            RecommendedSubscriptionsListAdapter adapter = ((RecommendedSubscriptionsListAdapter) mListView.getAdapter());
            CompactCategorySubscriptionOptionEntity option = new CompactCategorySubscriptionOptionEntity();
            option.setEventIds(adapter.selectedEvents());
            if (adapter.getPriceLowerLimit() > 0)
                option.setPriceLowerLimit(adapter.getPriceLowerLimit());
            if (adapter.getPriceUpperLimit() > 0)
                option.setPriceUpperLimit(adapter.getPriceUpperLimit());
            if (adapter.getTicketCount() > 0)
                option.setCount(adapter.getTicketCount());
            if (adapter.getOrigin() > 0)
                option.setOrigin(adapter.getOrigin());
            if (!TextUtils.isEmpty(adapter.getQuery()))
                option.setQuery(adapter.getQuery());

            mRegistering = true;
            // Observing on the main thread lets handleApiResult and handleApiErrorResult touch
            // views, while the request itself runs on the io scheduler.
            mSubscription.add(service.registerSubscriptionsSetting(mQuery.categoryId, option)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(o -> handleApiResult(o), o -> handleApiErrorResult(o)));
        }
    }

    /**
     * Works in two phases. With mEvents null it fetches the entities, converts each one, collects
     * them into a single list and passes it to setEvents, which calls back here. With mEvents set
     * it builds the adapter and its preselection.
     */
    private void loadEvents() {
        if (mEvents == null) {
            EventRepository repository = TicketCampApplication.getInstance().getApplicationComponent().repositoryComponent().eventRepository();
            mSubscription.add(repository.getEvents(mQuery.categoryId)
                    .flatMapIterable(o -> o)
                    .map(o -> EventConverter.convert(o))
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> setEvents(o), o -> handleApiErrorResult(o)));
        } else {
            // Preselection priority: first the option's non-empty event ids; otherwise the query's
            // event id when positive (an absent option and eventId 42 preselect [42]); otherwise
            // nothing.
            if (subscriptionOption != null && subscriptionOption.getEventIds() != null && subscriptionOption.getEventIds().size() > 0) {
                RecommendedSubscriptionsListAdapter eventDateListAdapter = createSubscribedEventDateListAdapter(mEvents);
                eventDateListAdapter.setSelectedEventIds(subscriptionOption.getEventIds());
                mListView.setAdapter(eventDateListAdapter);
            } else {
                RecommendedSubscriptionsListAdapter eventDateListAdapter = createSubscribedEventDateListAdapter(mEvents);
                if (mQuery.eventId > 0) {
                    List<Long> events = new ArrayList<>();
                    events.add(mQuery.eventId);
                    eventDateListAdapter.setSelectedEventIds(events);
                }
                mListView.setAdapter(eventDateListAdapter);
            }
        }
    }

    final void setEvents(List<Event> events) {
        // Storing the list before calling loadEvents makes that call take the adapter branch
        // instead of fetching again.
        mEvents = events;
        mProgressBar.setVisibility(View.GONE);
        loadEvents();
    }

    final void handleApiResult(CategorySubscriptionOptionEntity entity) {
        // Success closes the dialog before showing the confirmation splash.
        dismiss();
        SplashMessage.showSplashMessage(getContext(),  getString(R.string.splash_message_bank_account_registered));
    }

    /**
     * Handles failures of both the event fetch and the settings request; clearing mRegistering
     * stops onResume from resending a request that has already failed.
     */
    final void handleApiErrorResult(Throwable throwable) {
        Log.v(TAG, "handleApiErrorResult " + throwable);
        mRegistering = false;
        mProgressBar.setVisibility(View.GONE);
        mSubscribeButton.setVisibility(View.VISIBLE);
        mSubscribeButton.setEnabled(true);
        SplashMessage.showSplashMessage(getContext(), getString(R.string.dialog_message_unknown_api_error));
    }

    /**
     * The adapter gets the full event list, the existing option, the category, the query and the
     * free word captured from the query at dialog creation; the second argument is always an empty
     * string.
     */
    private RecommendedSubscriptionsListAdapter createSubscribedEventDateListAdapter(List<Event> selectedEventDates) {
        return new RecommendedSubscriptionsListAdapter(getActivity(), "", selectedEventDates, subscriptionOption, mQuery.categoryId, mQuery, mFreeword);
    }
}
