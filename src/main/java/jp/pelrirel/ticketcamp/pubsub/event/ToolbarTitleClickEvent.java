/*
 * Bus event with no fields, so subscribers react to its type alone.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

public class ToolbarTitleClickEvent {
}
