/*
 * Subclasses PasswordResetTopFragment to set titleResourceId from its arguments and to route the
 * two reset buttons to its handlers. onCreate registers this fragment with its own notifier and
 * injects the argument. onCreateView inflates fragment_password_reset_top when the parent gives no
 * view. onViewCreated fires the notifier, and onViewChanged connects the mail button to
 * onClickPasswordResetEmail and the SMS button to onClickPasswordResetSms.
 */
package jp.pelrirel.ticketcamp.view.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordResetTopFragment_
    extends PasswordResetTopFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_RESOURCE_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap directs init_'s registration to onViewChangedNotifier_, and the previous
        // notifier is restored after super.onCreate. titleResourceId is already set when the
        // parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the layout is inflated. Either
        // way the view is kept for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_password_reset_top, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No view fields are held, so only the root reference is cleared; the click listeners go
        // with the old views.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.internalFindViewById(R.id.password_reset_button_mail);
            // A layout without this button leaves the email handler unattached, with no error.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PasswordResetTopFragment_.this.onClickPasswordResetEmail();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.password_reset_button_sms);
            // The same rule applies to the SMS button: without the view, no listener is attached.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PasswordResetTopFragment_.this.onClickPasswordResetSms();
                    }

                }
                );
            }
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // An absent key leaves titleResourceId unchanged.
            if (args_.containsKey(TITLE_RESOURCE_ID_ARG)) {
                this.titleResourceId = args_.getInt(TITLE_RESOURCE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PasswordResetTopFragment>
    {


        @Override
        public PasswordResetTopFragment build() {
            PasswordResetTopFragment_ fragment_ = new PasswordResetTopFragment_();
            // The built instance is this subclass, so the argument injection and button wiring
            // take effect.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ titleResourceId(int titleResourceId) {
            args.putInt(PasswordResetTopFragment_.TITLE_RESOURCE_ID_ARG, titleResourceId);
            return this;
        }

    }

}
