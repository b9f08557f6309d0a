/*
 * Subclass of AuthCheckFragment that provides the builder, the argument injection and the view
 * binding that the annotated fields depend on. onCreate registers this fragment on its own
 * notifier and copies contents_name_id from the arguments. onCreateView keeps the root view, and
 * onViewCreated fires the notifier, whose callback onViewChanged looks up every view by id and
 * then calls initViews. onDestroyView drops the root and all view references, so no views are held
 * between view lifecycles.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthCheckFragment_ extends AuthCheckFragment implements HasViews, OnViewChangedListener {

    public static final String CONTENT_NAME_ID_ARG = "contents_name_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to its own notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root view exists, that is before onCreateView or after
        // onDestroyView; the cast is unchecked, so a wrong target type fails only at the
        // assignment.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the layout named in @EFragment is inflated without
        // attaching it to the container, since the fragment system adds it itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_auth_ckeck, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super lets the old views be collected while the fragment
        // instance lives on, for example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        mEmailLayout = null;
        mEmailCheckBox = null;
        mEmailText = null;
        mMobileAuthLayout = null;
        mMobileAuthCheckBox = null;
        mMobileAuthText = null;
        mAddressLayout = null;
        mAddressCheckBox = null;
        mAddressText = null;
        mGoToTopButton = null;
        mBottomText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so onViewChanged can find the views and initViews can
        // attach its listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups that find nothing leave the field null.
        mEmailLayout = hasViews.internalFindViewById(R.id.auth_check_email_layout);
        mEmailCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.auth_check_email_chk);
        mEmailText = (TextView) hasViews.internalFindViewById(R.id.auth_check_email_text);
        mMobileAuthLayout = hasViews.internalFindViewById(R.id.auth_check_mobile_auth_layout);
        mMobileAuthCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.auth_check_mobile_auth_chk);
        mMobileAuthText = (TextView) hasViews.internalFindViewById(R.id.auth_check_mobile_auth_text);
        mAddressLayout = hasViews.internalFindViewById(R.id.auth_check_address_layout);
        mAddressCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.auth_check_address_chk);
        mAddressText = (TextView) hasViews.internalFindViewById(R.id.auth_check_address_text);
        mGoToTopButton = (Button) hasViews.internalFindViewById(R.id.auth_check_to_top_btn);
        mBottomText = (TextView) hasViews.internalFindViewById(R.id.auth_check_bottom_text);
        // Runs last, once every view field has been assigned.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, contentNameId keeps its default of 0.
        if (args_ != null) {
            if (args_.containsKey(CONTENT_NAME_ID_ARG)) {
                contentNameId = args_.getInt(CONTENT_NAME_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AuthCheckFragment> {

        @Override
        public AuthCheckFragment build() {
            AuthCheckFragment_ fragment_ = new AuthCheckFragment_();
            // args is the Bundle filled by the builder's setters; attaching it here lets
            // injectFragmentArguments_ read it in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ contentNameId(int contentNameId) {
            args.putInt(CONTENT_NAME_ID_ARG, contentNameId);
            return this;
        }
    }
}
