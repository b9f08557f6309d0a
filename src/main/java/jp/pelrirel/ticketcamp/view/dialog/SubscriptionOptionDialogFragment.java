/*
 * Shows a dialog listing a category's events so the user can register, change or cancel realtime
 * push alerts for them. onCreateDialog reads the query and any existing option from the arguments
 * and starts loadEvents. That first call fetches events through the repository; setEvents stores
 * them and calls loadEvents again, which now builds the list adapter, preselecting the stored
 * event ids when alerts are already on. The subscribe button takes the adapter's current option
 * and sends a register or cancel request, dismissing the dialog on success. All requests share one
 * CompositeSubscription, which is cleared in onPause, refilled from onResume while events are
 * still missing, and unsubscribed in onDestroy.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.converter.EventConverter;
import jp.pelrirel.ticketcamp.rest.entity.CategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.filter.list.SubscriptionOptionButtonClickListener;
import jp.pelrirel.ticketcamp.view.filter.list.SubscriptionOptionEventListAdapter;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;

import org.parceler.Parcels;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the button view for the list adapter, which receives this fragment through setView and
 * can show or hide the subscribe button through setButtonState.
 */
public class SubscriptionOptionDialogFragment extends DialogFragment implements SubscriptionOptionButtonClickListener.SubscriptionOptionButtonView {

    private static final String TAG = SubscriptionOptionDialogFragment.class.getSimpleName();
    private static final String ARG_QUERY = "query";
    private static final String ARG_OPTION = "option";

    /**
     * The query is wrapped with Parceler and the option stored as Serializable, matching the
     * unwrap and cast in onCreateDialog; option may be null, which isRealtimeSubscriptionOn treats
     * as no existing alert.
     */
    public static SubscriptionOptionDialogFragment newInstance(final TicketListQuery query, final CompactCategorySubscriptionOptionEntity option) {
        SubscriptionOptionDialogFragment dialog = new SubscriptionOptionDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUERY, Parcels.wrap(query));
        args.putSerializable(ARG_OPTION, option);
        dialog.setArguments(args);
        return dialog;
    }

    private ListView mListView;
    private Button mSubscribeButton;

    private ProgressBar mProgressBar;

    /**
     * Holds the event fetch and any API request so lifecycle callbacks can cancel them together.
     */
    private CompositeSubscription mSubscription;
    private TicketListQuery mQuery;
    /**
     * Option passed in by the caller and only read after onCreateDialog; null or an empty event id
     * list means realtime alerts are off.
     */
    CompactCategorySubscriptionOptionEntity subscriptionOption;
    /**
     * Working option: onStart rebuilds it with only the count copied, and subscribe replaces it
     * with the adapter's current option before any request.
     */
    private CompactCategorySubscriptionOptionEntity mOption;
    /**
     * Stays null until the fetch delivers; loadEvents and onResume use null to mean the events are
     * not loaded yet.
     */
    private List<Event> mEvents;
    private FrameLayout subscribeButtonLayout;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_subscription_option_dialog_fragment, null);
        mListView = (ListView) v.findViewById(R.id.subscription_option_list);
        subscribeButtonLayout = (FrameLayout) v.findViewById(R.id.subscribe_button_layout);
        mSubscribeButton = (Button) v.findViewById(R.id.subscribe_button);
        mSubscribeButton.setOnClickListener(view -> subscribe());
        mQuery = Parcels.unwrap(getArguments().getParcelable(ARG_QUERY));
        subscriptionOption = (CompactCategorySubscriptionOptionEntity) getArguments().getSerializable(ARG_OPTION);
        // Labels the button "change" when the passed option already has event ids, "register"
        // otherwise.
        mSubscribeButton.setText(isRealtimeSubscriptionOn() ? R.string.subscription_dialog_change_button : R.string.subscription_dialog_register_button);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(v);

        // Must exist before loadEvents, which adds the fetch to it.
        mSubscription = new CompositeSubscription();
        loadEvents();
        AlertDialog dialog = builder.create();
        dialog.show();
        // Let the dialog window take focus and input
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            // Sizes the window to 90% of the screen width and 80% of its height, e.g. 1080x1920
            // gives 972x1536.
            dialog.getWindow().setLayout((int) (size.x * 0.9), (int) (size.y * 0.8));
        }
        // Reset on every start, keeping only the count from the passed option; the selected event
        // ids come from the adapter when subscribe runs.
        mOption = new CompactCategorySubscriptionOptionEntity();
        if (subscriptionOption != null) {
            mOption.setCount(subscriptionOption.getCount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the event fetch if onPause() cancelled it before the events arrived.
        if (mEvents == null && !mSubscription.hasSubscriptions()) {
            loadEvents();
        }
    }

    @Override
    public void onPause() {
        // clear cancels pending work but leaves the composite usable, so onResume can add a new
        // fetch.
        mSubscription.clear();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // unsubscribe ends the composite for good, unlike clear in onPause.
        mSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment parentFragment = getParentFragment();
        // Only a TicketListFragment parent is told about the dismissal; other parents are not.
        if (parentFragment instanceof TicketListFragment) {
            ((TicketListFragment) parentFragment).onDismiss(dialog);
        }
    }

    private boolean isRealtimeSubscriptionOn() {
        // True only when an option was passed and it holds at least one event id.
        return subscriptionOption != null && subscriptionOption.getEventIds() != null && subscriptionOption.getEventIds().size() > 0;
    }

    private void subscribe() {
        SubscriptionOptionEventListAdapter adapter = (SubscriptionOptionEventListAdapter) mListView.getAdapter();
        // The adapter is only set in loadEvents after events arrive, and it holds the user's
        // current selection.
        mOption = adapter.getCurrentOption();

        AccountAPIService accountAPIService = TicketCampApplication.getInstance().getAccountAPIService();
        // With no API service, tapping the button sends nothing.
        if (accountAPIService != null) {
            if (isEventSelected()) {  // プッシュ通知選択
                // プッシュ通知設定処理
                setButtonState(false);
                // The network call runs on the io scheduler and the result is delivered on the
                // main thread, where the callbacks touch views.
                mSubscription.add(accountAPIService.registerSubscriptionsSetting(mQuery.categoryId, mOption)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::onSubscribeRealtimeAlert, this::handleApiErrorResult));
                // 解除処理
            } else {
                // Cancel is sent only when the switch is off and events exist; a switch left on
                // with no events chosen, or a switch off with an empty event list, shows the error
                // alert instead.
                if (!isSubscribeOptionSwitchChecked() && mEvents.size() != 0) { // オプション全選択解除下はプッシュ通知設定しない
                    mSubscription.add(accountAPIService.cancelSubscriptionsSetting(mQuery.categoryId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::onUnSubscribeRealtimeAlert, this::handleApiErrorResult));
                } else {
                    DialogFragmentManager.showAlertDialog(new AlertDialog.Builder(getContext())
                            .setTitle(R.string.dialog_title_confirmation)
                            .setMessage(R.string.fragment_subscription_option_button_error)
                            .setPositiveButton(R.string.button_ok, (dialog, which) -> { }).create(), (FragmentActivity) getContext());
                }
            }
        }
    }

    /**
     * Cancel succeeded: closes the dialog and shows the "changed" message.
     */
    final void onUnSubscribeRealtimeAlert(SubscribingCategoryEntity subscribingCategoryEntity) {
        dismiss();
        SplashMessage.showSplashMessage(getContext(), R.string.splash_message_changed);
    }

    private boolean isSubscribeOptionSwitchChecked() {
        return ((SubscriptionOptionEventListAdapter) mListView.getAdapter()).isOptionSettingOn();
    }

    private boolean isEventSelected() {
        // Registering needs both the switch on and at least one event id in the working option.
        return isSubscribeOptionSwitchChecked() && mOption.getEventIds().size() != 0;
    }

    private void loadEvents() {
        // On the first call this only starts the fetch; setEvents later stores the list and calls
        // back here to take one of the adapter branches.
        if (mEvents == null) {
            EventRepository repository = TicketCampApplication.getInstance().getApplicationComponent().repositoryComponent().eventRepository();

            // Each repository item is converted with EventConverter and the results gathered into
            // one list, so setEvents runs once with all events.
            mSubscription.add(repository.getEvents(mQuery.categoryId)
                    .flatMapIterable(list -> list)
                    .map(EventConverter::convert)
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setEvents, this::handleApiErrorResult));
        } else if (isRealtimeSubscriptionOn()) { // 再表示（編集時）
            // Editing an existing subscription: the stored event ids are preselected.
            SubscriptionOptionEventListAdapter eventDateListAdapter = createSubscribedEventDateListAdapter(mEvents);
            eventDateListAdapter.setView(this);
            eventDateListAdapter.setSelectedEventIds(subscriptionOption.getEventIds());
            mListView.setAdapter(eventDateListAdapter);
        } else {
            // New subscription: the list starts with nothing preselected.
            SubscriptionOptionEventListAdapter eventDateListAdapter = createSubscribedEventDateListAdapter(mEvents);
            eventDateListAdapter.setView(this);
            mListView.setAdapter(eventDateListAdapter);
        }
    }

    final void setEvents(List<Event> mEvents) {
        // The parameter shadows the field, so the this prefix is what stores the list.
        this.mEvents = mEvents;
        mProgressBar.setVisibility(View.GONE);
        loadEvents();
    }

    /**
     * The message is chosen from the passed option, not the response: "changed" when alerts
     * already existed, "registered" otherwise.
     */
    final void onSubscribeRealtimeAlert(CategorySubscriptionOptionEntity optionEntity) {
        dismiss();
        SplashMessage.showSplashMessage(getContext(), isRealtimeSubscriptionOn() ? R.string.splash_message_changed : R.string.splash_message_registered);
    }

    /**
     * Shared by the event fetch and both API calls: hides the progress bar, restores the button
     * and shows a generic error message.
     */
    final void handleApiErrorResult(Throwable result) {
        Log.v(TAG, "handleApiErrorResult " + result);
        mProgressBar.setVisibility(View.GONE);
        setButtonState(true);
        mSubscribeButton.setVisibility(View.VISIBLE);
        mSubscribeButton.setEnabled(true);
        SplashMessage.showSplashMessage(getContext(), R.string.dialog_message_unknown_api_error);
    }

    private SubscriptionOptionEventListAdapter createSubscribedEventDateListAdapter(final List<Event> events) {
        // Every adapter gets the originally passed option and an empty string; preselection for
        // editing is added by the caller.
        return new SubscriptionOptionEventListAdapter(getActivity(), "", events, subscriptionOption, mQuery.categoryId);
    }

    @Override
    public void setButtonState(final boolean buttonState) {
        // The list's bottom padding equals the button height while the button shows, keeping the
        // last row above it, and drops to zero when it is hidden.
        subscribeButtonLayout.setVisibility(buttonState ? View.VISIBLE : View.GONE);
        mListView.setPadding(0, 0, 0, buttonState ? getResources().getDimensionPixelSize(R.dimen.subscription_dialog_register_button_height) : 0);
    }
}
