/*
 * Callback that receives a Google refresh token from social authentication.
 */
package jp.pelrirel.ticketcamp.view;

/**
 * ソーシャル認証の結果を受信するリスナー
 */
public interface SocialAuthListener {
    void onGetGoogleRefreshToken(String token);
}
