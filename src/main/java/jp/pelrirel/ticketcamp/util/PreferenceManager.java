/*
 * Keeps the app's persisted client state in two SharedPreferences files, the main
 * "jp.pelrirel.ticketcamp" file and a "no_backup" file that holds the device UUID and the
 * registration id. The constructor first runs migrate() and then builds the in-memory category
 * history from the stored JSON, so keys are converted before anything reads them. The UUID and
 * access token are cached in fields after their first read, and every write goes through apply().
 * Collections are stored as string sets or JSON strings, and each getter rebuilds a sorted or
 * typed list from them.
 */
package jp.pelrirel.ticketcamp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.pelrirel.ticketcamp.model.CategoryLeaf;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CategoryLeafEntity;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PreferenceManager {
    /**
     * Passed to CategoryHistoryManager as the most entries it keeps.
     */
    private static final int CATEGORY_ACCESS_HISTORY_LIMIT = 20;
    /**
     * Loaded once in the constructor; it is written back only through maybeSaveCategoryHistory.
     */
    private CategoryHistoryManager mCategoryAccessHistory;
    private Context mContext;
    /**
     * Memory copies of the stored values, so that later reads skip the preferences and decryption;
     * null means not loaded yet.
     */
    private String mUUID;
    private String mAccessToken;

    public PreferenceManager(Context context) {
        mUUID = null;
        mAccessToken = null;
        mContext = context;
        // Must run before the category history is read, because migrate() rewrites and deletes
        // keys in the same file.
        migrate();
        SharedPreferences standardPrefs = standardPrefs();
        mCategoryAccessHistory = new CategoryHistoryManager(standardPrefs.getString("category_access_history", null), CATEGORY_ACCESS_HISTORY_LIMIT);
    }

    private void migrate() {
        SharedPreferences standardPrefs = standardPrefs();
        SharedPreferences noBackupPrefs = noBackupPrefs();
        // The deprecated boolean becomes the "tutorial" entry in the once_missions set.
        if (standardPrefs.getBoolean("tutorial_flag", false)) {
            completeMission("tutorial");
        }
        String currentUUID = standardPrefs.getString("tc_uuid", null);
        String legacyUUID = noBackupPrefs.getString("tc_uuid", null);
        // The UUID is copied into the no_backup file only when that file has none yet, so an
        // existing id there is never overwritten.
        if (currentUUID != null && legacyUUID == null) {
            setCachedUUID(currentUUID);
        }
        // The deprecated keys are removed only after their values have been read above.
        standardPrefs.edit()
                .remove("category_history")
                .remove("extra_output_uri")
                .remove("register_id")
                .remove("tutorial_flag")
                .remove("tc_uuid")
                .apply();
    }

    public String getCachedUUID() {
        String uuid;
        if (mUUID != null) {
            uuid = mUUID;
        } else {
            // On the first call the value comes from the no_backup file; if it is missing, a
            // random UUID is created and persisted, so later calls return the same id.
            uuid = noBackupPrefs().getString("tc_uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                setCachedUUID(uuid);
            }
        }
        return uuid;
    }

    private void setCachedUUID(@NonNull String uuid) {
        mUUID = uuid;
        noBackupPrefs().edit().putString("tc_uuid", uuid).apply();
    }

    @VisibleForTesting
    SharedPreferences standardPrefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return this.mContext.getSharedPreferences("jp.pelrirel.ticketcamp", 0);
    }

    @VisibleForTesting
    SharedPreferences noBackupPrefs() {
        return this.mContext.getSharedPreferences("no_backup", 0);
    }

    private Editor editor() {
        return standardPrefs().edit();
    }

    private Editor noBackupEditor() {
        return noBackupPrefs().edit();
    }

    public String getCachedAccessToken() {
        String accessToken;
        if (mAccessToken != null) {
            accessToken = mAccessToken;
        } else {
            SharedPreferences prefs = standardPrefs();
            String encrypted = prefs.getString("encrypted_access_token", null);
            if (encrypted != null) {
                // A value that fails to decrypt comes back as null and is not cached, so the next
                // call tries again.
                accessToken = CryptoHelper.decrypt(mContext, "encrypted_access_token", encrypted);
                if (accessToken != null) {
                    mAccessToken = accessToken;
                }
            } else {
                // A plain-text token is passed through setCachedAccessToken, which tries to store
                // it encrypted and removes the plain key when that works.
                accessToken = prefs.getString("tc_access_token", null);
                if (accessToken != null) {
                    setCachedAccessToken(accessToken);
                }
            }
        }
        return accessToken;
    }

    public void setCachedAccessToken(@NonNull String value) {
        mAccessToken = value;
        String encrypted = CryptoHelper.encrypt(mContext, "encrypted_access_token", value);
        // Only one of the two keys stays set: the encrypted one when encrypt returns a value,
        // otherwise the plain one.
        if (encrypted != null) {
            editor().putString("encrypted_access_token", encrypted).remove("tc_access_token").apply();
        } else {
            editor().putString("tc_access_token", value).remove("encrypted_access_token").apply();
        }
    }

    public void revokeCachedAccessToken() {
        mAccessToken = null;
        editor().remove("encrypted_access_token").remove("tc_access_token").apply();
    }

    public List<Pair<Long, Long>> getTicketHistory() {
        Set<String> ids = standardPrefs().getStringSet("ticket_history", null);
        List<Pair<Long, Long>> ticketHistory = new ArrayList();
        if (ids != null) {
            // Each entry is a JSON string like {"date":…,"id":…}; entries that fail to parse are
            // skipped.
            for (String item : ids) {
                Pair<Long, Long> historyItem = ticketHistoryFromString(item);
                if (historyItem != null) {
                    ticketHistory.add(historyItem);
                }
            }
            // Comparing rhs to lhs sorts by date (pair.first) with the newest first.
            Collections.sort(ticketHistory, (lhs, rhs) -> rhs.first.compareTo(lhs.first));
        }
        return ticketHistory;
    }

    public void setTicketHistory(Collection<Pair<Long, Long>> ticketHistory) {
        // The whole set is replaced; entries that fail to serialise are dropped.
        Set<String> storedValue = new HashSet();
        for (Pair<Long, Long> historyItem : ticketHistory) {
            String item = ticketHistoryToString(historyItem);
            if (item != null) {
                storedValue.add(item);
            }
        }
        editor().putStringSet("ticket_history", storedValue).apply();
    }

    @Nullable
    private Pair<Long, Long> ticketHistoryFromString(String jsonHistory) {
        try {
            JSONObject value = new JSONObject(jsonHistory);
            // The pair is (date, id), in the same order that ticketHistoryToString writes.
            return new Pair(Long.valueOf(value.getLong("date")), Long.valueOf(value.getLong("id")));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private String ticketHistoryToString(Pair<Long, Long> historyItem) {
        String item = null;
        try {
            JSONObject value = new JSONObject();
            value.put("date", historyItem.first);
            value.put("id", historyItem.second);
            item = value.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public String getRegistrationId() {
        return noBackupPrefs().getString("registration_id", null);
    }

    public void setRegistrationId(String registrationId) {
        noBackupEditor().putString("registration_id", registrationId).apply();
    }

    public void clearRegistrationId() {
        noBackupEditor().remove("registration_id").apply();
    }

    public void addCategoryAccessHistory(@NonNull CategoryLeafEntity category) {
        mCategoryAccessHistory.add(category);
        maybeSaveCategoryHistory(mCategoryAccessHistory, "category_access_history");
    }

    public void addCategoryAccessHistory(@NonNull CategoryLeaf category) {
        mCategoryAccessHistory.add(category);
        maybeSaveCategoryHistory(mCategoryAccessHistory, "category_access_history");
    }

    public void addCategoryAccessHistory(@NonNull EventCategory category) {
        mCategoryAccessHistory.add(category);
        maybeSaveCategoryHistory(mCategoryAccessHistory, "category_access_history");
    }

    public void clearCategoryAccessHistory() {
        mCategoryAccessHistory.clear();
        maybeSaveCategoryHistory(mCategoryAccessHistory, "category_access_history");
    }

    @NonNull
    public List<CategoryLeaf> getCategoryAccessHistory() {
        return mCategoryAccessHistory.getHistory();
    }

    /**
     * Writes only when the manager reports a change, then resets its flag, so repeated calls with
     * no change do no disk write.
     */
    private void maybeSaveCategoryHistory(CategoryHistoryManager categoryHistory, String key) {
        if (categoryHistory.isChanged()) {
            editor().putString(key, categoryHistory.toJSON()).apply();
            categoryHistory.markAsSaved();
        }
    }

    public List<String> getListingHistory(String preferenceKey) {
        Set<String> ids = standardPrefs().getStringSet(preferenceKey, null);
        List<String> listingIds = new ArrayList();
        if (ids != null) {
            listingIds.addAll(ids);
            // Entries are expected as "something=timestamp"; the part after '=' gives the order,
            // newest first. An entry whose part is not a number compares equal to the others.
            Collections.sort(listingIds, (lhs, rhs) -> {
                int result = 0;
                try {
                    Long lhsTime = Long.valueOf(lhs.split("=")[1]);
                    Long rhsTime = Long.valueOf(rhs.split("=")[1]);
                    result = rhsTime.compareTo(lhsTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return result;
            });
        }
        return listingIds;
    }

    public void setListingHistory(Collection<String> listingHistory, String preferenceKey) {
        Set<String> storedValue = new HashSet();
        storedValue.addAll(listingHistory);
        // The preferenceKey chosen by the caller picks which history is replaced; duplicates
        // collapse in the set.
        editor().putStringSet(preferenceKey, storedValue).apply();
    }

    public void clearListingHistory() {
        // Both listing histories (exhibit and request) are cleared.
        editor().remove("listing_request_history").apply();
        editor().remove("listing_history").apply();
    }

    public List<String> getTicketSearchQueryHistory() {
        String jsonString = standardPrefs().getString("ticket_search_history", "");
        if (jsonString.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> queries;
        try {
            queries = (List) new Gson().fromJson(jsonString, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Unparseable stored JSON is deleted, so the error is not hit again on later reads.
            clearTicketSearchQueryHistory();
            queries = Collections.emptyList();
        }
        return queries;
    }

    public void addTicketSearchQueryHistory(String query) {
        List<String> history = getTicketSearchQueryHistory();
        List<String> newHistory = new ArrayList(history);
        // Moves the query to the front without a duplicate and keeps 10 entries at most. For
        // example, [a,b,c] plus b gives [b,a,c].
        newHistory.remove(query);
        newHistory.add(0, query);
        if (newHistory.size() > 10) {
            newHistory = newHistory.subList(0, 10);
        }
        editor().putString("ticket_search_history", new Gson().toJson(newHistory)).apply();
    }

    public void clearTicketSearchQueryHistory() {
        editor().remove("ticket_search_history").apply();
    }

    public void saveCachedPushMessage(String message) {
        editor().putString("push_msg_cache", message).apply();
    }

    public String getCachedPushMessage() {
        return standardPrefs().getString("push_msg_cache", null);
    }

    public void saveLastPushReceived(long timeMillis) {
        editor().putLong("last_push_received_time", timeMillis).apply();
    }

    public long getLastPushReceived() {
        // Returns 0 when nothing has been saved.
        return standardPrefs().getLong("last_push_received_time", 0);
    }

    @NonNull
    public List<Long> getCategoryIdsToSubscribe() {
        Set<String> ids = standardPrefs().getStringSet("category_ids_to_subscribe", null);
        if (ids == null) {
            return Collections.emptyList();
        }
        List<Long> categoryIds = new ArrayList();
        for (String string : ids) {
            // Set order is undefined, so the ids are parsed to Long and sorted ascending.
            categoryIds.add(Long.valueOf(string));
        }
        Collections.sort(categoryIds);
        return categoryIds;
    }

    public void saveCategoryIdsToSubscribe(List<Long> CategoryIds) {
        // The stored ids are added to the caller's list itself, so the list passed in must be
        // mutable.
        List<Long> alreadySubscribeList = getCategoryIdsToSubscribe();
        if (!alreadySubscribeList.isEmpty()) {
            CategoryIds.addAll(alreadySubscribeList);
        }
        // The map's key set gives unique string forms for putStringSet, so repeated ids are stored
        // once.
        HashMap<String, Long> map = new HashMap();
        for (Long value : CategoryIds) {
            map.put(value.toString(), value);
        }
        editor().putStringSet("category_ids_to_subscribe", map.keySet()).apply();
    }

    public void clearCategoryIdsToSubscribe() {
        editor().remove("category_ids_to_subscribe").apply();
    }

    public void completeMission(String key) {
        // The stored set is copied into a new HashSet before adding, because a set returned by
        // getStringSet must not be changed in place.
        Set<String> oldMissions = standardPrefs().getStringSet("once_missions", new HashSet());
        Set<String> newMissions = new HashSet();
        newMissions.addAll(oldMissions);
        newMissions.add(key);
        editor().putStringSet("once_missions", newMissions).apply();
    }

    public boolean isMissionCompleted(String key) {
        Set<String> missions = standardPrefs().getStringSet("once_missions", null);
        // False when no mission was ever completed.
        return missions != null && missions.contains(key);
    }

    @VisibleForTesting
    Set<String> getReadAnonymousUserNotificationTokens() {
        return standardPrefs().getStringSet("read_anonymous_user_notification_tokens", new HashSet());
    }

    public void addReadAnonymousUserNotificationToken(String token) {
        Set<String> oldTokens = getReadAnonymousUserNotificationTokens();
        Set<String> newTokens = new HashSet();
        newTokens.addAll(oldTokens);
        newTokens.add(token);
        editor().putStringSet("read_anonymous_user_notification_tokens", newTokens).apply();
    }

    public void registerSharedPreferencesChangeListener(OnSharedPreferenceChangeListener listener) {
        standardPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unRegisterSharedPreferencesChangeListener(OnSharedPreferenceChangeListener listener) {
        standardPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void saveSlugData(String slugMap) {
        editor().putString("slug_string_data", slugMap).apply();
    }

    private Set<String> getReadLaunchMessageIds() {
        return standardPrefs().getStringSet("read_launch_message_ids", new HashSet());
    }

    public boolean isLaunchMessageRead(long id) {
        return getReadLaunchMessageIds().contains(String.valueOf(id));
    }

    public void markLaunchMessageAsRead(long id) {
        Set<String> oldIds = getReadLaunchMessageIds();
        Set<String> newIds = new HashSet();
        newIds.addAll(oldIds);
        newIds.add(String.valueOf(id));
        editor().putStringSet("read_launch_message_ids", newIds).apply();
    }

    public List<Long> getLocalSubscriptionIds() {
        Set<String> ids = standardPrefs().getStringSet("local_subscription_ids", null);
        // Each stored string is mapped to Long through an Observable that is blocked on to get one
        // list.
        return ids == null ? Collections.emptyList() : Observable.from(ids).map(Long::valueOf).toList().toBlocking().single();
    }

    public void saveSubscriptionLocal(long ticketId) {
        List<Long> subscribedIds = getLocalSubscriptionIds();
        if (!subscribedIds.isEmpty()) {
            subscribedIds.add(ticketId);
        } else {
            // A new ArrayList is needed here because the empty result is Collections.emptyList(),
            // which cannot be added to.
            subscribedIds = new ArrayList();
            subscribedIds.add(ticketId);
        }
        editor().putStringSet("local_subscription_ids", parseLongListToHashMap(subscribedIds).keySet()).apply();
    }

    public void clearLocalSubscriptionId(long id) {
        List<Long> subscribedIds = getLocalSubscriptionIds();
        if (!subscribedIds.isEmpty() && subscribedIds.contains(id)) {
            // Removal by index drops the first matching entry; the list is written only when the
            // id was present.
            subscribedIds.remove(subscribedIds.indexOf(id));
            editor().putStringSet("local_subscription_ids", parseLongListToHashMap(subscribedIds).keySet()).apply();
        }
    }

    /**
     * Keys are the decimal strings of the ids; duplicate ids collapse into one key.
     */
    private HashMap<String, Long> parseLongListToHashMap(List<Long> ids) {
        HashMap<String, Long> map = new HashMap();
        for (Long value : ids) {
            map.put(value.toString(), value);
        }
        return map;
    }

    public void clearLocalSubscriptionIds() {
        editor().remove("local_subscription_ids").apply();
    }

    public boolean isFirstLocalSubscription() {
        // False until saveFirstLocalSubscription has stored true under log_off_subscription.
        return getPreference("log_off_subscription", false);
    }

    public void saveFirstLocalSubscription() {
        savePreference("log_off_subscription", true);
    }

    @NonNull
    Map<String, Long> loadSlugData() {
        // A missing entry reads as "{}" and gives an empty map; invalid JSON also gives an empty
        // map.
        String slugData = standardPrefs().getString("slug_string_data", "{}");
        Gson gson = TicketCampServiceFactory.getInstance().getGson();
        Type typeOfHashMap = new TypeToken<Map<String, Long>>() {
        }.getType();
        try {
            return gson.fromJson(slugData, typeOfHashMap);
        } catch (JsonSyntaxException e) {
            return Collections.emptyMap();
        }
    }

    private void applyUpdateSlugSaveDate() {
        long currentTime = Clock.getInstance().getCalendar().getTimeInMillis();
        editor().putLong("slug_date", currentTime).apply();
    }

    public int getRegularPriceTicketCount() {
        // Returns -1 when no count has been saved.
        return standardPrefs().getInt("regular_price_ticket_count", -1);
    }

    public void saveRegularPriceTicketCount(int count) {
        editor().putInt("regular_price_ticket_count", count).apply();
    }

    public boolean shouldUpdateSlugData() {
        boolean isUpdate = true;
        // 86400000 ms is 24 hours. The check also records the current time, so it returns true at
        // most once per day. With a saved time 25 hours old, it returns true and resets the date;
        // a call an hour later returns false.
        long oneDayAgo = Clock.getInstance().getCalendar().getTimeInMillis() - 86400000;
        long savedDate = standardPrefs().getLong("slug_date", 0);
        if (savedDate == 0) {
            applyUpdateSlugSaveDate();
        } else if (oneDayAgo > savedDate) {
            applyUpdateSlugSaveDate();
        } else {
            isUpdate = false;
        }
        return isUpdate;
    }

    public void saveChatSupportSetting(boolean enabled) {
        savePreference("chat_support_enabled", enabled);
    }

    public boolean isChatSupportEnabled() {
        // Chat support counts as enabled until it is saved as false.
        return getPreference("chat_support_enabled", true);
    }

    void savePreference(String key, boolean bool) {
        editor().putBoolean(key, bool).apply();
    }

    boolean getPreference(String key) {
        return getPreference(key, false);
    }

    boolean getPreference(String key, boolean defaultValue) {
        return standardPrefs().getBoolean(key, defaultValue);
    }

    int getPreference(String key, int defaultValue) {
        return standardPrefs().getInt(key, defaultValue);
    }

    void savePreference(String key, int value) {
        editor().putInt(key, value).apply();
    }

    @VisibleForTesting
    private @interface PreferenceName {
        public static final String NO_BACKUP = "no_backup";
        public static final String STANDARD = "jp.pelrirel.ticketcamp";
    }

    /**
     * Key names that match the string literals used in the methods above.
     */
    public @interface PreferenceKey {
        public static final String CATEGORY_ACCESS_HISTORY = "category_access_history";
        public static final String CATEGORY_IDS_TO_SUBSCRIBE = "category_ids_to_subscribe";
        public static final String CHAT_SUPPORT_ENABLED = "chat_support_enabled";
        public static final String COMMISSION_CHANGE_CONFIRMED_2017_03 = "commission_change_confirmed_2017_03";
        public static final String DEPRECATED_CATEGORY_HISTORY = "category_history";
        public static final String DEPRECATED_EXTRA_OUTPUT_URI = "extra_output_uri";
        public static final String DEPRECATED_REGISTRATION_ID = "register_id";
        public static final String DEPRECATED_TUTORIAL_FLAG = "tutorial_flag";
        public static final String ENCRYPTED_ACCESS_TOKEN = "encrypted_access_token";
        public static final String INVITATION_CODE_DISPLAY_COUNT = "invitation_code_display_count";
        public static final String LISTING_EXHIBIT_HISTORY = "listing_history";
        public static final String LISTING_REQUEST_HISTORY = "listing_request_history";
        public static final String LOCAL_SUBSCRIPTION_IDS = "local_subscription_ids";
        public static final String LOG_OFF_SUBSCRIPTION = "log_off_subscription";
        public static final String ONCE_MISSIONS = "once_missions";
        public static final String READ_ANONYMOUS_USER_NOTIFICATION_TOKENS = "read_anonymous_user_notification_tokens";
        public static final String READ_LAUNCH_MESSAGE_IDS = "read_launch_message_ids";
        public static final String REGISTRATION_ID = "registration_id";
        public static final String REGULAR_PRICE_TICKET_COUNT = "regular_price_ticket_count";
        public static final String SLUG_LAST_UPDATE_DATE = "slug_date";
        public static final String SLUG_STRING_DATA = "slug_string_data";
        public static final String TC_ACCESS_TOKEN = "tc_access_token";
        public static final String TC_LAST_PUSH_RECEIVED_TIME = "last_push_received_time";
        public static final String TC_PUSH_MESSAGE_CACHE = "push_msg_cache";
        public static final String TC_UUID = "tc_uuid";
        public static final String TICKET_HISTORY = "ticket_history";
        public static final String TICKET_SEARCH_HISTORY = "ticket_search_history";
    }
}
