/*
 * Base for fragments that filter by category. startCategoryFilterActivity opens
 * CategoryFilterActivity at the root (parent id 1) with the current selection. On an OK result,
 * onActivityResult stores the returned name and passes the returned id to the subclass's
 * onCategoryChange. getFilteredCategoryName maps fixed ids to string resources and falls back to
 * the last returned name.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.CategoryFilterActivity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

public abstract class NodeCategoryFilterableFragment
    extends TCBaseFragment {

    /** カテゴリフィルタ画面のリクエストコード */
    protected static final int REQUEST_CODE_FILTER_CATEGORY = 1;

    /***
     * カテゴリフィルタ画面で選択されたカテゴリ名
     */
    private String mFilteredCategoryName = null;

    @Nullable
    protected String getFilteredCategoryName(long categoryId) {
        String categoryName;
        // Ids 0 and 1 give null. For example, id 5 gives the name stored from the last OK result,
        // which is null before any result arrives.
        switch ((int) categoryId) {
        case 0:
        case 1: // root
            categoryName = null;
            break;
        case -1: // 全ての
            categoryName = getString(R.string.title_category_all);
            break;
        case 100: // ライブ
            categoryName = getString(R.string.title_category_live_domestic);
            break;
        case 101: // 海外ライブ
            categoryName = getString(R.string.title_category_live_overseas);
            break;
        case 2: // スポーツ
            categoryName = getString(R.string.title_category_sports);
            break;
        case 3: // ミュージカル
            categoryName = getString(R.string.title_category_musical);
            break;
        case 4: // 音フェス・イベント
            categoryName = getString(R.string.title_category_music_fes_event);
            break;
        default: // 選択されたカテゴリ名
            categoryName = mFilteredCategoryName;
            break;
        }
        return categoryName;
    }

    public void startCategoryFilterActivity(long selectedId) {
        Intent intent = new Intent(
                getActivity(), CategoryFilterActivity.class)
                .putExtra("parent_id", 1L).putExtra("selected_id", selectedId);

        startActivityForResult(intent, REQUEST_CODE_FILTER_CATEGORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code or result, including cancel, leaves the stored name and the
        // current category unchanged.
        if(requestCode == REQUEST_CODE_FILTER_CATEGORY
                && resultCode == Activity.RESULT_OK) {

            // The name is stored before the callback, so onCategoryChange can already read it
            // through getFilteredCategoryName.
            mFilteredCategoryName = data.getStringExtra("selected_name");
            // A missing id defaults to -1, which getFilteredCategoryName maps to the "all" title.
            onCategoryChange(data.getLongExtra("selected_id", -1L));
        }
    }

    abstract public void onCategoryChange(long categoryId);
}
