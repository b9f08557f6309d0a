/*
 * Narrows a TicketListQuery to the parameters the regular-price listing sends. newInstance copies
 * sort, country area, count, page and category id from any query, and getQueryMap drops every
 * other parameter from the base query sequence.
 */
package jp.pelrirel.ticketcamp.view.filter;

import android.util.Pair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;

public class RegularPriceTicketListQuery extends TicketListQuery {

    /**
     * Whitelist of the parameter names that getQueryMap lets through.
     */
    private static final HashSet<String> AVAILABLE_PARAMETERS =
            new HashSet<>(Arrays.asList("sort",
                                        "country_area",
                                        "count",
                                        "page",
                                        "category_id"));

    public RegularPriceTicketListQuery() {
        super("ticket", 0);
        sort = Defaults.ticketSortForRegularPrice();
    }

    public static RegularPriceTicketListQuery newInstance(TicketListQuery query) {
        RegularPriceTicketListQuery regularPriceTicketListQuery
                = new RegularPriceTicketListQuery();
        // The default sort set by the constructor is replaced by the source query's sort, even
        // when that sort is null.
        regularPriceTicketListQuery.sort = query.sort;
        regularPriceTicketListQuery.countryArea = query.countryArea;
        regularPriceTicketListQuery.count = query.count;
        regularPriceTicketListQuery.page = query.page;
        regularPriceTicketListQuery.categoryId = query.categoryId;
        return regularPriceTicketListQuery;
    }

    @Override
    public Map<String, String> getQueryMap() {
        HashMap<String, String> queryMap = new HashMap<>();
        // Pairs are filtered in sequence order; if a name repeats, the later value wins in the
        // map.
        for (Pair<String, String> pair : getQuerySequence()) {
            if (AVAILABLE_PARAMETERS.contains(pair.first)) {
                queryMap.put(pair.first, pair.second);
            }
        }
        return queryMap;
    }
}
