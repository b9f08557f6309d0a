/*
 * Flattens grouped sections into one row list for a single-choice list, with an "all" row first.
 * The constructor builds every row up front. getView then draws a title row or a selectable row
 * depending on each item's title flag. It marks the row whose flat position equals the selected
 * position given at construction.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.GroupedSection;
import jp.pelrirel.ticketcamp.model.SectionGroup;
import lombok.AllArgsConstructor;
import lombok.Data;

public class GroupedSectionListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Index into the flat row list, counting the "all" row at 0 and any group title rows; it is
     * not an index into the input groups.
     */
    private int mSelectedPosition;

    private List<GroupedSectionListItem> mItems;

    public GroupedSectionListAdapter(Context context, List<GroupedSection> groupedSections, int selectedPosition) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSelectedPosition = selectedPosition;

        mItems = new ArrayList<>();

        // The "all" row has null ids and place ids and is not a title, so it gets a radio icon
        // like any section row.
        mItems.add(new GroupedSectionListItem(false,
                context.getString(R.string.ticket_list_filter_section_all),
                null,
                null));

        // With exactly one group, its name is not shown and its sections follow the "all" row
        // directly. An empty input goes to the else branch and leaves only the "all" row.
        if(groupedSections.size() == 1){
            for(SectionGroup sectionGroup : groupedSections.get(0).getSections()){
                mItems.add(new GroupedSectionListItem(
                        false,
                        sectionGroup.getName(),
                        sectionGroup.getIds(),
                        sectionGroup.getPlaceIds()));
            }
        }else{
            // Example: groups A and B with two sections each give rows 0 all, 1 A title, 2 and 3
            // A's sections, 4 B title, 5 and 6 B's sections.
            for(GroupedSection groupedSection : groupedSections){
                // グループ名
                mItems.add(new GroupedSectionListItem(
                        true,
                        groupedSection.getGroupName(),
                        null,
                        null));
                for(SectionGroup sectionGroup : groupedSection.getSections()){
                    mItems.add(new GroupedSectionListItem(
                            false,
                            sectionGroup.getName(),
                            sectionGroup.getIds(),
                            sectionGroup.getPlaceIds()));
                }
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupedSectionListItem item = getItem(position);

        return item.isTitle() ?
                getSectionTitleView(item, convertView) :
                getSectionView(item, position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public GroupedSectionListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View getSectionTitleView(GroupedSectionListItem item, View convertView){
        SectionTitleRow row;
        // A recycled view is reused only if it is already a title row; anything else is replaced
        // with a new one.
        if(convertView instanceof SectionTitleRow){
            row = (SectionTitleRow) convertView;
        }else{
            row = new SectionTitleRow(mContext);
        }

        row.setTitle(item.text);

        return row;
    }

    private View getSectionView(GroupedSectionListItem item, int position, View convertView, ViewGroup parent) {

        // Title rows are never reused here because they lack the text and icon views looked up
        // below.
        if(convertView == null || convertView instanceof SectionTitleRow) {
            convertView = mInflater.inflate(R.layout.simple_list, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.simple_list_text);
        tv.setText(item.text);

        ImageView imageView = (ImageView)convertView.findViewById(R.id.simple_list_selected_icon);
        // Compares against the flat position, so row 2 in the two-group example is the first
        // section of A.
        imageView.setImageResource(position == mSelectedPosition ?
                        R.drawable.ic_radio_on_primary :
                        R.drawable.ic_radio_off_dark
        );

        return convertView;
    }

    /**
     * Lombok supplies the all-field constructor, the getters and the setters, including isTitle
     * for the boolean field.
     */
    @AllArgsConstructor @Data
    public static class GroupedSectionListItem {
        boolean title;
        String text;
        List<Long> ids;
        List<Long> placeIds;
    }
}
