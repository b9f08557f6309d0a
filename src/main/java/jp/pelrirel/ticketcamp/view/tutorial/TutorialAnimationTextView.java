/*
 * Shows tutorial note text that slides and fades in each time updateText sets a new string, with
 * the direction chosen by the caller. The three constructors only pass through to TextView so the
 * view can be built in code or from XML.
 */
package jp.pelrirel.ticketcamp.view.tutorial;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.TextView;

public class TutorialAnimationTextView extends TextView {

    public TutorialAnimationTextView(Context context) {
        super(context);
    }

    public TutorialAnimationTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialAnimationTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * チュートリアルのテキストを変更する
     */
    public void updateText(@StringRes int resId, boolean back) {
        setText(getContext().getResources().getText(resId));
        // back = true starts the text 200 px to the left and false starts it 200 px to the right.
        final float defaultTranslation = back? -200F: 200F;
        // The alpha and offset are reset before animating, so even a quick second call restarts
        // from hidden and offset.
        setAlpha(0F);
        setTranslationX(defaultTranslation);
        // Over 240 ms the text fades to fully opaque and slides back to its laid-out position.
        animate().alpha(1F).translationX(0F).setDuration(240L);
    }

}
