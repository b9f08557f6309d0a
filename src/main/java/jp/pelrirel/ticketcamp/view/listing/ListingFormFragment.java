/*
 * Drives the ticket listing form screen: it binds the form's extra widgets, loads the event's
 * sections and the extra-payment-to choices, fills the form from the ticket being edited, and
 * copies and checks the user's choices when the form is validated. onResume either restores an
 * already loaded form or starts two background loads. Each load stores its result and calls
 * onLoadData, and the view is rebuilt only once both the section list and the choice list are
 * present. Widget listeners write each choice into the shared mTicket at once.
 * validateForTicketType later copies those values into the ticket being submitted, marking errors
 * as it goes. The ticket photo is either taken from upload data held by the host ListingActivity
 * or fetched with Picasso through a target that onPause can cancel.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.ListingActivity;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.model.ImageObject;
import jp.pelrirel.ticketcamp.model.Section;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.model.TicketPhoto;
import jp.pelrirel.ticketcamp.rest.CategoryAPIService;
import jp.pelrirel.ticketcamp.rest.ListingAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.converter.SectionConverter;
import jp.pelrirel.ticketcamp.rest.entity.CampaignEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtraPaymentToEntity;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.dialog.ChoiceListAdapter;
import jp.pelrirel.ticketcamp.view.widget.LabelView;
import jp.pelrirel.ticketcamp.view.widget.RadioRowGroup;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ListingFormFragment extends BaseTicketFormFragment {
	/**
	 * Each pair holds a container view id and its error view id, and is passed to markError to
	 * show or clear that field's error state.
	 */
	private static final Pair<Integer, Integer> EXTRA_PAYMENT_TO_ERROR_IDS = new Pair<>(R.id.listing_form_extra_payment_to_container, R.id.listing_form_extra_payment_to_error);
	private static final Pair<Integer, Integer> EXTRA_PAYMENT_TOTAL_PRICE_ERROR_IDS = new Pair<>(R.id.listing_form_extra_payment_total_price_container, R.id.listing_form_extra_payment_total_price_error);
	private static final Pair<Integer, Integer> SHIPPING_SPEED_ERROR_IDS = new Pair<>(R.id.listing_form_shipping_speed_wrapper, R.id.listing_form_shipping_speed_error);
	private static final Pair<Integer, Integer> SHIPPING_SPEED_TEXT_ERROR_IDS = new Pair<>(R.id.listing_form_shipping_speed_text_container, R.id.listing_form_shipping_speed_text_error);
	private static final Pair<Integer, Integer> ORIGIN_ERROR_IDS = new Pair<>(R.id.listing_form_origin_wrapper, R.id.listing_form_origin_error);
	private static final Pair<Integer, Integer> STATUS_ERROR_IDS = new Pair<>(R.id.listing_form_status_wrapper, R.id.listing_form_status_error);
	private static final Pair<Integer, Integer> DIRTY_ERROR_IDS = new Pair<>(R.id.listing_form_dirty_wrapper, R.id.listing_form_dirty_error);
	private static final Pair<Integer, Integer> SECTION_ERROR_IDS = new Pair<>(R.id.listing_form_section_wrapper, R.id.listing_form_section_error);
	private static final Pair<Integer, Integer> PAYMENT_LIMIT_ERROR_IDS = new Pair<>(R.id.listing_form_payment_limit_wrapper, R.id.listing_form_payment_limit_error);

	/**
	 * In-flight Picasso target for the ticket preview photo; onFinishLoadImage and onPause reset
	 * it to null.
	 */
	private Target mCurrentLoadImageTarget;

	private View mExtraPaymentToContainer;
	private SpinnerSelectionView mExtraPaymentToSpinner;
	private EditText mExtraPaymentTotalPriceEt;
	private View mExtraPaymentTotalPriceContainer;
	private View mShippingSpeedContainer;
	private RadioRowGroup mShippingSpeed;
	private View mShippingSpeedTextContainer;
	private EditText mShippingSpeedTextEt;
	private RadioRowGroup mOrigin;
	private RadioRowGroup mOnHand;
	private View mDirtyContainer;
	private RadioRowGroup mDirty;
	private View mSectionContainer;
	private SpinnerSelectionView mSectionSpinner;
	private ImageView mPhotoIv;
	private View mPhotoAddView;
	private SwitchView mSkipOfferSw;
	private View mPaymentLimitContainer;
	private SpinnerSelectionView mPaymentLimitSpinner;
	private View mPayoutAfterTicketReceiptStartRow;
	private View mPayoutAfterTicketReceiptStartDivider;

	private List<ExtraPaymentToEntity> mExtraPaymentToChoices;
	/**
	 * Maps each extra-payment-to id to its name; built in the same pass that stores
	 * mExtraPaymentToChoices.
	 */
	private SparseArrayCompat<String> mExtraPaymentToDisplays;
	/**
	 * Payment limit values in minutes, at the same positions as the names given to
	 * mPaymentLimitSpinner, so a spinner position indexes straight into this list.
	 */
	private List<Integer> mPaymentLimitChoices;
	/**
	 * Sections of the current event; list position matches the section spinner's item position.
	 */
	private List<Section> mSections;


	/**
	 * Packs the arguments into a Bundle under fixed keys, so the fragment can be rebuilt from its
	 * arguments alone.
	 */
	public static ListingFormFragment newInstance(boolean regularPriceProhibited) {
		ListingFormFragment fragment = new ListingFormFragment();
		Bundle args = new Bundle();
		args.putInt("contents_name_id", R.string.content_name_listing);
		args.putBoolean("ARG_REGULAR_PRICE_PROHIBITED", regularPriceProhibited);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	protected View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_listing_form_exhibit, container, false);
	}

	@Override
	protected void bindViews(View container) {
		// The base binding runs first because fields it sets, such as mGenderContainer, are used
		// further down.
		super.bindViews(container);

		mDiscountLabel = (LabelView) container.findViewById(R.id.listing_form_discount_label);

		mExtraPaymentToContainer = container.findViewById(R.id.listing_form_extra_payment_to_container);
		mExtraPaymentToSpinner = (SpinnerSelectionView) container.findViewById(R.id.listing_form_extra_payment_to);
		mExtraPaymentToSpinner.setOnItemClickListener((parent, position, id) -> onExtraPaymentToChange(parent, position, id));
		mExtraPaymentToSpinner.setIconType(ChoiceListAdapter.IconType.SECONDARY);
		// Selection -1 means nothing is chosen; setUpWithTicket later picks a real position.
		mExtraPaymentToSpinner.setSelection(-1);
		mExtraPaymentToContainer.setVisibility(View.GONE);

		View priceUnderLine = container.findViewById(R.id.extra_payment_total_price_under_line);
		TextView priceUnitTv = (TextView) container.findViewById(R.id.listing_form_price_unit);

		mExtraPaymentTotalPriceContainer = container.findViewById(R.id.listing_form_extra_payment_total_price_container);
		mExtraPaymentTotalPriceEt = (EditText) container.findViewById(R.id.listing_form_extra_payment_total_price);
		mExtraPaymentTotalPriceEt.addTextChangedListener(new TotalPriceTextWatcher());
		mExtraPaymentTotalPriceEt.setOnFocusChangeListener(new PriceFocusChangeListener(priceUnderLine, priceUnitTv));
		mExtraPaymentTotalPriceContainer.setVisibility(View.GONE);

		mShippingSpeedContainer = container.findViewById(R.id.listing_form_shipping_speed_container);
		mShippingSpeed = (RadioRowGroup) container.findViewById(R.id.listing_form_shipping_speed);
		mShippingSpeed.setOnCheckedChangeListener((group, checkedId) -> onShippingSpeedChange(group, checkedId));

		mShippingSpeedTextContainer = container.findViewById(R.id.listing_form_shipping_speed_text_container);
		mShippingSpeedTextEt = (EditText) container.findViewById(R.id.listing_form_shipping_speed_text);
		mShippingSpeedTextEt.setOnFocusChangeListener(this);
		mShippingSpeedTextEt.addTextChangedListener(new ShippingSpeedTextWatcher());
		mShippingSpeedTextContainer.setVisibility(View.GONE);

		mShippingSpeedContainer.setVisibility(View.GONE);

		mOrigin = (RadioRowGroup) container.findViewById(R.id.listing_form_origin);
		mOrigin.setOnCheckedChangeListener((group, checkedId) -> onOriginChange(group, checkedId));
		mOnHand = (RadioRowGroup) container.findViewById(R.id.listing_form_status);
		mOnHand.setOnCheckedChangeListener((group, checkedId) -> onOnHandChange(group, checkedId));

		// Gender and dirty rows start hidden; onOnHandChange and onGenderChange reveal them as the
		// answers make them relevant.
		mGenderContainer.setVisibility(View.GONE);
		mDirtyContainer = container.findViewById(R.id.listing_form_dirty_container);
		mDirty = (RadioRowGroup) container.findViewById(R.id.listing_form_dirty);
		mDirty.setOnCheckedChangeListener((group, checkedId) -> onDirtyChange(group, checkedId));
		mDirtyContainer.setVisibility(View.GONE);

		mSectionContainer = container.findViewById(R.id.listing_form_section_container);
		mSectionSpinner = (SpinnerSelectionView) container.findViewById(R.id.listing_form_section);
		mSectionSpinner.setOnItemClickListener((parent, position, id) -> onSectionChange(parent, position, id));
		mSectionSpinner.setIconType(ChoiceListAdapter.IconType.SECONDARY);
		mSectionSpinner.setSelection(-1);
		mSectionContainer.setVisibility(View.GONE);

		container.findViewById(R.id.message_template_selector).setOnClickListener(v -> onMessageTemplateButtonClick(v));

		mPhotoIv = (ImageView) container.findViewById(R.id.listing_form_photo);
		mPhotoIv.setOnClickListener((v) -> onResetPhotoClick(v));
		mPhotoAddView = container.findViewById(R.id.listing_form_photo_select);
		mPhotoAddView.setOnClickListener((v) -> onAddPhotoClick(v));

		mSkipOfferSw = (SwitchView) container.findViewById(R.id.skip_offer);
		mSkipOfferSw.setOnStateChangeListener((switchView, binder, isOn) -> onSkipOfferChange(switchView, binder, isOn));

		mPaymentLimitContainer = container.findViewById(R.id.listing_form_payment_limit_container);
		mPaymentLimitSpinner = (SpinnerSelectionView) container.findViewById(R.id.listing_form_payment_limit);
		mPaymentLimitSpinner.setOnItemClickListener((parent, position, id) -> onPaymentLimitChange(parent, position, id));
		mPaymentLimitSpinner.setIconType(ChoiceListAdapter.IconType.SECONDARY);
		mPaymentLimitSpinner.setSelection(-1);

		TextView aboutCancelTv = (TextView) container.findViewById(R.id.skip_offer_about_cancel);
		aboutCancelTv.setOnClickListener((v) -> onClickAboutCancel(v));
		Util.underLineText(aboutCancelTv);

		mPayoutAfterTicketReceiptStartRow = container.findViewById(R.id.listing_form_payout_after_receipt_start_row);
		mPayoutAfterTicketReceiptStartDivider = container.findViewById(R.id.listing_form_payout_after_receipt_start_divider);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The campaign lookup runs on every resume and is keyed by the event's primary category.
		if (mEvent != null) {
			showCampaignMessageWithRequest(mEvent.getPrimaryCategory().id);
		}

		// Both lists already loaded means the view is being shown again, so widget states are
		// restored without a new network round trip.
		if (mSections != null && mExtraPaymentToChoices != null) {
			restoreFormState();
			refreshView();
		} else {
			loadData();
		}
	}

	@Override
	public void onPause() {
		if (mCurrentLoadImageTarget != null) {
			TicketCampServiceFactory.getInstance().getPicasso(getContext()).cancelRequest(mCurrentLoadImageTarget);
		}
		mCurrentLoadImageTarget = null;

		super.onPause();
	}

	@Override
	public void loadData() {
		// The two loads run side by side; whichever finishes second sees both lists non-null in
		// onLoadData and triggers refreshView.
		loadSections();
		loadExtraPaymentToChoices();
	}

	private void restoreFormState() {
		// The discount label is recomputed from the suggested price text only when the regular
		// price switch is on.
		if (mRegularPriceSw.getState()) {
			String suggestedPriceStr = mSuggestedRegularPriceTv.getText().toString();
			// The text must begin with a digit from 1 to 9, which excludes empty text and prices
			// led by zero; for example "12,000" passes, then has its non-digits stripped and is
			// parsed as 12000.
			if (Pattern.compile("^[1-9]").matcher(suggestedPriceStr).find()) {
				updateDiscountRate(Integer.valueOf(suggestedPriceStr.replaceAll("[^0-9]", "")));
			}

		}
		// Visibility of the payment limit row is brought back in line with the skip-offer switch,
		// which onSkipOfferChange otherwise controls.
		if (!mSkipOfferSw.getState()) {
			mPaymentLimitContainer.setVisibility(View.GONE);
		}
	}

	final void loadSections() {
		// Without an event there is nothing to load sections for, so the screen is popped and an
		// error message is shown.
		if (mEvent == null) {
			getFragmentManager().popBackStack();
			SplashMessage.showSplashMessage(getActivity(), R.string.dialog_message_failed_to_load_events);
		} else {
			getApplicationComponent().repositoryComponent().sectionRepository()
				.getSectionsForEvent(mEvent.id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(entities -> {
					mSections = SectionConverter.convertList(entities);
					onLoadData();
				}, throwable -> {
					showReloadDialog(R.string.dialog_message_failed_to_load_events, () -> {
						// Retrying calls this method again, so each failure can offer another
						// retry.
						loadSections();
					});
				});
		}
	}

	final void loadExtraPaymentToChoices() {
		TicketCampServiceFactory.getInstance().getAPIService(ListingAPIService.class)
			.getExtraPaymentToChoices()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(entities -> {
				// The id-to-name map is built before either field is assigned, so both fields
				// change together on the main thread.
				SparseArrayCompat<String> displays = new SparseArrayCompat<>();
				for (ExtraPaymentToEntity e : entities) {
					displays.put(e.getId(), e.getName());
				}
				mExtraPaymentToChoices = entities;
				mExtraPaymentToDisplays = displays;
				onLoadData();
			}, throwable -> {
				// Uses the same reload dialog as the section load; retry repeats only this
				// request.
				showReloadDialog(R.string.dialog_message_failed_to_load_events, () -> {
					loadExtraPaymentToChoices();
				});
			});
	}

	private void showReloadDialog(int messageId, Action0 reloadAction) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The dialog is shown on the UI thread. Nothing is shown once the fragment has lost
			// its activity.
			activity.runOnUiThread(() -> {
				DialogFragmentManager.getInstance().showReloadDialog(
					activity,
					R.string.dialog_title_error,
					messageId,
					(dialog, which) -> {
						// One choice leaves the screen: popping the back stack when more than one
						// entry exists, otherwise finishing the activity.
						FragmentManager manager = getFragmentManager();
						if (manager.getBackStackEntryCount() > 1) {
							manager.popBackStack();
						} else {
							activity.finish();
						}
					},
					(dialog, which) -> {
						// The other choice reruns the request that failed.
						reloadAction.call();
					});
			});
		}
	}

	private void onLoadData() {
		// Returns without doing anything until both loads have stored their lists, so refreshView
		// can rely on mSections and mExtraPaymentToChoices being non-null.
		if (mSections != null && mExtraPaymentToChoices != null) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(() -> {
					refreshView();
				});
			}
		}
	}

	@Override
	public void refreshView() {
		// When the base class reports no refresh is needed, the whole rebuild, including ticket
		// set-up, is skipped.
		if (shouldRefreshOnResume()) {
			super.refreshView();

			FragmentManager fragmentManager = getFragmentManager();
			List<String> extraPaymentToNames = new ArrayList<>();
			List<String> paymentLimitNames = new ArrayList<>();
			List<String> sectionNames = new ArrayList<>();
			// A new list is built on each refresh so the values stay aligned with the spinner
			// items set below.
			mPaymentLimitChoices = new ArrayList<>();

			// The payout-after-receipt-start row is shown only when the event has a ticket receipt
			// start time.
			if (mEvent.ticketReceiptStartDatetime != null) {
				mPayoutAfterTicketReceiptStartRow.setVisibility(View.VISIBLE);
				mPayoutAfterTicketReceiptStartDivider.setVisibility(View.VISIBLE);
			} else {
				mPayoutAfterTicketReceiptStartRow.setVisibility(View.GONE);
				mPayoutAfterTicketReceiptStartDivider.setVisibility(View.GONE);
			}

			for (ExtraPaymentToEntity store : mExtraPaymentToChoices) {
				extraPaymentToNames.add(store.getName());
			}
			mExtraPaymentToSpinner.setItems(extraPaymentToNames);
			mExtraPaymentToSpinner.setFragmentManager(fragmentManager);

			// payment limit choices are held in minutes
			paymentLimitNames.add(getString(R.string.limit_within_minutes_format, 30));
			mPaymentLimitChoices.add(30);
			// 30 minutes is always offered; with more than 23 hours remaining, twelve hourly
			// choices from 60 to 720 minutes are added. For example an event 10 hours away offers
			// only 30, while one 48 hours away offers 13 choices.
			if (mEvent.getRemainingHoursToStart() > 23) {
				for (int i = 1; i <= 12; i++) {
					paymentLimitNames.add(getString(R.string.limit_within_hours_format, i));
					mPaymentLimitChoices.add(i * 60);
				}
			}
			mPaymentLimitSpinner.setItems(paymentLimitNames);
			mPaymentLimitSpinner.setFragmentManager(fragmentManager);

			// The section picker is shown only when the event has at least one section; validation
			// then demands a section only in that case.
			if (mSections.size() > 0) {
				mSectionContainer.setVisibility(View.VISIBLE);
				for (Section section : mSections) {
					sectionNames.add(section.displayName);
				}
				mSectionSpinner.setItems(sectionNames);
				mSectionSpinner.setFragmentManager(fragmentManager);
			} else {
				mSectionContainer.setVisibility(View.GONE);
			}

			if (shouldSetUpWithTicket()) {
				setUpWithTicket(mTicket, extraPaymentToNames, sectionNames);
			}
		}
	}

	/**
	 * The host activity is cast to ListingActivity, so this fragment must be attached to that
	 * activity.
	 */
	private void setUpWithTicket(Ticket ticket, List<String> extraPaymentToNames, List<String> sectionNames) {
		ListingActivity activity = (ListingActivity) getActivity();

		// The text is filled before refreshShippingSpeed so the free-text row appears with its
		// content when OTHER is checked.
		if (ticket.shippingSpeed != null) {
			if (ticket.shippingSpeed == Ticket.ShippingSpeed.OTHER) {
				mShippingSpeedTextEt.setText(ticket.shippingSpeedText);
			}
			refreshShippingSpeed();
		}

		// These codes are the same ones onOriginChange writes; any other value leaves no origin
		// checked.
		switch (ticket.origin) {
			case 1:
				mOrigin.check(R.id.listing_form_origin_play_guide);
				break;
			case 2:
				mOrigin.check(R.id.listing_form_origin_fan_club);
				break;
			case 3:
				mOrigin.check(R.id.listing_form_origin_promoter);
				break;
			case 4:
				mOrigin.check(R.id.listing_form_origin_other);
				break;
			default:
				mOrigin.clearCheck();
				break;
		}

		if (ticket.onHand == 1) {
			mOnHand.check(R.id.listing_form_status_on_hand);
		} else {
			mOnHand.check(R.id.listing_form_status_not_on_hand);
		}

		// Gender is restored only for an on-hand ticket, matching onOnHandChange, which hides and
		// clears gender otherwise.
		if (ticket.onHand == 1 && ticket.gender != null) {
			switch (ticket.gender) {
				case "X":
					mGender.check(R.id.listing_form_gender_unknown);
					break;
				case "A":
					mGender.check(R.id.listing_form_gender_none);
					break;
				case "M":
					mGender.check(R.id.listing_form_gender_male);
					break;
				case "F":
					mGender.check(R.id.listing_form_gender_female);
					break;
			}
		}

		// The dirty answer applies only when gender is "M" or "F", the same rule used by
		// onGenderChange and validation.
		if (ticket.gender != null && (ticket.gender.equals("M") || ticket.gender.equals("F"))) {
			if (ticket.dirty == 1) {
				mDirty.check(R.id.listing_form_dirty_yes);
			} else {
				mDirty.check(R.id.listing_form_dirty_no);
			}
		}

		if (sectionNames.size() > 0) {
			Section section = ticket.getSection();
			if (section != null) {
				// indexOf gives -1 when the stored section's name is not among the current names,
				// which leaves the spinner unselected.
				mSectionSpinner.setSelection(sectionNames.indexOf(section.displayName), true);
			}
		}

		// Upload data picked in this session takes priority over any photo already stored on the
		// ticket.
		if (activity.getUploadData() != null) {
			mPhotoIv.setImageBitmap(activity.getUploadData().getBitmap());
			mPhotoIv.setVisibility(View.VISIBLE);
			mPhotoAddView.setVisibility(View.GONE);
		} else if (ticket.hasPhoto()) {
			ImageObject currentImage = activity.getTicketPhoto();
			TicketPhoto photo = ticket.photos.get(0);
			// The cached image is reused only when its file path equals the preview URL;
			// LoadImageTarget stores the URL as the path, so a photo loaded once is not fetched
			// again.
			if (currentImage == null || !TextUtils.equals(currentImage.getFilePath(), photo.getPreviewURL())) {
				mPhotoIv.setImageDrawable(null);
				mPhotoIv.setVisibility(View.GONE);
				mPhotoAddView.setVisibility(View.VISIBLE);
				// The field keeps the target referenced while loading, and also lets onPause
				// cancel it.
				mCurrentLoadImageTarget = new LoadImageTarget(photo.getPreviewURL());
				TicketCampServiceFactory.getInstance().getPicasso(activity)
					.load(photo.getPreviewURI()).into(mCurrentLoadImageTarget);
			} else {
				mPhotoIv.setImageBitmap(currentImage.getBitmap());
				mPhotoIv.setVisibility(View.VISIBLE);
				mPhotoAddView.setVisibility(View.GONE);
			}
		} else {
			mPhotoIv.setImageDrawable(null);
			mPhotoIv.setVisibility(View.GONE);
			mPhotoAddView.setVisibility(View.VISIBLE);
		}

		mSkipOfferSw.setState(ticket.skipOffer);
		// A stored limit not among the current choices gives index -1 and leaves the spinner
		// unselected.
		mPaymentLimitSpinner.setSelection(mPaymentLimitChoices.indexOf(ticket.getPaymentLimit()), true);
	}

	@Override
	protected void updateConfirmButton() {
		// The price and count appear on the button only when both are positive; for example price
		// 5000 and count 2 format as "5,000" and 2 in the default locale.
		if (mTicket.price > 0 && mTicket.count > 0) {
			mConfirmButton.setText(getString(
				R.string.listing_confirm_button_exhibit_format,
				NumberFormat.getInstance().format(mTicket.price),
				mTicket.count));
		} else {
			mConfirmButton.setText(getString(R.string.listing_confirm_button_exhibit));
		}
	}

	final void onExtraPaymentToChange(SpinnerSelectionView parent, int position, long id) {
		// The position indexes the entity list directly, since refreshView added names in the same
		// order.
		ExtraPaymentToEntity entity = mExtraPaymentToChoices.get(position);
		if (entity != null) {
			mTicket.extraPaymentTo = entity.getId();
			mTicket.extraPaymentToDisplay = entity.getName();
			markError(EXTRA_PAYMENT_TO_ERROR_IDS, false);
		}
	}

	final void onOriginChange(RadioRowGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.listing_form_origin_play_guide:
				mTicket.origin = 1;
				break;
			case R.id.listing_form_origin_fan_club:
				mTicket.origin = 2;
				break;
			case R.id.listing_form_origin_promoter:
				mTicket.origin = 3;
				break;
			case R.id.listing_form_origin_other:
				mTicket.origin = 4;
				break;
			default:
				// -1 stands for no origin, and in that case the error is not cleared below.
				mTicket.origin = -1; // default value
				break;
		}
		if (mTicket.origin != -1) {
			markError(ORIGIN_ERROR_IDS, false);
		}
	}

	final void onOnHandChange(RadioRowGroup group, int checkedId) {
		if (checkedId == R.id.listing_form_status_on_hand) {
			mTicket.onHand = 1;
			// Gender is asked only for on-hand tickets; otherwise the row is hidden and its choice
			// cleared.
			mGenderContainer.setVisibility(View.VISIBLE);
		} else {
			mTicket.onHand = 0;
			mGenderContainer.setVisibility(View.GONE);
			mGender.clearCheck();
		}
		markError(STATUS_ERROR_IDS, false);
	}

	@Override
	protected void onGenderChange(RadioRowGroup group, int checkedId) {
		// The base handler runs first so mTicket.gender already holds the new choice checked
		// below.
		super.onGenderChange(group, checkedId);
		if (!mTicket.gender.equals("M") && !mTicket.gender.equals("F")) {
			// For genders other than "M" and "F" the dirty answer is cleared as well as hidden, so
			// a stale answer cannot be submitted.
			mDirty.clearCheck();
			mDirtyContainer.setVisibility(View.GONE);
		} else {
			mDirtyContainer.setVisibility(View.VISIBLE);
		}
	}

	final void onDirtyChange(RadioRowGroup group, int checkedId) {
		mTicket.dirty = checkedId == R.id.listing_form_dirty_yes ? 1 : 0;
		markError(DIRTY_ERROR_IDS, false);
	}

	final void onMessageTemplateButtonClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(TicketCampApplication.getInstance(), MessageTemplateActivity.class);
		intent.putExtra("filter", "all");

		// An empty description lets the template screen skip its confirmation step.
		if (mDescriptionEt.getText().length() == 0) {
			intent.putExtra("skip_confirm", true);
		}
		// Started from the activity, so the result is delivered to the activity, not to this
		// fragment.
		getActivity().startActivityForResult(intent, 2);
	}

	final void onAddPhotoClick(View v) {
		final ListingActivity activity = (ListingActivity) getActivity();

		PermissionHelper helper = PermissionHelper.uploadImagePermissionHelper(activity);
		// The image chooser opens only through the permission helper's callback, once the upload
		// permission check passes.
		helper.checkPermission(1, () -> {
			activity.startImageChooser(1);
		});

	}

	final void onResetPhotoClick(View v) {
		final ListingActivity activity = (ListingActivity) getActivity();
		// The ticket is read from the activity, and the reset below applies to that ticket object.
		final Ticket ticket = activity.getTicket();

		DialogFragmentManager.getInstance()
			.showYesNoConfirmationDialog(activity, getString(R.string.dialog_message_reset_image),
				(dialog, which) -> {
					// On confirmation the stored photos and any pending upload data are both
					// dropped, and the add-photo view takes the image's place.
					if (ticket != null) {
						ticket.photos = new ArrayList<>();
					}
					activity.setUploadData(null);
					mPhotoIv.setImageDrawable(null);
					mPhotoIv.setVisibility(View.GONE);
					mPhotoAddView.setVisibility(View.VISIBLE);
				});
	}

	final void onShippingSpeedChange(RadioRowGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.listing_form_shipping_speed_24hours:
				mTicket.shippingSpeed = Ticket.ShippingSpeed.TWENTY_FOUR_HOURS;
				break;
			case R.id.listing_form_shipping_speed_3days:
				mTicket.shippingSpeed = Ticket.ShippingSpeed.THREE_DAYS;
				break;
			case R.id.listing_form_shipping_speed_7days:
				mTicket.shippingSpeed = Ticket.ShippingSpeed.SEVEN_DAYS;
				break;
			case R.id.listing_form_shipping_speed_at_once:
				mTicket.shippingSpeed = Ticket.ShippingSpeed.AT_ONCE;
				break;
			case R.id.listing_form_shipping_speed_other:
				mTicket.shippingSpeed = Ticket.ShippingSpeed.OTHER;
				break;
			default:
				mTicket.shippingSpeed = null;
				break;
		}
		// Only a real choice clears the error; unknown ids set the speed to null.
		if (mTicket.shippingSpeed != null) {
			markError(SHIPPING_SPEED_ERROR_IDS, false);
		}
		// The free-text row is shown only for OTHER, matching refreshShippingSpeed.
		if (mTicket.shippingSpeed == Ticket.ShippingSpeed.OTHER) {
			mShippingSpeedTextContainer.setVisibility(View.VISIBLE);
		} else {
			mShippingSpeedTextContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the shipping speed section in line with the current delivery methods and
	 * mTicket.shippingSpeed.
	 */
	private void refreshShippingSpeed() {
		if (canSelectShippingSpeed()) {
			mShippingSpeedContainer.setVisibility(View.VISIBLE);
			if (mTicket.shippingSpeed != null) {
				switch (mTicket.shippingSpeed) {
					case TWENTY_FOUR_HOURS:
						mShippingSpeed.check(R.id.listing_form_shipping_speed_24hours);
						break;
					case THREE_DAYS:
						mShippingSpeed.check(R.id.listing_form_shipping_speed_3days);
						break;
					case SEVEN_DAYS:
						mShippingSpeed.check(R.id.listing_form_shipping_speed_7days);
						break;
					case AT_ONCE:
						mShippingSpeed.check(R.id.listing_form_shipping_speed_at_once);
						break;
					case OTHER:
						mShippingSpeed.check(R.id.listing_form_shipping_speed_other);
						break;
					default:
						mShippingSpeed.clearCheck();
						break;
				}
			} else {
				mShippingSpeed.clearCheck();
			}
			if (mTicket.shippingSpeed == Ticket.ShippingSpeed.OTHER) {
				mShippingSpeedTextContainer.setVisibility(View.VISIBLE);
			} else {
				mShippingSpeedTextContainer.setVisibility(View.GONE);
			}
		} else {
			// When no speed can be chosen, the check is cleared before the section is hidden.
			mShippingSpeed.clearCheck();
			mShippingSpeedContainer.setVisibility(View.GONE);
		}
	}

	private boolean canSelectShippingSpeed() {
		boolean isPostal = mShippingMethodPostalDelivery.isChecked();
		boolean isByHand = mShippingMethodHandDelivery.isChecked();
		boolean isElectron = mShippingMethodETicketOnly.isChecked();
		// True when hand delivery is not checked and either postal or e-ticket delivery is; for
		// example postal with hand delivery gives false, and postal alone gives true.
		return !isByHand && (isPostal || isElectron);
	}

	final void onSkipOfferChange(SwitchView switchView, @Nullable SwitchView.Binder<?> binder, boolean isOn) {
		mTicket.skipOffer = isOn;
		// A payment limit is needed only while skip-offer is on, and validation checks it only in
		// that case.
		mPaymentLimitContainer.setVisibility(isOn ? View.VISIBLE : View.GONE);
	}

	final void onPaymentLimitChange(SpinnerSelectionView parent, int position, long id) {
		// The position indexes mPaymentLimitChoices, so the stored limit is in minutes.
		mTicket.setPaymentLimit(mPaymentLimitChoices.get(position));
		markError(PAYMENT_LIMIT_ERROR_IDS, false);
	}

	final void onSectionChange(SpinnerSelectionView parent, int position, long id) {
		mTicket.setSection(mSections.get(position));
		markError(SECTION_ERROR_IDS, false);
	}

	final void onClickAboutCancel(View v) {
		// Flags a refresh so refreshView rebuilds the form when this fragment returns from the
		// cancel policy screen.
		setRefreshOnResume(true);
		replaceFragment(ListingCancelPolicyFragment.newInstance());
	}

	@Override
	protected void updateShippingMethods(int changedId) {
		super.updateShippingMethods(changedId);
		// Any change of delivery methods re-evaluates whether shipping speed can be chosen.
		refreshShippingSpeed();
	}

	@Override
	protected void validateForTicketType(ValidationContext vContext, Ticket ticket) {
		// The radio group's checked id, not mTicket, decides whether an origin was chosen.
		if (mOrigin.getCheckedRadioButtonId() != -1) {
			ticket.origin = mTicket.origin;
			markError(ORIGIN_ERROR_IDS, false);
		} else {
			ticket.origin = -1;
			markError(ORIGIN_ERROR_IDS, true);
			vContext.setErrorTopByViewId(R.id.listing_form_origin_container);
		}

		// Both shipping speed errors are cleared first so that a speed that can no longer be
		// selected leaves no stale error.
		markError(SHIPPING_SPEED_ERROR_IDS, false);
		markError(SHIPPING_SPEED_TEXT_ERROR_IDS, false);
		if (canSelectShippingSpeed()) {
			Ticket.ShippingSpeed shippingSpeed = mTicket.shippingSpeed;
			if (mShippingSpeed.getCheckedRadioButtonId() != -1) {
				ticket.shippingSpeed = shippingSpeed;
				// For OTHER the text must not be blank and must contain no surrogate pairs; only
				// text that passes is copied, with trailing whitespace trimmed.
				if (shippingSpeed == Ticket.ShippingSpeed.OTHER) {
					String shippingSpeedText = mTicket.shippingSpeedText;
					if (Util.isBlank(shippingSpeedText)) {
						markError(SHIPPING_SPEED_TEXT_ERROR_IDS, true, R.string.error_label_required_input);
						vContext.setErrorTopByView(mShippingSpeedTextContainer);
					} else if (Util.stringContainsSurrogatePairs(shippingSpeedText)) {
						markError(SHIPPING_SPEED_TEXT_ERROR_IDS, true, R.string.error_label_contains_emoji);
						vContext.setErrorTopByView(mShippingSpeedTextContainer);
					} else {
						ticket.shippingSpeedText = Util.rTrim(shippingSpeedText);
					}
				}
			} else {
				// No checked speed records NONE and marks the section as an error.
				ticket.shippingSpeed = Ticket.ShippingSpeed.NONE;
				markError(SHIPPING_SPEED_ERROR_IDS, true);
				vContext.setErrorTopByView(mShippingSpeedContainer);
			}
		}

		if (mOnHand.getCheckedRadioButtonId() != -1) {
			ticket.onHand = mTicket.onHand;
			markError(STATUS_ERROR_IDS, false);
		} else {
			ticket.onHand = -1;
			markError(STATUS_ERROR_IDS, true);
			vContext.setErrorTopByViewId(R.id.listing_form_status_container);
		}

		markError(GENDER_ERROR_IDS, false);
		// Gender is required only for on-hand tickets; "M", "F" and "A" each add a label, and "X"
		// adds none.
		if (ticket.onHand == 1) {
			if (!TextUtils.isEmpty(mTicket.gender)) {
				ticket.gender = mTicket.gender;
				switch (ticket.gender) {
					case "M":
						ticket.labels.add(new TicketLabel(true, getString(R.string.label_gender_male), "gender_male"));
						break;
					case "F":
						ticket.labels.add(new TicketLabel(true, getString(R.string.label_gender_female), "gender_female"));
						break;
					case "A":
						ticket.labels.add(new TicketLabel(false, getString(R.string.label_gender_anonymous), "gender_anonymous"));
						break;
					case "X":
					default:
						break;
				}
			} else {
				markError(GENDER_ERROR_IDS, true);
				vContext.setErrorTopByView(mGenderContainer);
			}
		}

		markError(DIRTY_ERROR_IDS, false);
		if (ticket.gender != null && (ticket.gender.equals("M") || ticket.gender.equals("F"))) {
			ticket.dirty = mTicket.dirty;
			// The dirty value is copied first, then replaced by -1 when no radio button is
			// checked.
			if (mDirty.getCheckedRadioButtonId() != -1) {
				if (ticket.dirty == 1) {
					ticket.labels.add(new TicketLabel(true, getString(R.string.ticket_dirty_yes), "dirty"));
				} else {
					ticket.labels.add(new TicketLabel(false, getString(R.string.ticket_dirty_no), "not_dirty"));
				}
			} else {
				ticket.dirty = -1;
				markError(DIRTY_ERROR_IDS, true);
				vContext.setErrorTopByView(mDirtyContainer);
			}
		}

		markError(SECTION_ERROR_IDS, false);
		// A section is required only when the event has sections.
		if (mSections != null && mSections.size() > 0) {
			Section section = mTicket.getSection();
			if (section != null) {
				ticket.setSection(section);
			} else {
				markError(SECTION_ERROR_IDS, true);
				vContext.setErrorTopByView(mSectionContainer);
			}
		}

		markError(PAYMENT_LIMIT_ERROR_IDS, false);
		ticket.skipOffer = mTicket.skipOffer;
		if (ticket.skipOffer) {
			// With skip-offer on, the limit must be positive to count as chosen.
			int paymentLimit = mTicket.getPaymentLimit();
			if (paymentLimit > 0) {
				ticket.setPaymentLimit(paymentLimit);
			} else {
				markError(PAYMENT_LIMIT_ERROR_IDS, true);
				vContext.setErrorTopByView(mPaymentLimitContainer);
			}
		}
	}

	@Override
	protected void onPriceChange() {
		super.onPriceChange();
		// Once the base handling is done, the discount label follows the ticket's suggested
		// regular price.
		updateDiscountRate(mTicket.getSuggestedRegularPrice());
	}

	/**
	 * Receives both the success and the failure of a photo load; a null image or a detached
	 * fragment leaves the view as it is.
	 */
	private void onFinishLoadImage(@Nullable ImageObject image) {
		mCurrentLoadImageTarget = null;
		final ListingActivity activity = (ListingActivity) getActivity();
		if (activity != null && image != null) {
			// Caching the image in the activity lets setUpWithTicket reuse it when its path
			// matches the preview URL.
			activity.setTicketPhoto(image);
			activity.runOnUiThread(() -> {
				mPhotoIv.setImageBitmap(image.getBitmap());
				mPhotoIv.setVisibility(View.VISIBLE);
				mPhotoAddView.setVisibility(View.GONE);
			});
		}
	}

	protected void showCampaignMessageWithRequest(long categoryId) {
		TicketCampServiceFactory.getInstance()
			.getAPIService(CategoryAPIService.class)
			.getLookup(categoryId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				entities -> {
					showCampaignMessage(entities);
				},
				throwable -> {
					// A failed lookup only prints its stack trace and leaves the campaign text
					// unchanged.
					throwable.printStackTrace();
				}
			);
	}

	protected void showCampaignMessage(List<CategoryEntity> entities) {
		// Only the first category's campaign is used; the text view is shown when a message exists
		// and otherwise keeps its current visibility.
		CampaignEntity entity = entities.get(0).getCampaign();
		if (entity != null && entity.getMessage() != null) {
			mCampaignTv.setVisibility(View.VISIBLE);
			mCampaignTv.setText(entity.getMessage());
		}
	}

	protected class TotalPriceTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String priceStr;
			String originalPriceStr = s.toString();
			if (!TextUtils.isEmpty(originalPriceStr)) {
				// Grouping separators are stripped before parsing, then the number is re-formatted
				// with the locale's grouping. For example, typing "12345" gives 12345, and the
				// field is rewritten as "12,345". Text that still does not parse keeps the
				// previous price.
				try {
					// Text whose digits exceed the int range, or that has no digits at all, throws
					// NumberFormatException and keeps the previous price.
					mTicket.extraPaymentTotalPrice = Integer.valueOf(originalPriceStr.replaceAll("[^0-9]", ""));
				} catch (NumberFormatException e) {
					// the previous price stays and is written back to the field
				}
				priceStr = NumberFormat.getNumberInstance().format(mTicket.extraPaymentTotalPrice);
				markError(EXTRA_PAYMENT_TOTAL_PRICE_ERROR_IDS, false);
			} else {
				mTicket.extraPaymentTotalPrice = 0;
				priceStr = "";
			}
			// setText fires this watcher again, but on that pass the text already equals its
			// formatted form, so no further rewrite happens; the cursor is moved to the end.
			if (!TextUtils.equals(originalPriceStr, priceStr)) {
				mExtraPaymentTotalPriceEt.setText(priceStr);
				mExtraPaymentTotalPriceEt.setSelection(priceStr.length());
			}
			// The discount and the confirm button are updated on every edit, including when the
			// field is cleared to a price of 0.
			onPriceChange();
			updateConfirmButton();
		}
	}

	private class ShippingSpeedTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The raw text is stored as typed; trimming and the emoji check happen only in
			// validateForTicketType.
			mTicket.shippingSpeedText = s.toString();
			if (!TextUtils.isEmpty(mTicket.shippingSpeedText)) {
				markError(SHIPPING_SPEED_TEXT_ERROR_IDS, false);
			}
		}
	}

	/**
	 * Carries the preview URL so the loaded image's path can later be matched against the ticket
	 * photo.
	 */
	private class LoadImageTarget implements Target {
		private String mUrl;

		private LoadImageTarget(String url) {
			mUrl = url;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			onFinishLoadImage(new ImageObject(mUrl, bitmap));
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// A failed load passes null, so no photo is shown and the add-photo view stays
			// visible.
			onFinishLoadImage(null);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	}
}
