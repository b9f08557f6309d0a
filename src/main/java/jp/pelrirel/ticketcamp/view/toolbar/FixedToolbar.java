/*
 * Declares an empty marker interface with no methods, used only to tag a type.
 */
package jp.pelrirel.ticketcamp.view.toolbar;

public interface FixedToolbar {
}
