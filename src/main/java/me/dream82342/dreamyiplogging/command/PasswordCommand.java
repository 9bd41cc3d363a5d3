/*
 * Handles the password command by refusing, in turn, non-players, players whose session is still
 * pending, any arguments other than exactly "reset", and players with no stored record. Only then
 * does it hand the player to the reset listener, which opens its anvil. Tab completion offers
 * "reset" for the first argument and nothing after it.
 */
package me.dream82342.dreamyiplogging.command;

import java.util.List;

import me.dream82342.dreamyiplogging.auth.AuthSessionManager;
import me.dream82342.dreamyiplogging.config.PluginMessages;
import me.dream82342.dreamyiplogging.listener.PasswordResetListener;
import me.dream82342.dreamyiplogging.player.PlayerStore;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /password reset: opens the reset anvil for a logged-in, registered player.
 */
public final class PasswordCommand implements CommandExecutor, TabCompleter {
    private final PlayerStore playerStore;
    private final AuthSessionManager sessions;
    private final PluginMessages messages;
    private final PasswordResetListener passwordResetListener;

    public PasswordCommand(PlayerStore playerStore, AuthSessionManager sessions, PluginMessages messages, PasswordResetListener passwordResetListener) {
        this.playerStore = playerStore;
        this.sessions = sessions;
        this.messages = messages;
        this.passwordResetListener = passwordResetListener;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            // Every branch returns true, so Bukkit never adds the command's usage text on top of
            // the plugin's own messages.
            return true;
        }
        // The pending check runs before the arguments are parsed, so a pending player gets the
        // login notice even for a malformed command.
        if (sessions.isPending(player.getUniqueId())) {
            player.sendMessage(messages.passwordResetLoginRequired());
            return true;
        }
        if (args.length != 1 || !args[0].equals("reset")) {
            player.sendMessage(messages.passwordUsage());
            return true;
        }
        if (playerStore.find(player.getUniqueId()).isEmpty()) {
            player.sendMessage(messages.passwordResetNoAccount());
            return true;
        }

        passwordResetListener.openResetAnvil(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // What has been typed is ignored, so "reset" is offered even when the prefix does not
        // match it.
        return args.length == 1 ? List.of("reset") : List.of();
    }
}
