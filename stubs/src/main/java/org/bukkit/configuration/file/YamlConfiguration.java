// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class YamlConfiguration extends FileConfiguration {

    /** A missing or empty file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                // Malformed YAML or an unreadable file throws; Bukkit logs it and gives an empty
                // configuration.
                Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
                if (data != null) {
                    config.root = data;
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        return config;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(root));
    }
}
