/*
 * Handles the login command for players whose pending session asks for a login. It checks the
 * session state and arguments, verifies the password against the stored record, then saves the
 * record again with the player's current name and IP. Only after that save succeeds is the session
 * cleared, the join actions run, and the success sound and message sent. Every path returns true,
 * so the server never prints the plugin.yml usage text; each failure sends its own message
 * instead.
 */
package me.dream82342.dreamyiplogging.command;

import java.io.IOException;

import me.dream82342.dreamyiplogging.action.JoinActions;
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

public final class LoginCommand implements CommandExecutor {
    private final Plugin plugin;
    private final PlayerStore playerStore;
    private final AuthSessionManager sessions;
    private final PasswordHasher passwordHasher;
    private final PluginMessages messages;
    private final JoinActions joinActions;

    public LoginCommand(Plugin plugin, PlayerStore playerStore, AuthSessionManager sessions, PasswordHasher passwordHasher, PluginMessages messages, JoinActions joinActions) {
        this.plugin = plugin;
        this.playerStore = playerStore;
        this.sessions = sessions;
        this.passwordHasher = passwordHasher;
        this.messages = messages;
        this.joinActions = joinActions;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        AuthSession session = sessions.get(player.getUniqueId()).orElse(null);
        // No session means the player is not pending, which this plugin treats as already
        // authenticated.
        if (session == null) {
            player.sendMessage(messages.alreadyAuthenticated());
            return true;
        }
        if (session.state() != AuthState.LOGIN) {
            player.sendMessage(messages.registerRequiredCommand());
            return true;
        }

        // Exactly one non-blank argument; arguments are split on spaces, so a password with spaces
        // gives a usage message.
        if (args.length != 1 || args[0].isBlank()) {
            player.sendMessage(messages.loginUsage());
            return true;
        }

        PlayerRecord record = playerStore.find(player.getUniqueId()).orElse(null);
        // A missing record and a bad password get the same response; the session stays open, so
        // the timeout keeps running toward a kick.
        if (record == null || !passwordHasher.verify(args[0], record.passwordHash())) {
            LoginSounds.playWrongPassword(player);
            player.sendMessage(messages.wrongPassword());
            return true;
        }

        // Keeps the stored hash and refreshes name and last IP, so the record follows name changes
        // and connection address on each login.
        PlayerRecord updated = new PlayerRecord(
                player.getUniqueId(),
                player.getName(),
                record.passwordHash(),
                IpAddresses.currentIp(player)
        );
        try {
            playerStore.save(updated);
        } catch (IOException ex) {
            plugin.getLogger().severe("Could not update login IP for " + player.getName() + ": " + ex.getMessage());
            player.sendMessage(messages.internalError());
            return true;
        }

        // Cleared before join actions, so the player is no longer pending when the teleport and
        // commands happen.
        sessions.clear(player.getUniqueId());
        joinActions.perform(player);
        LoginSounds.playSuccess(player);
        player.sendMessage(messages.loginSuccess());
        return true;
    }
}
