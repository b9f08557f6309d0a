/*
 * Subclass that inflates the card's layout and binds its view fields and its click listener.
 * Construction registers this instance as a listener on its own notifier. onFinishInflate then
 * inflates once and fires the notifier, which calls onViewChanged to look up the views. build is
 * the entry point for creating the view from code.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancellationFeeView_ extends CancellationFeeView
		implements HasViews, OnViewChangedListener {

	/**
	 * Stops a second inflation when onFinishInflate is called both by build and by the framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public CancellationFeeView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * A view made with new gets no inflation pass, so build calls onFinishInflate itself to load
	 * the layout and bind the fields.
	 */
	public static CancellationFeeView build(Context context, AttributeSet attrs) {
		CancellationFeeView_ instance = new CancellationFeeView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.cancellation_fee_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The notifier lives in a shared static slot. The code swaps in this instance's notifier,
		// registers, then restores the previous one so other views being set up are unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) this.findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		cancellationFeeTv = (TextView) hasViews
				.internalFindViewById(R.id.cancellation_fee_fee);
		paymentDueAtTv = (TextView) hasViews
				.internalFindViewById(R.id.cancellation_fee_payment_due_at);
		View view_cancellation_fee_payment_select_button = hasViews
				.internalFindViewById(R.id.cancellation_fee_payment_select_button);
		// When the layout has no such button, no click listener is attached.
		if (view_cancellation_fee_payment_select_button != null) {
			view_cancellation_fee_payment_select_button
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							onClickSelectButton();
						}
					});
		}
	}

}
