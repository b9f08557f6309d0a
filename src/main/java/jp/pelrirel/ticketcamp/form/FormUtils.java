/*
 * Switches a form section between an error look and a normal look, builds text watchers that undo
 * the error look once the user types, locks EditText fields against typing, and builds a ladder of
 * price choices for a range picker. The id-based overloads look up the section and an optional
 * balloon inside a parent view, then hand them to the view-based overloads, which do the styling.
 * getPriceIndexes expects a list sorted ascending by price, like the one makePriceChoices returns.
 */
package jp.pelrirel.ticketcamp.form;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;

public class FormUtils {

    /**
     * Marks the caption TextView inside a section. Only a view found by this tag has its text
     * colour switched between the caption colour and white.
     */
    public static final String TAG_CAPTION = "caption";

    /**
     * エラー表示をクリアする
     */
    public static void clearError(View parent, int layoutId, int balloonId) {
        View layout = parent.findViewById(layoutId);
        View balloon = null;
        // A balloon id of zero or below means there is no balloon, so only the section itself is
        // restyled.
        if (balloonId > 0) {
            balloon = parent.findViewById(balloonId);
        }
        clearError(layout, balloon);
    }

    /**
     * エラー表示をクリアする
     */
    public static void clearError(View layout, @Nullable View balloon) {
        // The normal state is a transparent background with the caption in
        // R.color.text_color_caption. showError sets the opposite pair, so the two must be kept in
        // step.
        layout.setBackgroundColor(Color.TRANSPARENT);
        TextView caption = (TextView) layout.findViewWithTag(TAG_CAPTION);
        if (caption != null) {
            caption.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.text_color_caption));
        }
        if (balloon != null) {
            balloon.setVisibility(View.GONE);
        }
    }

    /**
     * エラー表示をする
     */
    public static void showError(View parent, int layoutId, int balloonId) {
        showError(parent, layoutId, balloonId, View.VISIBLE);
    }

    /**
     * エラー表示をする
     */
    public static void showError(View parent, int layoutId, int balloonId, int balloonVisibility) {
        // The four-argument form lets callers give the balloon a visibility other than VISIBLE.
        View layout = parent.findViewById(layoutId);
        View balloon = null;
        if (balloonId > 0) {
            balloon = parent.findViewById(balloonId);
        }
        showError(layout, balloon, balloonVisibility);
    }

    /**
     * エラー表示をする
     */
    public static void showError(View layout, @Nullable View balloon) {
        showError(layout, balloon, View.VISIBLE);
    }

    /**
     * エラー表示をする
     */
    public static void showError(View layout, @Nullable View balloon, int balloonVisibility) {
        layout.setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.background_form_error));
        TextView caption = (TextView) layout.findViewWithTag(TAG_CAPTION);
        if (caption != null) {
            caption.setTextColor(Color.WHITE);
        }
        if (balloon != null) {
            balloon.setVisibility(balloonVisibility);
        }
    }

    /**
     * テキストタイプのEditTextに対して、文字入力と同時にエラー表示をクリアするTextWatcherを返す
     */
    public static TextWatcher createClearErrorWatcher(View parent, int layoutId, int balloonId) {
        // The views are looked up once here, and the returned watcher keeps acting on these exact
        // instances.
        View layout = parent.findViewById(layoutId);
        View balloon = null;
        if (balloonId > 0) {
            balloon = parent.findViewById(balloonId);
        }
        return createClearErrorWatcher(layout, balloon);
    }

    /**
     * テキストタイプのEditTextに対して、文字入力と同時にエラー表示をクリアするTextWatcherを返す
     */
    public static TextWatcher createClearErrorWatcher(final View layout, @Nullable final View balloon) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text clears the error. Deleting everything leaves the current
                // look as it is and does not show the error again.
                if (!TextUtils.isEmpty(s.toString())) {
                    FormUtils.clearError(layout, balloon);
                }
            }
        };
    }

    /**
     * EditText のキーボード入力と編集を無効化する
     */
    public static void lockEditText(EditText et) {
        // Removing focus and the key listener stops typed input, while clickability is left
        // unchanged.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        et.setKeyListener(null);
    }

    /**
     * 値段のリスト
     */
    public static List<Pair<Integer, String>> makePriceChoices() {
        List<Pair<Integer, String>> prices = new ArrayList<>();
        // Labels use the default locale's number format, so the grouping separators depend on the
        // device locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();

        // price is shared across the loops, and each loop picks up where the last one stopped. The
        // steps are 100 from 1,000, 200 from 3,000, 500 from 10,000, 1,000 from 30,000, 5,000 from
        // 50,000, 10,000 from 100,000 and 50,000 from 200,000. Each step divides its band's end
        // exactly.
        int price;

        // 1000 ～ 3000
        for (price = 1000; price < 3000; price += 100) {
            prices.add(new Pair<>(price, numberFormat.format(price)));
        }

        // ～10000
        for (; price < 10000; price += 200) {
            prices.add(new Pair<>(price, numberFormat.format(price)));
        }

        // ～30000
        for (; price < 30000; price += 500) {
            prices.add(new Pair<>(price, numberFormat.format(price)));
        }

        // ～50000
        for (; price < 50000; price += 1000) {
            prices.add(new Pair<>(price, numberFormat.format(price)));
        }

        // ～100000
        for (; price < 100000; price += 5000) {
            prices.add(new Pair<>(price, numberFormat.format(price)));
        }

        // ～200000
        for (; price < 200000; price += 10000) {
            prices.add(new Pair<>(price, numberFormat.format(price)));
        }

        // ～500000
        for (; price < 500000; price += 50000) {
            prices.add(new Pair<>(price, numberFormat.format(price)));
        }

        // 最後は +
        prices.add(new Pair<>(price, numberFormat.format(price) + "+"));

        // The list ends with 500,000 labelled with a trailing "+", which gives 142 entries at
        // indexes 0 to 141.
        return prices;
    }

    /**
     * 値段範囲指定の下限値と上限値を渡して、ピンのインデックスを返す
     */
    public static Pair<Integer, Integer> getPriceIndexes(List<Pair<Integer, String>> priceChoices, int lowerLimit, int upperLimit) {
        int numPrices = priceChoices.size();
        int leftPinIndex = 0;
        // A limit that matches nothing keeps the default: the left pin stays at 0 and the right
        // pin stays on the last entry. An empty list yields (0, -1).
        int rightPinIndex = numPrices - 1;

        for (int i = 0; i < numPrices; i++) {
            int price = priceChoices.get(i).first;
            int nextPrice = (i != numPrices - 1) ? priceChoices.get(i + 1).first : -1;

            if (price == lowerLimit) {
                leftPinIndex = i;
            }
            else if (nextPrice != -1 && price < lowerLimit && lowerLimit < nextPrice) {
                leftPinIndex = i;
            }

            if (price == upperLimit) {
                rightPinIndex = i;
            } else if (nextPrice != -1 && price < upperLimit && upperLimit < nextPrice) {
                rightPinIndex = i;
            }
        }

        Pair<Integer, Integer> pinIndexes = new Pair<>(leftPinIndex, rightPinIndex);
        return pinIndexes;
    }
}
