/*
 * Holds three values of independent types in public final fields, each set once by the
 * constructor.
 */
package jp.pelrirel.ticketcamp.util;

/**
 * Three values kept together, like android.util.Pair.
 */
public class Trio<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Trio(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
