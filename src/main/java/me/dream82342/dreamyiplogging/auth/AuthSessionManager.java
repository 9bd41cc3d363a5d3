/*
 * Tracks players who have joined but not yet authenticated, one session per player id, each
 * timestamped from the injected clock. A player counts as pending exactly while a session exists,
 * and expiry is computed on demand from the start time plus the fixed timeout rather than by
 * removing entries. Start replaces any earlier session for the same player and resets its clock.
 */
package me.dream82342.dreamyiplogging.auth;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthSessionManager {
    private final Clock clock;
    private final Duration timeout;
    private final Map<UUID, AuthSession> sessions = new ConcurrentHashMap<>();

    public AuthSessionManager(Clock clock, Duration timeout) {
        this.clock = clock;
        this.timeout = timeout;
    }

    public void start(UUID playerId, AuthState state) {
        sessions.put(playerId, new AuthSession(playerId, state, clock.instant()));
    }

    public void clear(UUID playerId) {
        sessions.remove(playerId);
    }

    public Optional<AuthSession> get(UUID playerId) {
        return Optional.ofNullable(sessions.get(playerId));
    }

    public boolean isPending(UUID playerId) {
        return sessions.containsKey(playerId);
    }

    /**
     * Returns false when the player has no session, so authenticated players are never reported
     * expired.
     */
    public boolean isExpired(UUID playerId) {
        return get(playerId)
                .map(session -> isExpired(session, clock.instant()))
                .orElse(false);
    }

    public boolean isExpired(AuthSession session) {
        return isExpired(session, clock.instant());
    }

    /**
     * Live view backed by the concurrent map, reflecting later starts and clears; callers copy it
     * for a stable pass.
     */
    public Collection<AuthSession> activeSessions() {
        return sessions.values();
    }

    /**
     * Expiry is inclusive: with a 60 s timeout and a start at t=0, t=59.9 s is still valid and
     * t=60 s is expired.
     */
    private boolean isExpired(AuthSession session, Instant now) {
        return !now.isBefore(session.startedAt().plus(timeout));
    }
}
