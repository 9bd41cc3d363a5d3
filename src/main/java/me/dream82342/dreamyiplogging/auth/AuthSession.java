/*
 * Immutable snapshot of a pending authentication: who, what they must do, and when it began.
 */
package me.dream82342.dreamyiplogging.auth;

import java.time.Instant;
import java.util.UUID;

public record AuthSession(UUID playerId, AuthState state, Instant startedAt) {
}
