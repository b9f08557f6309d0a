/*
 * Holds one result row's view and looks up its name and match-reason TextViews once, so the
 * adapter can bind them directly each time the row is reused.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.view.View;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.list.ViewHolder;

public class SearchResultViewHolder extends ViewHolder {

  final TextView mName;
  final TextView mMatchReason;

  public SearchResultViewHolder(View itemView) {
    super(itemView);

    mName = (TextView) itemView.findViewById(R.id.name);
    mMatchReason = (TextView) itemView.findViewById(R.id.match_reason);
  }
}
