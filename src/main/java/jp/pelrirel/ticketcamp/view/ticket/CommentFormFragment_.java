/*
 * Adds argument injection, view binding and the send-button wiring to CommentFormFragment. In
 * onCreate, the fragment registers itself on its own notifier and copies Bundle arguments into
 * fields before the superclass runs. onCreateView then uses the superclass view or inflates
 * fragment_comment_form. When onViewCreated fires the notifier, onViewChanged looks up the edit
 * text and wrapper, hooks the send button to postComment and calls initViews. FragmentBuilder_
 * makes new instances whose arguments use the same key constants that injectFragmentArguments_
 * reads back.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentFormFragment_
    extends CommentFormFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so renaming one
     * breaks the round trip; note that this key string differs from the field name titleId.
     */
    public final static String TITLE_ID_ARG = "contents_name_id";
    public final static String TICKET_ID_ARG = "ticketId";
    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String CATEGORY_NAME_ARG = "categoryName";
    public final static String IS_TICKET_ARG = "isTicket";
    public final static String IS_WATCHING_ARG = "isWatching";
    public final static String IS_OWNER_ARG = "isOwner";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registration in init_ lands on
        // this fragment's own notifier; the previous one is restored afterwards so later
        // registrations go where they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields are already filled if the
        // superclass reads them there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null and bound fields become null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comment_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping these references keeps the destroyed view hierarchy from being held until the
        // next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        mEditText = null;
        mFormWrapper = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged on this fragment, which init_ registered, so binding happens
        // only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when an id is missing, so these fields can be null; the send button
        // gets its listener only when it is found, and initViews runs after all binding.
        mEditText = ((HookedEditText) hasViews.internalFindViewById(R.id.comment_form_edt));
        mFormWrapper = hasViews.internalFindViewById(R.id.form_wrapper);
        View view_comment_form_send_btn = hasViews.internalFindViewById(R.id.comment_form_send_btn);
        if (view_comment_form_send_btn!= null) {
            view_comment_form_send_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentFormFragment_.this.postComment();
                }
            });
        }
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is overwritten only when its key is present, so missing keys or a null Bundle
        // leave the field's default value.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ID_ARG)) {
                titleId = args_.getInt(TITLE_ID_ARG);
            }
            if (args_.containsKey(TICKET_ID_ARG)) {
                ticketId = args_.getLong(TICKET_ID_ARG);
            }
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                categoryId = args_.getLong(CATEGORY_ID_ARG);
            }
            if (args_.containsKey(CATEGORY_NAME_ARG)) {
                categoryName = args_.getString(CATEGORY_NAME_ARG);
            }
            if (args_.containsKey(IS_TICKET_ARG)) {
                isTicket = args_.getBoolean(IS_TICKET_ARG);
            }
            if (args_.containsKey(IS_WATCHING_ARG)) {
                isWatching = args_.getBoolean(IS_WATCHING_ARG);
            }
            if (args_.containsKey(IS_OWNER_ARG)) {
                isOwner = args_.getBoolean(IS_OWNER_ARG);
            }
        }
    }

    /**
     * Setters put values into args and return the builder for chaining, for example
     * builder().ticketId(5L).isOwner(true).build() gives a fragment whose onCreate sets ticketId
     * to 5 and isOwner to true.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CommentFormFragment>
    {


        @Override
        public CommentFormFragment build() {
            CommentFormFragment_ fragment_ = new CommentFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ titleId(int titleId) {
            args.putInt(CommentFormFragment_.TITLE_ID_ARG, titleId);
            return this;
        }

        public FragmentBuilder_ ticketId(long ticketId) {
            args.putLong(CommentFormFragment_.TICKET_ID_ARG, ticketId);
            return this;
        }

        public FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(CommentFormFragment_.CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public FragmentBuilder_ categoryName(String categoryName) {
            args.putString(CommentFormFragment_.CATEGORY_NAME_ARG, categoryName);
            return this;
        }

        public FragmentBuilder_ isTicket(boolean isTicket) {
            args.putBoolean(CommentFormFragment_.IS_TICKET_ARG, isTicket);
            return this;
        }

        public FragmentBuilder_ isWatching(boolean isWatching) {
            args.putBoolean(CommentFormFragment_.IS_WATCHING_ARG, isWatching);
            return this;
        }

        public FragmentBuilder_ isOwner(boolean isOwner) {
            args.putBoolean(CommentFormFragment_.IS_OWNER_ARG, isOwner);
            return this;
        }

    }

}
