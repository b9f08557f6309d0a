/*
 * Builds a SpotifyAPIService for a given access token by passing the Spotify v1 base URL and that
 * token to the inherited buildRetrofit, then letting Retrofit generate the interface.
 */
package jp.pelrirel.ticketcamp.rest.spotify;

import jp.pelrirel.ticketcamp.rest.BearerAuthorizationServiceFactory;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import retrofit2.Retrofit;

public class SpotifyServiceFactory extends BearerAuthorizationServiceFactory {
	/**
	 * The trailing slash keeps v1 in the path when Retrofit resolves relative endpoints such as
	 * me/top/artists against this base.
	 */
	private static final String API_ENDPOINT_BASE_URL = "https://api.spotify.com/v1/";

	public SpotifyServiceFactory(TicketCampServiceFactory baseFactory) {
		super(baseFactory);
	}

	public SpotifyAPIService create(String accessToken) {
		Retrofit retrofit = buildRetrofit(API_ENDPOINT_BASE_URL, accessToken);
		return retrofit.create(SpotifyAPIService.class);
	}

}
