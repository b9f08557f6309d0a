/*
 * Contract for notification settings. getSettings feeds the options map and the list of subscribed
 * categories to the view, updateNotificationOption sends a changed map, and unSubscribeCategory is
 * confirmed through notifyUnSubscribed with the same category id.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.SubscribingCategoryEntity;

public interface NotificationSettingPresenter extends Presenter {

    interface NotificationSettingView {
        void showNotificationOptions(Map<String, Integer> options);

        void showSubscribingCategories(List<SubscribingCategoryEntity> categories);

        void notifyUnSubscribed(long categoryId);

        void showError(Throwable error);
    }

    void setView(NotificationSettingView view);

    void getSettings();

    void updateNotificationOption(Map<String, Integer> settings);

    void unSubscribeCategory(long categoryId);
}
