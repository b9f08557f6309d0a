/*
 * Wraps NewTicketOptionsFragment with argument injection, saved-state handling and view binding.
 * The builder stores a title, a category id and a subscription option, the option as a
 * Serializable, in the arguments. onCreate copies these into fields and then restores mEvents from
 * saved state, both before the base class's onCreate. On save, mEvents is written as a
 * Parcels-wrapped Parcelable. After onViewCreated the notifier binds mListView and calls init().
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class NewTicketOptionsFragment_
    extends NewTicketOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * TITLE_ARG uses the same key string as the one in SearchResultFragment_.
     */
    public final static String TITLE_ARG = "contents_name";
    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String SUBSCRIPTION_OPTION_ARG = "subscriptionOption";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during init_ and super.onCreate, which is where
        // it registers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and mEvents are set before super.onCreate, so the base class's onCreate can
        // see them.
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
        // This searches only under the root from onCreateView.
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This inflation is used only when the base onCreateView returns null, with
            // attachToRoot false.
            contentView_ = inflater.inflate(R.layout.fragment_new_ticket_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing mListView drops the reference to the destroyed list, and onViewChanged binds it
        // again for the next view.
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs after argument injection. It writes only mEvents, which injection never touches.
        restoreSavedInstanceState_(savedInstanceState);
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
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Parcels.wrap turns the list into a Parcelable for the Bundle, and the key must match the
        // one read in restoreSavedInstanceState_.
        bundle_.putParcelable("mEvents", Parcels.wrap(mEvents));
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Without saved state, mEvents keeps its initial value.
            return ;
        }
        // Parcels.unwrap gives back the list, which is cast unchecked to List<Event>.
        mEvents = ((List<Event>) Parcels.unwrap(savedInstanceState.getParcelable("mEvents")));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mListView = hasViews.internalFindViewById(R.id.subscription_option_list);
        // init() runs only after mListView is bound, and mListView is null if the layout lacks the
        // id.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field changes only if its key is present. Example:
        // builder().title("A").categoryId(7L).build() sets title to "A" and categoryId to 7 and
        // leaves subscriptionOption as it was.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                this.title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                this.categoryId = args_.getLong(CATEGORY_ID_ARG);
            }
            if (args_.containsKey(SUBSCRIPTION_OPTION_ARG)) {
                // The value was stored with putSerializable, so it is read back as a Serializable
                // and cast.
                this.subscriptionOption = ((CompactCategorySubscriptionOptionEntity) args_.getSerializable(SUBSCRIPTION_OPTION_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewTicketOptionsFragment>
    {


        @Override
        public NewTicketOptionsFragment build() {
            NewTicketOptionsFragment_ fragment_ = new NewTicketOptionsFragment_();
            // args carries only the keys whose setters were called.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(NewTicketOptionsFragment_.TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(NewTicketOptionsFragment_.CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public FragmentBuilder_ subscriptionOption(CompactCategorySubscriptionOptionEntity subscriptionOption) {
            args.putSerializable(NewTicketOptionsFragment_.SUBSCRIPTION_OPTION_ARG, subscriptionOption);
            return this;
        }

    }

}
