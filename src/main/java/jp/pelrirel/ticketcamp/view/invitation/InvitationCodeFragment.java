/*
 * Shows the user's invitation code and its point value, fetched from the account repository once
 * the view is created, and lets the user copy the code or share it through an app chooser. The
 * result is observed on the main thread. On success, the code, point and HTML description are
 * filled in and the share button is wired. On failure, an error dialog is shown and the fragment
 * pops the back stack. Every subscription lives in one CompositeSubscription that is cleared on
 * pause and unsubscribed on destroy. The point text's bottom padding is recomputed on resume and
 * on configuration change to suit the orientation.
 */
package jp.pelrirel.ticketcamp.view.invitation;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 招待コード表示画面
 */
@EFragment(R.layout.fragment_invitation_code)
public class InvitationCodeFragment extends TCBaseFragment implements Coordinated, FixedToolbar {

    /**
     * Filled from the fragment arguments under this key, and newInstance sets it to the screen's
     * title string.
     */
    @FragmentArg("contents_name_id")
    int titleResId;

    @ViewById(R.id.fragment_invitation_code_text_area)
    TextView mInvitationCodeTextView;

    @ViewById(R.id.fragment_invitation_code_description)
    TextView mDescriptionTextView;

    @ViewById(R.id.fragment_invitation_code_button)
    Button mButton;

    @ViewById(R.id.invitation_code_text_point)
    TextView mInvitationPointTextView;

    /**
     * Created in onCreate, so the fetch in onViewCreated can add to it. Clearing on pause cancels
     * a fetch that is still pending.
     */
    private CompositeSubscription mSubscription;

    private AccountRepository mRepository;

    public static InvitationCodeFragment newInstance() {
        InvitationCodeFragment fragment = InvitationCodeFragment_.builder()
                .titleResId(R.string.invitation_code_fragment_title)
                .build();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = getApplicationComponent().repositoryComponent().accountRepository();

        mSubscription = new CompositeSubscription();

        // clear() drops the current subscriptions but leaves the container usable. After
        // unsubscribe() on destroy, anything added later is unsubscribed at once.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Override
    public void onResume() {
        super.onResume();
        setPointTextPadding();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        setPointTextPadding();
    }

    /**
     * int 型ピクセルとして Padding を定義しているため
     * デバイスの dpi に合わせたピクセル値に変換
     */
    private void setPointTextPadding() {
        final float scale = getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, at density
            // 2.0 landscape gets 50 × 2.0 + 0.5 = 100.5, which becomes 100 px, and at density 1.5
            // portrait gets 16 × 1.5 + 0.5 = 24.5, which becomes 24 px.
            int pixels = (int) (50 * scale + 0.5f);
            mInvitationPointTextView.setPadding(0, 0, 0, pixels);
        } else {
            int pixels = (int) (16 * scale + 0.5f);
            mInvitationPointTextView.setPadding(0, 0, 0, pixels);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The result is delivered later through the main-thread observer, not during this call.
        getInvitationCode();
    }

    private void getInvitationCode(){
        mSubscription.add(mRepository.getInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::success, this::failed));
    }

    void success(InvitationCodeEntity data) {
        // 招待コード表示部分、共有ボタン設定
        mInvitationPointTextView.setText(String.valueOf(data.getPoint()));

        mInvitationCodeTextView.setText(data.getInvitationCode());

        setupShareButton(data);

        // テキスト表示
        String rawMessage = getString(R.string.invitation_code_fragment_description_1,
                data.getInvitationCode(),
                String.valueOf(data.getPoint()));

        // API 24 and later use the overload that takes flags; FROM_HTML_MODE_LEGACY requests the
        // legacy parsing mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDescriptionTextView.setText(Html.fromHtml(rawMessage, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mDescriptionTextView.setText(Html.fromHtml(rawMessage));
        }

    }

    void failed(Throwable e) {
        APIErrorHandler errorHandler = APIErrorHandler.newInstance(getActivity(), e);
        errorHandler.showErrorDialog();
        // Once the dialog is shown, this fragment leaves the screen by popping the back stack.
        getFragmentManager().popBackStack();
    }

    @Click(R.id.fragment_invitation_code_image_btn_copy)
    public void copyClipBoard() {
        String copyText = mInvitationCodeTextView.getText().toString();
        // Empty text, such as before any successful fetch, copies nothing and shows no message.
        if (!TextUtils.isEmpty(copyText)) {
            ClipData.Item item = new ClipData.Item(mInvitationCodeTextView.getText().toString());
            String[] mimeType = new String[1];
            mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
            // The clip carries a label and a single plain-text MIME type describing the copied
            // code.
            ClipDescription cd = new ClipDescription("text_data", mimeType);
            ClipData cp = new ClipData(cd, item);
            ClipboardManager cm = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(cp);
            SplashMessage.showSplashMessage(getContext(), R.string.invitation_code_clip_board);
        }
    }

    /**
     * ボタンをクリックした時の SNS に共有するマネージャ
     * 設定されている SNS を羅列する
     */
    private void setupShareButton(InvitationCodeEntity data) {
        // The lambda captures this fetch's entity, so the share message uses that code and point.
        // The button only gets this listener after a successful fetch.
        mButton.setOnClickListener(v -> {
            // Arguments go point first, then code, the reverse of the description string, so each
            // resource's placeholders must follow its own order.
            String shareMessage = getString(R.string.invitation_sns_share_message,
                    data.getPoint(), data.getInvitationCode());
            Intent sharingIntent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, shareMessage);

            String title = getString(R.string.sharing_chooser_title);
            // Wrapping the intent in a chooser shows the app picker with this title each time,
            // rather than using a remembered default.
            Intent chooserIntent = Intent.createChooser(sharingIntent, title);

            startActivity(chooserIntent);
        });
    }
}
