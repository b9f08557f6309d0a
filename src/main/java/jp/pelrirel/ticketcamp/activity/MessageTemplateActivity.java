/*
 * Shows message templates, either for management or for picking one, in a content frame that
 * starts with the list fragment and can push an edit fragment. Fragments read the launch flags
 * through isManagement and canSkipConfirm and report unsaved edits through setTextChanged. A
 * chosen template comes back through returnContent, which sets RESULT_CONTENT with the text and
 * closes. Back from the edit screen asks for confirmation only while text has changed.
 */
package jp.pelrirel.ticketcamp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.configuration.MessageTemplateEditFragment;
import jp.pelrirel.ticketcamp.view.account.configuration.MessageTemplateListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

public class MessageTemplateActivity extends FragmentReplacingActivity {

    public static final String EXTRA_KEY_MANAGEMENT = "management";

    public static final String EXTRA_KEY_SKIP_CONFIRM = "skip_confirm";

    public static final String EXTRA_KEY_FILTER = "filter";

    public static final String FILTER_ALL = "all";

    public static final String EXTRA_KEY_CONTENT = "content";

    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0); callers match it
     * to read EXTRA_KEY_CONTENT.
     */
    public static final int RESULT_CONTENT = 1;

    private boolean mManagement;

    private boolean mSkipConfirm;

    /**
     * Set by the edit screen through setTextChanged and cleared when the user confirms discarding
     * edits.
     */
    private boolean mTextChanged = false;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mManagement = intent.getBooleanExtra(EXTRA_KEY_MANAGEMENT, false);
        mSkipConfirm = intent.getBooleanExtra(EXTRA_KEY_SKIP_CONFIRM, false);
        // filter is null when the extra is absent; it is passed unchanged to the list fragment,
        // together with a title chosen by mManagement.
        String filter = intent.getStringExtra(EXTRA_KEY_FILTER);

        String label = getString(mManagement ? R.string.content_name_message_template_management
                : R.string.content_name_message_template_select);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setInitialFragment(MessageTemplateListFragment.newInstance(label, filter));
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The list is the root screen, so back closes the activity; an edit screen without changes
        // is popped without asking.
        if (fragment instanceof MessageTemplateListFragment) {
            finish();
        } else if (fragment instanceof MessageTemplateEditFragment && mTextChanged) {
            showEditMessageTemplateCancelDialog();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void showEditMessageTemplateCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title_confirmation));
        builder.setMessage(R.string.dialog_message_listing_input_cancel_notification);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared before popping, so a later edit screen asks again only after it reports
                // a change itself.
                mTextChanged = false;
                getSupportFragmentManager().popBackStack();
            }
        });
        builder.setNegativeButton(R.string.button_no, null);

        AlertDialog dialog = builder.create();
        dialog.show();
        DialogFragmentManager.updateButtonColor(dialog);
    }

    @Override
    protected void setUpHeader(TCBaseFragment fragment) {
        super.setUpHeader(fragment);

        // Fragments that implement RightButtonHandler set up the header right button themselves;
        // for any other fragment the button is deactivated.
        if (fragment instanceof RightButtonHandler) {
            ((RightButtonHandler) fragment).setUpRightButton(mRightButton);
        } else {
            deactivateRightButton();
        }
    }

    public boolean isManagement() {
        return mManagement;
    }

    public boolean canSkipConfirm() {
        return mSkipConfirm;
    }

    /**
     * Example: returnContent("Thanks") finishes with result code 1 and "Thanks" under the
     * "content" extra.
     */
    public void returnContent(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_KEY_CONTENT, text);
        setResult(RESULT_CONTENT, data);
        finish();
    }

    public void setTextChanged(boolean textChanged) {
        mTextChanged = textChanged;
    }
}
