/*
 * Fixed category ids: 0 means none, -1 all and 1 the root, and FIRST_LEVELS groups five ids as
 * boxed Longs.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

public interface CategoryId {
    long NONE = 0L;
    long ALL = -1L;
    long ROOT = 1;
    long LIVE_DOMESTIC = 100L;
    long LIVE_OVERSEAS = 101L;
    long MUSIC_FES_EVENT = 4L;
    long SPORTS = 2L;
    long MUSICAL = 3L;
    Long[] FIRST_LEVELS = {LIVE_DOMESTIC, LIVE_OVERSEAS,MUSIC_FES_EVENT, MUSICAL, SPORTS};
    long XFLAG_PARK = 45464L;
}
