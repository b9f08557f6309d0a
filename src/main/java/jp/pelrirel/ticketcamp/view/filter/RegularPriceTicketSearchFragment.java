/*
 * Search-condition screen for the regular-price list, built on TicketSearchFragment through
 * AndroidAnnotations, whose generated RegularPriceTicketSearchFragment_ builder supplies the
 * arguments. The event and section hooks do nothing and the event list is empty, so the screen
 * edits only the country area and the category. Both are written straight into the inherited
 * query. The category is picked in CategoryFilterActivity and comes back through onActivityResult.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.CategoryFilterActivity;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.ticket.TicketSearchFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_ticket_search_regular_price)
public class RegularPriceTicketSearchFragment extends TicketSearchFragment {

    private static final int REQUEST_CODE_FILTER_CATEGORY = 1;

    public static RegularPriceTicketSearchFragment newInstance(TicketListQuery query,
                                                               String categoryName) {
        // The builder takes an event list; none apply to this screen, so an empty one is passed.
        ArrayList<Event> events = new ArrayList<>();
        return RegularPriceTicketSearchFragment_.builder()
                .titleResId(R.string.content_name_search_condition)
                .query(query)
                .categoryName(categoryName)
                .events(events).build();
    }

    @Override
    protected void updateEvents() {
        // Only the country-area spinner needs filling on this screen.
        prepareAllCountryListSpinner();
    }

    @Override
    protected void loadEvents() {
    }

    @Override
    protected void updateSections() {
    }

    @Override
    protected void loadGroupedSections() {

    }

    @Override
    protected void onSelectCountryArea(String value) {
        query.countryArea = value;
    }

    @Override
    protected void onSearchConditionChange() {
    }

    @Click(R.id.category_spinner)
    protected void showCategoryFilter() {
        // Opens the picker under parent category 1, with the query's current category preselected.
        Intent intent = new Intent(getActivity(), CategoryFilterActivity.class)
                .putExtra("parent_id", 1L)
                .putExtra("selected_id", query.categoryId);
        startActivityForResult(intent, REQUEST_CODE_FILTER_CATEGORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless they answer this request and were confirmed. A missing id
        // falls back to -1, which the list fragment treats as all categories.
        if (requestCode == REQUEST_CODE_FILTER_CATEGORY) {
            if (resultCode == Activity.RESULT_OK) {
                query.categoryId = data.getLongExtra("selected_id",
                                                     -1L);
                String categoryName = data.getStringExtra("selected_name");
                // The name is stored in the field, under "categoryName" in the arguments, and as
                // the spinner text, so it is shown at once.
                this.categoryName = categoryName;
                getArguments().putString("categoryName", categoryName);
                mCategoryNodeSpinner.setText(categoryName, true);
            }
        }
    }
}
