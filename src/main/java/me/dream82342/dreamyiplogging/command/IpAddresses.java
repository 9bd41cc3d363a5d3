package me.dream82342.dreamyiplogging.command;

import org.bukkit.entity.Player;

/**
 * The one text form of a player's IP, used wherever IPs are stored and compared.
 */
public final class IpAddresses {

    private IpAddresses() {
    }

    public static String currentIp(Player player) {
        return player.getAddress().getAddress().getHostAddress();
    }
}
