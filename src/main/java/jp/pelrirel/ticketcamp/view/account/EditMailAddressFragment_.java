package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title argument, binds the form views and the send button, and then
 * calls initViews.
 */
public final class EditMailAddressFragment_
    extends EditMailAddressFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "contents_name";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ registers the listener, and the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_mail_address, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mNewMailAddressEt = null;
        mErrorLabelTv = null;
        mErrorMessageTv = null;
        mCurrentMailAddressTv = null;
        mWebView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditMailAddressFragment_.FragmentBuilder_ builder() {
        return new EditMailAddressFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNewMailAddressEt = ((EditText) hasViews.internalFindViewById(R.id.edit_mail_address_et));
        mErrorLabelTv = ((TextView) hasViews.internalFindViewById(R.id.edit_mail_address_error_label));
        mErrorMessageTv = ((TextView) hasViews.internalFindViewById(R.id.edit_mail_address_error_message));
        mCurrentMailAddressTv = ((TextView) hasViews.internalFindViewById(R.id.edit_mail_address_tv));
        mWebView = ((WebView) hasViews.internalFindViewById(R.id.edit_mail_address_info_web_view));
        View view_edit_mail_address_send_btn = hasViews.internalFindViewById(R.id.edit_mail_address_send_btn);
        if (view_edit_mail_address_send_btn != null) {
            view_edit_mail_address_send_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditMailAddressFragment_.this.sendNewEmail();
                }
            });
        }
        // Called last, after every view field above is bound.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EditMailAddressFragment_.FragmentBuilder_, EditMailAddressFragment>
    {

        @Override
        public EditMailAddressFragment build() {
            EditMailAddressFragment_ fragment_ = new EditMailAddressFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public EditMailAddressFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
