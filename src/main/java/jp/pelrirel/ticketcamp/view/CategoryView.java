/*
 * Builds a vertical list of five fixed category rows, each with an icon, a title and an integer id
 * stored as the row's tag. The constructor calls refreshView once, and refreshView clears and
 * rebuilds the rows. A tap reads the tapped row's title and tag, and the hosting MainActivity then
 * shows a NodeCategoryListFragment for that id.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.category.list.NodeCategoryListFragment;

public class CategoryView extends LinearLayout implements View.OnClickListener {

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        refreshView();
    }

    public void refreshView() {

        // Clearing first keeps repeated calls from stacking a second set of rows under the first.
        removeAllViews();

        setOrientation(VERTICAL);

        LayoutInflater inf = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < 5; i++) {

            // Inflating with a null parent leaves the row unattached here; addView below attaches
            // it to this layout.
            final View categoryRow = inf.inflate(R.layout.row_home_category,
                    null);

            final TextView categoryTv = (TextView) categoryRow
                    .findViewById(R.id.row_category_title);

            // The index picks the row: 0 gives tag 100, 1 gives 101, 2 gives 4 and 3 gives 3. The
            // default branch runs only for i == 4 and gives tag 2. The tag is later unboxed into
            // the id sent on a tap.
            switch (i) {
                case 0: {
                    ((ImageView) categoryRow
                            .findViewById(R.id.row_category_icon))
                            .setImageResource(R.drawable.home_category_ic_live_domestic);
                    categoryRow.setTag(100);
                    categoryTv
                            .setText(R.string.top_menu_button_category_live_domestic);
                    break;
                }
                case 1: {
                    ((ImageView) categoryRow
                            .findViewById(R.id.row_category_icon))
                            .setImageResource(R.drawable.home_category_ic_live_overseas);
                    categoryRow.setTag(101);
                    categoryTv
                            .setText(R.string.top_menu_button_category_live_overseas);
                    break;
                }
                case 2: {
                    ((ImageView) categoryRow
                            .findViewById(R.id.row_category_icon))
                            .setImageResource(R.drawable.home_category_ic_music_fes_event);
                    categoryRow.setTag(4);
                    categoryTv
                            .setText(R.string.top_menu_button_category_music_fes_event);
                    break;
                }
                case 3: {
                    ((ImageView) categoryRow
                            .findViewById(R.id.row_category_icon))
                            .setImageResource(R.drawable.home_category_ic_musical);
                    categoryRow.setTag(3);
                    categoryTv.setText(R.string.top_menu_button_category_musical);
                    break;
                }
                default: {
                    ((ImageView) categoryRow
                            .findViewById(R.id.row_category_icon))
                            .setImageResource(R.drawable.home_category_ic_sports);
                    categoryRow.setTag(2);
                    categoryTv.setText(R.string.top_menu_button_category_sports);
                    break;
                }
            }
            addView(categoryRow);
            categoryRow.setOnClickListener(this);
            // Hides the divider under the fifth and final row only.
            if (i == 4) {
                categoryRow.findViewById(R.id.row_category_end_line)
                        .setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        String title = ((TextView) v.findViewById(R.id.row_category_title))
                .getText().toString();

        // The tag is an Integer set in refreshView, so the cast unboxes it; tapping the third row,
        // for example, yields 4.
        int id = (int) v.getTag();

        NodeCategoryListFragment fragment = NodeCategoryListFragment.newInstance(id, title);

        // The cast requires this view to be created with a MainActivity as its context, or it
        // throws ClassCastException here.
        MainActivity parent = (MainActivity) getContext();
        parent.replaceFragment(fragment);
    }
}
