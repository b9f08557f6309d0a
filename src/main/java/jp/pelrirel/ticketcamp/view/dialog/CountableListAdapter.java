/*
 * Extends the choice adapter with a count for each row and greys out rows whose count is zero or
 * less. newInstance builds rows the same way as the parent and keeps the counts list. getView lets
 * the parent bind the icon and text, then writes the count and sets the colours. counts needs one
 * entry for each item.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.R;

/**
 * 件数をリストの右側に表示するアダプター
 */
public class CountableListAdapter extends ChoiceListAdapter {
    private static final String KEY_COUNT = "count";
    private List<Integer> mCounts;
    private int mBlackColor;
    private int mGrayColor;

    public CountableListAdapter(Context context, List<? extends Map<String, String>> data, int resource, String[] from, int[] to, List<Integer> counts) {
        super(context, data, resource, from, to);
        mCounts = counts;

        // Both colours are resolved once, from the context given at construction.
        mBlackColor = ContextCompat.getColor(context, R.color.text_color_title);
        mGrayColor = ContextCompat.getColor(context, R.color.gray_medium_active);
    }

    public static CountableListAdapter newInstance(Context context, IconType iconType, List<String> items, int initialIndex, List<Integer> counts) {
        String[] from = new String[]{KEY_ICON, KEY_TEXT};
        int[] to = new int[]{R.id.simple_list_selected_icon, R.id.simple_list_text};

        List<Map<String, String>> data = new ArrayList<>();
        NumberFormat format = NumberFormat.getNumberInstance();

        for (int i = 0; i < items.size(); ++i) {
            Map<String, String> map = new HashMap<>();
            map.put(KEY_ICON, String.valueOf(getIcon(iconType, i == initialIndex)));
            map.put(KEY_TEXT, items.get(i));
            map.put(KEY_COUNT, format.format(counts.get(i)));
            data.add(map);
        }

        // The counts list is kept as given, and getView reads it by row position.
        return new CountableListAdapter(context, data, R.layout.simple_list, from, to, counts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        TextView textView = (TextView) row.findViewById(R.id.simple_list_text);
        TextView countView = (TextView) row.findViewById(R.id.simple_list_count);
        // The count is written with String.valueOf, so 1200 shows as 1200.
        countView.setText(String.valueOf(mCounts.get(position)));

        // A count of 3 makes both texts the title colour; 0 or a negative count makes both grey.
        // Both branches set both views, so a reused row never keeps the colour of its previous
        // position.
        if (mCounts.get(position) > 0) {
            countView.setTextColor(mBlackColor);
            textView.setTextColor(mBlackColor);
        } else {
            countView.setTextColor(mGrayColor);
            textView.setTextColor(mGrayColor);
        }
        return row;
    }
}
