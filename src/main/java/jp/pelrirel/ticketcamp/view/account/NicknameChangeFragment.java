/*
 * Lets the user change their nickname: shows the current name and an attention text chosen by the
 * profile's username status, and posts the new name after a confirmation dialog. The profile is
 * read from UserContext in onCreateView, and the other methods rely on that. Two text-change
 * streams on the input cap its length and hide the empty-input error. A successful post stores the
 * returned profile and replaces this screen with a fresh instance. A failed post goes to
 * displayError.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.AttentionLayout_;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NicknameChangeFragment extends TCBaseFragment {


    /**
     * Profile snapshot taken in onCreateView. getAttentionText and the status check read it, and
     * showDialog uses it for the old name.
     */
    private ProfileEntity profile;
    private EditText editText;
    private TextView errorText;
    /**
     * Holds the pending nickname post so onDestroyView can unsubscribe it. It is overwritten on
     * each post.
     */
    private Subscription postSubscription;

    /**
     * Longest nickname the input accepts. An 11th character makes the text be cut back to 10.
     */
    private static final int MAX_NAME_COUNT = 10;

    /**
     * Stores the screen title under "contents_name". saveProfile also uses this to rebuild the
     * screen.
     */
    public static NicknameChangeFragment newInstance() {
        NicknameChangeFragment fragment = new NicknameChangeFragment();
        Bundle args = new Bundle();
        args.putString("contents_name", "ニックネームの変更");
        fragment.setArguments(args);
        return fragment;
    }

    public NicknameChangeFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the username text, the attention text and the status check below
        // all read profile.
        profile = UserContext.getInstance().getProfile();

        View v = inflater.inflate(R.layout.fragment_nickname_change, container, false);
        TextView defaultNickname = (TextView) v.findViewById(R.id.textview_nickname_default);
        defaultNickname.setText(profile.getUsername());
        TextView newNickname = (TextView) v.findViewById(R.id.fragment_nickname_change_new_nickname);
        newNickname.setText(HtmlCompat.fromHtml(getContext().getString(R.string.account_nickname_new_nickname)));
        AttentionLayout_ attentionLayout = (AttentionLayout_) v.findViewById(R.id.attention_layout);
        attentionLayout.setSubTextFromHtml(getAttentionText());
        // Only status 0 makes the edit area visible. Any other status leaves it with the
        // visibility set in the layout.
        if (profile.getUsernameStatus() != 0) {} else {
            v.findViewById(R.id.new_nickname_edit).setVisibility(View.VISIBLE);
        }


        editText = (EditText)v.findViewById(R.id.edit_nickname);
        errorText =(TextView)v.findViewById(R.id.textview_edit_error);

        // Needs editText and errorText assigned first, since the subscriptions touch both.
        setRxEditText();

        View editNickButton = v.findViewById(R.id.edit_nickname_button);
        editNickButton.setOnClickListener(onClickListener_button);

        return v;
    }

    private String getAttentionText() {

        String attentionText = getString(R.string.account_nickname_title);
        String brTag = getString(R.string.account_nickname_title_cannot_change_br);

        // For example, status 2 gives the title, then brTag, then cannot_change_3. Status 0 or any
        // value outside 1 to 4 gives the title alone.
        switch(profile.getUsernameStatus()) {
            case 0:
                break;
            case 1:
                attentionText += brTag + getString(R.string.account_nickname_title_cannot_change_2);

                break;
            case 2:
                attentionText += brTag  + getString(R.string.account_nickname_title_cannot_change_3);
                break;
            case 3:
                attentionText += brTag + getString(R.string.account_nickname_title_cannot_change_1);

                break;
            case 4:
                attentionText += brTag + getString(R.string.account_nickname_title_cannot_change_4);

                break;
            default :
                break;
        }
        return attentionText;
    }
    private void showDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getString(R.string.account_nickname_change_dialog_title));
        // Formats the message with the stored username and the text as typed when the dialog
        // opens.
        alertDialogBuilder.setMessage(getString(R.string.account_nickname_change_dialog_message, profile.getUsername(), editText.getText().toString()));
        alertDialogBuilder.setPositiveButton("はい", (dialog, which) -> postNickname());

        alertDialogBuilder.setNegativeButton("いいえ", (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    private void postNickname() {
        AccountAPIService tmpApi = TicketCampApplication.getInstance().getAccountAPIService();
        if (tmpApi != null) {
            // Reads the field again when "はい" is tapped. The raw Observable is why the callbacks
            // below cast their argument.
            Observable call = tmpApi.postNickname(editText.getText().toString());
            // The request runs on a new thread, and results arrive on the main thread, so
            // saveProfile and displayError can touch views.
            postSubscription = call.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> saveProfile((ProfileEntity) o), o->displayError((Throwable)o));
        }
    }
    @Override
    public void onDestroyView() {
        // Null if no post was ever started.
        if (postSubscription != null) {
            postSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
    final void displayError(Throwable pThrowable)
    {
        final APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), pThrowable);

        // Only HTTP request errors open a dialog. Other throwables give no feedback here.
        if (handler.isHTTPRequestError()){
            handler.showErrorDialog();
        }
    }
    /**
     * Stores the returned profile for the whole app, pops this screen, then pushes a new one. The
     * new screen's onCreateView shows the updated name and status.
     */
    final void saveProfile(ProfileEntity profile){
        UserContext.getInstance().setProfile(profile);
        SplashMessage.showSplashMessage(getContext(), "変更しました");
        getFragmentManager().popBackStack();
        replaceFragment(newInstance());
    }
    private View.OnClickListener onClickListener_button = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. The length cap is kept by the text streams, so
                // text reaching showDialog has 1 to 10 characters.
                if (editText.getText().toString().isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                }
            }
    };
    /**
     * Sets up two independent subscriptions on the same input's change events.
     */
    private void setRxEditText() {
//入力文字数制限
        RxTextView.textChangeEvents(editText)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).map(textViewTextChangeEvent -> textViewTextChangeEvent.text().length())
                .filter(integer -> integer >= MAX_NAME_COUNT+1)
                .subscribe(item -> {
                            SplashMessage.showSplashMessage(getContext(),String.valueOf(MAX_NAME_COUNT)+"文字までです。");
                            // For example, typing an 11th character emits length 11, which passes
                            // the filter. The text is cut to its first 10 characters and the
                            // cursor moves to the end. setText fires another event of length 10,
                            // which the filter drops, so this does not loop.
                            editText.setText(editText.getText().toString().substring(0, MAX_NAME_COUNT));
                            editText.setSelection(MAX_NAME_COUNT);
                        }
                );
        // Hides the empty-input error as soon as the text has at least one character.
        RxTextView.textChangeEvents(editText)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).map(textViewTextChangeEvent -> textViewTextChangeEvent.text().length())
                .filter(integer -> integer > 0)
                .subscribe(item -> errorText.setVisibility(View.GONE));
    }
}
