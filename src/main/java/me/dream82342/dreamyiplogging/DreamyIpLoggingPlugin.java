/*
 * Bootstraps the login/registration plugin: it loads config and messages, builds one shared player
 * store, session manager, hasher and join-action runner, then hands those same instances to the
 * listeners and commands. Listeners are registered before commands, and a repeating task is
 * started last. That task walks the pending sessions once per second and lets the auth listener
 * remind or kick each player. All components share the same session manager, so a command clearing
 * a session immediately stops the reminders for that player.
 */
package me.dream82342.dreamyiplogging;

import java.io.File;
import java.time.Clock;
import java.util.ArrayList;

import me.dream82342.dreamyiplogging.action.JoinActions;
import me.dream82342.dreamyiplogging.auth.AuthSession;
import me.dream82342.dreamyiplogging.auth.AuthSessionManager;
import me.dream82342.dreamyiplogging.auth.PasswordHasher;
import me.dream82342.dreamyiplogging.command.LoginCommand;
import me.dream82342.dreamyiplogging.command.PasswordCommand;
import me.dream82342.dreamyiplogging.command.RegisterCommand;
import me.dream82342.dreamyiplogging.config.PluginMessages;
import me.dream82342.dreamyiplogging.listener.AuthListener;
import me.dream82342.dreamyiplogging.listener.PasswordResetListener;
import me.dream82342.dreamyiplogging.player.PlayerStore;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class DreamyIpLoggingPlugin extends JavaPlugin {
    /**
     * Held only so onDisable can cancel it; stays null if onEnable fails before scheduling.
     */
    private BukkitTask reminderTask;

    @Override
    public void onEnable() {
        // Writes the bundled config to the data folder only when none exists, so the getConfig()
        // reads below see either the user's values or the defaults.
        saveDefaultConfig();

        PluginMessages messages = new PluginMessages(getConfig());
        PlayerStore playerStore = new PlayerStore(new File(getDataFolder(), "players.yml"));
        AuthSessionManager sessions = new AuthSessionManager(Clock.systemUTC(), messages.timeout());
        PasswordHasher passwordHasher = new PasswordHasher();
        JoinActions joinActions = new JoinActions(this, getConfig());
        AuthListener authListener = new AuthListener(this, playerStore, sessions, messages, joinActions);
        PasswordResetListener passwordResetListener = new PasswordResetListener(this, playerStore, passwordHasher, messages);

        getServer().getPluginManager().registerEvents(authListener, this);
        getServer().getPluginManager().registerEvents(passwordResetListener, this);

        registerCommand("register", new RegisterCommand(this, playerStore, sessions, passwordHasher, messages));
        registerCommand("login", new LoginCommand(this, playerStore, sessions, passwordHasher, messages, joinActions));
        registerCommand("password", new PasswordCommand(playerStore, sessions, messages, passwordResetListener));

        // Period 20 ticks is about one second at the normal tick rate; delay 0 runs the first pass
        // on the next tick.
        reminderTask = getServer().getScheduler().runTaskTimer(this, () -> {
            // Iterates a copy so sessions cleared or started during the callback do not change the
            // set walked in this pass.
            for (AuthSession session : new ArrayList<>(sessions.activeSessions())) {
                authListener.sendReminderAndKickExpired(session);
            }
        }, 0L, 20L);
    }

    @Override
    public void onDisable() {
        // Null when onEnable threw before the task was scheduled, for example on a missing
        // command.
        if (reminderTask != null) {
            reminderTask.cancel();
        }
    }

    /**
     * Binds an executor to a command declared in plugin.yml and, when the executor also implements
     * TabCompleter, reuses it for completions.
     */
    private void registerCommand(String name, CommandExecutor executor) {
        PluginCommand command = getCommand(name);
        // Fails startup loudly rather than leaving a command silently unhandled.
        if (command == null) {
            throw new IllegalStateException("Missing command in plugin.yml: " + name);
        }
        command.setExecutor(executor);
        if (executor instanceof TabCompleter tabCompleter) {
            command.setTabCompleter(tabCompleter);
        }
    }
}
