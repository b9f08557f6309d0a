/*
 * Wraps the platform SearchView so its internal child views can be restyled. The view looks them
 * up once at construction by their "android:id/..." resource names and exposes them through
 * getters. PopupSearchFragment uses the plate and the close button.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;

/**
 * SearchView to access the internal widget.
 */
public class PopupSearchView extends SearchView{
    private ImageView searchButton;
    private AutoCompleteTextView queryText;
    private ImageView closeButton;
    private ImageView searchGoButton;
    private ImageView voiceButton;
    private ImageView searchHintIcon;
    private View searchPlate;

    public PopupSearchView(Context context) {
        super(context);
        init();
    }

    public PopupSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs after the super constructor has inflated SearchView's children, so the lookups can find
     * them.
     */
    private void init() {
        searchButton = (ImageView) findViewById(getIdentifier("android:id/search_button"));
        queryText = (AutoCompleteTextView) findViewById(getIdentifier("android:id/search_src_text"));
        closeButton = (ImageView) findViewById(getIdentifier("android:id/search_close_btn"));
        searchGoButton = (ImageView) findViewById(getIdentifier("android:id/search_go_btn"));
        voiceButton = (ImageView) findViewById(getIdentifier("android:id/voiceButton"));
        searchHintIcon = (ImageView) findViewById(getIdentifier("android:id/search_mag_icon"));
        searchPlate = findViewById(getIdentifier("android:id/search_plate"));
    }

    /**
     * The name already has the "package:type/entry" form, so package and type are passed as null;
     * an unknown name resolves to 0.
     */
    private int getIdentifier(String resourceId) {
        return getContext().getResources().getIdentifier(resourceId, null, null);
    }

    public ImageView getSearchButton() {
        return searchButton;
    }

    public AutoCompleteTextView getQueryText() {
        return queryText;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public ImageView getSearchGoButton() {
        return searchGoButton;
    }

    public ImageView getVoiceButton() {
        return voiceButton;
    }

    public ImageView getSearchHintIcon() {
        return searchHintIcon;
    }

    public View getSearchPlate() {
        return searchPlate;
    }
}
