/*
 * Declares an empty marker interface with no methods, separate from Coordinated.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

public interface NonCoordinated {
}
