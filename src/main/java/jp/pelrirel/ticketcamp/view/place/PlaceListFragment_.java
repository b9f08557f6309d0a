/*
 * Subclass of PlaceListFragment that copies a prefecture name and a filter string from the
 * fragment arguments and supplies the fragment_place_list layout. onCreate installs this
 * fragment's notifier around init_ and the parent's onCreate, so the listener is registered and
 * the arguments are in the fields before the parent runs. onCreateView keeps the root, and
 * onViewCreated fires the notifier, so onViewChanged can call initAdapter once the view exists.
 * FragmentBuilder_ writes the two strings under the same keys that injectFragmentArguments_ reads.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaceListFragment_
    extends PlaceListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PREFECTURE_NAME_ARG = "contents_name";
    public final static String FILTER_ARG = "filter";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ lands on this fragment's notifier only because it is
        // current here; the previous notifier is put back after the parent's onCreate.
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
        // Lookups search only this fragment's root view, not the activity's.
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; fragment_place_list is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_place_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is cleared, since this subclass binds no view fields.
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
        // No fields are bound here; initAdapter runs once per created view, after the parent's
        // onViewCreated has finished.
        initAdapter();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is checked on its own: a missing key leaves the field unchanged, while a
            // key stored with a null string copies null into the field.
            if (args_.containsKey(PREFECTURE_NAME_ARG)) {
                this.prefectureName = args_.getString(PREFECTURE_NAME_ARG);
            }
            if (args_.containsKey(FILTER_ARG)) {
                this.filter = args_.getString(FILTER_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PlaceListFragment>
    {


        @Override
        public PlaceListFragment build() {
            PlaceListFragment_ fragment_ = new PlaceListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Both builder setters write strings, so a fragment built with only filter() keeps the
         * initial prefectureName.
         */
        public FragmentBuilder_ prefectureName(String prefectureName) {
            args.putString(PlaceListFragment_.PREFECTURE_NAME_ARG, prefectureName);
            return this;
        }

        public FragmentBuilder_ filter(String filter) {
            args.putString(PlaceListFragment_.FILTER_ARG, filter);
            return this;
        }

    }

}
