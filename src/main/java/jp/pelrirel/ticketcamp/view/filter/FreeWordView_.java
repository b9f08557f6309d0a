/*
 * Subclass that inflates the free-word layout into itself once and then binds the annotated fields
 * and handlers. Each constructor registers this view with its own notifier. onFinishInflate
 * inflates the layout and fires that notifier, which calls onViewChanged. onViewChanged assigns
 * the two views, wires the clear click and the text watcher, and finally runs initViews. The
 * static build methods are for instances created in code: they construct the view and call
 * onFinishInflate themselves.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreeWordView_
    extends FreeWordView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both from build and by a
     * layout inflater.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreeWordView_(Context context) {
        super(context);
        init_();
    }

    public FreeWordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FreeWordView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static FreeWordView build(Context context) {
        FreeWordView_ instance = new FreeWordView_(context);
        // A view created with new is not finished by an inflater, so this call is what inflates
        // the layout and binds the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_search_free_word, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's notifier is swapped in only while this view registers as its listener.
        // The previous notifier is then put back, so other views being set up keep their own
        // registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FreeWordView build(Context context, AttributeSet attrs) {
        FreeWordView_ instance = new FreeWordView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FreeWordView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FreeWordView_ instance = new FreeWordView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type fails only where the result is used.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are null until this runs, which is why initViews checks mSearchQueryEt first.
        mSearchQueryEt = ((EditText) hasViews.internalFindViewById(R.id.search_query));
        mClearSearchQuery = hasViews.internalFindViewById(R.id.clear_search_query);
        if (mClearSearchQuery != null) {
            mClearSearchQuery.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FreeWordView_.this.clearSearchQuery();
                }

            }
            );
        }
        // The same search field is looked up again as a TextView for the watcher.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.search_query));
        if (view!= null) {
            view.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Every keystroke re-evaluates whether the clear button is shown.
                    FreeWordView_.this.onSearchQueryTextChange(view);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

            }
            );
        }
        // Runs last so setup sees the bound fields and handlers.
        initViews();
    }

}
