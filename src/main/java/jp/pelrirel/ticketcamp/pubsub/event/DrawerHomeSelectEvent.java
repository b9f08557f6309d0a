/*
 * Bus event with no fields, matched on the bus by its class alone.
 */
package jp.pelrirel.ticketcamp.pubsub.event;

public class DrawerHomeSelectEvent {
}
