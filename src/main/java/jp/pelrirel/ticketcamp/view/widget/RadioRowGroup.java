package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical radio group over the CompoundButtonRow rows inside it, addressed by view id. At most
 * one row is checked; a checked row can't be unchecked by a tap. Every change of the checked id
 * (also check() and clearCheck(), which reports -1) reaches the listener. An id with no row reads
 * as cleared.
 */
public class RadioRowGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioRowGroup group, @IdRes int checkedId);
    }

    private final List<CompoundButtonRow> mRows = new ArrayList<>();
    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButtonRow.OnCheckedChangeListener mRowListener = (row, isChecked) -> {
        if (isChecked) {
            if (row.getId() != mCheckedId) {
                setCheckedId(row.getId());
            }
        } else if (row.getId() == mCheckedId) {
            // keep the checked row checked, as a radio button does
            row.setChecked(true, true);
        }
    };

    public RadioRowGroup(Context context) {
        this(context, null);
    }

    public RadioRowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectRows(this);
    }

    private void collectRows(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof CompoundButtonRow) {
                CompoundButtonRow row = (CompoundButtonRow) child;
                mRows.add(row);
                row.setOnCheckedChangeListener(mRowListener);
            } else if (child instanceof ViewGroup) {
                collectRows((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void check(@IdRes int id) {
        if (findRow(id) == null) {
            id = View.NO_ID;
        }
        if (id != mCheckedId) {
            setCheckedId(id);
        }
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void enableAll() {
        for (CompoundButtonRow row : mRows) {
            row.setEnabled(true);
        }
    }

    public void setRowEnabled(@IdRes int id, boolean enabled) {
        CompoundButtonRow row = findRow(id);
        if (row != null) {
            row.setEnabled(enabled);
        }
    }

    /**
     * Checks the row and disables all the others, so the choice can't be changed until
     * enableAll().
     */
    public void fix(@IdRes int id) {
        check(id);
        for (CompoundButtonRow row : mRows) {
            row.setEnabled(row.getId() == id);
        }
    }

    private CompoundButtonRow findRow(int id) {
        if (id == View.NO_ID) {
            return null;
        }
        for (CompoundButtonRow row : mRows) {
            if (row.getId() == id) {
                return row;
            }
        }
        return null;
    }

    private void setCheckedId(int id) {
        for (CompoundButtonRow row : mRows) {
            boolean checked = row.getId() == id;
            if (row.isChecked() != checked) {
                row.setChecked(checked, true);
            }
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
