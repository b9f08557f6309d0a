/*
 * Base for list dialogs with choosable rows; onCreate restores the icon colour from the arguments.
 */
package jp.pelrirel.ticketcamp.view.dialog;

import android.os.Bundle;

/**
 * 選択可能な要素を持つリストダイアログの基底クラス
 */
public class ChoiceListDialogFragment extends BaseListDialogFragment {
    protected static final String ARG_ICON_TYPE = "icon_type";
    protected ChoiceListAdapter.IconType mIconType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is an IconType ordinal and a missing key gives PRIMARY; arguments must be
        // set before onCreate.
        mIconType = ChoiceListAdapter.IconType.values()[getArguments().getInt(ARG_ICON_TYPE, 0)];
    }
}
