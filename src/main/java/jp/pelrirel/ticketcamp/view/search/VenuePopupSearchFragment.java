/*
 * Venue variant of the popup search. It keeps the base behaviour but sets a venue query hint once
 * the view exists, records no category search history, and does nothing with text changes,
 * returning false for each.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.os.Bundle;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

public class VenuePopupSearchFragment extends PopupSearchFragment {

  public static VenuePopupSearchFragment newInstance() {
    VenuePopupSearchFragment fragment = new VenuePopupSearchFragment();
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mSearchView.setQueryHint(getString(R.string.venue_place_holder));
  }

  @Override
  protected void updateCategorySearchHistory() {
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    return false;
  }

}
