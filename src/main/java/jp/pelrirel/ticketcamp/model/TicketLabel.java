/*
 * A display label for a ticket, holding text, a display class, an emphasis flag and three colours
 * stored as ints. Colours can be set from hex strings through ColorParser. The no-arg constructor
 * exists for Parceler, while the three-argument constructor starts every colour at
 * ColorParser.NO_COLOR. Value equality covers all six fields.
 */
package jp.pelrirel.ticketcamp.model;

import jp.pelrirel.ticketcamp.rest.parser.ColorParser;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * チケットが持つ表記用のラベルアイテムです。
 */
@Parcel
public class TicketLabel {

    /**
     * 強調すべきラベルか否か
     */
    public boolean important;

    /**
     * ラベル内容のテキスト
     */
    public String text;

    /**
     * 表示状態の種類です。
     */
    public String displayClass;

    /**
     * ラベルの文字色
     */
    public int fgColor;

    /**
     * 背景色
     */
    public int bgColor;

    /**
     * Border colour, stored as an int like the other two colours and set by setBorderColorByHex.
     */
    public int borderColor;

    /**
     * Leaves all three colours at the int default of 0 and both strings null. The Parcelable
     * reader fills them in after construction.
     */
    @ParcelConstructor
    public TicketLabel() {

    }

    /**
     * Unlike the no-arg constructor, this one sets foreground, background and border colours to
     * ColorParser.NO_COLOR.
     */
    public TicketLabel(boolean important, String text, String displayClass) {
        this.important = important;
        this.text = text;
        this.displayClass = displayClass;
        this.fgColor = ColorParser.NO_COLOR;
        this.bgColor = ColorParser.NO_COLOR;
        this.borderColor = ColorParser.NO_COLOR;
    }

    /**
     * Whatever ColorParser.parseColor returns for the string is stored as is, replacing the
     * previous foreground colour.
     */
    public void setForegroundColorByHex(String hex) {
        this.fgColor = ColorParser.parseColor(hex);
    }

    public void setBackgroundColorByHex(String hex) {
        this.bgColor = ColorParser.parseColor(hex);
    }

    public void setBorderColorByHex(String hex) {
        this.borderColor = ColorParser.parseColor(hex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TicketLabel label = (TicketLabel) o;

        // Compares the flag and all three colours directly, then text and displayClass in a
        // null-safe way. A null string matches only a null string.
        return important == label.important
                && fgColor == label.fgColor
                && bgColor == label.bgColor
                && borderColor == label.borderColor
                && !(text != null ? !text.equals(label.text) : label.text != null)
                && !(displayClass != null ? !displayClass.equals(label.displayClass)
                : label.displayClass != null);

    }

    @Override
    public int hashCode() {
        int result = important ? 1 : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (displayClass != null ? displayClass.hashCode() : 0);
        result = 31 * result + fgColor;
        result = 31 * result + bgColor;
        result = 31 * result + borderColor;
        return result;
    }

}
