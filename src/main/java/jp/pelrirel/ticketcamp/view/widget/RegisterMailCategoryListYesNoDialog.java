/*
 * Shows the shared yes/no dialog with its own layout, a transparent window background, a category
 * name in the title and a star image that is hidden in landscape on smaller screens. onCreateView
 * decides once whether the screen is small enough and applies the current orientation;
 * onConfigurationChanged reapplies it on later rotations using the same flag. setCategoryName has
 * to be called before the view is created, because onViewCreated reads the name only at that
 * point.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class RegisterMailCategoryListYesNoDialog extends SimpleYesNoDialog {
    private ImageView mStar;
    private String mCategoryName;
    private boolean mShouldHideStarOnLandscape;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDesignDialog);
        // A color of 0 is fully transparent, so only what the layout itself draws is visible, not
        // the window's default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.register_mail_category_list_yes_no_dialog, container, false);
        mStar = (ImageView) mRootView.findViewById(R.id.star);
        // smallestScreenWidthDp does not change on rotation, so a flag computed once stays valid
        // for later onConfigurationChanged calls; for example 360 gives true and 600 gives false.
        mShouldHideStarOnLandscape = getResources().getConfiguration().smallestScreenWidthDp < 480;
        if (mShouldHideStarOnLandscape && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mStar.setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent binds the buttons and texts from the layout inflated above, so that layout
        // must contain the same button ids.
        super.onViewCreated(view, savedInstanceState);
        // With no name set, the category text from the layout stays.
        if (mCategoryName != null) {
            // タイトルのカテゴリ名も変更
            ((TextView) mRootView.findViewById(R.id.category_name)).setText(mCategoryName);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation values other than landscape or portrait leave the star's visibility as it
        // is.
        if (mShouldHideStarOnLandscape) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 星を消す
                this.mStar.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 星を戻す
                this.mStar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }
}
