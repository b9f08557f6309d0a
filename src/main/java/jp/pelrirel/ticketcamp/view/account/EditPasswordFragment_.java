/*
 * Shows the change-password form and connects it to the base class's fields and handlers. In
 * onCreate the fragment makes its own notifier current, registers itself and reads the title from
 * the arguments. onCreateView supplies the layout. onViewCreated then fires onViewChanged, which
 * looks up the views of the three password rows, collects their containers and error messages into
 * lists, wires the reset and save buttons and finally calls initViews. onDestroyView drops the
 * view references again.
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title argument, binds the three password rows and their lists, wires
 * the reset and save buttons, and then calls initViews.
 */
public final class EditPasswordFragment_
    extends EditPasswordFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's title setter and injectFragmentArguments_, so both sides must
     * keep using the same constant.
     */
    public final static String TITLE_ARG = "contents_name";
    /**
     * Per-instance notifier: it receives this fragment's registration during onCreate and is fired
     * once per created view in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView, used by every id lookup in onViewChanged.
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
        // Restored only after super.onCreate, so anything registered during the base onCreate also
        // goes to this fragment's notifier.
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
        // The base class gets the first chance to supply a view; its result wins when it is not
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null, so a late lookup yields null instead of a
        // view from the destroyed layout.
        contentView_ = null;
        mCurrentPasswordEt = null;
        mCurrentPasswordContainer = null;
        mCurrentPasswordErrorLabel = null;
        mCurrentPassErrorView = null;
        mNewPasswordEt = null;
        mNewPasswordContainer = null;
        mNewPasswordErrorLabel = null;
        mNewPassErrorView = null;
        mNewPasswordConfirmEt = null;
        mNewPasswordConfirmContainer = null;
        mNewPasswordConfirmErrorLabel = null;
        mNewPassConfirmErrorView = null;
    }

    /**
     * Registers with whichever notifier onCreate made current, which is this fragment's own.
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

    public static EditPasswordFragment_.FragmentBuilder_ builder() {
        return new EditPasswordFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The explicit casts are checked at run time, so a view of another class under one of
        // these ids throws ClassCastException here; an absent id just leaves the field null.
        mCurrentPasswordEt = ((EditText) hasViews.internalFindViewById(R.id.edit_current_password_et));
        mCurrentPasswordContainer = hasViews.internalFindViewById(R.id.edit_current_password_container);
        mCurrentPasswordErrorLabel = hasViews.internalFindViewById(R.id.edit_current_password_error_label);
        mCurrentPassErrorView = ((TextView) hasViews.internalFindViewById(R.id.edit_current_password_error_message));
        mNewPasswordEt = ((EditText) hasViews.internalFindViewById(R.id.edit_new_password_et));
        mNewPasswordContainer = hasViews.internalFindViewById(R.id.edit_new_password_container);
        mNewPasswordErrorLabel = hasViews.internalFindViewById(R.id.edit_new_password_error_label);
        mNewPassErrorView = ((TextView) hasViews.internalFindViewById(R.id.edit_new_password_error_message));
        mNewPasswordConfirmEt = ((EditText) hasViews.internalFindViewById(R.id.edit_new_password_confirm_et));
        mNewPasswordConfirmContainer = hasViews.internalFindViewById(R.id.edit_new_password_confirm_container);
        mNewPasswordConfirmErrorLabel = hasViews.internalFindViewById(R.id.edit_new_password_confirm_error_label);
        mNewPassConfirmErrorView = ((TextView) hasViews.internalFindViewById(R.id.edit_new_password_confirm_error_message));
        // Built in the fixed order current, new, confirm, skipping nulls, so indexes shift when a
        // row is missing: without the new-password container the list is [current, confirm] and
        // index 1 is the confirm row.
        ArrayList<View> list_mFormViews = new ArrayList<View>();
        if (mCurrentPasswordContainer != null) {
            list_mFormViews.add(mCurrentPasswordContainer);
        }
        if (mNewPasswordContainer != null) {
            list_mFormViews.add(mNewPasswordContainer);
        }
        if (mNewPasswordConfirmContainer != null) {
            list_mFormViews.add(mNewPasswordConfirmContainer);
        }
        // A fresh list is built for each created view, replacing the one from any earlier view.
        mFormViews = list_mFormViews;
        // Same order and null-skipping rule as the form list, so both lists line up only when no
        // row is missing.
        ArrayList<TextView> list_mErrorMessageViews = new ArrayList<TextView>();
        if (mCurrentPassErrorView != null) {
            list_mErrorMessageViews.add(mCurrentPassErrorView);
        }
        if (mNewPassErrorView != null) {
            list_mErrorMessageViews.add(mNewPassErrorView);
        }
        if (mNewPassConfirmErrorView != null) {
            list_mErrorMessageViews.add(mNewPassConfirmErrorView);
        }
        mErrorMessageViews = list_mErrorMessageViews;
        // The buttons are only looked up, not kept in fields; a button missing from the layout
        // simply gets no listener.
        View view_edit_password_reset_btn = hasViews.internalFindViewById(R.id.edit_password_reset_btn);
        View view_edit_password_save_btn = hasViews.internalFindViewById(R.id.edit_password_save_btn);
        if (view_edit_password_reset_btn != null) {
            view_edit_password_reset_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditPasswordFragment_.this.resetPassword();
                }
            });
        }
        if (view_edit_password_save_btn != null) {
            view_edit_password_save_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditPasswordFragment_.this.changePassword();
                }
            });
        }
        // Called last, after every view field above is bound.
        initViews();
    }

    private void injectFragmentArguments_() {
        // Null when the fragment was made without the builder, and then title keeps its current
        // value.
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                // A present key can still give null: title(null) on the builder stores the key
                // with a null value, and this assigns null.
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    /**
     * Each setter writes into the inherited args bundle and returns the builder for chaining;
     * build hands that bundle to a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<EditPasswordFragment_.FragmentBuilder_, EditPasswordFragment>
    {

        @Override
        public EditPasswordFragment build() {
            EditPasswordFragment_ fragment_ = new EditPasswordFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public EditPasswordFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
