/*
 * Full-screen dialog fragment that shows a category name and its description. Callers set the name
 * and description before showing it, and onViewCreated copies them into the views, using a
 * placeholder when the description is empty. Tapping the background layout, the text or the close
 * button dismisses it.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.dialog.CustomDesignDialogFragment;

/**
 * カテゴリー詳細ダイアログ
 */
public class CategoryInformationDialog extends CustomDesignDialogFragment implements View.OnClickListener {

    /**
     * Must be set before the view is created; later calls do not refresh the text already shown.
     */
    private String mCategoryName;

    private String mCategoryInformation;

    private TextView mCategoryNameTv;

    private TextView mCategoryInformationTv;

    private View mCategoryInformationLayout;

    private View mCloseButton;

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public void setCategoryInformation(String categoryInformation) {
        mCategoryInformation = categoryInformation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The transparent window background and MATCH_PARENT size let the layout's own background
        // fill the screen instead of the default dialog frame.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDesignDialog_Dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.category_information_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment replaces the dialog's content with the view returned here, so the fields
        // point into this tree rather than the one passed to setContentView.
        View view = inflater.inflate(R.layout.category_information_dialog, container, false);
        mCategoryInformationLayout = view.findViewById(R.id.category_information_layout);
        mCloseButton = view.findViewById(R.id.category_information_close);
        mCategoryNameTv = (TextView) view.findViewById(R.id.category_name_text);
        mCategoryInformationTv = (TextView) view.findViewById(R.id.category_information_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // An empty name leaves the layout's own text in place, while an empty description shows
        // category_information_text_empty.
        if (!TextUtils.isEmpty(mCategoryName)) {
            mCategoryNameTv.setText(mCategoryName);
        }
        if (!TextUtils.isEmpty(mCategoryInformation)) {
            mCategoryInformationTv.setText(mCategoryInformation);
        } else {
            mCategoryInformationTv.setText(R.string.category_information_text_empty);
        }
        mCategoryInformationLayout.setOnClickListener(this);
        mCategoryInformationTv.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three ids dismiss the dialog; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.category_information_layout:
            case R.id.category_information_close:
            case R.id.category_information_text:
                dismiss();
                break;
        }
    }
}
