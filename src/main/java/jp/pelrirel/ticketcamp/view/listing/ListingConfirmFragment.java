/*
 * Shows the confirmation step of a listing flow, either for a ticket being listed or for a
 * purchase request, and then sends it to the server. On each resume the fragment reads the ticket
 * from the hosting ListingActivity and fills the header, detail, price, commission and
 * payment-limit views. It also supplies its own app bar and footer, and the footer's submit button
 * calls back into onClick. A listing with a newly chosen photo uploads that photo first and passes
 * the returned id to the post, edit or reopen call; otherwise it uses the existing primary photo
 * id, or 0 when there is none, and requests carry no photo. On success, an edit sends a change
 * event, while any other submission broadcasts a deep link and stores up to three history entries;
 * both finish the activity. A failure picks an error dialog by HTTP status.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.databinding.TicketCommissionBinding;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketPhoto;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.TicketChangeEvent;
import jp.pelrirel.ticketcamp.repository.ListingRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.PhotoAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketEntity;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.payment.PaymentAboutView;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailView;
import jp.pelrirel.ticketcamp.view.toolbar.FooterContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.TicketInfoView;
import jp.pelrirel.ticketcamp.viewmodel.CommissionItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.parceler.Parcels;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_listing_confirm)
public class ListingConfirmFragment extends TCBaseFragment implements HeaderContentProvider, FooterContentProvider, View.OnClickListener {

    /**
     * Bundle key under which the ticket is parcelled in onSaveInstanceState and read back in
     * onCreate after recreation.
     */
    private static final String STATE_TICKET = "jp.pelrirel.ticketcamp.view.listing.ListingConfirmFragment.STATE_TICKET";

    /**
     * Builds through the AndroidAnnotations generated builder, so the title and commission arrive
     * as fragment arguments instead of constructor parameters.
     */
    public static ListingConfirmFragment newInstance(String title, CommissionEntity commission) {
        return ListingConfirmFragment_.builder()
                .navigationTitle(title)
                .commission(commission)
                .build();
    }

    /**
     * Read from the argument key "contents_name", which the builder's navigationTitle setter
     * fills.
     */
    @FragmentArg("contents_name")
    String navigationTitle;
    /**
     * Commission data passed in at creation. setListingInformation wraps it in a CommissionItem
     * for the bound commission view on every refresh.
     */
    @FragmentArg
    CommissionEntity commission;

    @ViewById(R.id.listing_confirm_header_text)
    TextView mHeaderTextView;
    @ViewById(R.id.ticket_detail_view)
    TicketDetailView mTicketDetailView;
    @ViewById(R.id.ticket_info_view)
    TicketInfoView mTicketInfoView;

    @ViewById(R.id.listing_confirm_detail_section_title)
    SectionHeaderView mConfirmSectionHeader;

    @ViewById(R.id.listing_form_expire_datetime)
    TextView mConfirmExpiredAtTv;
    @ViewById(R.id.listing_form_confirm_total_title)
    TextView mConfirmTotalPriceLabel;
    @ViewById(R.id.listing_form_confirm_total_price)
    TextView mConfirmTotalPriceTv;
    @ViewById(R.id.listing_form_confirm_total_price_suffix)
    TextView mConfirmTotalPriceSuffixTv;

    @ViewById(R.id.confirm_payment_about)
    PaymentAboutView mPaymentAboutView;
    @ViewById(R.id.ticket_remaining_time_container)
    View mRemainingTimeContainer;
    @ViewById(R.id.commission_info)
    View mCommissionInfo;
    @ViewById(R.id.listing_payment_limit_container)
    View mPaymentLimitContainer;
    @ViewById(R.id.listing_payment_limit)
    TextView mPaymentLimitTv;
    /**
     * Data binding over the included commission_info view. It is created in initViews, and
     * updateCommission writes through it.
     */
    private TicketCommissionBinding mCommissionBinding;

    @Bean
    RxBus mBus;

    /**
     * Set in onCreate from the activity or from saved state, but refreshView overwrites it with
     * the activity's current ticket on every resume, so the activity's copy wins once the view is
     * shown.
     */
    private Ticket mTicket;
    private ListingRepository mRepository;
    /**
     * Holds the post, edit and reopen calls. It is cleared on pause, which unsubscribes them, so a
     * response arriving after pause is never delivered to the success or error handlers.
     */
    private CompositeSubscription mSubscription;
    /**
     * Used only for the photo upload and released only on destroy, so an upload survives pause
     * while the call it triggers does not.
     */
    private CompositeSubscription mUploadSubscription;

    /**
     * Runs once the views are injected, which is before onResume, so the binding exists by the
     * time refreshView reaches updateCommission. The remaining-time row is hidden in every case on
     * this screen.
     */
    @AfterViews
    void initViews() {
        mRemainingTimeContainer.setVisibility(View.GONE);
        mCommissionBinding = TicketCommissionBinding.bind(mCommissionInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = getApplicationComponent().repositoryComponent().listingRepository();
        mSubscription = new CompositeSubscription();
        mUploadSubscription = new CompositeSubscription();
        // clear() cancels in-flight submissions but leaves the composite usable after the next
        // resume. unsubscribe() on destroy makes both composites reject anything added later.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
        addOnDestroyListener(() -> mUploadSubscription.unsubscribe());

        // A fresh creation takes the ticket from the activity. After recreation, Parceler unwraps
        // the copy saved under STATE_TICKET.
        if (savedInstanceState == null) {
            ListingActivity activity = (ListingActivity) getActivity();
            mTicket = activity.getTicket();
        } else {
            mTicket = Parcels.unwrap(savedInstanceState.getParcelable(STATE_TICKET));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_TICKET, Parcels.wrap(mTicket));
    }

    @Override
    public void onResume() {
        super.onResume();

        int stringId;
        // isTicket true means a listing and false means a purchase request. The payment
        // explanation view is shown only for requests.
        if (mTicket.isTicket()) {
            stringId = R.string.listing_confirm_header_text;
        } else {
            stringId = R.string.request_confirm_header_text;
        }
        mHeaderTextView.setText(getString(stringId));
        mPaymentAboutView.setVisibility(mTicket.isTicket() ? View.GONE : View.VISIBLE);
        loadData();
    }

    @Override
    public void loadData() {
        refreshView();
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @Override
    protected void refreshView() {
        // Re-reads the ticket and sets the navigation title. It passes the activity's pending
        // upload bitmap to the info view, or null when no new photo was chosen, so the info view
        // receives either the new local photo or none.
        ListingActivity activity = (ListingActivity) getActivity();
        mTicket = activity.getTicket();
        activity.setNavigationTitle(getTitle());

        Bitmap photoData = activity.getUploadData() != null
                ? activity.getUploadData().getBitmap() : null;
        mTicketInfoView.setContent(mTicket, photoData);

        if (mTicket.isTicket()) { // 出品
            mTicketDetailView.setContent(mTicket, TicketDetailView.Mode.LISTING_CONFIRM);
        } else { // 購入
            mTicketDetailView.setContent(mTicket, TicketDetailView.Mode.REQUEST_CONFIRM);
        }

        setListingInformation();
    }

    private void setListingInformation() {
        if (mTicket.isTicket()) {
            mConfirmSectionHeader.setTitle(R.string.listing_confirm_detail_section_title_exhibit);
        } else {
            mConfirmSectionHeader.setTitle(R.string.listing_confirm_detail_section_title_request);
        }
        // Only the expiry is formatted here. The commission comes from the fragment argument
        // rather than from the ticket.
        mConfirmExpiredAtTv.setText(Formatter.formatDateTime(mTicket.expiredAt));
        setListingPrice();
        updateCommission(CommissionItem.with(commission));
        setPaymentExpireTime();
    }

    private void setListingPrice() {
        if (mTicket.extraPayment) {
            mConfirmTotalPriceLabel.setText(R.string.ticket_confirm_total_price_extra_payment_label);
        } else {
            mConfirmTotalPriceLabel.setText(R.string.ticket_confirm_total_price_label);
        }
        // The total is unit price times count, formatted with locale digit grouping. For example,
        // a price of 5000 and a count of 3 show as 15,000 under comma grouping.
        mConfirmTotalPriceTv.setText(NumberFormat.getNumberInstance().format(mTicket.price * mTicket.count));
        mConfirmTotalPriceSuffixTv.setText(getString(R.string.ticket_confirm_price_suffix_format, mTicket.count));
    }

    private void updateCommission(CommissionItem item) {
        mCommissionBinding.setCommission(item);
        // Applies the new item at once instead of on the next frame, so the commission text
        // matches the other fields just set.
        mCommissionBinding.executePendingBindings();
    }

    /**
     * A payment limit is shown only for skipOffer tickets. The limit is divided by 60 with integer
     * division and shown with the hour unit, so 90 gives 1 and 180 gives 3. Any value under 60,
     * such as 30 or 0, gives 0 and falls back to the fixed 30-minute text.
     */
    private void setPaymentExpireTime() {
        if (mTicket.skipOffer) {
            mPaymentLimitContainer.setVisibility(View.VISIBLE);
            // 支払い期限の算出
            String time;
            int m = mTicket.getPaymentLimit() / 60;
            if (m > 0) {
                time = String.valueOf(m) + getString(R.string.time_unit_hour);
            } else {
                time = "30" + getString(R.string.time_unit_minute);
            }
            mPaymentLimitTv.setText(time);
        } else {
            mPaymentLimitContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer's submit button is wired to this listener. Progress is shown before
        // branching and is dismissed later by the success or error handlers. A listing without new
        // upload data sends the primary photo's id, or 0 when the ticket has none.
        ListingActivity activity = (ListingActivity) getActivity();
        switch (v.getId()) {
            case R.id.listing_confirm_submit:
                showProgress(R.string.progress_message_sending);
                if (mTicket.isTicket()) {
                    if (activity.getUploadData() == null) {
                        TicketPhoto photo = mTicket.getPrimaryPhoto();
                        sendExhibit(photo != null ? photo.id : 0);
                    } else {
                        sendPhotoRequest();
                    }
                } else {
                    sendRequest();
                }
                break;
        }
    }

    /**
     * Sends the chosen image as a multipart part named "photo". The server's id for it then feeds
     * sendExhibit, so the listing call starts only after the upload succeeds. An upload failure
     * shows the default API error dialog.
     */
    private void sendPhotoRequest() {
        UploadImage photo = ((ListingActivity) getActivity()).getUploadData();
        // This subscription is not added to mSubscription, so onPause does not cancel it; it is
        // released when the fragment is destroyed. Its result arrives on the main thread.
        mUploadSubscription.add(TicketCampServiceFactory.getInstance().getAPIService(PhotoAPIService.class)
                .uploadTicketPhoto(photo.toPart("photo"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        entity -> sendExhibit(entity.getId()),
                        this::showDefaultAPIErrorDialog
                ));
    }

    /**
     * 出品作成リクエスト送信。
     *
     * @param photoId 写真ID。
     */
    private void sendExhibit(long photoId) {
        // Reopen is checked before edit, so reopen wins when both flags are set. Each call is
        // observed on the main thread and added to mSubscription. photoId is handed to the error
        // handler, so a server-error retry reuses the same id without uploading again.
        ListingActivity activity = (ListingActivity) getActivity();
        if (activity.isReopen()) {
            mSubscription.add(mRepository.reopenTicket(mTicket, photoId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            entity -> onListingsSucceed(entity),
                            e -> onListingsError(e, photoId)
                    ));
        } else if (activity.isEdit()) {
            mSubscription.add(mRepository.editTicket(mTicket, photoId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            entity -> onListingsSucceed(entity),
                            e -> onListingsError(e, photoId)
                    ));
        } else {
            mSubscription.add(mRepository.postTicket(mTicket, photoId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            entity -> onListingsSucceed(entity),
                            e -> onListingsError(e, photoId)
                    ));
        }
    }

    /**
     * 出品が完了した時の処理。
     *
     * @param entity APIレスポンス。
     */
    final void onListingsSucceed(TicketEntity entity) {
        // The edit branch shows the updated splash, posts a TicketChangeEvent on the bus carrying
        // the ticket id, and finishes. Any other submission shows the done splash and resets the
        // account's ticket-count timestamp when a manager exists. It then broadcasts an
        // ACTION_VIEW intent with the ticket-detail deep link and a title extra, finishes, and
        // records history. Progress is dismissed last in both branches.
        ListingActivity activity = (ListingActivity) getActivity();
        final long ticketId = entity.id;
        if (activity.isEdit()) {
            SplashMessage.showSplashMessage(activity, R.string.splash_message_updated);
            // 更新イベントをBusに教える
            mBus.send(new TicketChangeEvent(ticketId));
            activity.finish();
        } else {
            // スプラッシュメッセージ
            SplashMessage.showSplashMessage(activity, R.string.splash_message_listing_done);

            Uri deepLink = DeepLinkHelper.ticketDetailUri(ticketId);
            AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();
            if (manager != null) {
                manager.resetTicketCountLastUpdated();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, deepLink);
            intent.putExtra("title", getString(R.string.content_name_sell));
            activity.sendBroadcast(intent);

            // Activityを終わらせる
            activity.finish();

            // The new entry "<epoch millis>=<ticketId>" goes first, followed by the activity's
            // earlier entries, and only the first three are kept. For example, earlier entries a,
            // b, c plus new n give n, a, b, c, and n, a, b are stored. Because they are stored as
            // a HashSet, order is not kept and identical strings collapse.
            List<String> historyList = new ArrayList<>();
            List<String> histories = activity.getListingHistory();
            historyList.add(new Date().getTime() + "=" + ticketId);
            if (histories != null && histories.size() > 0) {
                historyList.addAll(histories);
            }
            PreferenceManager preferenceManager = new PreferenceManager(activity);
            Set<String> historySet = new HashSet<>();
            if (historyList.size() > 3) {
                historySet.addAll(historyList.subList(0, 3)); // 3つだけ保存
            } else {
                historySet.addAll(historyList);
            }
            preferenceManager.setListingHistory(historySet, "listing_history");
            // Reports a created item to the tracker, with true for a listing; the request path
            // passes false.
            getApplicationComponent().tracker().trackCreateTicket(true);
        }
        dismissProgress();
    }

    /**
     * 購入リクエストが完了した時の処理。
     *
     * @param entity 出品結果。
     */
    final void onRequestsSucceed(TicketEntity entity) {
        // Mirrors onListingsSucceed for purchase requests, using the request splash, the buy title
        // and the request history list, saved under its own preference key.
        ListingActivity activity = (ListingActivity) getActivity();
        final long ticketId = entity.id;
        if (activity.isEdit()) {
            SplashMessage.showSplashMessage(activity, R.string.splash_message_updated);
            // 更新イベントをBusに教える
            mBus.send(new TicketChangeEvent(ticketId));
            activity.finish();
        } else {
            // スプラッシュメッセージ
            SplashMessage.showSplashMessage(activity, R.string.splash_message_request_done);

            Uri deepLink = DeepLinkHelper.ticketDetailUri(ticketId);
            AccountDataManager manager = TicketCampApplication.getInstance().getAccountDataManager();
            if (manager != null) {
                manager.resetTicketCountLastUpdated();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, deepLink);
            intent.putExtra("title", getString(R.string.content_name_buy));
            activity.sendBroadcast(intent);

            // Activityを終わらせる
            activity.finish();

            // The same newest-first trimming to three entries, kept apart from the listing history
            // under "listing_request_history".
            List<String> historyList = new ArrayList<>();
            List<String> histories = activity.getRequestHistory();
            historyList.add(new Date().getTime() + "=" + ticketId);
            if (histories != null && histories.size() > 0) {
                historyList.addAll(histories);
            }
            PreferenceManager preferenceManager = new PreferenceManager(activity);
            Set<String> historySet = new HashSet<>();
            if (historyList.size() > 3) {
                historySet.addAll(historyList.subList(0, 3)); // 3つだけ保存
            } else {
                historySet.addAll(historyList);
            }
            preferenceManager.setListingHistory(historySet, "listing_request_history");
            getApplicationComponent().tracker().trackCreateTicket(false);
        }
        dismissProgress();
    }

    /**
     * 出品時のエラーレスポンス。
     *
     * @param e APIErrorResponse。
     */
    private void onListingsError(Throwable e, long photoId) {
        // Progress is dismissed before any dialog. A dialog opens only while DialogFragmentManager
        // reports none shown, so an error that arrives while one is up shows nothing. Otherwise,
        // 404 shows the mobile-auth-and-address message, 409 the listing conflict, and 400 the
        // handler's own dialog. Any other status below 500 asks the user to check the form, and
        // 500 or above offers a retry.
        dismissProgress();
        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), e);
        DialogFragmentManager fragmentManager = DialogFragmentManager.getInstance();
        if (!fragmentManager.isShown) {
            switch(handler.getStatusCode()) {
                case HttpStatusCode.NOT_FOUND:
                    fragmentManager.showErrorResponseDialog(getActivity(), R.string.dialog_message_mobile_auth_and_address_required);
                    break;
                case HttpStatusCode.CONFLICT:
                    fragmentManager.showErrorResponseDialog(getActivity(), R.string.dialog_message_listing_conflict);
                    break;
                case HttpStatusCode.BAD_REQUEST:
                    handler.showErrorDialog();
                    break;
                default:
                    if (handler.getStatusCode() < 500) {
                        fragmentManager.showErrorResponseDialog(getActivity(), R.string.dialog_message_confirm_form_contents);
                    } else {
                        // Clears isShown before resending with the same photoId, so a repeated
                        // failure of the retried call can open a dialog again.
                        fragmentManager.showErrorDialog(getActivity(), (dialog, which) -> {
                            DialogFragmentManager.getInstance().isShown = false;
                            sendExhibit(photoId);
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 購入リクエスト送信時のエラーレスポンス。
     *
     * @param e APIErrorResponse。
     */
    final void onRequestError(Throwable e) {
        // Uses the same status mapping as onListingsError, with the request conflict message, but
        // a server error shows a plain error dialog with no retry.
        dismissProgress();
        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), e);
        DialogFragmentManager fragmentManager = DialogFragmentManager.getInstance();
        if (!fragmentManager.isShown) {
            switch (handler.getStatusCode()) {
                case HttpStatusCode.NOT_FOUND:
                    fragmentManager.showErrorResponseDialog(getActivity(), R.string.dialog_message_mobile_auth_and_address_required);
                    break;
                case HttpStatusCode.CONFLICT:
                    fragmentManager.showErrorResponseDialog(getActivity(), R.string.dialog_message_request_conflict);
                    break;
                case HttpStatusCode.BAD_REQUEST:
                    handler.showErrorDialog();
                    break;
                default:
                    if (handler.getStatusCode() < 500) {
                        fragmentManager.showErrorResponseDialog(getActivity(), R.string.dialog_message_confirm_form_contents);
                    } else {
                        fragmentManager.showErrorDialog(getActivity());
                    }
                    break;
            }
        }
    }

    /**
     * Chooses reopen, then edit, then post, in the same order as sendExhibit but with no photo id,
     * and subscribes to the chosen call once.
     */
    private void sendRequest() {

        ListingActivity activity = (ListingActivity) getActivity();
        Observable<TicketEntity> observable;

        if (activity.isReopen()) {
            observable = mRepository.reopenRequest(mTicket);
        } else if (activity.isEdit()) {
            observable = mRepository.editRequest(mTicket);
        } else {
            observable = mRepository.postRequest(mTicket);
        }

        mSubscription.add(
                observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                entity -> onRequestsSucceed(entity),
                                throwable -> onRequestError(throwable)
                        ));
    }

    @Override
    @Nullable
    public View getToolbarContent(Context context) {
        // This step puts nothing in the toolbar; its step indicator goes in the app bar instead.
        return null;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        // Shows the step indicator with its status set to CONFIRM.
        View view = View.inflate(context, R.layout.listing_appbar, null);
        ((ListingStepView) view.findViewById(R.id.listing_step_view)).setStatus(ListingStepView.Status.CONFIRM);
        return view;
    }

    @Override
    @Nullable
    public View getFooterContent(Context context) {
        // Inflated fresh on each call. The context is cast to ListingActivity, so it must be that
        // activity. The button switches to the request label only when the activity is not in
        // ticket mode; otherwise it keeps the layout's text.
        View view = View.inflate(context, R.layout.listing_confirm_footer, null);
        Button submitButton = (Button) view.findViewById(R.id.listing_confirm_submit);
        submitButton.setOnClickListener(this);
        if (!((ListingActivity) context).isTicket()) {
            submitButton.setText(R.string.listing_confirm_request);
        }
        return view;
    }
}
