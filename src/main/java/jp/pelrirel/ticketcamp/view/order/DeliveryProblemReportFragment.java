/*
 * Shows a form for reporting a delivery problem on one order and sends the report to the server.
 * The user picks a reason from a spinner. The reason "other" reveals a free-text description that
 * must not be blank. onSubmit checks the shared mSelectedType and the text, then calls
 * OrderRepository.reportDeliveryProblem. A success refreshes the order in OrderActivity and leaves
 * the screen, while a failure shows an API error dialog. Data binding gives the layout the order
 * details and this fragment, so the layout can call getFormattedDatetime. Request subscriptions
 * are cleared on pause and unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.activity.OrderActivity;
import jp.pelrirel.ticketcamp.databinding.FragmentDeliveryProblemReportBinding;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_delivery_problem_report)
public class DeliveryProblemReportFragment extends TCBaseFragment
        implements TextWatcher, HookedEditText.OnKeyPreImeListener, APIErrorHandler.APIErrorListener {

    public static final String ARG_FRAGMENT_ARGUMENT = "fragment_argument";
    /**
     * Type 0 is the spinner's placeholder title, not a real reason; isTypeSelected treats it the
     * same as no choice.
     */
    private static final int DELIVERY_PROBLEM_REPORT_TITLE = 0;
    @ViewById(R.id.form_wrapper)
    View mFormWrapper;
    @FragmentArg(ARG_FRAGMENT_ARGUMENT)
    FragmentArgument fragmentArgument;
    @FragmentArg("contents_name_id")
    int titleResId;
    @ViewById(R.id.delivery_problem_report_spinner_container)
    View mDeliveryProblemReportSpinnerContainer;
    @ViewById(R.id.delivery_problem_report)
    SpinnerSelectionView mSpinnerSelectionView;
    @ViewById(R.id.delivery_report_reason_spinner_error)
    View mSpinnerErrorView;
    @ViewById(R.id.delivery_problem_report_description_container)
    View mDeliveryProblemReportDescriptionContainer;
    @ViewById(R.id.delivery_problem_report_et)
    HookedEditText mReport;
    @ViewById(R.id.delivery_problem_edit_layout)
    View mDeliveryProblemEditLayout;
    @ViewById(R.id.delivery_problem_report_et_error)
    TextView mErrorDescriptionError;
    private OrderRepository mRepository;
    private CompositeSubscription mSubscription;
    /**
     * Stays null until the user taps a spinner item, so submitting before any tap fails
     * validation.
     */
    private Integer mSelectedType = null;
    /**
     * Position-to-type list filled in setupDeliveryProblemSpinner; it holds 0 to 5 in order, so a
     * spinner position equals its type value.
     */
    private List<Integer> mReportTypeList;
    // report type -> label resource; the last entry is "other", which needs a description
    Map<Integer,Integer> mReportMap = new HashMap<Integer,Integer>(){
        {
            put(DELIVERY_PROBLEM_REPORT_TITLE, R.string.delivery_problem_report_title);
            put(1, R.string.delivery_problem_report_subject_not_received);
            put(2, R.string.delivery_problem_report_subject_status_changed_incorrectly);
            put(3, R.string.delivery_problem_report_in_dispute);
            put(4, R.string.delivery_problem_report_subject_eticket);
            put(5, R.string.delivery_problem_report_subject_other);
        }
    };

    /**
     * Copies the order and event values the form shows into a parcelable FragmentArgument;
     * deliveredAt takes the order's shipped time.
     */
    public static DeliveryProblemReportFragment newInstance(OrderEntity order, EventEntity event, String sellerName) {
        return DeliveryProblemReportFragment_.builder()
                .titleResId(R.string.content_name_problem_report)
                .fragmentArgument(new FragmentArgument(
                    order.getId(),
                    event.name,
                    event.getStartDateTime(),
                    event.getPlace().getName(),
                    sellerName,
                    order.getCreatedAt(),
                    order.getOrderShippedAt()
                )).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = getApplicationComponent().repositoryComponent().orderRepository();
        mSubscription = new CompositeSubscription();
        // Clearing on pause cancels pending report calls but keeps the CompositeSubscription
        // usable for later submits; unsubscribe on destroy makes it reject further additions.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @AfterViews
    void initViews(){
        // This fragment is the shared focus listener for both the container and the edit text;
        // onFocusChange tells them apart by view id.
        mDeliveryProblemReportDescriptionContainer.setOnFocusChangeListener(this);
        mReport.addTextChangedListener(this);
        mReport.setOnKeyPreImeListener(this);
        mReport.setOnFocusChangeListener(this);
        setupDeliveryProblemSpinner();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the fragment itself as well as the argument, so the layout can format dates
        // through getFormattedDatetime.
        FragmentDeliveryProblemReportBinding binding = FragmentDeliveryProblemReportBinding.bind(view);
        binding.setFragmentArgument(fragmentArgument);
        binding.setDeliveryProblemReport(this);
        binding.executePendingBindings();
    }

    @Click(R.id.submit)
    void onSubmit(){
        String reportStr = mReport.getText().toString();
        // Checks run in order: first a missing or placeholder reason, then a blank description for
        // "other". For example, type 5 with "  " shows the description error, while type 2 with
        // empty text is sent with an empty string.
        if(isTypeSelected()){
            showSpinnerErrorDialog();
        }else if(isSelectedTypeEtc() && Util.isBlank(mReport.getText().toString())){
            showDescriptionErrorDialog();
        }else{
            // The progress indicator opened here is dismissed in both onReportSuccess and
            // onReportError.
            showProgress();
            mSubscription.add(
                    mRepository.reportDeliveryProblem(fragmentArgument.orderId, mSelectedType, reportStr)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    this::onReportSuccess,
                                    this::onReportError
                            )
            );
        }
    }

    /* package */ final void onReportSuccess(Void v){
        dismissProgress();

        // Assumes the hosting activity is an OrderActivity, which refreshes the order so the
        // reported state shows after the back stack pops.
        OrderActivity activity = (OrderActivity)getActivity();
        activity.invalidateOrder();
        getFragmentManager().popBackStack();
        SplashMessage.showSplashMessage(getContext(), R.string.splash_message_delivery_problem_report_finished);
    }

    /* package */ final void onReportError(Throwable e){
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    public String getFormattedDatetime(Date datetime) {
        // Null dates, such as an order not yet shipped, render as "-" instead of throwing inside
        // the binding.
        return datetime == null ?
                "-" :
                Formatter.getSimpleDateFormat("yyyy/MM/dd(EEE) HH:mm").format(datetime);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clears the description error only for non-empty text typed while the field has focus, so
        // programmatic empty text leaves the error visible.
        if(editable.length() > 0 && mReport.hasFocus()){
            resetFieldError(mDeliveryProblemReportDescriptionContainer, R.id.delivery_problem_report_et_error);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The super call runs first, then id-specific handling.
        super.onFocusChange(v, hasFocus);
        switch(v.getId()){
            case R.id.delivery_problem_report_description_container:
                if(hasFocus){
                    resetFieldError(v, R.id.delivery_problem_report_et_error);
                }
                break;
            case R.id.delivery_problem_report_et:
                resetAppBarScrolling(100);
                break;
        }
    }

    private void resetFieldError(View field, int blankErrorId){
        field.setBackgroundColor(Color.TRANSPARENT);
        // The error view is looked up through the activity, so it must be in the activity's
        // current view hierarchy.
        getActivity().findViewById(blankErrorId).setVisibility(View.GONE);
    }

    SpinnerSelectionView.OnItemClickListener onItemClickReportReasonSpinnerListener =
            new SpinnerSelectionView.OnItemClickListener() {
                @Override
                public void onItemClick(SpinnerSelectionView parent, int position, long id) {
                    // mReportTypeList maps the tapped position to a type; position 0 stores the
                    // placeholder type 0.
                    mSelectedType = mReportTypeList.get(position);
                    if(isSelectedTypeEtc()){
                        mDeliveryProblemEditLayout.setVisibility(View.VISIBLE);
                    }else{
                        mDeliveryProblemEditLayout.setVisibility(View.GONE);
                    }
                    // The spinner error is cleared on any tap, including the placeholder, and a
                    // later submit shows it again.
                    resetFieldError(mDeliveryProblemReportSpinnerContainer, R.id.delivery_report_reason_spinner_error);
                }
    };

    private void setupDeliveryProblemSpinner(){
        mSpinnerSelectionView.setOnItemClickListener(onItemClickReportReasonSpinnerListener);
        mReportTypeList = new ArrayList<>();
        // The order of this list sets the spinner order; each type also needs an entry in
        // mReportMap, or the label lookup below unboxes null.
        mReportTypeList.addAll(Arrays.asList(
                DELIVERY_PROBLEM_REPORT_TITLE,
                1,
                2,
                3,
                4,
                5
        ));
        List<String> items = new ArrayList<>();
         Resources r = getResources();
        for(Integer type: mReportTypeList){
            items.add(r.getString(mReportMap.get(type)));
        }

        mSpinnerSelectionView.setItems(items);
        mSpinnerSelectionView.setFragmentManager(getFragmentManager());
        // Shows the placeholder at first without setting mSelectedType, which only changes through
        // the click listener.
        mSpinnerSelectionView.resetSelection(0);
        mSpinnerSelectionView.deleteUnderLine();
    }

    private void showSpinnerErrorDialog(){
        @ColorInt int errorBackgroundColor = ContextCompat.getColor(getActivity(), R.color.background_form_error);
        // Re-checks the condition so the method does nothing when a real reason is already
        // selected.
        if(isTypeSelected()){
            String errorMessage = getActivity().getString(R.string.delivery_problem_report_reason_empty);
            mDeliveryProblemReportSpinnerContainer.setBackgroundColor(errorBackgroundColor);
            mSpinnerErrorView.setVisibility(View.VISIBLE);
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(), errorMessage);
        }
    }

    private void showDescriptionErrorDialog(){
        String reportStr = mReport.getText().toString();
        // Re-checks blankness itself so calling it with text already entered has no effect.
        if(Util.isBlank(reportStr)){
            @ColorInt int errorBackgroundColor = ContextCompat.getColor(getActivity(), R.color.background_form_error);

            mDeliveryProblemReportDescriptionContainer.setBackgroundColor(errorBackgroundColor);
            mErrorDescriptionError.setVisibility(View.VISIBLE);
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(), R.string.delivery_problem_report_dialog_message_description_empty);
        }
    }

    private boolean isTypeSelected(){
        // Returns true when nothing usable is chosen (null or the placeholder 0), so callers use
        // it as the error condition.
        return mSelectedType == null || mSelectedType == DELIVERY_PROBLEM_REPORT_TITLE;
    }

    private boolean isSelectedTypeEtc () {
        // With six map entries, size minus one is 5, the "other" type; adding entries to
        // mReportMap moves this target.
        return mSelectedType != null && mSelectedType == mReportMap.size() - 1;
    }

    @Override
    public HookedEditText.OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event) {
        // Back pressed while the description has focus moves focus to the form wrapper and
        // consumes the key; any other case passes to normal handling.
        boolean handleEvent = keyCode == KeyEvent.KEYCODE_BACK
                && mReport.hasFocus();
        if(handleEvent){
            mFormWrapper.requestFocus();
            return HookedEditText.OnKeyPreImeListenerResult.TRUE;
        }
        return HookedEditText.OnKeyPreImeListenerResult.PASS;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @Override
    public void onAPIError(APIErrorHandler handler, Response response) {
        APIErrorInfo errorInfo = handler.getErrorInfo();
        // Only a server field error named "content" highlights the description container, and
        // other errors leave the form unchanged.
        if(errorInfo != null && errorInfo.hasFieldError("content")) {
            @ColorInt int errorBackgroundColor = ContextCompat.getColor(getActivity(), R.color.background_form_error);
            mDeliveryProblemReportDescriptionContainer.setBackgroundColor(errorBackgroundColor);
        }
    }

    /**
     * Immutable values the form displays, carried in the fragment arguments through the Parcelable
     * wrapper; the constructor's parameter order is the order the wrapper reads fields.
     */
    @Parcel
    public static class FragmentArgument {
        public final long orderId;
        public final String eventName;
        public final Date eventStartAt;
        public final String eventPlace;
        public final String sellerName;
        public final Date orderedAt;
        public final Date deliveredAt;

        @ParcelConstructor
        FragmentArgument(long orderId,
                         String eventName,
                         Date eventStartAt,
                         String eventPlace,
                         String sellerName,
                         Date orderedAt,
                         Date deliveredAt) {
            this.orderId = orderId;
            this.eventName = eventName;
            this.eventStartAt = eventStartAt;
            this.eventPlace = eventPlace;
            this.sellerName = sellerName;
            this.orderedAt = orderedAt;
            this.deliveredAt = deliveredAt;
        }
    }
}
