/*
 * Turns a color string from the API into a color int, returning NO_COLOR for null, empty or
 * unparseable input.
 */
package jp.pelrirel.ticketcamp.rest.parser;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

public class ColorParser {
    @ColorInt public static int NO_COLOR = Integer.MAX_VALUE;
    public static @ColorInt int parseColor(@Nullable String colorStr) {
        int parsedInt = NO_COLOR;
        if (colorStr != null && !colorStr.isEmpty()) {
            try {
                // Color.parseColor accepts forms like #RRGGBB, #AARRGGBB and some color names, and
                // throws IllegalArgumentException otherwise; the catch leaves parsedInt at
                // NO_COLOR.
                parsedInt = Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                // 解釈できない色はNO_COLORとする
            }
        }
        return parsedInt;
    }
}
