/*
 * Credit card payment fragment that adds view binding, click and text listeners, and saved-state
 * handling on top of CreditCardFragment. onCreate installs this instance's notifier, registers
 * itself as its listener and restores five state fields before the superclass runs. onCreateView
 * keeps the root view in contentView_, and onViewCreated fires the notifier so onViewChanged can
 * look up every widget under that root, wire the listeners and finally call initViews.
 * onDestroyView drops every view reference, and onSaveInstanceState writes the same five fields
 * back under matching keys.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditCardFragment_
    extends CreditCardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy; internalFindViewById searches only under it, so it is
     * null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; the listener registered in init_ is attached to it, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the current one so that
        // registerOnViewChangedListener in init_ targets it; the returned previous notifier is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the restored fields already hold their saved values when the
        // superclass's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet, every lookup in onViewChanged yields null, and the null checks there
        // then skip wiring the listeners.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply the view; the credit card layout is
        // inflated only when it returns null, and it is not attached because the fragment's
        // container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_payment_credit_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment stops holding the destroyed hierarchy; all these fields are bound again in
        // onViewChanged when a new view is created.
        contentView_ = null;
        mSystemProblemMessageIv = null;
        mAuthorizeContainer = null;
        mLogoIv = null;
        mCardNumberEt = null;
        mCardExpirationMonthSelector = null;
        mCardExpirationYearSelector = null;
        mCardCvvEt = null;
        mAuthorizeNumberOfPaymentsSelector = null;
        mAuthorizeButton = null;
        mReAuthorizeContainer = null;
        mReAuthorizeLogoIv = null;
        mReAuthorizeNumberOfPaymentsSelector = null;
        mReAuthorizeButton = null;
        mMonthErrorBalloon = null;
        mYearErrorBalloon = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The notifier current at this point is onViewChangedNotifier_, because onCreate installed
        // it just before calling here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and after contentView_ was set in onCreateView, so the
        // lookups in onViewChanged find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build() on the returned builder creates this subclass with the arguments set on the builder.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the id in the layout belongs to a widget of
        // another type.
        mSystemProblemMessageIv = ((TextView) hasViews.internalFindViewById(R.id.text_view_maintenance_message));
        mAuthorizeContainer = hasViews.internalFindViewById(R.id.payment_credit_card_authorize_container);
        mLogoIv = ((ImageView) hasViews.internalFindViewById(R.id.credit_card_brand_logo_current));
        mCardNumberEt = ((EditText) hasViews.internalFindViewById(R.id.credit_card_number));
        mCardExpirationMonthSelector = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.credit_card_expiration_month));
        mCardExpirationYearSelector = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.credit_card_expiration_year));
        mCardCvvEt = ((EditText) hasViews.internalFindViewById(R.id.credit_card_cvv));
        mAuthorizeNumberOfPaymentsSelector = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.credit_card_number_of_payments));
        mAuthorizeButton = ((Button) hasViews.internalFindViewById(R.id.payment_credit_card_authorize));
        mReAuthorizeContainer = hasViews.internalFindViewById(R.id.payment_credit_card_re_authorize_container);
        mReAuthorizeLogoIv = ((ImageView) hasViews.internalFindViewById(R.id.credit_card_brand_logo_previous));
        mReAuthorizeNumberOfPaymentsSelector = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.last_credit_card_number_of_payments));
        mReAuthorizeButton = ((Button) hasViews.internalFindViewById(R.id.payment_credit_card_re_authorize));
        mMonthErrorBalloon = hasViews.internalFindViewById(R.id.credit_card_expiration_month_error);
        mYearErrorBalloon = hasViews.internalFindViewById(R.id.credit_card_expiration_year_error);
        // Kept as a local because it only needs a click listener and is never stored in a field.
        View view_credit_card_cvv_help = hasViews.internalFindViewById(R.id.credit_card_cvv_help);
        {
            // Each listener is attached only when its view exists in the inflated layout.
            if (mAuthorizeButton!= null) {
                mAuthorizeButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreditCardFragment_.this.authorizeCreditCard();
                    }

                }
                );
            }
        }
        {
            if (mReAuthorizeButton!= null) {
                mReAuthorizeButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreditCardFragment_.this.reAuthorizeCreditCard();
                    }

                }
                );
            }
        }
        {
            if (view_credit_card_cvv_help!= null) {
                view_credit_card_cvv_help.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreditCardFragment_.this.showCreditCardHelp();
                    }

                }
                );
            }
        }
        {
            // The card number field is looked up again as a TextView; its watcher ignores the
            // before and after callbacks and reports each text change with the view and its new
            // text.
            final TextView view = ((TextView) hasViews.internalFindViewById(R.id.credit_card_number));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        CreditCardFragment_.this.onCreditCardNumberChange(view, s);
                    }

                }
                );
            }
        }
        // initViews runs last, after every field and listener above has been bound.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Keys match the field names, and restoreSavedInstanceState_ must read back the same
        // strings.
        bundle_.putSerializable("mLastCreditCard", mLastCreditCard);
        bundle_.putInt("mExpirationMonth", mExpirationMonth);
        bundle_.putInt("mExpirationYear", mExpirationYear);
        bundle_.putInt("mNumberOfPaymentForReAuthorize", mNumberOfPaymentForReAuthorize);
        bundle_.putInt("mNumberOfPaymentForAuthorize", mNumberOfPaymentForAuthorize);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Nothing is restored on first creation, when the bundle is null; the fields then keep
            // their initial values.
            mLastCreditCard = ((CreditCardHistoryItem) savedInstanceState.getSerializable("mLastCreditCard"));
            mExpirationMonth = savedInstanceState.getInt("mExpirationMonth");
            mExpirationYear = savedInstanceState.getInt("mExpirationYear");
            mNumberOfPaymentForReAuthorize = savedInstanceState.getInt("mNumberOfPaymentForReAuthorize");
            mNumberOfPaymentForAuthorize = savedInstanceState.getInt("mNumberOfPaymentForAuthorize");
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CreditCardFragment>
    {


        @Override
        public CreditCardFragment build() {
            // The subclass is built, not CreditCardFragment itself, so the view binding and state
            // saving apply to the returned fragment.
            CreditCardFragment_ fragment_ = new CreditCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
