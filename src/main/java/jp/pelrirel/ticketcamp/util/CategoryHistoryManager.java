/*
 * Keeps an in-memory list of recently opened categories, loaded from stored JSON, updated through
 * add and clear, and written back with toJSON. mChanged records unsaved edits: add and clear set
 * it, markAsSaved resets it, so the owner checks isChanged, stores toJSON's output, then calls
 * markAsSaved.
 */
package jp.pelrirel.ticketcamp.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recently opened categories, newest first. A category appears once (matched by id) and the list
 * keeps at most limit entries. Stored as a JSON array of {"id", "name", "url"} objects.
 */
class CategoryHistoryManager {
    private final List<CategoryLeaf> mHistory = new ArrayList<>();
    private final int mLimit;
    private boolean mChanged;

    /**
     * A null or unreadable JSON starts with an empty history.
     */
    CategoryHistoryManager(@Nullable String json, int limit) {
        mLimit = limit;
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            // Reading stops at mLimit entries, so a stored list longer than the limit keeps only
            // its first, newest entries.
            for (int i = 0; i < array.length() && mHistory.size() < mLimit; i++) {
                JSONObject object = array.getJSONObject(i);
                CategoryLeaf leaf = new CategoryLeaf();
                // getLong throws when id is missing, which empties the whole history; name and url
                // fall back to null.
                leaf.id = object.getLong("id");
                leaf.name = object.optString("name", null);
                leaf.url = object.optString("url", null);
                mHistory.add(leaf);
            }
        } catch (JSONException e) {
            // A single bad entry drops everything read so far rather than keeping a partial
            // history.
            mHistory.clear();
        }
    }

    void add(@NonNull CategoryLeafEntity category) {
        // These callers pass no url, so the stored url becomes null even if an earlier entry for
        // the same id had one.
        add(category.getId(), category.getName(), null);
    }

    void add(@NonNull CategoryLeaf category) {
        add(category.id, category.name, category.url);
    }

    void add(@NonNull EventCategory category) {
        add(category.id, category.name, null);
    }

    private void add(long id, String name, @Nullable String url) {
        // An entry with the same id moves to the front.
        for (int i = mHistory.size() - 1; i >= 0; i--) {
            if (mHistory.get(i).id == id) {
                mHistory.remove(i);
            }
        }
        CategoryLeaf leaf = new CategoryLeaf();
        leaf.id = id;
        leaf.name = name;
        leaf.url = url;
        // E.g. limit 3 and ids [5, 7, 9]: add(7) removes 7 giving [5, 9], then inserts it as [7,
        // 5, 9]; add(2) gives [2, 7, 5, 9], trimmed below to [2, 7, 5].
        mHistory.add(0, leaf);
        // Trims from the oldest end; with a limit of 0 the new entry is removed at once.
        while (mHistory.size() > mLimit) {
            mHistory.remove(mHistory.size() - 1);
        }
        mChanged = true;
    }

    void clear() {
        mHistory.clear();
        mChanged = true;
    }

    /**
     * A copy, so callers cannot change the stored history.
     */
    @NonNull
    List<CategoryLeaf> getHistory() {
        return new ArrayList<>(mHistory);
    }

    boolean isChanged() {
        return mChanged;
    }

    String toJSON() {
        JSONArray array = new JSONArray();
        try {
            for (CategoryLeaf leaf : mHistory) {
                JSONObject object = new JSONObject();
                object.put("id", leaf.id);
                // Putting a null name or url removes that key from the object, and the
                // constructor's optString reads it back as null.
                object.put("name", leaf.name);
                object.put("url", leaf.url);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    void markAsSaved() {
        mChanged = false;
    }
}
