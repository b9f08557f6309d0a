/*
 * Groups HTTP status codes as int constants in an annotation type, where every field is implicitly
 * public static final; they are not in numeric order, and 409 and 410 come last.
 */
package jp.pelrirel.ticketcamp.rest.value;

public @interface HttpStatusCode {
	/**
	 * 200
	 */
	int OK = 200;

	/**
	 * 400
	 */
	int BAD_REQUEST = 400;

	/**
	 * 401
	 */
	int UNAUTHORIZED = 401;

	/**
	 * 403
	 */
	int FORBIDDEN = 403;

	/**
	 * 404
	 */
	int NOT_FOUND = 404;

	/**
	 * 429 Too many request
	 */
	int TOO_MANY_REQUESTS = 429;

	/**
	 * 500
	 */
	int INTERNAL_SERVER_ERROR = 500;

	/**
	 * 502
	 */
	int BAD_GATEWAY = 502;

	/**
	 * 503
	 */
	int SERVICE_UNAVAILABLE = 503;

	/**
	 * 504
	 */
	int GATEWAY_TIMEOUT = 504;

	/**
	 * 426 Status code
	 */
	int UPDATE_REQUIRED = 426;

	/**
	 * 440 Status code
	 */
	int LOGIN_TIMEOUT = 440;

	int CONFLICT = 409;

	int GONE = 410;
}
