/*
 * Immutable player entry holding UUID, name, password hash and IP; each with-method returns a new
 * record with one component replaced, leaving this one unchanged.
 */
package me.dream82342.dreamyiplogging.player;

import java.util.UUID;

public record PlayerRecord(UUID playerId, String name, String passwordHash, String ip) {

    /**
     * PlayerStore uses this copy when persisting a changed address.
     */
    public PlayerRecord withIp(String newIp) {
        return new PlayerRecord(this.playerId, this.name, this.passwordHash, newIp);
    }

    public PlayerRecord withName(String newName) {
        return new PlayerRecord(this.playerId, newName, this.passwordHash, this.ip);
    }

    public PlayerRecord withPasswordHash(String newPasswordHash) {
        return new PlayerRecord(this.playerId, this.name, newPasswordHash, this.ip);
    }
}
