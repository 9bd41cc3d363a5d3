/*
 * Runs the configured actions for a player who has just logged in: an optional teleport to a fixed
 * location, then an optional list of commands. Settings are read once from the config into
 * immutable records at construction, so later config edits have no effect until a new instance is
 * built. Each of the two actions has its own enabled flag, and with both off perform does nothing.
 */
package me.dream82342.dreamyiplogging.action;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class JoinActions {
    private final Plugin plugin;
    private final Settings settings;

    public JoinActions(Plugin plugin, FileConfiguration config) {
        this(plugin, Settings.from(config));
    }

    public JoinActions(Plugin plugin, Settings settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /**
     * Teleport happens before commands, so commands see the player already at the join location.
     */
    public void perform(Player player) {
        teleport(player);
        runCommands(player);
    }

    /**
     * Skips silently when disabled; when the named world is not loaded it logs a warning and
     * leaves the player where they are instead of failing the login.
     */
    private void teleport(Player player) {
        TeleportSettings teleport = settings.teleport();
        if (!teleport.enabled()) {
            return;
        }

        World world = Bukkit.getWorld(teleport.world());
        if (world == null) {
            plugin.getLogger().warning("Join teleport world does not exist: " + teleport.world());
            return;
        }

        player.teleport(new Location(world, teleport.x(), teleport.y(), teleport.z(), teleport.yaw(), teleport.pitch()));
    }

    private void runCommands(Player player) {
        CommandSettings commands = settings.commands();
        if (!commands.enabled()) {
            return;
        }

        // Each entry gets every "{player}" replaced with the player's name, e.g. "give {player}
        // bread" for Steve becomes "give Steve bread"; entries run in list order.
        for (String configuredCommand : commands.commands()) {
            String command = configuredCommand.replace("{player}", player.getName());
            // Console dispatch bypasses the player's own permissions, while performCommand runs
            // under them.
            if (commands.asConsole()) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            } else {
                player.performCommand(command);
            }
        }
    }

    public record Settings(TeleportSettings teleport, CommandSettings commands) {
        public static Settings from(FileConfiguration config) {
            return new Settings(TeleportSettings.from(config), CommandSettings.from(config));
        }
    }

    /**
     * Defaults: disabled, world "world", position (0, 64, 0), yaw and pitch 0; yaw and pitch are
     * read as doubles and narrowed to float for Location.
     */
    public record TeleportSettings(boolean enabled, String world, double x, double y, double z, float yaw, float pitch) {
        private static TeleportSettings from(FileConfiguration config) {
            return new TeleportSettings(
                    config.getBoolean("join-actions.teleport.enabled", false),
                    config.getString("join-actions.teleport.world", "world"),
                    config.getDouble("join-actions.teleport.x", 0.0D),
                    config.getDouble("join-actions.teleport.y", 64.0D),
                    config.getDouble("join-actions.teleport.z", 0.0D),
                    (float) config.getDouble("join-actions.teleport.yaw", 0.0D),
                    (float) config.getDouble("join-actions.teleport.pitch", 0.0D)
            );
        }
    }

    /**
     * Defaults to disabled and console execution; the list is copied into an unmodifiable list,
     * empty when the key is absent.
     */
    public record CommandSettings(boolean enabled, boolean asConsole, List<String> commands) {
        private static CommandSettings from(FileConfiguration config) {
            return new CommandSettings(
                    config.getBoolean("join-actions.commands.enabled", false),
                    config.getBoolean("join-actions.commands.as-console", true),
                    List.copyOf(config.getStringList("join-actions.commands.list"))
            );
        }
    }
}
