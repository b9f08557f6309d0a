/*
 * Saves a ListView's scroll position in the fragment's arguments bundle and reapplies it later.
 * The first visible row's index and its top pixel offset are stored, and -1 marks a position never
 * saved.
 */
package jp.pelrirel.ticketcamp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class TCKeepPositionListFragment extends TCBaseFragment {

  private static final String ARG_TOP_POSITION = "topPosition";
  private static final String ARG_TOP_POSITION_Y = "topPositionY";

  protected void saveListPosition(ListView listView) {
    try {
      View firstChild = listView.getChildAt(0);
      // An empty list has no first child, so nothing is saved and any earlier position is kept.
      if (firstChild != null) {
        int topPosition = listView.getFirstVisiblePosition();
        int topPositionY = firstChild.getTop();
        this.setTopPosition(topPosition, topPositionY);
      }
    } catch (Exception e) {
    }
  }

  protected void restoreListPosition(ListView listView) {
    try {
      int[] position = this.getTopPosition();
      // A saved pair (12, -30) puts row 12 at the top with its top edge 30 px above the list; with
      // nothing saved the index is -1 and nothing is restored.
      if (position[0] >= 0) {
        listView.setSelectionFromTop(position[0], position[1]);
      }
    } catch (Exception e) {
    }
  }

  protected void setTopPosition(int topPosition, int topPositionY) {
    Bundle bundle = this.getArguments();
    // With no arguments bundle the position is not stored.
    if (bundle != null) {
      bundle.putInt(ARG_TOP_POSITION, topPosition);
      bundle.putInt(ARG_TOP_POSITION_Y, topPositionY);
    }
  }

  protected int[] getTopPosition() {
    return new int[]{getArguments().getInt(ARG_TOP_POSITION, -1), getArguments().getInt(ARG_TOP_POSITION_Y, -1)};
  }
}
