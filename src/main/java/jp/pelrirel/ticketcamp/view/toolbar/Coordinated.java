/*
 * Declares an empty marker interface with no methods, which the content-provider interfaces
 * extend.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

public interface Coordinated {
}
