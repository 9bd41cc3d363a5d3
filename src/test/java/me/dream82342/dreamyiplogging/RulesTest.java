/*
 * Checks the rules the plugin's flows rest on, directly and without a server: hash matching and
 * salting, the exact session timeout boundary, and how PlayerStore treats partial and unknown
 * records.
 */
package me.dream82342.dreamyiplogging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.UUID;

import me.dream82342.dreamyiplogging.auth.AuthSession;
import me.dream82342.dreamyiplogging.auth.AuthSessionManager;
import me.dream82342.dreamyiplogging.auth.AuthState;
import me.dream82342.dreamyiplogging.auth.PasswordHasher;
import me.dream82342.dreamyiplogging.player.PlayerStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on. */
class RulesTest {
    /**
     * Sessions start here, and each manager's clock is fixed at an offset from it, so the timeout
     * boundary can be hit to the millisecond.
     */
    private static final Instant START = Instant.parse("2026-01-01T00:00:00Z");
    private static final UUID ID = new UUID(0, 1);

    @Test
    void passwordHasherMatchesOnlyTheRightPasswordWithAFreshSalt() {
        PasswordHasher hasher = new PasswordHasher();
        String hash = hasher.hash("secret");

        assertTrue(hasher.verify("secret", hash));
        assertFalse(hasher.verify("Secret", hash));
        // A second hash of the same password differs because each call draws a new salt.
        assertNotEquals(hash, hasher.hash("secret"));
    }

    @Test
    void sessionExpiresExactlyAtStartPlusTimeout() {
        AuthSession session = new AuthSession(ID, AuthState.LOGIN, START);

        // With a 60-second timeout, one millisecond before start plus 60 s the session is still
        // live, and at start plus 60 s exactly it has expired.
        assertFalse(managerAt(START.plusSeconds(60).minusMillis(1)).isExpired(session));
        assertTrue(managerAt(START.plusSeconds(60)).isExpired(session));
        // The manager holds no session for ID, so the UUID form reports false even 600 s in.
        assertFalse(managerAt(START.plusSeconds(600)).isExpired(ID));
    }

    private static AuthSessionManager managerAt(Instant now) {
        return new AuthSessionManager(Clock.fixed(now, ZoneOffset.UTC), Duration.ofSeconds(60));
    }

    @Test
    void storeSkipsIncompleteAndUnknownRecords(@TempDir Path dir) throws Exception {
        File file = dir.resolve("players.yml").toFile();
        // The record has a name and IP but no password hash, so the store treats it as incomplete.
        Files.writeString(file.toPath(), ID + ":\n  name: Alice\n  ip: 10.0.0.1\n");
        PlayerStore store = new PlayerStore(file);
        UUID unknown = new UUID(0, 2);

        // An IP update on the incomplete record and a password update for an unknown ID must both
        // leave the file without new data. reload rereads the file before the checks.
        store.updateIp(ID, "10.0.0.2");
        store.updatePassword(unknown, "hash");
        store.reload();

        assertTrue(store.find(ID).isEmpty());
        assertTrue(store.find(unknown).isEmpty());
        assertFalse(Files.readString(file.toPath()).contains("10.0.0.2"));
    }
}
