// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, Audience {
    InetSocketAddress getAddress();

    boolean isOnline();

    boolean teleport(Location location);

    boolean performCommand(String commandLine);

    void playSound(Entity entity, String sound, SoundCategory category, float volume, float pitch);

    void kick(Component reason);
}
