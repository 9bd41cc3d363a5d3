package me.dream82342.dreamyiplogging.command;

import java.io.IOException;

import me.dream82342.dreamyiplogging.auth.AuthSession;
import me.dream82342.dreamyiplogging.auth.AuthSessionManager;
import me.dream82342.dreamyiplogging.auth.AuthState;
import me.dream82342.dreamyiplogging.auth.PasswordHasher;
import me.dream82342.dreamyiplogging.config.PluginMessages;
import me.dream82342.dreamyiplogging.player.PlayerRecord;
import me.dream82342.dreamyiplogging.player.PlayerStore;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Handles the register command for players whose pending session requires registration. After
 * checking the session state and arguments, it hashes the password and saves a new record with the
 * player's id, name and current IP. The session is cleared only after the save succeeds, so a
 * storage failure leaves the player pending and able to try again. Unlike login, registration
 * sends only a message: it plays no sound and runs no join actions.
 */
public final class RegisterCommand implements CommandExecutor {
    private final Plugin plugin;
    private final PlayerStore playerStore;
    private final AuthSessionManager sessions;
    private final PasswordHasher passwordHasher;
    private final PluginMessages messages;

    public RegisterCommand(Plugin plugin, PlayerStore playerStore, AuthSessionManager sessions, PasswordHasher passwordHasher, PluginMessages messages) {
        this.plugin = plugin;
        this.playerStore = playerStore;
        this.sessions = sessions;
        this.passwordHasher = passwordHasher;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        AuthSession session = sessions.get(player.getUniqueId()).orElse(null);
        // An absent session means the player has already authenticated in this connection.
        if (session == null) {
            player.sendMessage(messages.alreadyAuthenticated());
            return true;
        }
        // A LOGIN session means a record already exists, so registering again is refused.
        if (session.state() != AuthState.REGISTER) {
            player.sendMessage(messages.alreadyRegistered());
            return true;
        }

        if (args.length != 1 || args[0].isBlank()) {
            player.sendMessage(messages.registerUsage());
            return true;
        }

        // The IP is captured at registration so the record starts with the address the account was
        // created from.
        String ip = IpAddresses.currentIp(player);
        String hash = passwordHasher.hash(args[0]);
        PlayerRecord record = new PlayerRecord(player.getUniqueId(), player.getName(), hash, ip);
        try {
            playerStore.save(record);
        } catch (IOException ex) {
            plugin.getLogger().severe("Could not save registration for " + player.getName() + ": " + ex.getMessage());
            player.sendMessage(messages.internalError());
            return true;
        }

        // Clearing the session ends the pending state and stops the timeout reminders.
        sessions.clear(player.getUniqueId());
        player.sendMessage(messages.registerSuccess());
        return true;
    }
}
