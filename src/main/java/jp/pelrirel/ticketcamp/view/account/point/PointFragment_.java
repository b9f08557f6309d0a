package jp.pelrirel.ticketcamp.view.account.point;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title argument, inflates fragment_view_pager (the base onCreateView
 * returns null), binds the pager and then calls afterViews.
 */
public final class PointFragment_
    extends PointFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_RES_ID_ARG = "contents_name_id";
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
            contentView_ = inflater.inflate(R.layout.fragment_view_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mViewPager = null;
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

    public static PointFragment_.FragmentBuilder_ builder() {
        return new PointFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        // Called last, after every view field above is bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PointFragment_.FragmentBuilder_, PointFragment>
    {

        @Override
        public PointFragment build() {
            PointFragment_ fragment_ = new PointFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PointFragment_.FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(TITLE_RES_ID_ARG, titleResId);
            return this;
        }

    }

}
