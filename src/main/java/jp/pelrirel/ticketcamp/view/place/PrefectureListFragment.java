/*
 * Lists prefectures for a venue search through the FilterPrefectureFragment base. Each prefecture
 * view opens a PlaceListFragment, using the area name from the code as the title and the code
 * itself as the filter. The toolbar's right container is replaced with a location button and a
 * search button, and the right button gets no setup.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.filter.FilterPrefectureFragment;
import jp.pelrirel.ticketcamp.view.location.LocationListFragment;
import jp.pelrirel.ticketcamp.view.search.VenuePopupSearchFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;
import jp.pelrirel.ticketcamp.view.toolbar.RightHeaderContainerHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_prefecture_list)
public class PrefectureListFragment extends FilterPrefectureFragment implements RightButtonHandler, RightHeaderContainerHandler {

    /**
     * Title string resource; newInstance sets it to fragment_venue_search_title.
     */
    @FragmentArg("contents_name_id")
    int titleResId;

    public static PrefectureListFragment newInstance() {
        return PrefectureListFragment_
                .builder()
                .titleResId(R.string.fragment_venue_search_title)
                .build();
    }

    @Override
    public void setViews() {
        // For each (code, name) pair the base supplies, this builds a click listener; the title is
        // looked up from the code by Util.getCountryAreaName.
        addPrefectureViews((code, name) -> v -> replaceFragment(PlaceListFragment.newInstance(Util.getCountryAreaName(getContext(), code), code)));
    }

    @AfterViews
    public void dismissDialog() {
        // No loading happens in this class, so the progress indicator is closed as soon as the
        // views are bound.
        dismissProgress();
    }

    /**
     * Left empty; the header container set up below supplies the toolbar controls.
     */
    @Override
    public void setUpRightButton(TextView tv) {

    }

    @Override
    public void setUpHeaderRightContainer(ViewGroup container) {
        // Clearing first keeps repeated setup from stacking duplicate buttons.
        container.removeAllViews();
        // With the container passed as root, the layout is attached and the container itself is
        // returned, so the lookups below search inside it.
        View content = View.inflate(container.getContext(), R.layout.toolbar_right_content_prefecture_list, container);

        content.findViewById(R.id.toolbar_right_content_prefecture_list_location)
                .setOnClickListener(v -> replaceFragment(LocationListFragment.newInstance()));

        content.findViewById(R.id.toolbar_right_content_prefecture_list_search)
                .setOnClickListener(v -> {
                    VenuePopupSearchFragment searchFrag = VenuePopupSearchFragment.newInstance();
                    // Search opens as a dialog fragment tagged "search" on the activity's fragment
                    // manager.
                    searchFrag.show(getActivity().getSupportFragmentManager(), "search");
                });
    }
}
