/*
 * Adds dependency and view wiring to WatchListFragment. During onCreate it registers itself for
 * view-change callbacks, copies the navigation title id out of the arguments and fetches the
 * RxBus_ instance. Once the view exists it looks up four view fields, attaches click handlers to
 * two buttons and calls setUpEmptySwipeRefreshLayout. onCreateView inflates fragment_watch_list
 * only when the superclass returns no view, and onDestroyView clears the view references again.
 * The nested builder stores the title id under the same argument key that injectFragmentArguments_
 * reads back.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WatchListFragment_
    extends WatchListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same literal key that injectFragmentArguments_ and the builder's navigationTitleId use.
     */
    public final static String NAVIGATION_TITLE_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registerOnViewChangedListener call in
        // init_ attach to it rather than to whichever notifier was current; the previous notifier
        // is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so mBus and navigationTitleId are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup in
        // onViewChanged yields null and the null checks there skip the listener wiring.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation, used only when the superclass supplied no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_watch_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the fragment from holding on to a destroyed view
        // hierarchy while it stays on the back stack.
        contentView_ = null;
        mSearchResultEmptyView = null;
        mEmptyView = null;
        mEmptySwipeRefreshLayout = null;
        mLoginButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mBus = RxBus_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are filled only after super.onViewCreated has returned, so the superclass's
        // onViewCreated still sees them unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WatchListFragment_.FragmentBuilder_ builder() {
        return new WatchListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSearchResultEmptyView = ((View) hasViews.internalFindViewById(R.id.watch_list_view_search_result_empty));
        mEmptyView = ((View) hasViews.internalFindViewById(R.id.watch_list_view_empty));
        mEmptySwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.empty));
        mLoginButton = ((Button) hasViews.internalFindViewById(R.id.watch_list_login_button));
        View view_empty_button = hasViews.internalFindViewById(R.id.empty_button);
        // A view missing from the layout is simply left without a click handler.
        if (view_empty_button!= null) {
            view_empty_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WatchListFragment_.this.openSearch();
                }

            });
        }
        if (mLoginButton!= null) {
            mLoginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WatchListFragment_.this.openLogin();
                }

            });
        }
        // Called last so that all four view fields are already assigned.
        setUpEmptySwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no such key, navigationTitleId keeps whatever value it already had.
        if (args_!= null) {
            if (args_.containsKey("contents_name_id")) {
                navigationTitleId = args_.getInt("contents_name_id");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WatchListFragment_.FragmentBuilder_, WatchListFragment>
    {


        @Override
        public WatchListFragment build() {
            // Returns the subclass so that the injection in onCreate runs for fragments built this
            // way.
            WatchListFragment_ fragment_ = new WatchListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so calls can be chained before build().
         */
        public WatchListFragment_.FragmentBuilder_ navigationTitleId(int navigationTitleId) {
            args.putInt("contents_name_id", navigationTitleId);
            return this;
        }

    }

}
