package jp.pelrirel.ticketcamp.content.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.content.ExperimentManager;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

import rx.schedulers.Schedulers;

/**
 * ExperimentManager クラスの実装。
 */
public class ExperimentManagerImpl implements ExperimentManager {
    /**
     * ConcurrentHashMap because the update callback writes it on a computation thread while
     * callers read it. A null key or value in a map given to setExperiments throws there.
     */
    private ConcurrentHashMap<String, String> mExperiments = new ConcurrentHashMap<>();
    /**
     * 0 makes the first update() always fetch.
     */
    private long mLastUpdated = 0;

    /* アップデートの間隔：1[hour] → 3600000[ms] */
    private static final long UPDATE_INTERVAL = 1 * 3600 * 1000;
    private static final String PREFERENCE_NAME = "experiments";

    public ExperimentManagerImpl() {
        // Loads saved assignments so lookups work before the first fetch finishes.
        restore();
    }

    /**
     * IssueID に対して割り当てられた VariantID を返す。
     *
     * @param issueId IssueID
     * @return VariantID
     */
    @Nullable
    @Override
    public String getExperiment(String issueId) {
        // An empty issue ID yields "" without a lookup. A null ID throws, and an unknown ID
        // returns null.
        return issueId.equals("") ? "" : mExperiments.get(issueId);
    }

    /**
     * IssueID に対して割り当てられた VariantID が specVariantId と一致しているかどうか答える。
     *
     * @param issueId       IssueID
     * @param specVariantId VariantID の期待値
     * @return 一致しているかどうか。
     */
    @Override
    public boolean checkExperiment(String issueId, String specVariantId) {
        String variantId = getExperiment(issueId);
        // A missing assignment never matches, even when specVariantId is null.
        return variantId != null && variantId.equals(specVariantId);
    }

    /**
     * Experiment の Issue と Variant のマップを設定する。
     *
     * @param map Issue と Variant のマップ
     */
    @Override
    public void setExperiments(Map<String, String> map) {
        // Issues missing from the new map are removed after putAll, so they no longer report a
        // variant.
        mExperiments.putAll(map);
        mExperiments.keySet().retainAll(map.keySet());
        save();
    }

    /**
     * 定期的にサーバーからデータを取得する。
     */
    @Override
    public void update() {
        long now = new Date().getTime();
        // Fetches at most once per hour. mLastUpdated changes only on success and errors are
        // ignored, so after a failure the next call fetches again. Calls made before the first
        // response arrives each start a fetch.
        if (now >= mLastUpdated + UPDATE_INTERVAL) {
            TicketCampServiceFactory.getInstance()
                    .getAPIService(AccountAPIService.class)
                    .getExperiments()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(strings -> {
                        mLastUpdated = new Date().getTime();
                        setExperiments(strings);
                    }, throwable -> {
                    });
        }
    }

    /**
     * Experiment を SharedPreferences に保存する。
     */
    private void save() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        for (String issue : mExperiments.keySet()) {
            editor.putString(issue, mExperiments.get(issue));
        }
        // apply() writes in the background and does not report failure.
        editor.apply();
    }

    /**
     * Experiment を SharedPreferences から復元する。
     */
    private void restore() {
        Map<String, ?> map = getPreferences().getAll();
        for (String issue : map.keySet()) {
            Object obj = map.get(issue);
            // Non-string values in the preferences file are skipped.
            if (obj instanceof String) {
                mExperiments.put(issue, (String) obj);
            }
        }
    }

    /**
     * Experiment を保存・復元する SharedPreferencesを返す。
     *
     * @return SharedPreferences
     */
    private SharedPreferences getPreferences() {
        return TicketCampApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
