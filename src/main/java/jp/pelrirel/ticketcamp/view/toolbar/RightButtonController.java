/*
 * Declares the two calls that switch a right-hand toolbar button on or off.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

public interface RightButtonController {
    void enableRightButton();
    void disableRightButton();
}
