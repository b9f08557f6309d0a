package jp.pelrirel.ticketcamp.view.category.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the category and filter arguments and calls initAdapter once the view
 * exists.
 */
public final class LeafCategoryListFragment_
    extends LeafCategoryListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String CATEGORY_NAME_ARG = "categoryName";
    public final static String FILTER_ARG = "filter";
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
            contentView_ = inflater.inflate(R.layout.fragment_leaf_category_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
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

    public static LeafCategoryListFragment_.FragmentBuilder_ builder() {
        return new LeafCategoryListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initAdapter();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                categoryId = args_.getLong(CATEGORY_ID_ARG);
            }
            if (args_.containsKey(CATEGORY_NAME_ARG)) {
                categoryName = args_.getString(CATEGORY_NAME_ARG);
            }
            if (args_.containsKey(FILTER_ARG)) {
                filter = args_.getString(FILTER_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LeafCategoryListFragment_.FragmentBuilder_, LeafCategoryListFragment>
    {

        @Override
        public LeafCategoryListFragment build() {
            LeafCategoryListFragment_ fragment_ = new LeafCategoryListFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public LeafCategoryListFragment_.FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public LeafCategoryListFragment_.FragmentBuilder_ categoryName(String categoryName) {
            args.putString(CATEGORY_NAME_ARG, categoryName);
            return this;
        }

        public LeafCategoryListFragment_.FragmentBuilder_ filter(String filter) {
            args.putString(FILTER_ARG, filter);
            return this;
        }

    }

}
