/*
 * Lists a nationwide row and one row per prefecture; each row opens
 * PrefectureEventListPagerFragment with an area code and a name. The prefecture rows are built at
 * runtime from three parallel string arrays and appended beside the static nationwide view. The
 * scroll offset is saved when the view is destroyed and restored after the views are bound. The
 * toolbar's right button opens the location list.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.location.LocationListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.functions.Func2;

@EFragment(R.layout.fragment_pref_list)
public class FilterPrefectureFragment extends TCBaseFragment implements RightButtonHandler {

    public FilterPrefectureFragment() {
    }

    public static FilterPrefectureFragment newInstance() {
        // The bundle set below replaces whatever arguments the builder produced; it carries only
        // the screen-title string resource id.
        FilterPrefectureFragment frag = FilterPrefectureFragment_.builder().build();

        Bundle b = new Bundle();
        b.putInt("contents_name_id", R.string.content_name_filter_prefecture);

        frag.setArguments(b);
        return frag;
    }

    /** スクロール位置 */
    @InstanceState
    protected int mScrollPosition;

    /** スクロールviewホルダ */
    @ViewById(R.id.scroll)
    protected ScrollView mScrollView;

    /** 全国カテゴリview */
    @ViewById(R.id.fragment_pref_category_all)
    protected View mPrefCategoryAllView;

    @AfterViews
    public void setViews() {

        mPrefCategoryAllView.setOnClickListener( v -> {

            // The nationwide row passes the fixed code "all" and the nationwide label as its name.
            replaceFragment(
                    PrefectureEventListPagerFragment.newInstance("all",
                            getString(R.string.state_all)));
        });
        // The opener turns each code and short-name pair into the click listener for that row.
        addPrefectureViews((code, name) -> v -> replaceFragment(PrefectureEventListPagerFragment.newInstance(code, name)));
    }

    /** 全国の下に都道府県を並べる。各行のタップはそのコードと短い名前から作る */
    protected void addPrefectureViews(Func2<String, String, View.OnClickListener> opener) {
        String[] codes = getResources().getStringArray(R.array.country_area_code);
        String[] names = getResources().getStringArray(R.array.country_area);
        String[] shortNames = getResources().getStringArray(R.array.country_area_short_name);
        ViewGroup list = (ViewGroup) mPrefCategoryAllView.getParent();
        // Index 0 is skipped, so rows start at the second entry. The names and short-names arrays
        // must be aligned with the codes array and at least as long, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 1; i < codes.length; i++) {
            TextView row = new TextView(getContext());
            row.setText(names[i]);
            // Each row copies the text colors of the nationwide view, which must therefore be a
            // TextView.
            row.setTextColor(((TextView) mPrefCategoryAllView).getTextColors());
            row.setOnClickListener(opener.call(codes[i], shortNames[i]));
            list.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @AfterViews
    protected void initScrollView() {
        // mScrollPosition is saved as instance state, so the offset survives both view recreation
        // and process restore.
        mScrollView.setScrollY(mScrollPosition);
    }

    @Override
    public void onDestroyView() {
        // Read before the view is torn down; afterwards the ScrollView reference is no longer
        // usable.
        mScrollPosition = mScrollView.getScrollY();
        super.onDestroyView();
    }

    /**
     * Left empty so this screen never shows a progress view.
     */
    @Override
    protected void showProgressView(BaseActivity activity, String text, boolean isRefresh) {

    }

    @Override
    public void setUpRightButton(TextView tv) {
        // The button shows only the location icon; the text is cleared and the button made
        // visible.
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_dark, 0, 0, 0);
        tv.setText("");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener((view) -> {
            replaceFragment(LocationListFragment.newInstance());
        });
    }
}
