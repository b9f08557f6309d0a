package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.view.TCBaseFragment;

/**
 * An activity that shows fragments in its content frame and can replace the current one.
 */
public interface FragmentReplacer {

    void replaceFragment(TCBaseFragment f);

    void replaceFragment(TCBaseFragment f, boolean animated);
}
