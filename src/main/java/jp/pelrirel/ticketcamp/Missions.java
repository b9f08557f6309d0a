/*
 * Holds string keys for missions; the only one defined is the tutorial.
 */
package jp.pelrirel.ticketcamp;

public class Missions {
    public static final String TUTORIAL = "tutorial";

}
