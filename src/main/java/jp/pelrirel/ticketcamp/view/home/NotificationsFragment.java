/*
 * Shows the user's notification list as an Android fragment and acts as the view side of
 * UserNotificationPresenter: the fragment asks the presenter for data or actions, and the
 * presenter answers through the UserNotificationView callbacks below. Loading starts on each
 * resume and on pull-to-refresh with a progress indicator. The indicator is dismissed when results
 * or an error arrive. Rx subscriptions share one composite that lives from onCreate to onDestroy.
 * When the user's phone is verified, an invitation code is also fetched and may be shown in a
 * dialog.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.presenter.UserNotificationPresenter;
import jp.pelrirel.ticketcamp.pubsub.event.ToolbarTitleClickEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.EarnPointResultEntity;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.util.InvitationCodeDialogManager;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.BaseListViewHolder;
import jp.pelrirel.ticketcamp.view.home.list.NotificationListAdapter;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_notifications)
public class NotificationsFragment extends BaseListFragment implements UserNotificationPresenter.UserNotificationView {

    public static NotificationsFragment newInstance() {
        return NotificationsFragment_.builder().build();
    }

    private UserNotificationPresenter mPresenter;

    /**
     * Holds this fragment's Rx subscriptions. It is cleared on every pause and unsubscribed for
     * good on destroy, so anything added must be added again after a resume.
     */
    private CompositeSubscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mPresenter = getApplicationComponent().presenterComponent().userNotificationPresenter();
        this.mPresenter.onCreate();
        this.mPresenter.setView(this);
        this.mPresenter.bindLifecycle(this);

        this.mSubscription = new CompositeSubscription();
        // clear() unsubscribes everything in the composite but keeps it usable. An invitation-code
        // request still pending at the first pause is therefore cancelled too.
        this.addOnPauseListener(() -> this.mSubscription.clear());
        // unsubscribe() makes the composite unusable, so nothing may be added to it after destroy.
        this.addOnDestroyListener(() -> this.mSubscription.unsubscribe());

        mAccountRepository = getApplicationComponent().repositoryComponent().accountRepository();
        // The invitation code is requested only for users whose phone is verified; other users get
        // no request and no dialog.
        if (UserContext.getInstance().isMobilePhoneVerified()) {
            mSubscription.add(mAccountRepository.getInvitationCode()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onSuccessInvitationCode,
                            this::onFailedInvitationCode
                    )
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume because onPause clears the composite. A tap on the toolbar
        // title pops this fragment off the back stack.
        mSubscription.add(getApplicationComponent().rxBus().toEventSubscription(ToolbarTitleClickEvent.class, e -> {
            getFragmentManager().popBackStack();
        }));
        loadData();
    }

    @Override
    public void onPause() {
        // Hides any progress still showing from a load that has not finished when the fragment
        // leaves the screen.
        dismissProgress();
        super.onPause();
    }

    @AfterViews
    void afterViews() {
        setListAdapter(new NotificationListAdapter(
                (viewHolder, position, id) -> {
                    // The adapter passes only a position, so the item is looked up here. A null
                    // item makes the tap do nothing: it is neither tracked nor opened.
                    NotificationListAdapter adapter = (NotificationListAdapter) getListAdapter();
                    NotificationItem item = adapter.getItem(position);
                    if (item != null) {
                        getApplicationComponent().tracker().trackSelectUserNotification();
                        mPresenter.openNotification(item);
                    }
                }
        ));
    }

    @Override
    public void loadData() {
        loadData(false);
    }

    /**
     * Starts a load whose result arrives later through showUserNotifications or showError. The
     * flag passes to showProgress and is true only for a swipe refresh.
     */
    public void loadData(boolean isRefresh) {
        showProgress(R.string.progress_message_loading_notifications, isRefresh);
        mPresenter.getNotifications();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void showUserNotifications(LinkedHashMap<Integer, List<NotificationItem>> notifications, int newItemCount) {
        ((NotificationListAdapter) getListAdapter()).setDataSet(notifications);

        // Stops the swipe spinner as well as the progress indicator, since either one may have
        // started the load.
        getSwipeRefreshLayout().setRefreshing(false);
        dismissProgress();
    }

    @Override
    public void showNotificationUri(Uri uri) {
        openUri(uri);
    }

    @Override
    public void confirmResendEmailActivation() {
        FragmentActivity activity = getActivity();
        AlertDialog dialog;
        // Asks before resending the activation email. Only the Yes button calls the presenter; No
        // just closes the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(R.string.dialog_message_auth_check_email_resend)
                .setPositiveButton(R.string.button_yes, (di, i) -> mPresenter.resendEmailActivation())
                .setNegativeButton(R.string.button_no, null)
                .create();
        DialogFragmentManager.showAlertDialog(dialog, activity);
    }

    @Override
    public void onResendEmailActivation() {
        FragmentActivity activity = getActivity();
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_message_auth_check_email_resent)
                .setPositiveButton(R.string.button_ok, null)
                .create();

        DialogFragmentManager.showAlertDialog(dialog, activity);
    }

    @Override
    public void showEarnPointResult(EarnPointResultEntity result) {
        // Shows the earned-points message briefly, then goes on to the URI given by the result.
        SplashMessage.showSplashMessage(getContext(), result.getMessage());
        openUri(result.getNextUri());
    }

    @Override
    public void showError(int errorMessageId, Throwable error) {
        dismissProgress();
        // Closes the loading progress first so it does not stay behind the error dialog.
        showDefaultAPIErrorDialog(error);
    }

    @SuppressWarnings("WeakerAccess")
    AccountRepository mAccountRepository;

    final void onSuccessInvitationCode(InvitationCodeEntity invitationCodeEntity) {
        InvitationCodeDialogManager invitationCodeDialogManager = new InvitationCodeDialogManager();
        // The manager decides whether the dialog is due. A successful fetch does not always show
        // it.
        if (invitationCodeDialogManager.shouldDispDialog()) {
            invitationCodeDialogManager.showDialog(getFragmentManager(), invitationCodeEntity);
        }
    }

    final void onFailedInvitationCode(Throwable throwable) {
        APIErrorHandler apiErrorHandler = APIErrorHandler.newInstance(getActivity(), throwable);
        // Only HTTP request errors get a dialog; every other failure is dropped without telling
        // the user.
        if (apiErrorHandler.isHTTPRequestError()) {
            apiErrorHandler.showErrorDialog();
        }
    }
}
