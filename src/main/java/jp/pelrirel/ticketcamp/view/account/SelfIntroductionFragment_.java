package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title argument, binds the form views and the update button, and then
 * calls initViews.
 */
public final class SelfIntroductionFragment_
    extends SelfIntroductionFragment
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
            contentView_ = inflater.inflate(R.layout.fragment_self_introduction, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mScrollView = null;
        mHeader = null;
        mForm = null;
        mFormError = null;
        mWrapper = null;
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

    public static SelfIntroductionFragment_.FragmentBuilder_ builder() {
        return new SelfIntroductionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view));
        mHeader = ((SectionHeaderView) hasViews.internalFindViewById(R.id.self_introduction_header));
        mForm = ((HookedEditText) hasViews.internalFindViewById(R.id.self_introduction_et));
        mFormError = hasViews.internalFindViewById(R.id.self_introduction_error_label);
        mWrapper = ((ViewGroup) hasViews.internalFindViewById(R.id.form_wrapper));
        View view_self_introduction_update_button = hasViews.internalFindViewById(R.id.self_introduction_update_button);
        if (view_self_introduction_update_button != null) {
            view_self_introduction_update_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfIntroductionFragment_.this.updateSelfIntroduction();
                }
            });
        }
        // Called last, after every view field above is bound.
        initViews();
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
        extends FragmentBuilder<SelfIntroductionFragment_.FragmentBuilder_, SelfIntroductionFragment>
    {

        @Override
        public SelfIntroductionFragment build() {
            SelfIntroductionFragment_ fragment_ = new SelfIntroductionFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SelfIntroductionFragment_.FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(TITLE_RES_ID_ARG, titleResId);
            return this;
        }

    }

}
