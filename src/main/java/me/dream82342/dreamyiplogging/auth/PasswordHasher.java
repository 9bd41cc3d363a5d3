/*
 * Turns a password into a self-describing PBKDF2 string and checks passwords against one. Both
 * hash and verify go through derive, and verify rederives with the count and salt that the stored
 * string names rather than with the current constants.
 */
package me.dream82342.dreamyiplogging.auth;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PBKDF2 with HMAC-SHA256 and a random salt per hash. The stored form is
 * "iterations:salt:hash", salt and hash in Base64.
 */
public final class PasswordHasher {
    /**
     * Each stored hash records this count, so changing it leaves older hashes verifiable.
     */
    private static final int ITERATIONS = 120_000;
    private static final int SALT_BYTES = 16;
    private static final int HASH_BITS = 256;

    private final SecureRandom random = new SecureRandom();

    public String hash(String password) {
        byte[] salt = new byte[SALT_BYTES];
        random.nextBytes(salt);
        Base64.Encoder base64 = Base64.getEncoder();
        return ITERATIONS + ":" + base64.encodeToString(salt) + ":" + base64.encodeToString(derive(password, salt, ITERATIONS));
    }

    /**
     * A stored hash that is not in the stored form matches no password.
     */
    public boolean verify(String password, String storedHash) {
        String[] parts = storedHash.split(":");
        if (parts.length != 3) {
            return false;
        }
        try {
            Base64.Decoder base64 = Base64.getDecoder();
            byte[] expected = base64.decode(parts[2]);
            // The running time of isEqual does not depend on where the bytes first differ.
            return MessageDigest.isEqual(expected, derive(password, base64.decode(parts[1]), Integer.parseInt(parts[0])));
        } catch (IllegalArgumentException ex) {
            // Bad Base64, a non-numeric count, and a count or empty salt that PBEKeySpec rejects
            // all land here as no match.
            return false;
        }
    }

    private static byte[] derive(String password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, HASH_BITS);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("PBKDF2WithHmacSHA256 is not available", ex);
        } finally {
            // Clears the spec's password copy even when derivation fails.
            spec.clearPassword();
        }
    }
}
