/*
 * Shows an HTML string in a WebView inside a dialog with a title and a close control, sized to a
 * fraction of the screen. AndroidAnnotations generates the WebViewDialogFragment_ subclass, whose
 * builder sets the title and html arguments and which injects the views. initViews sets the title
 * and a client that hands every tapped link to DeepLinkHelper and closes the dialog. The html is
 * loaded in onResume, and the window is resized after the activity is created and again on
 * orientation changes.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_webview)
public class WebViewDialogFragment extends CustomDesignDialogFragment {

    @FragmentArg
    String title;

    @FragmentArg
    String html;

    @ViewById(R.id.title)
    TextView mTitleTv;

    @ViewById(R.id.webview)
    WebView mWebView;

    /**
     * Goes through the generated builder so title and html are stored as fragment arguments.
     */
    public static WebViewDialogFragment newInstance(final String title, final String html) {
        return WebViewDialogFragment_.builder()
                .title(title)
                .html(html)
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resizeDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes only for a known orientation; resizeDialog reads the orientation from the
        // current resources.
        if (newConfig.orientation != Configuration.ORIENTATION_UNDEFINED) {
            resizeDialog();
        }
    }

    private void resizeDialog() {
        Dialog dialog = getDialog();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int dialogW;
        int dialogH;
        // Landscape uses 70% of the width by 90% of the height, portrait 80% by 80%; e.g. portrait
        // 1080x1920 gives 864x1536.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogW = (int) (dm.widthPixels * 0.7);
            dialogH = (int) (dm.heightPixels * 0.9);
        } else {
            dialogW = (int) (dm.widthPixels * 0.8);
            dialogH = (int) (dm.heightPixels * 0.8);
        }
        lp.width = dialogW;
        lp.height = dialogH;

        // The window only picks up the changed width and height once the params are set back.
        dialog.getWindow().setAttributes(lp);
    }


    @AfterViews
    void initViews() {
        mTitleTv.setText(title);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is opened as an ACTION_VIEW intent through DeepLinkHelper and the
                // dialog closes; returning true keeps the WebView from loading the URL itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                DeepLinkHelper.handle(getContext(), intent);
                dismiss();
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (html != null) {
            // Runs on every resume, so coming back to the dialog reloads the page from the start;
            // a null html leaves the WebView empty.
            mWebView.loadData(html, "text/html; charset=UTF-8", "UTF-8");
        }
    }

    /**
     * Both the close layout and the close view dismiss the dialog.
     */
    @Click({R.id.close_layout, R.id.close})
    void onClose() {
        dismiss();
    }

}
