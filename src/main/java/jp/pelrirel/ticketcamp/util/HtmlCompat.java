/*
 * Parses HTML into Spanned text with legacy-mode behaviour on every API level, and wraps plain
 * text in an underline.
 */
package jp.pelrirel.ticketcamp.util;

import android.os.Build;
import android.support.v4.text.TextUtilsCompat;
import android.text.Html;
import android.text.Spanned;

public class HtmlCompat {
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static Spanned underline(String text) {
        // Escaping first makes characters like < and & show literally instead of being read as
        // markup.
        String escaped = TextUtilsCompat.htmlEncode(text);
        return HtmlCompat.fromHtml(String.format("<u>%s</u>", escaped));
    }
}
