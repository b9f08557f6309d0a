package jp.pelrirel.ticketcamp;

public final class BuildConfig {
    /**
     * Certificate pins for *.app.example. Empty: no pin is added, so TLS uses the ordinary trust
     * check only.
     */
    public static final String[] SERVER_CERT_PINS = new String[0];
}
