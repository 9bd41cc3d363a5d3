/*
 * Keeps player records in one YAML file, each under a section named by the player's UUID string
 * with name, password-hash and ip keys. The file is read into memory at construction and on
 * reload. find reads only that in-memory copy, and save writes all three keys and then rewrites
 * the whole file. The update methods chain find, a record copy and save.
 */
package me.dream82342.dreamyiplogging.player;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public final class PlayerStore {

    private final File file;
    private YamlConfiguration yaml;

    public PlayerStore(File file) {
        this.file = file;
        this.yaml = YamlConfiguration.loadConfiguration(file);
    }

    public Optional<PlayerRecord> find(UUID playerId) {
        String basePath = playerId.toString();
        if (!this.yaml.isConfigurationSection(basePath)) {
            return Optional.empty();
        }

        String name = this.yaml.getString(basePath + ".name");
        String passwordHash = this.yaml.getString(basePath + ".password-hash");
        String ip = this.yaml.getString(basePath + ".ip");
        // A section missing any of the three keys counts as no record, so partial entries are
        // never returned.
        if (name == null || passwordHash == null || ip == null) {
            return Optional.empty();
        }

        return Optional.of(new PlayerRecord(playerId, name, passwordHash, ip));
    }

    public void save(PlayerRecord record) throws IOException {
        String basePath = record.playerId().toString();
        this.yaml.set(basePath + ".name", record.name());
        this.yaml.set(basePath + ".password-hash", record.passwordHash());
        this.yaml.set(basePath + ".ip", record.ip());
        saveFile();
    }

    public void updateIp(UUID playerId, String ip) throws IOException {
        Optional<PlayerRecord> record = find(playerId);
        // Unknown players are skipped without error, so updates never create a record; only save
        // does.
        if (record.isEmpty()) {
            return;
        }

        save(record.get().withIp(ip));
    }

    public void updatePassword(UUID playerId, String passwordHash) throws IOException {
        Optional<PlayerRecord> record = find(playerId);
        if (record.isEmpty()) {
            return;
        }

        save(record.get().withPasswordHash(passwordHash));
    }

    public void reload() {
        this.yaml = YamlConfiguration.loadConfiguration(this.file);
    }

    private void saveFile() throws IOException {
        File parent = this.file.getParentFile();
        // Creates missing parent folders before writing; a null parent means the path has no
        // directory part.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Could not create data folder " + parent);
        }

        this.yaml.save(this.file);
    }
}
