/*
 * Holds an API error response: a top-level message plus a map from field name to FieldError, where
 * the entry under KEY_ALL holds an error not tied to one field. getGeneralErrorMessage prefers
 * that entry's message over errorMessage. getWholeErrorMessage merges it with every other field
 * message into one newline-joined text. The field lookups read errors directly, so the map must be
 * non-null.
 */
package jp.pelrirel.ticketcamp.rest;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.beans.ConstructorProperties;
import java.util.HashMap;
import java.util.NavigableSet;
import java.util.TreeSet;

import rx.Observable;

public class APIErrorInfo {
    /**
     * Key of the non-field error entry, skipped in the per-field pass.
     */
    public static final String KEY_ALL = "__all__";

    String errorMessage;
    HashMap<String, FieldError> errors;

    @ConstructorProperties({"errorMessage", "errors"})
    public APIErrorInfo(String errorMessage, HashMap<String, FieldError> errors) {
        this.errorMessage = errorMessage;
        this.errors = errors;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public HashMap<String, FieldError> getErrors() {
        return errors;
    }

    /**
     * For example, if KEY_ALL maps to message "A" and errorMessage is "B", the result is "A"; with
     * no KEY_ALL entry it is "B", which may itself be null.
     */
    @Nullable
    public String getGeneralErrorMessage() {
        String errorAll = getFieldErrorMessage(KEY_ALL);
        return errorAll != null ? errorAll : errorMessage;
    }

    /**
     * The TreeSet orders messages as strings, so the general message need not come first, and
     * equal messages appear once; the result is null when no message is non-empty.
     */
    @Nullable
    public String getWholeErrorMessage() {
        NavigableSet<String> messages = new TreeSet<>();

        String message = getGeneralErrorMessage();
        if (isNonEmptyString(message)) {
            messages.add(message);
        }

        // Collect the non-empty messages of all field errors, sorted and without duplicates
        Observable.from(errors.keySet())
                .filter(k -> !k.equals(KEY_ALL))
                .map(k -> getFieldErrorMessage(k))
                .filter(m -> isNonEmptyString(m))
                .forEach(m -> messages.add(m));

        return messages.isEmpty() ? null : TextUtils.join("\n", messages);
    }

    final boolean isNonEmptyString(@Nullable String str) {
        return str != null && !str.isEmpty();
    }

    public boolean hasFieldError(String fieldName) {
        return errors.containsKey(fieldName);
    }

    @Nullable
    public FieldError getFieldError(String fieldName) {
        return errors.get(fieldName);
    }

    @Nullable
    public String getFieldErrorMessage(String fieldName) {
        return errors.containsKey(fieldName) ? errors.get(fieldName).message : null;
    }

    public static class FieldError {
        String label;
        String message;

        @ConstructorProperties({"label", "message"})
        public FieldError(String label, String message) {
            this.label = label;
            this.message = message;
        }

        public String getLabel() {
            return label;
        }

        public String getMessage() {
            return message;
        }
    }
}
