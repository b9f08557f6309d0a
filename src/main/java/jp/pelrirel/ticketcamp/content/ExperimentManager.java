package jp.pelrirel.ticketcamp.content;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 実験管理機能のインターフェイス
 */
public interface ExperimentManager {

    /**
     * IssueID に対して割り当てられた VariantID を返す。
     * @param issueId IssueID
     * @return VariantID
     */
    @Nullable
    String getExperiment(String issueId);

    /**
     * IssueID に対して割り当てられた VariantID が specVariantId と一致しているかどうか答える。
     * @param issueId IssueID
     * @param specVariantId VariantID の期待値
     * @return 一致しているかどうか。
     */
    boolean checkExperiment(String issueId, String specVariantId);

    /**
     * Experiment の Issue と Variant のマップを設定する。
     * @param map Issue と Variant のマップ
     */
    void setExperiments(Map<String, String> map);

    /**
     * 定期的にサーバーからデータを取得する。
     */
    void update();
}
