/*
 * Lets SearchResultFragment be created through a builder that stores a title and a query in the
 * fragment arguments. onCreate copies them into title and query before the base class's onCreate.
 * The view is the base class's own when it returns one, otherwise fragment_search_result. No views
 * are bound, because onViewChanged is empty, so the notification fired from onViewCreated changes
 * nothing here.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultFragment_
    extends SearchResultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * TITLE_ARG uses the same key string as the one in NewTicketOptionsFragment_.
     */
    public final static String TITLE_ARG = "contents_name";
    public final static String QUERY_ARG = "query";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so init_ registers on it, and the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so title and query are set when the base
        // class's onCreate runs.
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
            // This inflation happens only if the base class returned null, with attachToRoot
            // false.
            contentView_ = inflater.inflate(R.layout.fragment_search_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, internalFindViewById returns null.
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
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each field is written only when its key is present. A key stored with null, as
            // title(null) does, still counts as present and sets the field to null.
            if (args_.containsKey(TITLE_ARG)) {
                this.title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(QUERY_ARG)) {
                this.query = args_.getString(QUERY_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchResultFragment>
    {


        @Override
        public SearchResultFragment build() {
            SearchResultFragment_ fragment_ = new SearchResultFragment_();
            // args carries whatever title and query were set, and the fragment reads them in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(SearchResultFragment_.TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ query(String query) {
            args.putString(SearchResultFragment_.QUERY_ARG, query);
            return this;
        }

    }

}
