/*
 * Subclass that does the wiring requested by the annotations on PerformanceRequestFragment.
 * onCreate registers it for view-change callbacks and copies the Bundle arguments into the fields.
 * onCreateView keeps the root view, and onViewCreated triggers onViewChanged, which binds the
 * views, builds the field lists, attaches the send-button click and then runs initViews.
 * onDestroyView drops the view references, and the builder writes the arguments that onCreate
 * later reads.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PerformanceRequestFragment_ extends PerformanceRequestFragment
    implements HasViews, OnViewChangedListener {

    /**
     * These keys must match the ones written by FragmentBuilder_, or injectFragmentArguments_
     * finds nothing.
     */
    public static final String CONTENT_NAME_ID_ARG = "contents_name_id";
    public static final String CATEGORY_NAME_ARG = "categoryName";
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that the registration in init_ attaches to it.
        // The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; any lookup made then binds
        // nothing.
        return (contentView_ == null)? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when super supplies no view. attachToRoot is false because
        // the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_perform_request, container, false);
        }

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the bound views keeps the destroyed hierarchy from being held until the next
        // onCreateView.
        super.onDestroyView();
        contentView_ = null;
        mWrapper = null;
        mRequestName = null;
        mRequestNameErrorMessage = null;
        mRequestContent = null;
        mRequestContentErrorMessage = null;
        mRequestMail = null;
        mRequestMailErrorMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notifies after super, once contentView_ is set, so every internalFindViewById call in
        // onViewChanged succeeds.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWrapper = hasViews.internalFindViewById(R.id.form_wrapper);
        mRequestName = ((EditText) hasViews.internalFindViewById(R.id.perform_request_name));
        mRequestNameErrorMessage = ((TextView) hasViews.internalFindViewById(R.id.perform_request_name_error_message));
        mRequestContent = ((HookedEditText) hasViews.internalFindViewById(R.id.perform_request_content));
        mRequestContentErrorMessage = ((TextView) hasViews.internalFindViewById(R.id.perform_request_content_error_message));
        mRequestMail = ((EditText) hasViews.internalFindViewById(R.id.perform_request_mail));
        mRequestMailErrorMessage = ((TextView) hasViews.internalFindViewById(R.id.perform_request_mail_error_message));
        // Views missing from the layout are skipped, so either list can hold fewer than three
        // entries.
        ArrayList<EditText> list_mFormList = new ArrayList<EditText>();
        ArrayList<TextView> list_mFormErrorMessageList = new ArrayList<TextView>();
        View view_request_send_btn = hasViews.internalFindViewById(R.id.request_send_btn);
        if (mRequestName != null) {
            list_mFormList.add(mRequestName);
        }
        if (mRequestContent != null) {
            list_mFormList.add(mRequestContent);
        }
        if (mRequestMail != null) {
            list_mFormList.add(mRequestMail);
        }
        mFormList = list_mFormList;
        if (mRequestNameErrorMessage != null) {
            list_mFormErrorMessageList.add(mRequestNameErrorMessage);
        }
        if (mRequestContentErrorMessage != null) {
            list_mFormErrorMessageList.add(mRequestContentErrorMessage);
        }
        if (mRequestMailErrorMessage != null) {
            list_mFormErrorMessageList.add(mRequestMailErrorMessage);
        }
        mFormErrorMessageList = list_mFormErrorMessageList;
        if (view_request_send_btn != null) {
            view_request_send_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PerformanceRequestFragment_.this.onClick();
                }
            });
        }
        // Called last, because initViews dereferences the fields bound above.
        initViews();
    }

    private void injectFragmentArguments_() {
        // A field is overwritten only when its key is present; with no Bundle, contentNameId stays
        // 0 and categoryName stays null.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(CONTENT_NAME_ID_ARG)) {
                contentNameId = args_.getInt(CONTENT_NAME_ID_ARG);
            }
            if (args_.containsKey(CATEGORY_NAME_ARG)) {
                categoryName = args_.getString(CATEGORY_NAME_ARG);
            }
        }
    }

    /**
     * Collects values in the args Bundle inherited from FragmentBuilder; build() attaches that
     * Bundle to a new PerformanceRequestFragment_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PerformanceRequestFragment> {

        @Override
        public PerformanceRequestFragment build() {
            PerformanceRequestFragment_ fragment_ = new PerformanceRequestFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ contentNameId(int contentNameId) {
            args.putInt("contents_name_id", contentNameId);
            return this;
        }

        public FragmentBuilder_ categoryName(String categoryName) {
            // A null name is still stored under the key, so the fragment later reads categoryName
            // back as null.
            args.putString("categoryName", categoryName);
            return this;
        }
    }
}
