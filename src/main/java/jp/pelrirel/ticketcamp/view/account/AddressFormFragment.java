/*
 * Base class for the account address forms. It binds the name, birth date, postal code,
 * prefecture, city, street, mobile and phone fields into mForms, keyed by the field names the API
 * uses in its error responses. loadData fetches the saved address and onGetAddress fills the
 * fields. The postal code search fills prefecture, city and street from the first match.
 * createAddress reads mForms back into an AddressEntity and optionally validates it. The
 * prefecture chosen on a separate screen travels through the host activity and is picked up in
 * onResume; because RxJava callbacks arrive on a worker thread, every view update is posted with
 * runOnUiThread.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.EditAddressActivity;
import jp.pelrirel.ticketcamp.form.ClearErrorTextWatcher;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.rest.entity.PostalCodeSearchResultEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.signup.MobileAuthFragment;

import rx.schedulers.Schedulers;

public abstract class AddressFormFragment extends TCBaseFragment {

    /**
     * Nothing in this class assigns this field, so it must be set elsewhere; onGetAddress drops
     * every response while it is null.
     */
    protected View mRootView;

    protected TextInputLayout mLastNameLayout;
    protected AppCompatEditText mLastNameEt;
    protected TextInputLayout mFirstNameLayout;
    protected AppCompatEditText mFirstNameEt;
    protected TextInputLayout mBirthLayout;
    protected AppCompatEditText mBirthEt;
    protected TextInputLayout mPostalCodeLayout;
    protected AppCompatEditText mPostalCodeEt;
    protected TextView mPostalCodeSearch;
    protected TextInputLayout mCountryAreaLayout;
    protected AppCompatEditText mCountryAreaEt;
    protected TextInputLayout mCityLayout;
    protected AppCompatEditText mCityEt;
    protected TextInputLayout mStreetAddress1Layout;
    protected AppCompatEditText mStreetAddress1Et;
    protected TextInputLayout mStreetAddress2Layout;
    protected AppCompatEditText mStreetAddress2Et;
    protected TextInputLayout mMobilePhoneLayout;
    protected AppCompatEditText mMobilePhoneEt;
    protected TextInputLayout mPhoneLayout;
    protected AppCompatEditText mPhoneEt;

    protected AddressEntity mAddress;

    /**
     * Maps API field names such as "last_name" to their edit text and layout pair. It is rebuilt
     * by bindFormViews. onPostAddressError uses the keys to place server errors, and createAddress
     * walks the values to build the entity.
     */
    protected HashMap<String, Pair<AppCompatEditText, TextInputLayout>> mForms;

    /**
     * Set only by the date picker callback and by dispBirthText, both of which also write the
     * birth field text; createAddress formats it for the API.
     */
    protected Calendar mBirthDate;

    /**
     * The input filter is given only the inserted text. Only its first code point is tested
     * against six fixed ranges. On a match the whole insertion is replaced by the empty string, so
     * the edit is dropped; otherwise the text is kept unchanged. Deletions arrive with an empty
     * source and pass straight through.
     */
    private InputFilter mEmojiFilter = (source, start, end, dest, dstart, dend) -> {
        if (source.length() == 0) {
            return source;
        }
        int codepoint = Character.codePointAt(source, 0);
        if ((codepoint >= 0x1F300 && codepoint <= 0x1F5FF)
                || (codepoint >= 0x1F900 && codepoint <= 0x1F9FF)
                || (codepoint >= 0x1F600 && codepoint <= 0x1F64F)
                || (codepoint >= 0x1F680 && codepoint <= 0x1F6FF)
                || (codepoint >= 0x2600 && codepoint <= 0x26FF)
                || (codepoint >= 0x2700 && codepoint <= 0x27BF)
                ) {
            return "";
        }
        return source;
    };

    @Override
    public void onResume() {
        super.onResume();
        // The prefecture picked on the choice screen is parked on the host activity, because that
        // screen replaces this fragment; it is read back here when the form becomes visible again.
        String countryAreaName = this.getCountryAreaName();
        if (!TextUtils.isEmpty(countryAreaName)) {
            mCountryAreaEt.setText(countryAreaName);
        }
        // Cleared after use so a later resume, for example after returning from the mobile auth
        // screen, does not overwrite what the user has since edited.
        this.setCountryAreaName(null);
    }

    protected AccountAPIService getService() {
        return TicketCampApplication.getInstance().getAccountAPIService();
    }

    protected void onGetAddress(AddressEntity address) {
        // The response arrives asynchronously and may come after the fragment has been detached or
        // its view destroyed; in that case it is ignored and mAddress is left untouched.
        if (getActivity() == null || mRootView == null) {
            return;
        }
        mAddress = address;
        getActivity().runOnUiThread(() -> {
            // Hyphens are removed so the field holds exactly seven digits. For example "123-4567"
            // becomes "1234567", and setText then fires the postal code watcher, which enables the
            // search link. Mobile phone is not filled from the response; initAddressFormViews
            // takes it from UserContext instead.
            String postalCode = mAddress.getPostalCode();
            if (!TextUtils.isEmpty(postalCode)) {
                postalCode = postalCode.replace("-", "");
            }
            mLastNameEt.setText(address.getLastName());
            mFirstNameEt.setText(address.getFirstName());
            mPostalCodeEt.setText(postalCode);
            mCountryAreaEt.setText(address.getCountryArea());
            mCityEt.setText(address.getCity());
            mStreetAddress1Et.setText(address.getStreetAddress1());
            mStreetAddress2Et.setText(address.getStreetAddress2());
            mPhoneEt.setText(address.getPhone());
            // A missing birth date leaves the field and mBirthDate as they were.
            if (address.getBirthDate() != null) {
                this.dispBirthText(address.getBirthDate());
            }
        });
    }

    protected void onRequestError(Throwable throwable) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                this.dismissProgress();
                APIErrorHandler errorHandler = APIErrorHandler.newInstance(this.getActivity(), throwable);
                // Only HTTP request errors produce a dialog; any other failure just dismisses the
                // progress indicator.
                if (errorHandler.isHTTPRequestError()) {
                    errorHandler.showErrorDialog();
                }
            });
        }
    }

    protected void onPostAddressError(Throwable throwable) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                this.dismissProgress();
                APIErrorHandler errorHandler = APIErrorHandler.newInstance(this.getActivity(), throwable);
                if (errorHandler.isHTTPRequestError()) {
                    APIErrorInfo errorInfo = errorHandler.getErrorInfo();
                    if (errorInfo != null) {
                        // Each server error key is looked up in mForms, and its message is shown
                        // on the matching layout; keys with no form entry are skipped. The general
                        // error dialog is still shown afterwards.
                        HashMap<String, APIErrorInfo.FieldError> fields = errorInfo.getErrors();
                        Iterator<String> fieldItr = fields.keySet().iterator();
                        while (fieldItr.hasNext()) {
                            String fieldName = fieldItr.next();
                            Pair<AppCompatEditText, TextInputLayout> field = mForms.get(fieldName);
                            if (field != null) {
                                field.second.setError(fields.get(fieldName).getMessage());
                            }
                        }
                    }
                    errorHandler.showErrorDialog();
                }
            });
        }
    }

    protected void onPostalCodeSearchSuccess(List<PostalCodeSearchResultEntity> result) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Only the first match is used. An empty list is the only case that reports a
                // mismatch here.
                if (result.size() > 0) {
                    PostalCodeSearchResultEntity data = result.get(0);
                    String streetAddress1 = data.getStreet();
                    mCountryAreaEt.setText(data.getPrefecture());
                    mCityEt.setText(data.getCity());
                    mStreetAddress1Et.setText(streetAddress1);

                    // The cursor is placed at the end of the filled street text so the user can
                    // continue typing the house number; if the field cannot take focus the
                    // keyboard is closed instead.
                    if (mStreetAddress1Et.isFocusable()) {
                        mStreetAddress1Et.requestFocus();
                        if (streetAddress1 != null) {
                            mStreetAddress1Et.setSelection(streetAddress1.length());
                        }
                    } else {
                        this.closeSoftKeyboard();
                    }
                } else {
                    DialogFragmentManager.getInstance().showErrorResponseDialog(
                            activity, this.getString(R.string.dialog_title_find_by_postal_code),
                            this.getString(R.string.error_message_postal_code_did_not_match));
                }
                // Runs for both branches, so the search link is enabled again after every
                // successful response.
                this.enablePostalCodeSearch(true);
            });
        }
    }

    protected void onPostalCodeSearchError(Throwable throwable) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                APIErrorHandler errorHandler = APIErrorHandler.newInstance(activity, throwable);
                // Non-HTTP failures show no dialog, but the link is still re-enabled below.
                if (errorHandler.isHTTPRequestError()) {
                    DialogFragmentManager.getInstance().showErrorResponseDialog(
                            activity, this.getString(R.string.dialog_title_find_by_postal_code),
                            this.getString(R.string.error_message_postal_code_did_not_match));
                }
                this.enablePostalCodeSearch(true);
            });
        }
    }

    @Override
    public void loadData() {
        AccountAPIService accountAPIService = this.getService();
        if (accountAPIService != null) {
            // The request runs on the IO scheduler and its callbacks on the computation scheduler,
            // which is why onGetAddress and onRequestError post their view work to the UI thread.
            // When getService returns null nothing is loaded.
            accountAPIService.getAddress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(this::onGetAddress, this::onRequestError);
        }
    }

    /**
     * フォーム入力フィールドを初期化する
     *
     * @param rootView
     */
    protected void initAddressFormViews(View rootView) {
        // Must run first, because the mobile phone view used below is only looked up in
        // bindFormViews.
        this.bindFormViews(rootView);

        // 携帯認証 -> メールアドレス確認済みの場合のみ利用可能/設定されている時は利用不可
        UserContext userContext = UserContext.getInstance();
        String mobilPhoneNumber = userContext.getPhoneNumber();
        // The locked mobile field has three states. With no number and a verified email it shows a
        // link label that opens MobileAuthFragment. With no number and an unverified email it
        // keeps its layout default. Otherwise it shows the registered number.
        if (TextUtils.isEmpty(mobilPhoneNumber)) {
            if (userContext.isEmailVerified()) {
                mMobilePhoneEt.setText(R.string.edit_address_mobile_auth_link);
                mMobilePhoneEt.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_link));
                mMobilePhoneEt.setOnClickListener(view -> this.replaceFragment(MobileAuthFragment.newInstance()));
            }
        } else {
            String inputNumberText;
            // Only an 11-character number is split 3-4-4 with hyphens, for example "09012345678"
            // becomes "090-1234-5678"; any other length is shown as is. createAddress strips the
            // hyphens again.
            if (mobilPhoneNumber.length() != 11) {
                inputNumberText = mobilPhoneNumber;
            } else {
                String num1 = mobilPhoneNumber.substring(0, 3);
                String num2 = mobilPhoneNumber.substring(3, 7);
                String num3 = mobilPhoneNumber.substring(7, 11);
                inputNumberText = num1 + "-" + num2 + "-" + num3;
            }
            mMobilePhoneEt.setText(inputNumberText);
        }
    }

    /**
     * フォームオブジェクトを初期化する
     *
     * @param rootView
     */
    @SuppressWarnings("unchecked")
    protected void bindFormViews(View rootView) {
        // A fresh map on every call, so calling this again discards the previous view references.
        mForms = new HashMap<>();

        InputFilter[] inputFilter = {mEmojiFilter};

        mLastNameEt = (AppCompatEditText) rootView.findViewById(R.id.last_name);
        mLastNameEt.setFilters(inputFilter);
        mLastNameLayout = (TextInputLayout) rootView.findViewById(R.id.last_name_layout);
        mForms.put("last_name", new Pair<>(mLastNameEt, mLastNameLayout));
        // The fragment itself is the focus listener, so TCBaseFragment must implement
        // View.OnFocusChangeListener. Each ClearErrorTextWatcher is given the field's layout, so
        // that layout's error is tied to edits in the field.
        mLastNameEt.setOnFocusChangeListener(this);
        mLastNameEt.addTextChangedListener(new ClearErrorTextWatcher(mLastNameLayout));

        mFirstNameEt = (AppCompatEditText) rootView.findViewById(R.id.first_name);
        mFirstNameEt.setFilters(inputFilter);
        mFirstNameLayout = (TextInputLayout) rootView.findViewById(R.id.first_name_layout);
        mForms.put("first_name", new Pair<>(mFirstNameEt, mFirstNameLayout));
        mFirstNameEt.setOnFocusChangeListener(this);
        mFirstNameEt.addTextChangedListener(new ClearErrorTextWatcher(mFirstNameLayout));

        mBirthEt = (AppCompatEditText) rootView.findViewById(R.id.birth_date);
        mBirthLayout = (TextInputLayout) rootView.findViewById(R.id.birth_date_layout);
        // The birth field is locked and is never typed into; its text comes only from the picker
        // or dispBirthText.
        FormUtils.lockEditText(mBirthEt);
        mForms.put("birth_date", new Pair<>(mBirthEt, mBirthLayout));
        // When isEditableBirthDate is false no click listener is attached, so the field stays
        // display-only.
        if (this.isEditableBirthDate()) {
            mBirthEt.setOnClickListener(view -> this.setUpBirthDatePickerDialog());
        }

        // The postal code gets no emoji filter, unlike the name and address fields.
        mPostalCodeEt = (AppCompatEditText) rootView.findViewById(R.id.postal_code);
        mPostalCodeLayout = (TextInputLayout) rootView.findViewById(R.id.postal_code_layout);
        mForms.put("postal_code", new Pair<>(mPostalCodeEt, mPostalCodeLayout));
        mPostalCodeEt.setOnFocusChangeListener(this);
        mPostalCodeEt.addTextChangedListener(new ClearErrorTextWatcher(mPostalCodeLayout));
        mPostalCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search is enabled only at exactly seven characters; six or eight, or a value
                // containing a hyphen such as "123-4567", keep it disabled.
                enablePostalCodeSearch(s.length() == 7);
            }
        });
        mPostalCodeSearch = (TextView) rootView.findViewById(R.id.postal_code_search);
        mPostalCodeSearch.setOnClickListener(view -> {
            String postalCode = mPostalCodeEt.getText().toString();
            runPostalCodeSearch(postalCode);
        });
        // 初期状態では無効
        this.enablePostalCodeSearch(false);

        mCountryAreaEt = (AppCompatEditText) rootView.findViewById(R.id.country_area);
        mCountryAreaEt.setFilters(inputFilter);
        mCountryAreaLayout = (TextInputLayout) rootView.findViewById(R.id.country_area_layout);
        mForms.put("country_area", new Pair<>(mCountryAreaEt, mCountryAreaLayout));
        // The prefecture is locked and chosen from a list. Clicking passes the current value to
        // the choice screen, and the result returns through onResume.
        FormUtils.lockEditText(mCountryAreaEt);
        mCountryAreaEt.addTextChangedListener(new ClearErrorTextWatcher(mCountryAreaLayout));
        mCountryAreaEt.setOnClickListener(view -> {
            String countryArea = mCountryAreaEt.getText().toString();
            this.replaceFragment(EditAddressCountryAreaChoiceFragment.newInstance(countryArea));
        });

        mCityEt = (AppCompatEditText) rootView.findViewById(R.id.city);
        mCityEt.setFilters(inputFilter);
        mCityLayout = (TextInputLayout) rootView.findViewById(R.id.city_layout);
        mForms.put("city", new Pair<>(mCityEt, mCityLayout));
        mCityEt.setOnFocusChangeListener(this);
        mCityEt.addTextChangedListener(new ClearErrorTextWatcher(mCityLayout));

        mStreetAddress1Et = (AppCompatEditText) rootView.findViewById(R.id.street_address_1);
        mStreetAddress1Et.setFilters(inputFilter);
        mStreetAddress1Layout = (TextInputLayout) rootView.findViewById(R.id.street_address_1_layout);
        mForms.put("street_address_1", new Pair<>(mStreetAddress1Et, mStreetAddress1Layout));
        mStreetAddress1Et.setOnFocusChangeListener(this);
        mStreetAddress1Et.addTextChangedListener(new ClearErrorTextWatcher(mStreetAddress1Layout));

        mStreetAddress2Et = (AppCompatEditText) rootView.findViewById(R.id.street_address_2);
        mStreetAddress2Et.setFilters(inputFilter);
        mStreetAddress2Layout = (TextInputLayout) rootView.findViewById(R.id.street_address_2_layout);
        mForms.put("street_address_2", new Pair<>(mStreetAddress2Et, mStreetAddress2Layout));
        mStreetAddress2Et.setOnFocusChangeListener(this);
        mStreetAddress2Et.addTextChangedListener(new ClearErrorTextWatcher(mStreetAddress2Layout));

        mMobilePhoneEt = (AppCompatEditText) rootView.findViewById(R.id.mobile_phone);
        mMobilePhoneLayout = (TextInputLayout) rootView.findViewById(R.id.mobile_phone_layout);
        mForms.put("mobile_phone", new Pair<>(mMobilePhoneEt, mMobilePhoneLayout));
        // The mobile number is display-only here; it is set in initAddressFormViews and has no
        // error-clearing watcher.
        FormUtils.lockEditText(mMobilePhoneEt);

        // Phone has no emoji filter, though createAddress still rejects surrogate pairs in it.
        mPhoneEt = (AppCompatEditText) rootView.findViewById(R.id.phone);
        mPhoneLayout = (TextInputLayout) rootView.findViewById(R.id.phone_layout);
        mForms.put("phone", new Pair<>(mPhoneEt, mPhoneLayout));
        mPhoneEt.setOnFocusChangeListener(this);
        mPhoneEt.addTextChangedListener(new ClearErrorTextWatcher(mPhoneLayout));
    }

    /**
     * 入力された住所アイテムをエンティティクラスに設定して返す
     *
     * @return
     */
    @Nullable
    protected AddressEntity validateAddress() {
        // Same as createAddress(true). It returns null when any field fails, after setting error
        // messages on every failing field.
        return this.createAddress(true);
    }

    /**
     * 入力された住所アイテムをエンティティクラスに設定して返す
     *
     * @return
     */
    @Nullable
    protected AddressEntity createAddress(boolean isValidate) {
        AddressEntity address = new AddressEntity();
        boolean hasErrors = false;
        // HashMap iteration order is unspecified. Each field is handled on its own, so every
        // failing field gets its error in one pass, not only the first one.
        for (Pair<AppCompatEditText, TextInputLayout> pair : mForms.values()) {
            AppCompatEditText et = pair.first;
            TextInputLayout ti = pair.second;
            int id = et.getId();
            String value = et.getText().toString();

            if (isValidate) {
                // 住所2と電話番号は入力不要
                if (id != R.id.street_address_2 && id != R.id.phone && Util.isBlank(value)) {
                    if (id == R.id.country_area) {
                        ti.setError(this.getString(R.string.error_label_required_choice));
                    } else {
                        ti.setError(this.getString(R.string.error_label_required_input));
                    }
                    hasErrors = true;
                    continue;
                } else if (Util.stringContainsSurrogatePairs(value)) {
                    // サロゲートペア文字を含む入力はエラーにする
                    ti.setError(getString(R.string.error_label_contains_emoji));
                    hasErrors = true;
                    continue;
                } else {
                    // Clears an error left from an earlier validation once the field passes.
                    ti.setError(null);
                }
            }

            // 入力チェックエラーが無い場合、フィールドにtrim値を設定
            value = Util.trim(value);
            switch (id) {
                case R.id.last_name:
                    address.setLastName(value);
                    break;
                case R.id.first_name:
                    address.setFirstName(value);
                    break;
                // Reached with validation on only when the field is not blank; the field text and
                // mBirthDate are written together, so mBirthDate is set then.
                case R.id.birth_date:
                    // APIへは文字列で渡す
                    address.setBirthDate(Formatter.getApiDateFormat().format(mBirthDate.getTime()));
                    break;
                case R.id.postal_code:
                    // Hyphens are dropped before sending, matching how onGetAddress strips them on
                    // load.
                    address.setPostalCode(value.replace("-", ""));
                    break;
                case R.id.country_area:
                    address.setCountryArea(value);
                    break;
                case R.id.city:
                    address.setCity(value);
                    break;
                case R.id.street_address_1:
                    address.setStreetAddress1(value);
                    break;
                case R.id.street_address_2:
                    address.setStreetAddress2(value);
                    break;
                case R.id.mobile_phone:
                    // With no registered number the locked field shows the mobile-auth link label,
                    // which is not a number, so none is sent.
                    if (TextUtils.isEmpty(UserContext.getInstance().getPhoneNumber())) {
                        value = "";
                    }
                    address.setMobilePhone(value.replace("-", ""));
                    break;
                case R.id.phone:
                    address.setPhone(value.replace("-", ""));
                    break;
            }
        }

        // With validation off hasErrors stays false, so an entity is always returned.
        if (hasErrors) {
            address = null;
        }
        return address;
    }

    /**
     * 都道府県選択後の遷移で親Activityにセットされた都道府県を取得する
     *
     * @return
     */
    protected String getCountryAreaName() {
        String countryAreaName = null;
        // Only MainActivity and EditAddressActivity hold the chosen prefecture; under any other
        // host this returns null and onResume leaves the field alone.
        if (this.getActivity() instanceof MainActivity) {
            countryAreaName = ((MainActivity) this.getActivity()).getCountryArea();
        } else if (this.getActivity() instanceof EditAddressActivity) {
            countryAreaName = ((EditAddressActivity) this.getActivity()).getCountryArea();
        }
        return countryAreaName;
    }

    /**
     * 都道府県選択Fragmentで選択された都道府県をセットする
     *
     * @param countryAreaName
     */
    protected void setCountryAreaName(String countryAreaName) {
        // Ignored under any host activity other than the two handled here, matching
        // getCountryAreaName.
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).setCountryArea(countryAreaName);
        } else if (this.getActivity() instanceof EditAddressActivity) {
            ((EditAddressActivity) this.getActivity()).setCountryArea(countryAreaName);
        }
    }

    /**
     * スクロール位置を取得
     *
     * @param scrollV
     * @param viewId
     * @return
     */
    protected int getScrollTop(ScrollView scrollV, int viewId) {
        int scrollPosY = 0;
        FragmentActivity activity = this.getActivity();
        // The offset is measured relative to the scroll view's single child. The loop adds each
        // ancestor's top until that child is reached. For example, a field at top 20 inside a
        // layout at top 300 gives 320. When no view with the id is found, 0 is returned.
        View relativeRootView = scrollV.getChildAt(0);
        // The id is searched in the whole activity, not only inside scrollV.
        View targetView = activity.findViewById(viewId);
        if (targetView != null) {
            scrollPosY = targetView.getTop();
            ViewParent p = targetView.getParent();
            while (p != null && !p.equals(relativeRootView)) {
                if (p instanceof View) {
                    scrollPosY += ((View) p).getTop();
                }
                p = p.getParent();
            }
        }
        return scrollPosY;
    }

    /**
     * 郵便番号検索アクション活性制御
     *
     * @param enable
     */
    private void enablePostalCodeSearch(boolean enable) {
        // Enabling and disabling change both the clickability and the color, so the link always
        // looks the way it behaves.
        if (enable) {
            mPostalCodeSearch.setClickable(true);
            mPostalCodeSearch.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.main_primary));
        } else {
            mPostalCodeSearch.setClickable(false);
            mPostalCodeSearch.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_color_masked));
        }
    }

    /**
     * 郵便番号検索APIを実行
     *
     * @param postalCode
     */
    private void runPostalCodeSearch(String postalCode) {
        // The search runs on the IO scheduler and its callbacks on the computation scheduler; the
        // success and error handlers post their view updates to the UI thread and re-enable the
        // link there.
        TicketCampServiceFactory.getInstance().getAPIService(SearchAPIService.class)
                .searchPostalCode(postalCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe((result) -> this.onPostalCodeSearchSuccess(result),
                        (throwable) -> this.onPostalCodeSearchError(throwable));
    }

    /**
     * 生年月日が登録済みかチェック
     *
     * @return
     */
    protected boolean isBirthDateRegistered() {
        return UserContext.getInstance().isBirthDateRegistered();
    }

    /**
     * 生年月日の編集を許可する場合にtrue
     *
     * @return
     */
    protected boolean isEditableBirthDate() {
        // Birth date is editable only while the account is neither under verification nor
        // verified.
        return !this.isAccountVerifying() && !this.isAccountVerified();
    }

    /**
     * 生年月日編集ダイアログをセットアップ
     */
    protected void setUpBirthDatePickerDialog() {
        // The picker opens at the same day 17 years back, unless a birth date is already set, in
        // which case that date is used.
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(tz);
        cal.setTime(now);
        cal.add(Calendar.YEAR, -17); // 17年前の日付
        int initYear = cal.get(Calendar.YEAR);
        int initMonth = cal.get(Calendar.MONTH);
        int initDay = cal.get(Calendar.DAY_OF_MONTH);

        if (mBirthDate != null) {
            initYear = mBirthDate.get(Calendar.YEAR);
            initMonth = mBirthDate.get(Calendar.MONTH);
            initDay = mBirthDate.get(Calendar.DAY_OF_MONTH);
        }

        // MAX日付は本日
        cal = Calendar.getInstance();
        int maxYear = cal.get(Calendar.YEAR);
        int maxMonthOfYear = cal.get(Calendar.MONTH);
        int maxDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        android.app.DatePickerDialog startDatePickerDialog = new android.app.DatePickerDialog(
                this.getContext(), android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(tz);
                    // The chosen day is set with the hour, minute and second at zero in the
                    // default time zone before being stored and shown.
                    calendar.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
                    mBirthDate = calendar;
                    mBirthEt.setText(Formatter.getJapaneseDateFormat().format(mBirthDate.getTime()));
                    // Switches the text to the form color once a date has been chosen.
                    mBirthEt.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_color_form));
                }
                , initYear, initMonth, initDay);
        startDatePickerDialog.setTitle(R.string.dialog_title_select_birth_date);
        DatePicker datePicker = startDatePickerDialog.getDatePicker();
        // Initialises the picker directly with the same date the dialog was given, and passes no
        // change listener.
        datePicker.init(initYear, initMonth, initDay, null);

        // 現在日付以前のみ選択可能
        cal.set(maxYear, maxMonthOfYear, maxDayOfMonth);
        datePicker.setMaxDate(cal.getTime().getTime());

        DialogFragmentManager.showAlertDialog(startDatePickerDialog);
        // The window background is made transparent only after the dialog is shown through
        // showAlertDialog.
        startDatePickerDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * 設定されていれば生年月日を表示
     *
     * @param birthDate
     */
    protected void dispBirthText(@NonNull String birthDate) {
        Calendar calendar = Calendar.getInstance();
        // Expects year-month-day joined by hyphens. For example "1990-04-15" gives set(1990, 3,
        // 15), because Calendar months start at 0. Any string that does not split into exactly
        // three parts leaves the field and mBirthDate unchanged.
        String[] birthDates = birthDate.split("-");
        if (birthDates.length == 3) {
            int year = Integer.valueOf(birthDates[0]);
            int month = Integer.valueOf(birthDates[1]) - 1;
            int day = Integer.valueOf(birthDates[2]);
            // Only the date is set; the time of day keeps the current time from
            // Calendar.getInstance.
            calendar.set(year, month, day);
            String text = Formatter.getJapaneseDateFormat().format(calendar.getTime());
            mBirthEt.setText(text);
            mBirthDate = calendar;
        }
    }

    /**
     * アカウントが審査中かチェック
     *
     * @return
     */
    protected boolean isAccountVerifying() {
        // Status values come from UserContext; only status 5 counts as verifying here.
        return UserContext.getInstance().getAccountVerificationStatus() == 5;
    }

    /**
     * アカウント認証済みかチェック
     *
     * @return
     */
    protected boolean isAccountVerified() {
        return UserContext.getInstance().isAccountVerified();
    }
}
