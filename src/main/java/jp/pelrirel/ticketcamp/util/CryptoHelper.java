/*
 * Encrypts and decrypts strings with the Conceal Crypto library, using a key chain backed by
 * shared preferences and hex text for the ciphertext. Each call builds a fresh Crypto through
 * getCrypto. Both methods return null when the native library is unavailable or an error is
 * caught. The field name becomes the Entity bound to the ciphertext, so decrypt needs the same
 * field name that encrypt used.
 */
package jp.pelrirel.ticketcamp.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.IOException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CryptoHelper {
    private static final String CHARSET = "utf-8";

    /**
     * Returns null instead of a Crypto whose native library failed to load, which the callers
     * treat as an immediate null result.
     */
    private static Crypto getCrypto(Context context) {
        Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(context),
                new SystemNativeCryptoLibrary());
        if (!crypto.isAvailable()) {
            crypto = null;
        }
        return crypto;
    }

    public static String decrypt(Context context, @NonNull String fieldName, @NonNull String data) {
        String result = null;
        Crypto crypto = getCrypto(context);
        if (crypto != null) {
            try {
                // Reverses encrypt: hex text back to bytes, decrypt under the field's Entity, then
                // read the bytes as UTF-8.
                byte[] ciphertext = Hex.decodeHex(data.toCharArray());
                result = new String(crypto.decrypt(ciphertext, new Entity(fieldName)), CHARSET);
            } catch (DecoderException | CryptoInitializationException | KeyChainException | IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String encrypt(Context context, @NonNull String fieldName, @NonNull String data) {
        String result = null;
        Crypto crypto = getCrypto(context);
        if (crypto != null) {
            try {
                // Encrypts the UTF-8 bytes and returns them as lowercase hex text, so the result
                // is twice as many characters as the ciphertext has bytes.
                byte[] ciphertext = crypto.encrypt(data.getBytes(CHARSET), new Entity(fieldName));
                char[] hex = Hex.encodeHex(ciphertext);
                result = new String(hex);
            } catch (CryptoInitializationException | KeyChainException | IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
