/*
 * Supplies the notification setting presenter, built from the graph's AccountAPIService. The
 * provider method carries no scope annotation of its own, so each request builds a new presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.presenter.NotificationSettingPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.NotificationSettingPresenterImpl;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

@Singleton
@Module
public class NotificationSettingPresenterModule {


    @Provides
    NotificationSettingPresenter providesNotificationSettingPresenter(final AccountAPIService service) {
        return new NotificationSettingPresenterImpl(service);
    }
}
