// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    World getWorld(String name);

    Player getPlayer(UUID id);

    boolean dispatchCommand(CommandSender sender, String commandLine);

    CommandSender getConsoleSender();
}
