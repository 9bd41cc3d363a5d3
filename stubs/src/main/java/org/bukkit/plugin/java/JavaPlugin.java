// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the server once, before onEnable. */
    public final void init(Server server, File dataFolder, Map<String, PluginCommand> commands, Logger logger) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            dataFolder.mkdirs();
            // A jar without config.yml gives NullPointerException here; Bukkit throws
            // IllegalArgumentException.
            Files.copy(bundled, file.toPath());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Unlike Bukkit, no defaults from the jar's config.yml are attached, so missing keys
            // are not filled in.
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
