/*
 * A CountableItem for a country area that holds a code, a display label and two mutable counts,
 * both starting at zero; getCount returns the ticket count when isTicket is true and the request
 * count otherwise.
 */
package jp.pelrirel.ticketcamp.view.dialog;

public class CountryAreaItem implements CountableItem {
    public final String countryArea;
    public final String displayName;
    public int ticketCount;
    public int requestCount;

    public CountryAreaItem(String countryArea, String displayName) {
        this.countryArea = countryArea;
        this.displayName = displayName;
        this.ticketCount = 0;
        this.requestCount = 0;
    }

    @Override
    public int getCount(boolean isTicket) {
        return isTicket ? ticketCount : requestCount;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
