/*
 * A RelativeLayout that shows an optional summary label and the currently chosen text. When
 * tapped, it opens a single-choice list dialog; choosing an item updates the text, records its
 * position and notifies an item listener. Choices come either from a string list, which getAdapter
 * turns into a ChoiceListAdapter the first time it is needed, or from an adapter passed to
 * setAdapter. The shown text switches between a normal color and a hint color. Summary, title and
 * initial text are read from XML attributes, and the child views exist only after onFinishInflate,
 * so methods that use mSelected or mUnderLine need inflation to have happened. Saved state keeps
 * the parent's state plus items, shown text, its color and position.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.dialog.BaseListDialogFragment;
import jp.pelrirel.ticketcamp.view.dialog.ChoiceListAdapter;
import jp.pelrirel.ticketcamp.view.dialog.SingleChoiceListDialogFragment;
import jp.pelrirel.ticketcamp.view.filter.SectionSelectionView;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.Parcels;

public class SpinnerSelectionView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private BaseListDialogFragment mDialog;
    private FragmentManager mFragmentManager;
    private OnItemClickListener mOnItemClickListener;
    /**
     * setOnClickListener stores the listener here instead of registering it. The view registers
     * itself, and onClick calls this listener before it opens the dialog.
     */
    protected View.OnClickListener mOnClickListener;
    private String mSummaryText;
    private String mTitleText;
    private String mInitialText;
    protected TextView mSelected;
    protected int mTextColor;
    protected int mTextColorHint;
    private View mUnderLine;
    private ListAdapter mAdapter;
    /**
     * Icon type used both when the adapter is built from mItems and when the dialog is created.
     */
    private ChoiceListAdapter.IconType mIconType = ChoiceListAdapter.IconType.PRIMARY;
    /**
     * Keeps the child layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean mAlreadyFinishInflate = false;

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    int mSelectedPosition;
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    List<String> mItems;

    public interface OnItemClickListener {
        void onItemClick(SpinnerSelectionView parent, int position, long id);
    }

    public SpinnerSelectionView(Context context) {
        this(context, null);
    }

    public SpinnerSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In layout preview mode neither the default colors nor the attributes are read.
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(@Nullable AttributeSet attrs) {
        final Context context = getContext();
        // Default colors are set before the null check, so a view created in code without
        // attributes still has both colors.
        setTextColor(ContextCompat.getColor(context, R.color.text_color_form));
        setTextColorHint(ContextCompat.getColor(context, R.color.text_color_hint));
        
        if (attrs == null) {
            return;
        }
        
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SpinnerSelectionView);
        try {
            // indices: 0 = summary, 1 = title, 2 = initial text
            mSummaryText = a.getString(0);
            mTitleText = a.getString(1);
            mInitialText = a.getString(2);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        if (!mAlreadyFinishInflate) {
            mAlreadyFinishInflate = true;
            // Inflates the child layout into this view; the summary, selected and under_line views
            // are looked up right after.
            inflate(getContext(), R.layout.view_spinner_selection, this);
            TextView summary = (TextView) findViewById(R.id.summary);
            if (mSummaryText != null) {
                summary.setText(mSummaryText);
                summary.setVisibility(VISIBLE);
            } else {
                summary.setVisibility(GONE);
            }
            mSelected = (TextView) findViewById(R.id.selected);
            // mInitialText is null when the attribute is absent, which leaves the text empty.
            mSelected.setText(mInitialText);
            mUnderLine = findViewById(R.id.under_line);
            // Calls the super method directly, because this class's own setOnClickListener only
            // stores the listener and never registers it.
            super.setOnClickListener(this);
        }
        super.onFinishInflate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_PARENT, superState);
        // Saves the text and color as actually shown rather than mTextColor, so a hint-colored
        // placeholder comes back in the hint color.
        bundle.putParcelable(STATE_SELF, Parcels.wrap(new State(mItems, mSelected.getText().toString(), mSelected.getCurrentTextColor(), mSelectedPosition)));
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is ignored entirely, including the parent's part.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_PARENT));
            State savedState = Parcels.unwrap(bundle.getParcelable(STATE_SELF));
            // mAdapter is not cleared here, unlike setItems, so an adapter that already exists
            // stays in use.
            mItems = savedState.items;
            mSelected.setText(savedState.text);
            mSelected.setTextColor(savedState.textColor);
            mSelectedPosition = savedState.position;
        }
    }

    static final String STATE_PARENT = "state.parent";
    static final String STATE_SELF = "state.self";

    @Parcel
    static class State {
        List<String> items;
        String text;
        int textColor;
        int position;

        public State() {}

        @ParcelConstructor
        State(List<String> items, String text, int textColor, int position) {
            this.items = items;
            this.text = text;
            this.textColor = textColor;
            this.position = position;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public ListAdapter getAdapter() {
        // The adapter is built only while none is cached. setItems clears the cache and setAdapter
        // replaces it; with neither an adapter nor items set, this returns null.
        if (mAdapter == null && mItems != null) {
            // 初回
            mAdapter = ChoiceListAdapter.newInstance(getContext(), mIconType, mItems, mSelectedPosition);
        }
        return mAdapter;
    }

    public void setUpSpinner(SectionSelectionView.SpinnerViewTag tag, OnItemClickListener listener) {
        setUpSpinner(tag, ContextCompat.getColor(getContext(), R.color.text_color_body), listener);
    }

    public void setUpSpinner(SectionSelectionView.SpinnerViewTag tag, int textColor, OnItemClickListener listener) {
        setTextColor(textColor);
        // Both colors are set to the same value, so a reset selection looks the same as a chosen
        // one.
        setTextColorHint(textColor);
        setOnItemClickListener(listener);
        setTag(tag);
    }

    public void setAdapter(ListAdapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(ListAdapter adapter, int selection) {
        setAdapter(adapter, selection, false);
    }

    /**
     * isDefault is passed to setSelection as normalColor, so true applies mTextColor to the chosen
     * text. If the dialog exists, its list switches to the new adapter.
     */
    public void setAdapter(ListAdapter adapter, int selection, boolean isDefault) {
        mAdapter = adapter;
        setSelection(selection, isDefault);
        if (mDialog != null) {
            mDialog.getListView().setAdapter(adapter);
        }
    }

    public void setItems(List<String> items) {
        mItems = items;
        // Clearing the cached adapter makes the next getAdapter build one from the new list, using
        // the current position and icon type.
        mAdapter = null;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Order of lookup: the manager set explicitly, then the hosting FragmentActivity, otherwise
     * null.
     */
    protected FragmentManager getSupportFragmentManager() {
        if (mFragmentManager != null) {
            return mFragmentManager;
        }

        Context context = getContext();
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }

        return null;
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    public void setSelection(int position, boolean normalColor) {
        // The position is stored even when it cannot be shown. For example, with a 3-item adapter,
        // setSelection(5) keeps 5 but leaves the text unchanged.
        mSelectedPosition = position;
        ListAdapter adapter = getAdapter();

        if (adapter != null && position >= 0 && adapter.getCount() > position) {
            Object item = adapter.getItem(position);

            // For a Map item, the value under "text" is shown; a Map without that key falls
            // through and is shown via toString.
            if (item instanceof Map) {
                if (((Map) item).containsKey("text")) {
                    item = ((Map) item).get("text");
                }
            }

            if (item instanceof CharSequence) {
                mSelected.setText((CharSequence)item);
            } else {
                mSelected.setText(item.toString());
            }

            // With normalColor false, the current text color is left as it is, whether hint or
            // normal.
            if (normalColor) {
                mSelected.setTextColor(mTextColor);
            }


        }
    }

    public void resetSelection(int defaultItemId) {
        // The hint color is set first, and setSelection with normalColor false does not overwrite
        // it.
        mSelected.setTextColor(mTextColorHint);
        setSelection(defaultItemId);
    }

    public void setIconType(ChoiceListAdapter.IconType iconType) {
        mIconType = iconType;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }

        // A new dialog opens only when none is showing, so repeated taps do not stack dialogs.
        if (mDialog == null || !mDialog.isShowing()) {
            showDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A choice from the dialog always switches the text to the normal color.
        mSelected.setTextColor(mTextColor);
        if (mDialog != null && mDialog.isShowing()) {
            // The dialog's own showing flag is cleared before dismiss.
            mDialog.setShowing(false);
            mDialog.dismiss();
        }
        // Dropping the reference makes the next tap build a new dialog with the current adapter
        // and position.
        mDialog = null;
        setSelection(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, position, id);
        }
    }

    private void showDialog() {
        // This view is passed as the last argument; it implements AdapterView.OnItemClickListener,
        // whose onItemClick handles a choice.
        mDialog = SingleChoiceListDialogFragment.newInstance(mTitleText, mIconType, getAdapter(), mSelectedPosition, this);
        // The tag is an empty string, and the manager is null when none was set and the context is
        // not a FragmentActivity.
        mDialog.show(getSupportFragmentManager(), "");
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Only stores the color; the shown text changes color on the next dialog choice or on
     * setSelection with normalColor true.
     */
    public void setTextColor(@ColorInt int textColor) {
        mTextColor = textColor;
    }

    public void setTextColorHint(@ColorInt int color) {
        mTextColorHint = color;
    }

    public void deleteUnderLine() {
        mUnderLine.setVisibility(GONE);
    }

    public void setTextSize(float sizeSp) {
        // The size is taken in scaled pixels (sp).
        mSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    TextView getTextView() {
        return mSelected;
    }
}
