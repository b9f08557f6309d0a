/*
 * Gathers static helpers used across the app: reading and copying streams, network and install
 * checks, comparing a version string with the installed build, turning a time gap into a count and
 * unit, parsing Link headers, and country/area lookups. It also builds web redirect URIs that
 * carry the cached access token, clickable spans that open a web fragment, paint-flag styling, and
 * auto-linking of URLs whose host is on a fixed allow-list. Most methods are stateless. The three
 * country/area maps are the only mutable static state, and they are built together under the class
 * lock on first lookup.
 */
package jp.pelrirel.ticketcamp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;
import jp.pelrirel.ticketcamp.view.account.WebViewFragment;

public class Util {

    static final Pattern LINK_HEADER_PATTERN = Pattern.compile(
            "<(.+?)>; rel=\"([0-9A-Za-z_\\-]+)\"");

    /**
     * Matching stops at the first character outside the class, such as a space or Japanese text,
     * so a URL directly followed by prose ends there.
     */
    static final Pattern AUTO_LINK_URL_PATTERN = Pattern.compile("https?:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+");

    /**
     * Hosts are compared exactly after lowercasing, so a subdomain of a listed host is not linked
     * unless it is listed itself.
     */
    static final List<String> AUTO_LINK_ALLOWED_HOSTS = Arrays.asList(
        /* 日本郵便 */
        "trackings.post.japanpost.jp",
        "tracking.post.japanpost.jp",
        "www.post.japanpost.jp",
        "post.japanpost.jp",
        /* 佐川急便 */
        "k2k.sagawa-exp.co.jp",
        /* Tickebo */
        "portal.tickebo.jp",
        "ticket.tickebo.jp",
        "tickebo.jp",
        /* USJ */
        "express.usj.co.jp",
        "ticket2.usj.co.jp",
        /* ヤマト運輸 */
        "toi.kuronekoyamato.co.jp",
        "www.kuronekoyamato.co.jp",
        "imode.kuronekoyamato.co.jp",
        "www.takuhai.jp",
        /* ヤマトエコ配 */
        "driver.ecohai.co.jp",
        "tickets.yahoo.co.jp",
        "y-tickets.jp",
        "swallows-crew.flpjp.com",
        "qr-ticket.fighters-apps.jp",
        "www.e-get.jp",
        "www2.koshien-qr.com",
        /* イーティックス */
        "www.etix.com",
        "tixee.tv",
        "ticket.smt-cinema.com",
        /* SHOWROOM */
        "www.showroom-live.com"
    );

    /**
     * Lines are appended without their terminators, so "a\nb" comes back as "ab". The stream is
     * decoded with the platform default charset and is not closed here. On an IOException the text
     * read so far is returned.
     */
    public static String getStringFromInputStream(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reports offline when there is no active network or when the active one is not connected.
     */
    public static boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni == null || !ni.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 配下のファイルをすべて削除し、指定したファイル自身も削除する。
     *
     * @param file 削除対象
     */
    public static void delete(File file) {
        // Deletes depth-first so each directory is empty before its own delete. A failed delete is
        // ignored, and a path that does not exist is a no-op.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
            file.delete();
        }
    }

    /**
     * 最新版更新チェック
     *
     * @return trueであれば更新が必要
     */
    public static boolean checkUpdateRequired(String versionA, Context context) {
        // バージョン文字列をすべて配列化
        String[] versionStringArrayA;
        String[] versionStringArrayB;

        versionStringArrayA = versionA.split("\\.");
        versionStringArrayB = getVersionName(context).split("\\.");

        if (versionStringArrayA.length == versionStringArrayB.length) {
            for (int i = 0; i < versionStringArrayA.length; i++) {
                int intA = Integer.parseInt(versionStringArrayA[i]);
                int intB = Integer.parseInt(versionStringArrayB[i]);
                if (intA > intB) {
                    // アップデートしてもらう必要あり
                    return true;
                } else if (intA < intB) {
                    // 現バージョンの方が新しい
                    return false;
                }
            }

        } else {
            // Lengths differ, so only the shared prefix is compared numerically first.
            for (int i = 0; i < Math.min(versionStringArrayA.length, versionStringArrayB.length); i++) {
                int intA = Integer.parseInt(versionStringArrayA[i]);
                int intB = Integer.parseInt(versionStringArrayB[i]);
                if (intA > intB) {
                    // アップデートしてもらう必要あり
                    return true;
                } else if (intA < intB) {
                    // 現バージョンの方が新しい
                    return false;
                }
            }

            // Runs only when versionA has more fields. Any extra nonzero field means an update,
            // e.g. "1.2.1" vs "1.2" gives true, while "1.2.0" vs "1.2" falls through to false.
            // When the installed version has more fields, an equal prefix yields false. A
            // non-numeric field throws NumberFormatException.
            for (int j = versionStringArrayB.length; j < versionStringArrayA.length; j++) {
                if (!versionStringArrayA[j].equals("") && 0 != Integer.parseInt(versionStringArrayA[j])) {
                    // アップデートしてもらう必要あり
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns "" if the package cannot be found.
     */
    private static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // Strips the "-dev" suffix so development builds compare as their release number.
            if (versionName.endsWith("-dev")) {
                versionName = versionName.replace("-dev", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * A null target is invalid rather than an error.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public static boolean isAppInstalled(Context context, String packName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            // Only the thrown NameNotFoundException is used as the signal; the returned info is
            // discarded.
            packageManager.getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static int dpToPixel(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero, e.g. 3 dp at density 1.5 is 4.5 and becomes 4.
        return (int) (dp * density);
    }

    /**
     * @return 「開催日時」or「発送日時」までの n日or時間or分 だけ残っている の n or 0
     */
    @NonNull
    public static Pair<Integer, String> getRemaining(Context context, Date date, Date now) {
        // Picks the largest unit whose span the gap strictly exceeds and returns the whole count
        // in it. For example, 90000 s gives (1, day), exactly 86400 s gives (24, hour), 30 s gives
        // (30, second), and a past date gives (0, "").
        Resources resources = context.getResources();
        long oneDateTime = 24 * 60 * 60;
        long oneHourTime = 60 * 60;
        long oneMinuteTime = 60;
        // Seconds between the two dates, truncated; negative when the date has passed.
        long timeInterval = (date.getTime() - now.getTime()) / 1000; // (秒)
        Pair<Integer, String> remaining = null;
        if (timeInterval > oneDateTime) {
            remaining = new Pair<>(
                    (int) (timeInterval / oneDateTime),
                    resources.getString(R.string.time_unit_day));
        } else if (timeInterval > oneHourTime) {
            remaining = new Pair<>(
                    (int) (timeInterval / oneHourTime),
                    resources.getString(R.string.time_unit_hour));
        } else if (timeInterval > oneMinuteTime) {
            remaining = new Pair<>(
                    (int) (timeInterval / oneMinuteTime),
                    resources.getString(R.string.time_unit_minute));
        } else if (timeInterval > 0) {
            remaining = new Pair<>(
                    (int) timeInterval,
                    resources.getString(R.string.time_unit_second));
        } else {
            remaining = new Pair<>(0, "");
        }

        return remaining;
    }

    @NonNull
    public static Pair<Integer, String> getRemaining(Context context, Date date) {
        // Uses the app's Clock singleton as "now".
        return getRemaining(context, date, Clock.getInstance().getDate());
    }

    /**
     * Maps each rel to its URI. A repeated rel keeps the last URL, and a header with no match
     * yields an empty map.
     */
    public static HashMap<String, Uri> parseLinkHeader(String linkHeader) {
        HashMap<String, Uri> links = new HashMap<>();
        Matcher matcher = LINK_HEADER_PATTERN.matcher(linkHeader);

        int offset = 0;
        while (matcher.find(offset)) {
            final String url = matcher.group(1);
            final String rel = matcher.group(2);
            links.put(rel, Uri.parse(url));

            // Continues scanning after the previous match.
            offset = matcher.end();
        }

        return links;
    }

    public static long[] longListToArray(List<Long> list) {
        long[] array = new long[list.size()];

        for (int i = 0; i < list.size(); i++) {
            // A null element throws NullPointerException on unboxing.
            array[i] = list.get(i).longValue();
        }

        return array;
    }

    public static ArrayList<Long> longArrayToList(long[] array) {
        ArrayList<Long> list = new ArrayList<>(array.length);

        for (long i : array) {
            list.add(i);
        }

        return list;
    }

    /**
     * Three parallel lookups built from the same resource arrays: code to name, code to short
     * name, and name to code.
     */
    private static HashMap<String, String> sCountryAreaMap;
    private static HashMap<String, String> sCountryAreaShortNameMap;
    private static HashMap<String, String> sCountryAreaInverseMap;

    /**
     * Synchronized so the three maps are built once together. They are rebuilt only if one of them
     * is null.
     */
    private static synchronized void initCountryAreaMap(Context context) {
        if (sCountryAreaMap == null || sCountryAreaShortNameMap == null || sCountryAreaInverseMap == null) {
            Resources resources = context.getResources();
            sCountryAreaMap = new HashMap<>();
            sCountryAreaShortNameMap = new HashMap<>();
            sCountryAreaInverseMap = new HashMap<>();
            String[] countryAreaCodes = resources.getStringArray(R.array.country_area_code);
            String[] countryAreas = resources.getStringArray(R.array.country_area);
            String[] countryAreasShortName = resources.getStringArray(R.array.country_area_short_name);
            // Requires the name and short-name arrays to be at least as long as the code array,
            // since each index is read from all three. A duplicate name in the inverse map keeps
            // the last code.
            for (int i = 0; i < countryAreaCodes.length; i++) {
                sCountryAreaMap.put(countryAreaCodes[i], countryAreas[i]);
                sCountryAreaShortNameMap.put(countryAreaCodes[i], countryAreasShortName[i]);
                sCountryAreaInverseMap.put(countryAreas[i], countryAreaCodes[i]);
            }
        }
    }

    /**
     * Returns the shared map itself, so a change made through it is seen by every later caller.
     */
    public static Map<String, String> getCountryAreaMap(Context context) {
        initCountryAreaMap(context);
        return sCountryAreaMap;
    }

    public static Map<String, String> getCountryAreaShortNameMap(Context context) {
        initCountryAreaMap(context);
        return sCountryAreaShortNameMap;
    }

    public static Map<String, String> getCountryAreaInverseMap(Context context) {
        initCountryAreaMap(context);
        return sCountryAreaInverseMap;
    }

    /**
     * Returns null for a null or unknown code.
     */
    public static String getCountryAreaName(Context context, String code) {
        Map<String, String> map = getCountryAreaMap(context);
        if (code != null && map.containsKey(code)) {
            return map.get(code);
        }

        return null;
    }

    public static String getCountryAreaShortName(Context context, String code) {
        Map<String, String> map = getCountryAreaShortNameMap(context);
        if (code != null && map.containsKey(code)) {
            return map.get(code);
        }

        return null;
    }

    /**
     * Reverse lookup from a display name to its code; returns null for a null or unknown name.
     */
    public static String getCountryAreaCode(Context context, String name) {
        Map<String, String> map = getCountryAreaInverseMap(context);

        if (name != null && map.containsKey(name)) {
            return map.get(name);
        }

        return null;
    }

    public static Uri createWebRedirectUriWithAppPath(String appPath) {
        String url = String.format("%s://%s", "ticketcamp", appPath);
        return createWebRedirectUri(url);
    }

    public static Uri createWebRedirectUriWithWebPath(String webPath) {
        String url = String.format("https://%s/%s", "tickets.example",
                webPath.replaceFirst("^/", ""));
        return createWebRedirectUri(url);
    }

    /**
     * Wraps the target URL as the next parameter of the site's app redirect endpoint, passing the
     * cached access token along. Both values are URL-encoded, and a missing token is sent as an
     * empty value. Returns null only if UTF-8 encoding is rejected.
     */
    public static Uri createWebRedirectUri(String url) {
        Uri webUri = null;

        try {
            String accessToken = TicketCampApplication.getInstance().getPrefManager().getCachedAccessToken();

            String webUrl = String.format("https://%s/-/app/redirect/?next=%s&access_token=%s",
                    "tickets.example",
                    URLEncoder.encode(url, "UTF-8"),
                    URLEncoder.encode(accessToken == null ? "" : accessToken, "UTF-8"));

            webUri = Uri.parse(webUrl);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return webUri;

    }

    public static Intent createWebRedirectIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, createWebRedirectUriWithAppPath(url));
    }

    /**
     * The click does nothing unless the activity implements FragmentReplacer. The same holds for
     * the overloads below.
     */
    public static ClickableSpan clickableSpanForWeb(final Activity activity, final int titleResId) {
        return new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WebViewFragment fragment = WebViewFragment.newInstance(titleResId);
                if (activity instanceof FragmentReplacer) {
                    ((FragmentReplacer) activity).replaceFragment(fragment);
                }
            }
        };
    }

    /**
     * Passes needsAccessToken through to the fragment factory.
     */
    public static ClickableSpan clickableSpanForWeb(final Activity activity, final int titleResId, final Boolean needsAccessToken) {
        return new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WebViewFragment fragment = WebViewFragment.newInstance(titleResId, needsAccessToken);
                if (activity instanceof FragmentReplacer) {
                    ((FragmentReplacer) activity).replaceFragment(fragment);
                }
            }
        };
    }

    /**
     * Opens the given URL in the web fragment under a literal title rather than a resource id.
     */
    public static ClickableSpan clickableSpanForWeb(final Activity activity, final String title, final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WebViewFragment fragment = WebViewFragment.newInstance(title, url);
                if (activity instanceof FragmentReplacer) {
                    ((FragmentReplacer) activity).replaceFragment(fragment);
                }
            }
        };
    }

    public static void strikeThroughText(TextView tv) {
        // ORs in the flags, so existing paint flags are kept.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static void underLineText(TextView tv) {
        tv.setPaintFlags(tv.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void recoverPaintFlags(TextView tv) {
        // anti aliasだけ残す
        tv.setPaintFlags(tv.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * サロゲートペアが含まれていたらtrue.１文字でもサロゲートペアが入っていたらtrueになる
     *
     * @param str
     * @return
     */
    public static boolean stringContainsSurrogatePairs(String str) {
        // A surrogate pair counts as two chars but one code point. One emoji therefore gives
        // length 2 against a count of 1, returning true. Null or empty input returns false.
        return !TextUtils.isEmpty(str) && str.length() != str.codePointCount(0, str.length());
    }

    /**
     * Adds a URLSpan only over matches whose host is allow-listed; other URLs stay plain text.
     */
    public static SpannableString makeLinkedString(String text){
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = AUTO_LINK_URL_PATTERN.matcher(text);

        while(matcher.find()) {
            String urlStr = matcher.group(0);
            if (isAutoLinkAllowedURL(urlStr)) {
                URLSpan span = new URLSpan(urlStr);
                spannable.setSpan(span, matcher.start(0), matcher.end(0), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return spannable;
    }
    /**
     * Uses the same match and host check as makeLinkedString, returning at the first allowed URL.
     */
    public static boolean containsLink(String text){
        Matcher matcher = AUTO_LINK_URL_PATTERN.matcher(text);

        while(matcher.find()) {
            String urlStr = matcher.group(0);
            if (isAutoLinkAllowedURL(urlStr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A string with no parsable host is rejected.
     */
    private static boolean isAutoLinkAllowedURL(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host != null && getAutoLinkAllowedHosts().contains(host.toLowerCase());
    }

    private static List<String> getAutoLinkAllowedHosts() {
        return AUTO_LINK_ALLOWED_HOSTS;
    }

    /**
     * 空白文字のみ、またはnullのあった場合はtrue。nullの処理はTextUtils#isEmptyを使う
     */
    public static boolean isBlank(String str) {

        // Null or empty counts as blank before the regex runs.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        // Anchored on both ends, so find succeeds only when every character is whitespace or
        // U+3000.
        Pattern p = Pattern.compile("^[\\s\\u3000]+$");
        // 半角スペースか全角スペースのみの場合にマッチする
        Matcher m = p.matcher(str);
        return m.find();

    }

    /**
     * 渡った文字列の半角、全角スペースを取り除いて返します
     *
     * @param inputStr
     * @return
     */
    public static String trim(String inputStr) {

        // The input must not be null, since each helper passes it straight to a Matcher.
        String s = inputStr;
        s = lTrim(s);
        s = rTrim(s);
        return s;
    }

    /**
     * 渡った文字列の半角、全角スペースを左辺から取り除いて返します
     *
     * @param inputStr
     * @return
     */
    public static String lTrim(String inputStr) {

        // Removes leading ASCII whitespace and U+3000 ideographic spaces.
        return Pattern.compile("^[\\s\\u3000]+").matcher(inputStr).replaceAll("");
    }

    /**
     * 渡った文字列の半角、全角スペースを右辺から取り除いて返します
     *
     * @param inputStr
     * @return
     */
    public static String rTrim(String inputStr) {

        // Removes trailing ASCII whitespace and U+3000 ideographic spaces.
        return Pattern.compile("[\\s\\u3000]+$").matcher(inputStr).replaceAll("");
    }

    public static String getCurrentFileLine() {
        // Takes the frame at a fixed depth of 3. Which method that is depends on how many frames
        // the runtime puts above this one, and calling through another helper shifts it.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        return String.format("%s:%s:L%d",
                stackTraceElement.getFileName(),
                stackTraceElement.getMethodName(),
                stackTraceElement.getLineNumber());
    }

    public static int getScreenWidthDp(Context context) {
        // Falls back to 480 dp when no context is given.
        return context == null ? 480 : context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * カテゴリアクセス履歴に登録
     *
     * @param categoryId
     * @param categoryName
     * @return void
     */
    public static void saveCategoryAccessHistory(long categoryId, String categoryName) {
        // The history entry carries only the id and the name.
        CategoryLeafEntity categoryLeafEntity = new CategoryLeafEntity();
        categoryLeafEntity.setId(categoryId);
        categoryLeafEntity.setName(categoryName);
        TicketCampApplication.getInstance().getPrefManager().addCategoryAccessHistory(categoryLeafEntity);
    }

    /**
     * Splits URI.
     *
     * @param uri the uri
     * @return A tuple of HostedUri as key and relative path as pair
     * e.g.
     * uri = "http://www.host.example/-/users/abcd"
     * returns = ("http://www.host.example/-/users", "abcd")
     */
    public static Pair<String, String> splitUri(Uri uri) {
        // Everything after the last "/" is the relative path. The remainder, minus that slash, is
        // the hosted part.
        String url = uri.toString();
        String[] components = TextUtils.split(url, "/");
        String relativePath = components[components.length - 1];
        String hostedUrl = url.substring(0, url.length() - relativePath.length() - 1);
        return new Pair<>(hostedUrl, relativePath);
    }

    /** The Copy buffer size. */
    private static final int COPY_BUFFER_SIZE = 4096;

    /**
     * Copies the input stream to the output stream, then closes the input stream.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Only the input side is closed, in the finally block even when a read or write fails. The
        // caller still owns the output stream and must flush and close it.
        BufferedInputStream bis = new BufferedInputStream(inputStream, COPY_BUFFER_SIZE);

        try {
            byte[] buffer = new byte[COPY_BUFFER_SIZE];
            int read = 0;
            while((read = bis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

        } finally {
            Util.safeCloseStream(bis);
        }
    }

    /**
     * You shouldn't throw any exceptions when closing streams.
     * @param closeable a closeable
     */
    public static void safeCloseStream(@Nullable Closeable closeable) {
        // Null is ignored, and an IOException on close is printed rather than thrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Make tab label translatable for {@link android.support.v4.view.PagerTabStrip} with FragmentPagerAdapter.
     *
     * @param viewPagerId the ViewPager View
     * @param index the tab item id
     * @return the tag, e.g. "android:switcher:id:index"
     */
    public static String makeFragmentName(int viewPagerId, long index) {
        // Example: viewPagerId 2131 and index 0 give "android:switcher:2131:0".
        return String.format(Locale.getDefault(), "android:switcher:%d:%d", viewPagerId, index);
    }

    /**
     *
     * @param check checkする対象文字列
     * @return 半角数字のみの場合true,半角数字以外が含まれている場合false
     */
    public static boolean isNumMatch( String check ){
        // The * quantifier lets the empty string match, so "" returns true. Only ASCII digits 0-9
        // are accepted.
        Pattern p = Pattern.compile("^[0-9]*$");
        Matcher m = p.matcher(check);
        return m.matches();
    }

    public static void logError(String TAG, Throwable e) {
        if ("prod".equals("prod")) {
            Crashlytics.logException(e);
        } else {
            Log.e(TAG, e.toString());
        }
    }

}
