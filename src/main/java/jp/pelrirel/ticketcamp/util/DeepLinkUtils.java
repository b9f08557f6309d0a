/*
 * Turns app deep-link URIs into DeepLink values that carry an integer type code, then opens the
 * matching screen in MainActivity. parseDeepLink checks the first path segments in a fixed order
 * and hands off to one of five private parsers, and validatePath just asks whether that produced a
 * result. The slug map and prefecture list given to parseDeepLink are stored in static fields that
 * the category and slug parsers read, so those parsers rely on parseDeepLink having stored them
 * first. openContent switches on the type code: types 1 and 2 load a category or event through
 * repositories and replace the fragment on the main thread, falling back to the top screen with an
 * error message on failure, while the other types replace the fragment or restart the activity
 * straight away.
 */
package jp.pelrirel.ticketcamp.util;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.model.DeepLink;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.category.LeafCategoryListPagerFragment;
import jp.pelrirel.ticketcamp.view.category.list.NodeCategoryListFragment;
import jp.pelrirel.ticketcamp.view.filter.PrefectureEventListPagerFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceDetailFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceListFragment;
import jp.pelrirel.ticketcamp.view.place.PrefectureListFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class DeepLinkUtils {

    /**
     * Slug name to category id, replaced on every parseDeepLink call and read through
     * getAllSlugStrings and getCategoryId.
     */
    private static Map<String, Long> mSlugs;
    
    /**
     * Known prefecture names, used to tell an area element apart from part of a slug or category
     * path.
     */
    private static List<String> mPrefectures;

    /**
     * True only for a non-null URI that some parser accepts; as a side effect it also replaces the
     * static slug and prefecture fields.
     */
    static boolean validatePath(Uri uri, Map<String, Long> slugs, List<String> prefectures) {
        return uri != null && (parseDeepLink(uri, slugs, prefectures) != null);
    }

    static DeepLink parseDeepLink(@NonNull Uri uri, Map<String, Long> slugs, List<String> prefectures) {
        // Stored before dispatch because the private parsers read these fields instead of taking
        // parameters.
        mSlugs = slugs;
        mPrefectures = prefectures;
        DeepLink deepLink = null;

        List<String> segments = uri.getPathSegments();
        int segSize = segments.size();
        // An empty path is the root link, type 0.
        if (segments.size() == 0) {
            deepLink = new DeepLink();
            deepLink.setType(0);
            deepLink.setUri(uri);
        } else if (segments.get(0).startsWith("category-")) {
            deepLink = parseCategoryDeepLink(uri);
        } else if (
                !(segSize <= 1) &&
                        segments.get(1).startsWith("event-")) {
            deepLink = parseEventDeepLink(uri);
        } else if (segments.get(0).endsWith("-tickets") ||
                segments.get(0).endsWith("-requests")) {
            // Reached only when segment 0 lacks the "category-" prefix and segment 1 is absent or
            // lacks "event-", so "category-5-tickets" never reaches the slug parser and
            // "/x-tickets/event-3" goes to the event parser; a path matching no branch leaves the
            // result null.
            deepLink = parseSlugDeepLink(uri);
        } else if (segments.get(0).startsWith("place")) {
            deepLink = parsePlacesDeepLink(uri);
        } else if (segments.get(0).startsWith("venue")) {
            deepLink = parseVenuesDeepLink(uri);
        }
        return deepLink;
    }

    /**
     * pathSegments is following format.
     * ["category-{#}-{prefecture}-tickets",]
     * or
     * ["category-{#}-{prefecture}-requests",]
     * or
     * ["category-{#}-tickets,"]
     * or
     * ["category-{#}-requests",]
     */
    private static DeepLink parseCategoryDeepLink(@NonNull Uri uri) {
        DeepLink deepLink = null;
        List<String> pathSegments = uri.getPathSegments();

        // Check number of elements in the path segment.
        String[] elements = pathSegments.get(0).split("-");
        int elementsSize = elements.length;
        // "category-12-tickets" splits into three elements and a form with one area word between
        // id and suffix into four; any other count, such as an area that itself contains a hyphen,
        // is rejected.
        if (elementsSize != 3 && elementsSize != 4) return deepLink;

        // Check literal 'tickets' or 'requests' at the last of path.
        if (!(pathSegments.get(0).endsWith("-tickets")
                || pathSegments.get(0).endsWith("-requests") )) return deepLink;

        // Check pathSegment has country area name or not.
        String area = null;
        // With four elements the third must be in the prefecture list, otherwise the link is
        // rejected.
        if (elementsSize == 4) {
            // Check the country area name is a known prefecture.
            if (mPrefectures.contains(elements[2])) {
                area = elements[2];
            } else {
                return deepLink;
            }
        }

        Long categoryId;
        try {
            // A non-numeric id such as "category-abc-tickets" makes parseLong throw, and the link
            // is rejected.
            categoryId = Long.parseLong(elements[1]);
        } catch (Exception e) {
            return deepLink;
        }

        deepLink = new DeepLink();
        // Type 1 is shared with slug links; a null country area means no area filter.
        deepLink.setType(1);
        deepLink.setUri(uri);
        deepLink.setCategoryId(categoryId);
        deepLink.setCountryArea(area);
        return deepLink;
    }

    /**
     * pathSegments is following format.
     * ["place",]
     * or
     * ["place", "{prefecture}"]
     */
    private static DeepLink parsePlacesDeepLink(@NonNull Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        int pathSize = pathSegments.size();
        DeepLink deepLink = new DeepLink();
        // A lone "place" segment lists prefectures as type 4; otherwise the second segment is
        // taken as the area without checking the prefecture list, extra segments are ignored, and
        // unlike type 4 the URI is not stored.
        if (pathSize == 1) {
            deepLink.setType(4);
            deepLink.setUri(uri);
        } else {
            deepLink.setType(5);
            deepLink.setCountryArea(pathSegments.get(1));
        }
        return deepLink;
    }

    /**
     * pathSegments is following format.
     * ["venue", "{place-id}"]
     * or
     * ["venue", "{prefecture}"]
     */
    private static DeepLink parseVenuesDeepLink(@NonNull Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        DeepLink deepLink = null;
        // "venue" with no second segment yields null, so validatePath reports false.
        if (pathSegments.size() < 2) return deepLink;

        deepLink = new DeepLink();
        String element = pathSegments.get(1);
        // An all-digit second segment is read as a place id (type 6); anything else is treated as
        // a prefecture area (type 7).
        if (TextUtils.isDigitsOnly(element)) {
            deepLink.setType(6);
            deepLink.setPlaceId(Long.parseLong(element));
        } else {
            deepLink.setType(7);
            deepLink.setCountryArea(element);
        }
        return deepLink;
    }

    /**
     * pathSegments is following format.
     * ["{name}", "event-{#}",]
     * or
     * ["{name}", "event-{#}", "{ticket-id}",]
     */
    private static DeepLink parseEventDeepLink(@NonNull Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        Long eventId;
        Long ticketId;
        int pathSize = pathSegments.size();
        // parseDeepLink only calls this with at least two segments; the check keeps a direct call
        // with fewer from indexing past the end.
        if (pathSize > 1) {
            // Check literal 'event' at the head of path.
            String[] elements = pathSegments.get(1).split("-");
            int elementsSize = elements.length;
            // "event-42" splits into ["event", "42"]; "event-42-x" gives three elements and falls
            // through to null.
            if (pathSegments.get(1).startsWith("event-") && elementsSize == 2) {
                DeepLink deepLink = new DeepLink();
                deepLink.setType(2);
                deepLink.setUri(uri);

                try {
                    eventId = Long.parseLong(elements[1]);
                } catch (Exception e) {
                    return null;
                }
                deepLink.setEventId(eventId);

                // A third segment must be a numeric ticket id: "/name/event-42/1001" becomes type
                // 3 with event 42 and ticket 1001, a non-numeric third segment rejects the whole
                // link, and segments after the third are ignored.
                if ( pathSize > 2 ){
                    try {
                        ticketId = Long.parseLong(pathSegments.get(2));
                    } catch (Exception e) {
                        return null;
                    }
                    deepLink.setType(3);
                    deepLink.setTicketId(ticketId);
                }
                return deepLink;
            }
        }
        return null;
    }

    /**
     * pathSegments is following format.
     * ["{slug}-tickets",]
     * or
     * ["{slug}-{prefecture}-tickets",]
     * or
     * ["{slug}-requests",]
     * or
     * ["{slug}-{prefecture}-requests",]
     */
    private static DeepLink parseSlugDeepLink(@NonNull Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        DeepLink deepLink = new DeepLink();
        // Type and URI are set up front, but the object is returned only if a known slug is found
        // below.
        deepLink.setType(1);
        deepLink.setUri(uri);

        // Split slug and area.
        String[] elements = pathSegments.get(0).split("-");
        int elementsSize = elements.length;
        // Fewer than two elements leaves no slug in front of the suffix.
        if (elementsSize < 2) return null;

        String slug;
        String area = null;
        // With "rock-fes-{pref}-tickets" (four elements) the slug is tried as "rock-fes" with the
        // area kept; if that is unknown, "rock-fes-{pref}" is tried as a slug with no area. For
        // "{pref}-tickets" the first join gets end -1 and returns null, so only the prefecture
        // word itself is tried as a slug.
        if (mPrefectures.contains(elements[elementsSize - 2])) {
            // pathSegment has country area name.
            slug = stringsToHyphenedString(elements, 0, elementsSize - 3);
            if (getAllSlugStrings().contains(slug)) {
                area = elements[elementsSize - 2];
            } else {
                // Check situation such like "xxxx-prefecture-tickets"
                slug = stringsToHyphenedString(elements, 0, elementsSize - 2);
                if (!getAllSlugStrings().contains(slug)) return null;
            }
        } else {
            // "rock-fes-tickets" joins elements 0 to 1 into the slug "rock-fes"; the suffix is
            // always dropped.
            slug = stringsToHyphenedString(elements, 0, elementsSize - 2);
            if (!getAllSlugStrings().contains(slug)) return null;
        }
        deepLink.setSlug(slug);
        // The category id comes from the same slug map used to accept the slug, so it is present
        // for any slug that passed.
        deepLink.setCategoryId(getCategoryId(slug));
        deepLink.setCountryArea(area);
        return deepLink;
    }

    /**
     * Copies the key set into a new list on every call, and the slug parser may call this twice
     * per link.
     */
    private static List<String> getAllSlugStrings () {
        return new ArrayList<>(mSlugs.keySet());
    }

    private static Long getCategoryId (String slugName) {
        return mSlugs.get(slugName);
    }

    /**
     * Joins elements from start to end inclusive with hyphens, so (["a","b","c"], 0, 1) gives
     * "a-b"; an empty or out-of-range span returns null instead of throwing.
     */
    static String stringsToHyphenedString (String[] elements, int start, int end) {
        String ret = null;
        int size = elements.length;

        if (end < start || start < 0 || start > (size-1) || end < 0 || end > (size-1)) return ret;

        ret = "";
        ret += elements[start];
        if (size > 0) {
            for (int i = start + 1; i <= end; i++) {
                ret += "-";
                ret += elements[i];
            }
        }
        return ret;
    }

    /**
     * Each case returns after starting its screen; a type code outside 0 to 7 does nothing.
     */
    static void openContent (@NonNull DeepLink deepLink, MainActivity activity) {
        switch (deepLink.getType()) {

            case 0: {
                // The root link starts a new MainActivity and finishes the current one instead of
                // swapping a fragment.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            case 1: {
                // Unlike openCategory, no subscribeOn is applied here; only the result is moved to
                // the main thread before the fragment is replaced.
                getRepositoryComponent().categoryRepository()
                        .getCategoryDetail(deepLink.getCategoryId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(categoryEntity -> {
                                    setTicketList(categoryEntity, deepLink.getCountryArea(), deepLink
                                            .getTicketType(), activity);
                                },

                                throwable -> {
                                    // On any load failure the user lands on the top screen with an
                                    // error message rather than a blank page.
                                    activity.replaceFragment(TopFragment.newInstance());
                                    SplashMessage.showSplashMessage(activity,
                                            R.string
                                                    .error_message_fail_to_access_page);
                                });
                return;
            }
            case 2: {
                // Only type 2 loads the event; type 3 opens the ticket detail directly from the
                // parsed ticket id.
                getRepositoryComponent().eventRepository()
                        .getEvent(deepLink.getEventId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(eventEntity -> {
                                    activity.replaceFragment(TicketListFragment
                                            .newInstanceWithEventForPrefecture(eventEntity, deepLink.getTicketType()));
                                },

                                throwable -> {
                                    activity.replaceFragment(TopFragment.newInstance());
                                    SplashMessage.showSplashMessage(activity,
                                            R.string
                                                    .error_message_fail_to_access_page);
                                });
                return;
            }
            case 3: {
                // The event parser always sets a ticket id for type 3, so unboxing it here cannot
                // meet a null from that path.
                activity.replaceFragment(TicketDetailFragment.newInstance("",
                        deepLink.getTicketId().longValue()));
                return;
            }
            case 4: {
                activity.replaceFragment(PrefectureListFragment.newInstance());
                return;
            }
            case 5: {
                activity.replaceFragment(PlaceListFragment.newInstance("", deepLink.getCountryArea()));
                return;
            }
            case 6: {
                activity.replaceFragment(PlaceDetailFragment.newInstance(deepLink.getPlaceId().longValue()));
                return;
            }
            case 7: {
                String prefecture = deepLink.getCountryArea();
                // The pager needs both the full area name from the link and a short form derived
                // from it.
                String prefectureShortName = Util.getCountryAreaShortName(activity, prefecture);
                activity.replaceFragment(PrefectureEventListPagerFragment.newInstance(prefecture, prefectureShortName));
                return;
            }
        }
    }

    /**
     * A leaf category opens its ticket list, filtered by area when the link had one; a non-leaf
     * category goes on to a child-category list.
     */
    private static void setTicketList (CategoryEntity categoryEntity, String countryArea, String ticketType, MainActivity activity) {
        if (categoryEntity.isLeaf()){
            TicketListFragment ticketListFragment;
            if (countryArea == null) {
                ticketListFragment = TicketListFragment
                        .newInstanceWithCategoryId(categoryEntity.getId(),
                                categoryEntity.getName(),ticketType);
            } else {
                ticketListFragment = TicketListFragment
                        .newInstance(categoryEntity.getName(),
                                countryArea,
                                categoryEntity.getId(), ticketType);
            }
            activity.replaceFragment(ticketListFragment);
        } else {
            openCategory(categoryEntity, activity);
        }

    }

    private static void openCategory (CategoryEntity categoryEntity, MainActivity activity) {
        // Child categories are loaded on the io scheduler and handled on the main thread.
        getRepositoryComponent().categoryRepository().getCategories(categoryEntity.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {

                            // The search runs over an in-memory list, so blocking returns at once;
                            // it finds the first non-leaf child or null. Any non-leaf child
                            // selects the node list, while all-leaf children, including an empty
                            // list, select the leaf pager.
                            boolean isNodeCategory = Observable.from(categories)
                                    .firstOrDefault(null, category -> !category.isLeaf())
                                    .toBlocking().single() != null;

                            TCBaseFragment fragment;
                            if (isNodeCategory) {
                                fragment = NodeCategoryListFragment.newInstance(categoryEntity.getId(), categoryEntity.getName());
                            } else {
                                fragment = LeafCategoryListPagerFragment.newInstance(categoryEntity.getId(), categoryEntity.getName());
                            }
                            activity.replaceFragment(fragment);
                        },
                        new EmptyOnError());
    }

    private static RepositoryComponent getRepositoryComponent() {
        // Repositories come from the application-wide component, reached through the application
        // singleton.
        return TicketCampApplication.getInstance().getApplicationComponent().repositoryComponent();
    }
}
