/*
 * Provides login, logout, Google token exchange and social account association as Observables
 * backed by AuthenticationAPIService, each subscribed on the io scheduler. Every login path goes
 * through hookLogin, so the CompositeTracker records a login for each successful emission; logout,
 * token exchange and association are not tracked. login(AuthData) chooses between password login
 * and one of four social providers, depending on what the AuthData carries.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.rest.AuthenticationAPIService;
import jp.pelrirel.ticketcamp.rest.entity.AuthenticationEntity;
import jp.pelrirel.ticketcamp.rest.entity.GoogleRefreshTokenEntity;
import jp.pelrirel.ticketcamp.rest.parameter.AuthData;
import jp.pelrirel.ticketcamp.util.CompositeTracker;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AuthenticationRepositoryImpl implements AuthenticationRepository {
    private AuthenticationAPIService mService;
    private CompositeTracker mTracker;

    @Inject
    public AuthenticationRepositoryImpl(AuthenticationAPIService service, CompositeTracker tracker) {
        mService = service;
        mTracker = tracker;
    }

    /**
     * Wraps a login Observable so trackLogin fires on the emitting thread for each emitted entity
     * before the subscriber sees it; errors bypass map, so failed logins are never tracked.
     */
    private Observable<AuthenticationEntity> hookLogin(Observable<AuthenticationEntity> observable) {
        return observable.map(authenticationEntity -> {
            mTracker.trackLogin();
            return authenticationEntity;
        });
    }

    @Override
    public Observable<AuthenticationEntity> login(String email, String password) {
        return hookLogin(mService.login(email, password)
                .subscribeOn(Schedulers.io()));
    }

    @Override
    public Observable<AuthenticationEntity> login(AuthData authData) {
        String email = authData.getEmail();
        String password = authData.getPassword();

        // Credentials take priority: when both email and password are non-null, the type is
        // ignored, so a GOOGLE-typed AuthData that also carries an email and password still logs
        // in by password. If only one of them is set, the switch on type decides.
        if (email != null && password != null) {
            return login(email, password);
        }

        // Each social case sends only the auth data for its own provider, for example GOOGLE sends
        // getGoogleAuthData, and wraps the call in hookLogin just like the password path.
        switch (authData.getType()) {
            case GOOGLE:
                return hookLogin(mService.googleLogin(authData.getGoogleAuthData())
                        .subscribeOn(Schedulers.io()));
            case TWITTER:
                return hookLogin(mService.twitterLogin(authData.getTwitterAuthData())
                        .subscribeOn(Schedulers.io()));
            case YAHOO_JP:
                return hookLogin(mService.yahooJpLogin(authData.getYahooJpAuthData())
                        .subscribeOn(Schedulers.io()));
            case FACEBOOK:
                return hookLogin(mService.facebookLogin(authData.getFaceBookAuthData())
                        .subscribeOn(Schedulers.io()));
            default:
                return null;
        }
    }

    @Override
    public Observable<Void> logout() {
        return mService.logout()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> exchangeGoogleToken(String code) {
        // Reduces the service response to its refresh token string.
        return mService.exchangeGoogleToken(code)
                .map(GoogleRefreshTokenEntity::getRefreshToken)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Void> associateSnsAccount(AuthData authData) {
        // Unlike login, this ignores email and password, picks the endpoint from the type alone,
        // and skips hookLogin, so associating an account records no login.
        switch (authData.getType()) {
            case GOOGLE:
                return mService.associateGoogleAccount(authData.getGoogleAuthData())
                        .subscribeOn(Schedulers.io());
            case TWITTER:
                return mService.associateTwitterAccount(authData.getTwitterAuthData())
                        .subscribeOn(Schedulers.io());
            case YAHOO_JP:
                return mService.associateYahooJpAccount(authData.getYahooJpAuthData())
                        .subscribeOn(Schedulers.io());
            case FACEBOOK:
                return mService.associateFacebookAccount(authData.getFaceBookAuthData())
                        .subscribeOn(Schedulers.io());
            default:
                return null;
        }
    }
}
