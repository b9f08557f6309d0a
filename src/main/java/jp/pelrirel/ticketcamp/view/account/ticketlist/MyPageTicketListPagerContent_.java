/*
 * Builds a MyPageTicketListPagerContent in code: each build factory constructs the view and calls
 * onFinishInflate itself, which inflates the page layout into the view and then notifies the
 * registered listener. That listener is the view itself, registered in init_. onViewChanged fills
 * the parent's fields by id and then calls initListShown.
 */
package jp.pelrirel.ticketcamp.view.account.ticketlist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPageTicketListPagerContent_ extends MyPageTicketListPagerContent
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice: build calls onFinishInflate directly, and any later call
     * skips the inflation and only reaches super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyPageTicketListPagerContent_(Context context) {
        super(context);
        init_();
    }

    public MyPageTicketListPagerContent_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyPageTicketListPagerContent_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_my_ticket_list_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it replaced, and registration goes to the current
        // static notifier. So this view's own notifier is swapped in for the registration and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static MyPageTicketListPagerContent build(Context context) {
        MyPageTicketListPagerContent_ instance = new MyPageTicketListPagerContent_(context);
        // A view created with new is not inflated from XML, so the framework never calls
        // onFinishInflate for it; calling it here is what binds the fields.
        instance.onFinishInflate();
        return instance;
    }

    public static MyPageTicketListPagerContent build(Context context, AttributeSet attrs) {
        MyPageTicketListPagerContent_ instance = new MyPageTicketListPagerContent_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyPageTicketListPagerContent build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyPageTicketListPagerContent_ instance = new MyPageTicketListPagerContent_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEmpty = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.empty);
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh);
        mEmptyText = (TextView) hasViews.internalFindViewById(R.id.my_ticket_list_page_empty_text);
        // Called only after all four fields are set, since setListShown touches both refresh
        // layouts.
        initListShown();
    }
}
