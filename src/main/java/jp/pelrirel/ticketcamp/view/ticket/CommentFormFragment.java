/*
 * Lets a user post a QA comment on a ticket. newInstance copies the needed ticket data into
 * arguments, and the send button posts the text through TicketRepository with results delivered on
 * the main thread. On success the fragment may add the ticket to the watch list, notifies the
 * listener, shows a splash message, pops itself off the back stack and may offer a category mail
 * subscription. A blacklist-word field error asks the user to confirm, then resends with the check
 * disabled. Pending requests are cleared on pause and unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * QA コメントの投稿画面を提供する Fragment
 */
@EFragment(R.layout.fragment_comment_form)
public class CommentFormFragment extends TCBaseFragment implements HookedEditText.OnKeyPreImeListener {
    /**
     * Both are created in onCreate, before any post can start.
     */
    private TicketRepository mRepository;
    private CompositeSubscription mSubscription;

    /**
     * The argument key "contents_name_id" differs from the field name. newInstance sets it to the
     * ticket-comment title.
     */
    @FragmentArg("contents_name_id")
    int titleId;

    @FragmentArg
    long ticketId;

    @FragmentArg
    long categoryId;

    @FragmentArg
    String categoryName;

    @FragmentArg
    boolean isTicket;

    @FragmentArg
    boolean isWatching;

    @FragmentArg
    boolean isOwner;

    @ViewById(R.id.comment_form_edt)
    HookedEditText mEditText;

    @ViewById(R.id.form_wrapper)
    View mFormWrapper;

    private OnPostCommentListener mOnPostListener;

    /**
     * The ticket's primary category must be non-null, because its id and name are read directly.
     */
    public static CommentFormFragment newInstance(Ticket ticket, boolean isWatching, boolean isOwner) {
        final EventCategory category = ticket.event.getPrimaryCategory();
        return CommentFormFragment_.builder()
                .titleId(R.string.content_name_ticket_comment)
                .ticketId(ticket.id)
                .categoryId(category.id)
                .categoryName(category.name)
                .isTicket(ticket.isTicket())
                .isWatching(isWatching)
                .isOwner(isOwner)
                .build();
    }

    @AfterViews
    void initViews() {
        // Owners get the placeholder for answering, everyone else the one for asking.
        if (isOwner) {
            mEditText.setHint(R.string.comment_form_placeholder_owner);
        } else {
            mEditText.setHint(R.string.comment_form_placeholder_others);
        }

        // The fragment itself handles pre-IME keys and focus changes for the edit text.
        mEditText.setOnKeyPreImeListener(this);
        mEditText.setOnFocusChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = getApplicationComponent().repositoryComponent().ticketRepository();
        mSubscription = new CompositeSubscription();

        final CompositeSubscription subscription = mSubscription;
        // clear on pause drops in-flight posts while keeping the composite usable. unsubscribe on
        // destroy ends it for good.
        addOnPauseListener(subscription::clear);
        addOnDestroyListener(subscription::unsubscribe);

    }

    public void setOnPostListener(OnPostCommentListener listener) {
        mOnPostListener = listener;
    }

    @Click(R.id.comment_form_send_btn)
    void postComment() {
        final String content = getContent();
        if (TextUtils.isEmpty(content)) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_error)
                    .setMessage(R.string.error_message_empty_content)
                    .setPositiveButton(R.string.button_close, null)
                    .create();
            DialogFragmentManager.showAlertDialog(dialog);
        } else {
            // The first attempt always asks the server to check for blacklisted words.
            doPostComment(content, true);
        }
    }

    private String getContent() {
        return Util.rTrim(mEditText.getText().toString());
    }

    private void doPostComment(String content, boolean checkBlacklistWord) {
        // The progress indicator is dismissed in both the success and the error callbacks.
        showProgress(R.string.progress_message_sending);

        Subscription subscription = mRepository.postComment(ticketId, content, checkBlacklistWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comment -> onPostComment(comment),
                           error -> onPostError(error));
        mSubscription.add(subscription);
    }

    final void onPostComment(TicketCommentEntity comment) {
        final FragmentActivity activity = getActivity();

        // Following means a ticket listing the user neither watches nor owns. For example,
        // isTicket true, isWatching false and isOwner false gives true, so the ticket is added to
        // the watch list.
        boolean isFollowing = isTicket && !isWatching && !isOwner;
        dismissProgress();
        if (isFollowing) {
            // ウォッチリストに追加
            TicketCampApplication application = ((TicketCampApplication) activity.getApplication());
            application.getAccountDataManager().addTicketToWatchList(ticketId);
        }

        if (mOnPostListener != null) {
            mOnPostListener.onPostComment(comment, isFollowing);
        }

        // Message precedence: owner answer, then question plus watch-list addition, then plain
        // question.
        int messageId;
        if (isOwner) {
            messageId = R.string.splash_message_sent_answer;
        } else if (isFollowing) {
            messageId = R.string.splash_message_sent_question_and_add_watch_list;
        } else {
            messageId = R.string.splash_message_sent_question;
        }
        // メッセージを表示して閉じる
        SplashMessage.showSplashMessage(activity, messageId);
        activity.getSupportFragmentManager().popBackStack();

        // The category subscription offer goes only to non-owners, after the fragment is popped.
        if (!isOwner) {
            openCategorySubscriptionDialog();
        }
    }

    final void onPostError(Throwable e) {
        final FragmentActivity activity = getActivity();

        final APIErrorHandler errorHandler = APIErrorHandler.newInstance(activity, e);
        APIErrorInfo errorInfo = errorHandler.getErrorInfo();

        APIErrorInfo.FieldError blackListWordError = null;
        if (errorInfo != null) {
            // errorInfo may be null, in which case no blacklist check is possible and only the
            // HTTP-error branch below can apply.
            blackListWordError = errorInfo.getFieldError("check_blacklist_word");
        }
        dismissProgress();

        if (blackListWordError != null) {
            // The text is read again here, so the confirmed resend uses whatever the edit text
            // holds at this point.
            final String content = getContent();
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(blackListWordError.getLabel())
                    .setMessage(blackListWordError.getMessage())
                    .setPositiveButton(R.string.send, (dialog1, which) -> {
                        // Resending with false tells the server to skip the blacklist check, so
                        // the same words are accepted.
                        doPostComment(content, false);
                    })
                    .setNegativeButton(R.string.button_cancel, (dialog1, which) -> {
                        dismissProgress();
                    })
                    .create();
            DialogFragmentManager.showAlertDialog(dialog, activity);
        } else if (errorHandler.isHTTPRequestError()) {
            errorHandler.showErrorDialog();
        }
    }

    private void openCategorySubscriptionDialog() {
        final FragmentActivity activity = getActivity();
        AccountDataManager accountDataManager =
                ((TicketCampApplication) activity.getApplication()).getAccountDataManager();
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();
        // Offered only when the user is not yet subscribed to the category and no other dialog is
        // showing.
        if (!accountDataManager.isSubscribingCategory(categoryId) && !dialogFragmentManager.isShown) {
            dialogFragmentManager.showRegisterMailCategoryList(activity, categoryId, categoryName);
        }
    }

    @Override
    public HookedEditText.OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event) {
        // TRUE consumes the back key so the wrapper takes focus. PASS leaves back handling to the
        // default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && mEditText.hasFocus()) {
            // EditText にフォーカスがある時に back バタンが押されたらフォーカスを別のViewに渡す
            mFormWrapper.requestFocus();
            return HookedEditText.OnKeyPreImeListenerResult.TRUE;
        } else {
            return HookedEditText.OnKeyPreImeListenerResult.PASS;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Also resets app bar scrolling on every focus change of the edit text, after the base
        // handling.
        resetAppBarScrolling(100);
    }

    /**
     * isFollowing reports whether the ticket was added to the watch list as part of this post.
     */
    public interface OnPostCommentListener {
        void onPostComment(TicketCommentEntity comment, boolean isFollowing);
    }
}
