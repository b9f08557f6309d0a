/*
 * A SimpleAdapter whose rows are maps holding an icon drawable resource id as a string plus a
 * label, bound into R.layout.simple_list. SimpleAdapter reads that string as an image resource id
 * for the ImageView. The static factories build these maps with the on icon for the initially
 * selected rows. updateIconAt and resetChoice rewrite the icon entry inside the stored maps, and a
 * row shows the new icon only when its view is bound again.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.R;

/**
 * 選択可能なリストビュー用のアダプタークラス
 */
public class ChoiceListAdapter extends SimpleAdapter {
    /**
     * Row map keys, also used by CountableListAdapter.
     */
    public static final String KEY_ICON = "icon";
    public static final String KEY_TEXT = "text";

    public ChoiceListAdapter(Context context, List<? extends Map<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    /**
     * リスト選択用の丸アイコンビューに設定するアイコン画像リソースIDを取得
     *
     * @param iconType 選択時のアイコンカラー
     * @param selected 選択ステートかどうか
     * @return 対応する画像リソースID
     */
    public static @DrawableRes int getIcon(IconType iconType, boolean selected) {
        // Unselected rows get the same off icon whatever the icon type.
        if (!selected) {
            return R.drawable.ic_radio_off_dark;
        }

        // Any value other than PRIMARY, null included, gives the secondary on icon.
        return iconType == IconType.PRIMARY ? R.drawable.ic_radio_on_primary : R.drawable.ic_radio_on_secondary;
    }

    /**
     * アダプターを初期化
     *
     * @param context      コンテクスト
     * @param iconType     選択時のアイコンカラー
     * @param items        表示するアイテムリスト
     * @param initialIndex 初期選択されている行のインデックス (未選択時は0未満の値)
     * @return インスタンス
     */
    public static ChoiceListAdapter newInstance(Context context, IconType iconType, List<String> items, int initialIndex) {
        // from and to pair by index: the icon goes to simple_list_selected_icon and the text to
        // simple_list_text.
        String[] from = new String[]{KEY_ICON, KEY_TEXT};
        int[] to = new int[]{R.id.simple_list_selected_icon, R.id.simple_list_text};

        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            Map<String, String> map = new HashMap<>();
            // With three items and initialIndex 1, only row 1 gets the on icon; a negative or
            // out-of-range index leaves every row off.
            map.put(KEY_ICON, String.valueOf(getIcon(iconType, i == initialIndex)));
            map.put(KEY_TEXT, items.get(i));
            data.add(map);
        }

        return new ChoiceListAdapter(context, data, R.layout.simple_list, from, to);
    }

    public static ChoiceListAdapter newInstance(Context context, IconType iconType, List<String> items, List<Integer> initialIndexes) {
        String[] from = new String[]{KEY_ICON, KEY_TEXT};
        int[] to = new int[]{R.id.simple_list_selected_icon, R.id.simple_list_text};

        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            Map<String, String> map = new HashMap<>();
            // With initialIndexes [0, 2], rows 0 and 2 are on; duplicate indexes have no extra
            // effect.
            map.put(KEY_ICON, String.valueOf(getIcon(iconType, initialIndexes.contains(i))));
            map.put(KEY_TEXT, items.get(i));
            data.add(map);
        }

        return new ChoiceListAdapter(context, data, R.layout.simple_list, from, to);
    }

    /**
     * 指定した行のアイコンを更新
     *
     * @param position リストの位置
     * @param iconType アイコンの色タイプ
     * @param selected 選択ステータスか
     */
    public void updateIconAt(int position, IconType iconType, boolean selected) {
        // SimpleAdapter returns the stored map itself, so this put changes the row data that the
        // next getView binds.
        Map<String, String> map = (Map<String, String>) getItem(position);
        map.put(KEY_ICON, String.valueOf(getIcon(iconType, selected)));
    }

    /**
     *指定した行のみアイコンをチェックON、残りをすべてOFFに変更
     * @param position 選択された行の位置
     * @param iconType アイコンの色タイプ
     */
    public void resetChoice(int position, IconType iconType) {
        // With five rows and position 3, row 3 turns on and the other four turn off; a position
        // outside the range turns every row off.
        for (int i=0, size=getCount(); i<size; ++i) {
            updateIconAt(i, iconType, i == position);
        }
    }

    /**
     * アイコンの色タイプ
     */
    public enum IconType {
        PRIMARY,
        SECONDARY,
    }
}
