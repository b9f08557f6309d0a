/*
 * Shows campaign banner HTML in a WebView inflated into this layout. setContent loads the markup
 * and reveals the WebView once the page finishes, or hides it when there is no markup.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import jp.pelrirel.ticketcamp.R;

public class NormalCampaignView extends LinearLayout {
    private WebView webView;

    public NormalCampaignView(Context context) {
        this(context, null);
    }

    public NormalCampaignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.campaign_banner_webview, this);
        webView = (WebView) view.findViewById(R.id.webview_campaign_banner);
    }

    public void setContent(String banner) {
        // A new client is set on every call, replacing the previous one before loading starts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(VISIBLE);
            }
        });
        // Null and empty strings both hide the banner instead of loading a blank page.
        if (!TextUtils.isEmpty(banner)) {
            webView.loadData(banner, "text/html; charset=UTF-8", "UTF-8");
        } else {
            webView.setVisibility(GONE);
        }
    }
}
