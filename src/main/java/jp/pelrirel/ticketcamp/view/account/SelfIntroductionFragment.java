/*
 * Lets the user edit the self-introduction text of their profile. On resume it fetches the profile
 * once and fills the text field. The update button checks the text, sends it through `Util.rTrim`,
 * and on success returns to the first back stack entry and shows the account screen. Every Rx
 * subscription goes into one CompositeSubscription that is cleared on pause and unsubscribed on
 * destroy. `onCreate` must run before `onResume` or a click, since it creates both the repository
 * and that composite. Focusing the field scrolls the header into view, and Back while the field
 * has focus moves focus to the wrapper.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.util.ViewCompatUtils;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_self_introduction)
public class SelfIntroductionFragment extends TCBaseFragment implements HookedEditText.OnKeyPreImeListener {

	public static SelfIntroductionFragment newInstance() {
		return SelfIntroductionFragment_.builder()
				.titleResId(R.string.content_name_self_introduction)
				.build();
	}

	@ViewById(R.id.scroll_view)
	ScrollView mScrollView;

	@ViewById(R.id.self_introduction_header)
	SectionHeaderView mHeader;

	@ViewById(R.id.self_introduction_et)
	HookedEditText mForm;

	@ViewById(R.id.self_introduction_error_label)
	View mFormError;

	@ViewById(R.id.form_wrapper)
	ViewGroup mWrapper;

	@FragmentArg("contents_name_id")
	int titleResId;

	private AccountRepository mRepository;
	private ProfileEntity mProfile;
	private CompositeSubscription mSubscription;

	@AfterViews
	void initViews() {
        // Focus Listener
		mForm.setOnFocusChangeListener(this);
        // Pre-IME Key listener
        mForm.setOnKeyPreImeListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRepository = getApplicationComponent().repositoryComponent().accountRepository();
		mSubscription = new CompositeSubscription();
		// `clear()` cancels in-flight requests but keeps the composite usable, so the next
		// `onResume` can add a reload. `unsubscribe()` on destroy makes it unusable, so anything
		// added later is unsubscribed at once.
		addOnPauseListener(() -> mSubscription.clear());
		addOnDestroyListener(() -> mSubscription.unsubscribe());
	}

	@Click(R.id.self_introduction_update_button)
	void updateSelfIntroduction() {
		String content = mForm.getText().toString();
		// Blank input never reaches the repository. The error styling set here stays until a later
		// non-blank submit resets it in the else branch.
		if (Util.isBlank(content)) {
			mForm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_form_error));
			mFormError.setVisibility(View.VISIBLE);
		} else {
			// Color 0 is fully transparent, which removes the error background.
			mForm.setBackgroundColor(0);
			mFormError.setVisibility(View.GONE);
			// The progress shown here is dismissed by either callback, or by `onResume` if a pause
			// cancels the request first.
			showProgress(R.string.progress_message_sending);
			mSubscription.add(
					mRepository.updateSelfIntroduction(Util.rTrim(content))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(this::onUpdateSelfIntroduction, this::onUpdateSelfIntroductionError)
			);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		if (hasFocus) {
			// Scroll scroll view when focus changed
			int top = ViewCompatUtils.getTopFrom(mScrollView, mHeader);
			// `top` is measured now, but the scroll runs 50 ms later on this thread's looper.
			new Handler().postDelayed(() -> mScrollView.scrollTo(0, top), 50);
		}
		resetAppBarScrolling(100);
	}

	@Override
	public HookedEditText.OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event) {
		// Back button moves focus away from the form
		if (keyCode == KeyEvent.KEYCODE_BACK && mForm.hasFocus()) {
			mWrapper.requestFocus();
			// Only Back pressed while the form has focus is claimed here. Every other key gets
			// PASS.
			return HookedEditText.OnKeyPreImeListenerResult.TRUE;
		}
		return HookedEditText.OnKeyPreImeListenerResult.PASS;
	}

	@Override
	public void onResume() {
		// Clears any progress left from a send whose callbacks were dropped when `onPause` cleared
		// the subscriptions.
		dismissProgress();
		// `mProfile` is set only on a successful load. A load that failed or was cancelled by a
		// pause is therefore retried on the next resume, and a loaded profile is never fetched
		// again.
		if (mProfile == null) {
			loadData();
		}
		super.onResume();
	}

	@Override
	public void loadData() {
		mSubscription.add(mRepository.getProfileInfo().observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onGetProfileInfo, this::showDefaultAPIErrorDialog)
		);
	}

	final void onGetProfileInfo(ProfileEntity profile) {
		mProfile = profile;
		mForm.setText(profile.getSelfIntroduction());
	}

	final void onUpdateSelfIntroduction(ProfileEntity profile) {
		// Return to the first back stack entry and show the account screen
		FragmentManager manager = getActivity().getSupportFragmentManager();
		// Requires at least one back stack entry. Flags 0 pop every entry above the first one and
		// keep the first.
		manager.popBackStack(manager.getBackStackEntryAt(0).getId(), 0);
		replaceFragment(AccountFragment.newInstance());
		dismissProgress();
		SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_updated);
	}

	final void onUpdateSelfIntroductionError(Throwable e) {
		dismissProgress();
		showDefaultAPIErrorDialog(e);
	}

}
