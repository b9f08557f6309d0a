/*
 * Builds the sign-up fragment from a bundle of arguments and hands them to the base class before
 * it starts. The builder puts name, email, AuthData and a title resource id into its bundle, and
 * build attaches that bundle to a new instance. In onCreate, init_ registers this fragment with
 * its own notifier and copies every present key into the base fields, all before super.onCreate.
 * After onViewCreated the notifier calls onViewChanged, which binds nothing here. contentView_
 * holds the view only between onCreateView and onDestroyView.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.parameter.AuthData;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the name, email, auth data and title arguments. The base class inflates
 * its own layout.
 */
public final class SignUpWithSNSFragment_
    extends SignUpWithSNSFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key is shared by a builder setter and injectFragmentArguments_, so renaming only one
     * side makes that argument silently ignored.
     */
    public final static String NAME_ARG = "name";
    public final static String EMAIL_ARG = "email";
    public final static String AUTH_DATA_ARG = "authData";
    public final static String TITLE_RESOURCE_ID_ARG = "contents_name_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView, which is what makes internalFindViewById
     * return null outside that window.
     */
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

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * at the caller's assignment, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is kept as is.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_signup_with_sns, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps a fragment instance that outlives its view from holding the
        // old view tree.
        contentView_ = null;
    }

    /**
     * The saved state is unused: nothing is restored here, and the arguments are read again on
     * every onCreate.
     */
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

    public static SignUpWithSNSFragment_.FragmentBuilder_ builder() {
        return new SignUpWithSNSFragment_.FragmentBuilder_();
    }

    /**
     * Nothing to bind, so the notification in onViewCreated has no effect in this class.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            // A key stored with a null value still passes containsKey, so builder.name(null) sets
            // the field to null instead of keeping its default.
            if (args_.containsKey(NAME_ARG)) {
                name = args_.getString(NAME_ARG);
            }
            if (args_.containsKey(EMAIL_ARG)) {
                email = args_.getString(EMAIL_ARG);
            }
            if (args_.containsKey(AUTH_DATA_ARG)) {
                // A different Serializable type stored under this key throws ClassCastException
                // here during onCreate.
                authData = ((AuthData) args_.getSerializable(AUTH_DATA_ARG));
            }
            if (args_.containsKey(TITLE_RESOURCE_ID_ARG)) {
                titleResourceId = args_.getInt(TITLE_RESOURCE_ID_ARG);
            }
        }
    }

    /**
     * Setters write into the inherited args bundle and return this for chaining; calling one twice
     * overwrites the earlier value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SignUpWithSNSFragment_.FragmentBuilder_, SignUpWithSNSFragment>
    {

        @Override
        public SignUpWithSNSFragment build() {
            // The generated subclass is returned under the base type so the injection hooks above
            // still run.
            SignUpWithSNSFragment_ fragment_ = new SignUpWithSNSFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SignUpWithSNSFragment_.FragmentBuilder_ name(String name) {
            args.putString(NAME_ARG, name);
            return this;
        }

        public SignUpWithSNSFragment_.FragmentBuilder_ email(String email) {
            args.putString(EMAIL_ARG, email);
            return this;
        }

        public SignUpWithSNSFragment_.FragmentBuilder_ authData(AuthData authData) {
            args.putSerializable(AUTH_DATA_ARG, authData);
            return this;
        }

        public SignUpWithSNSFragment_.FragmentBuilder_ titleResourceId(int titleResourceId) {
            args.putInt(TITLE_RESOURCE_ID_ARG, titleResourceId);
            return this;
        }

    }

}
