/*
 * Contract for an object that reports a drawer position as an int.
 */
package jp.pelrirel.ticketcamp.view;

public interface DrawerHandler {

    int getDrawerPosition();
}
