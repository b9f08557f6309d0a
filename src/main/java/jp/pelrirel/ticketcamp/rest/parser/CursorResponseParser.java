/*
 * Shared helpers for paged Retrofit responses: subclasses call getCursor to read the next page's
 * cursor from the Link header, and getTotalCount to read X-Total-Count. Both copy the headers into
 * a multimap, match the header name case-insensitively and stop at the first matching name.
 */
package jp.pelrirel.ticketcamp.rest.parser;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.util.Util;

import retrofit2.Response;

/**
 * カーソルを使うAPI用の共通コード
 */
public abstract class CursorResponseParser {
    protected static final String PARAM_CURSOR = "cursor";
    protected static final String HEADER_X_TOTAL_COUNT = "X-Total-Count";
    protected static final String HEADER_LINK = "Link";
    protected static final String REL_NEXT = "next";

    /**
     * Value getTotalCount returns when the response has no X-Total-Count header; that method
     * itself uses the literal -1.
     */
    public static final int NO_TOTAL_COUNT = -1;

    /**
     * レスポンスヘッダ内のLinkプロパティをパースし，カーソル（取得単位の配列ポインタ）用のパラメータを取り出す
     * @param response レスポンス
     * @return カーソル文字列．無ければnull．
     */
    protected String getCursor(Response<?> response) {
        Map<String, List<String>> headers = response.headers().toMultimap();
        String cursor = null;
        for (String headerName : headers.keySet()) {
            // Only the first matching header name is used; all of its values are merged, and a
            // later value with the same rel replaces an earlier one.
            if (headerName.equalsIgnoreCase(HEADER_LINK)) {
                HashMap<String, Uri> links = new HashMap<>();
                for (String headerValue : headers.get(headerName)) {
                    links.putAll(Util.parseLinkHeader(headerValue));
                }
                Uri nextUri = links.get(REL_NEXT);
                String nextCursor = null;
                if (nextUri != null) {
                    // For example, a next link of /tickets?cursor=abc&limit=20 gives "abc"; a next
                    // link without a cursor parameter gives null.
                    nextCursor = nextUri.getQueryParameter(PARAM_CURSOR);
                }
                cursor = nextCursor;
                break;
            }
        }
        // Null when there is no Link header or its next link carries no cursor parameter, as on
        // the last page.
        return cursor;
    }

    /**
     * レスポンスヘッダ内のX-Total-Countプロパティをパースし，返ってきたレスポンスの全数を得る
     * @return 全数．存在しなければ-1
     */
    protected int getTotalCount(Response<?> response) {
        Map<String, List<String>> headers = response.headers().toMultimap();
        int totalCount = -1;
        for (String headerName : headers.keySet()) {
            if (headerName.equalsIgnoreCase(HEADER_X_TOTAL_COUNT)) {
                // Reads only the first value; Integer.valueOf throws NumberFormatException when it
                // is not a decimal int, and this method does not catch it.
                String totalCountHeader = headers.get(headerName).get(0);
                totalCount = Integer.valueOf(totalCountHeader);
                break;
            }
        }
        return totalCount;
    }
}
