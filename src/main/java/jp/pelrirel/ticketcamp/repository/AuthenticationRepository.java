/*
 * Declares sign-in, sign-out, Google token exchange and SNS linking as RxJava Observables. login
 * accepts either an AuthData or an e-mail and password.
 */
package jp.pelrirel.ticketcamp.repository;

import jp.pelrirel.ticketcamp.rest.entity.AuthenticationEntity;
import jp.pelrirel.ticketcamp.rest.parameter.AuthData;

import rx.Observable;

public interface AuthenticationRepository {

    Observable<AuthenticationEntity> login(AuthData authData);

    Observable<AuthenticationEntity> login(String email, String password);

    Observable<String> exchangeGoogleToken(String authCode);

    Observable<Void> logout();

    Observable<Void> associateSnsAccount(AuthData authData);

}
