package jp.pelrirel.ticketcamp.buying;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.ApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a WebView, which Robolectric's does not do: loads the page the app asked for
 * from the API stand-in (the web pages' host, tickets.example, is served by it), submits the page's
 * form as the user would, and hands each redirect to the app's WebViewClient as a phone's WebView
 * does, until the app takes one.
 */
public final class WebViewHost {
    private static final String WEB_HOST = "https://tickets.example/";

    private WebViewHost() {
    }

    /** Follows the loaded page; form is what the user submits on it (e.g. "action=confirm&password=1234"). */
    public static void submit(WebView view, ApiStandIn api, String form) throws IOException {
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        String body = null;
        for (int hops = 0; hops < 5; hops++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(WEB_HOST, api.getBaseUrl()))
                    .openConnection();
            connection.setInstanceFollowRedirects(false);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status == 302) {
                String next = connection.getHeaderField("Location");
                if (client.shouldOverrideUrlLoading(view, next)) {
                    return;
                }
                url = next;
                body = null;
            } else if (status == 200 && body == null) {
                body = form;
            } else {
                throw new AssertionError("page " + url + " answered " + status);
            }
        }
        throw new AssertionError("too many redirects from " + url);
    }
}
