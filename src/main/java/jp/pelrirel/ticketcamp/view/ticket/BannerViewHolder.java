/*
 * Drives two banner slots on a ticket or order screen: an HTML banner shown in a WebView, and a
 * point-campaign bar. For a ticket, update shows at most one of the two and hides the other,
 * choosing from the ticket's status, offer status, banner HTML and the event's campaign. For an
 * order, only the HTML banner is shown or hidden. Links tapped inside the HTML banner never
 * navigate the WebView; each URL becomes a VIEW intent handed to DeepLinkHelper.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.Ticket.OfferStatus;
import jp.pelrirel.ticketcamp.model.Ticket.TicketStatus;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

public class BannerViewHolder {
    private PointCampaignView mPointCampaignView;
    private WebView mHeaderBannerView;

    public BannerViewHolder(PointCampaignView pointCampaignView, WebView headerBannerView) {
        mPointCampaignView = pointCampaignView;
        mHeaderBannerView = headerBannerView;
        // Returning true stops the WebView from loading the URL itself, so every tapped link goes
        // through the deep-link handler instead.
        mHeaderBannerView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                DeepLinkHelper.handle(view.getContext(), intent);
                return true;
            }
        });
    }

    public void update(Ticket ticket) {
        // Banners are suppressed only when all four tests hold. For example, a ticket that is not
        // ACTIVE but has offer status LOGIN_REQUIRED still reaches the branches below.
        if ((TicketStatus.ACTIVE != ticket.status)
                && (OfferStatus.OK != ticket.offerStatus)
                && (OfferStatus.OWN_TICKET != ticket.offerStatus)
                && (OfferStatus.LOGIN_REQUIRED != ticket.offerStatus)) {
            // 無効な Ticket であるためキャンペーンバナーも表示しない
            hideBannerHtml();
            hidePointCampaign();
        } else if (ticket.bannerHtml != null) {
            // バナーを表示
            showBannerHtml(ticket.bannerHtml, ticket.bannerHeight);
            hidePointCampaign();
        } else {
            // キャンペーンが存在すればポイントキャンペーンバーを表示
            hideBannerHtml();
            // The campaign bar appears only for ticket listings not owned by the viewer whose
            // event has a campaign.
            if (ticket.isTicket() && (OfferStatus.OWN_TICKET != ticket.offerStatus) && ticket.event.hasPointCampaign()) {
                showPointCampaign(new PointCampaign(ticket.event.getPointCampaign()));
            } else {
                hidePointCampaign();
            }
        }
    }

    /**
     * Passes height 0, so the default dimension is always used. This variant never touches the
     * point-campaign view.
     */
    public void update(ExtendedOrderEntity order) {
        String bannerHtml = order.getBannerHtml();
        if (bannerHtml != null) {
            showBannerHtml(bannerHtml, 0);
        } else {
            hideBannerHtml();
        }
    }

    private void showBannerHtml(@NonNull String bannerHtml, int bannerHeight) {
        Resources r = mHeaderBannerView.getContext().getResources();
        int height;
        // bannerHeight is scaled by screen density; for example, 50 at density 2.0 gives 100 px.
        // Zero or negative falls back to the default dimension.
        if (bannerHeight > 0) {
            height = Math.round(bannerHeight * r.getDisplayMetrics().density);
        } else {
            height = r.getDimensionPixelSize(R.dimen.banner_webview_default_height);
        }
        mHeaderBannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // JavaScript is switched off before the HTML is loaded.
        mHeaderBannerView.getSettings().setJavaScriptEnabled(false);
        mHeaderBannerView.setVerticalScrollBarEnabled(false);
        mHeaderBannerView.setHorizontalScrollBarEnabled(false);
        mHeaderBannerView.loadData(bannerHtml, "text/html; charset=UTF-8", "UTF-8");
        mHeaderBannerView.setVisibility(View.VISIBLE);
    }

    public void hideBannerHtml() {
        mHeaderBannerView.setVisibility(View.GONE);
    }

    public void showPointCampaign(PointCampaign campaign) {
        // With 9 seconds left the bar is hidden. With 10 or more it is shown with the same
        // 10-second auto-dismiss value.
        if (campaign.getRemainingSecondsToEnd() >= 10) {
            mPointCampaignView.setAutoDismissSeconds(10L);
            mPointCampaignView.setVisibility(View.VISIBLE);
            mPointCampaignView.setCampaign(campaign);
        } else {
            hidePointCampaign();// 残り10秒切っているの場合は表示しない
        }
    }

    public void hidePointCampaign() {
        mPointCampaignView.setVisibility(View.GONE);
        // Clearing the campaign with null, besides hiding the view, drops the reference to the
        // previous campaign.
        mPointCampaignView.setCampaign(null);
    }
}
