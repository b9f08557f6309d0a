/*
 * Styles a single-line TextView as a rounded ticket label chosen by a display-class string. Each
 * content constructor funnels into setUp, which picks layout params and padding by display class
 * and applies a background from onCreateBackgroundDrawable plus a matching text color. Explicit
 * foreground, background and border colors then override those defaults. A color equal to
 * ColorParser.NO_COLOR means "keep the class default"; the entity constructor parses its color
 * strings into that form first. setContents restyles a label with a plain drawable resource
 * instead.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.rest.entity.TicketLabelEntity;
import jp.pelrirel.ticketcamp.rest.parser.ColorParser;

public class LabelView extends TextView {

    /**
     * Display Label from a ticket label model.
     */
    public LabelView(Context context, TicketLabel label) {
        super(context);
        // The model already holds color ints, so they are passed through without parsing.
        setUp(
            label.text,
            label.displayClass,
            label.fgColor,
            label.bgColor,
            label.borderColor);
    }

    /**
     * Display Label from a ticket label entity.
     */
    public LabelView(Context context, TicketLabelEntity label) {
        super(context);
        setUp(
            label.getText(),
            label.getDisplayClass(),
            ColorParser.parseColor(label.getFgColor()),
            ColorParser.parseColor(label.getBgColor()),
            ColorParser.parseColor(label.getBorderColor()));
    }

    /**
     * Display Color Label.
     */
    public LabelView(Context context, String labelText, String displayClass) {
        super(context);
        // Passing NO_COLOR for all three colors leaves text color and background chosen purely by
        // displayClass.
        setUp(labelText, displayClass,
                ColorParser.NO_COLOR, ColorParser.NO_COLOR, ColorParser.NO_COLOR);
    }

    /**
     * Display Color Label.
     */
    public LabelView(Context context, @StringRes int labelTextId, String displayClass) {
        this(context, context.getString(labelTextId), displayClass);
    }

    /**
     * Unlike the other constructors this one skips setUp, so a label inflated from XML keeps only
     * its XML styling until setContents is called.
     */
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setUp(String text, String displayClass, int fgColor, int bgColor, int borderColor) {
        setText(text);

        setSingleLine();

        // Two density-independent pixels converted to screen pixels; at density 2.0 this is 4,
        // giving default padding of 8 horizontally and 4 vertically.
        final int labelMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams params;

        // Switching on a String throws NullPointerException for a null displayClass, so callers
        // must supply one.
        switch (displayClass) {
            case "shipping_fee":
            case "separate":
                // These classes stretch across the parent's width with half-size vertical padding
                // and 13sp text; the rest wrap their text and keep a right margin before the next
                // label.
                params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                setPadding(labelMargin, labelMargin / 2, labelMargin, labelMargin / 2);
                setTextSize(13f);
                break;
            default:
                params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = labelMargin;
                setPadding(labelMargin * 2, labelMargin, labelMargin * 2, labelMargin);
        }

        setGravity(Gravity.CENTER);

        setLayoutParams(params);

        Drawable drawable = onCreateBackgroundDrawable(displayClass);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
        // store and verified get green text and reputation gets yellow; every other class,
        // including unknown ones, gets white.
        switch (displayClass) {
            case "store":
                setTextColor(ContextCompat.getColor(getContext(), R.color.pallet_green));
                break;
            case "reputation":
                setTextColor(ContextCompat.getColor(getContext(), R.color.pallet_yellow));
                break;
            case "verified":
                setTextColor(ContextCompat.getColor(getContext(), R.color.pallet_green));
                break;
            case "section":
                setTextColor(Color.WHITE);
                break;
            case "regular_price":
            case "shipping_fee":
                setTextColor(Color.WHITE);
                break;
            case "point_campaign":
                setTextColor(Color.WHITE);
                break;
            case "discount":
                setTextColor(Color.WHITE);
                break;
            case "gender_male":
                setTextColor(Color.WHITE);
                break;
            case "gender_female":
                setTextColor(Color.WHITE);
                break;
            case "dirty":
                setTextColor(Color.WHITE);
                break;
            case "commission":
            default:
                setTextColor(Color.WHITE);
                break;
        }

        // Explicit colors are applied last so they override the class defaults just set.
        if (ColorParser.NO_COLOR != fgColor) {
            // set color
            setTextColor(fgColor);
        }
        if (ColorParser.NO_COLOR != bgColor) {
            // Without a border color the stroke uses the fill color, so the border blends into the
            // fill.
            if (ColorParser.NO_COLOR == borderColor) {
                borderColor = bgColor;
            }
            // The built shape replaces the class drawable, so a given background color decides the
            // background regardless of displayClass.
            GradientDrawable background = new GradientDrawable();
            background.setColor(bgColor);
            background.setCornerRadius(getResources().getDimension(R.dimen.label_corner_radius));
            background.setStroke(getResources().getDimensionPixelSize(R.dimen.label_stroke_width), borderColor);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(background);
            } else {
                setBackground(background);
            }
        }
    }

    /**
     * Maps a display class to a rounded background resource; unknown classes fall to the default
     * filled background, as commission does. Subclasses can override this to supply their own
     * drawable.
     */
    protected Drawable onCreateBackgroundDrawable(String displayClass) {
        Drawable drawable;

        switch (displayClass) {
            case "store":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_frame_background_green);
                break;
            case "reputation":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_frame_background_yellow);
                break;
            case "verified":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_frame_background_green);
                break;
            case "section":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_yellow);
                break;
            case "regular_price":
            case "shipping_fee":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_green);
                break;
            case "point_campaign":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_point_campaign);
                break;
            case "discount":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_red);
                break;
            case "gender_male":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_male);
                break;
            case "gender_female":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_female);
                break;
            case "dirty":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_dirty);
                break;
            case "origin_play_guide":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_origin_play_guide);
                break;
            case "origin_fan_club":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_origin_fan_club);
                break;
            case "origin_promoter":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_origin_promoter);
                break;
            case "origin_unknown":
            case "origin_other":
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_origin_default);
                break;
            case "commission":
            default:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_corner_filled_background_default);
                break;
        }

        return drawable;
    }

    /**
     * Applies the default-label layout and padding with white text and the given drawable
     * resource, leaving single-line mode, gravity and text size unchanged.
     */
    public void setContents(String text, @DrawableRes int background) {
        setText(text);
        int margin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = margin;
        setLayoutParams(params);
        setPadding(margin * 2, margin, margin * 2, margin);
        setTextColor(Color.WHITE);
        setBackgroundResource(background);
    }
}
