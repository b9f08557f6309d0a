/*
 * A TextWatcher tied to one TextInputLayout. Only onTextChanged does any work, so the layout's
 * error message goes away at the first edit made after it was shown.
 */
package jp.pelrirel.ticketcamp.form;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the layout's error as soon as its text changes.
 */
public class ClearErrorTextWatcher implements TextWatcher {
    private final TextInputLayout mLayout;

    public ClearErrorTextWatcher(TextInputLayout layout) {
        mLayout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including deletions and clearing the field. Setting null removes
        // the error text.
        mLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
