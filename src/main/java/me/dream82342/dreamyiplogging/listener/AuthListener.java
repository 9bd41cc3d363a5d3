/*
 * Gates players behind registration or login through sessions kept in the shared
 * AuthSessionManager. On join, a session is started in REGISTER state for players with no stored
 * record and in LOGIN state for players whose stored IP differs from the current one. While a
 * session is pending, the handlers cancel movement, chat, drops, non-physical interactions and
 * damage in both directions. Commands are limited to the one matching the session state. Sessions
 * end when the player quits, and sendReminderAndKickExpired either nags a waiting player or kicks
 * them once their session has expired.
 */
package me.dream82342.dreamyiplogging.listener;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.IOException;

import me.dream82342.dreamyiplogging.action.JoinActions;
import me.dream82342.dreamyiplogging.auth.AuthSession;
import me.dream82342.dreamyiplogging.auth.AuthSessionManager;
import me.dream82342.dreamyiplogging.auth.AuthState;
import me.dream82342.dreamyiplogging.command.IpAddresses;
import me.dream82342.dreamyiplogging.config.PluginMessages;
import me.dream82342.dreamyiplogging.player.PlayerRecord;
import me.dream82342.dreamyiplogging.player.PlayerStore;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public final class AuthListener implements Listener {
    private final Plugin plugin;
    private final PlayerStore playerStore;
    private final AuthSessionManager sessions;
    private final PluginMessages messages;
    private final JoinActions joinActions;

    public AuthListener(
            Plugin plugin,
            PlayerStore playerStore,
            AuthSessionManager sessions,
            PluginMessages messages,
            JoinActions joinActions
    ) {
        this.plugin = plugin;
        this.playerStore = playerStore;
        this.sessions = sessions;
        this.messages = messages;
        this.joinActions = joinActions;
    }

    /**
     * Runs at MONITOR priority and picks one of three paths. A player with no stored record gets a
     * REGISTER session. A player with a stored IP that differs from the current one gets a LOGIN
     * session. A player with a matching IP gets no session at all.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String currentIp = IpAddresses.currentIp(player);
        PlayerRecord record = playerStore.find(player.getUniqueId()).orElse(null);

        // Join actions run immediately for new players, even though a REGISTER session is now
        // pending.
        if (record == null) {
            sessions.start(player.getUniqueId(), AuthState.REGISTER);
            joinActions.perform(player);
            return;
        }

        // A known player joining from a different IP has to log in again
        if (!record.ip().equals(currentIp)) {
            sessions.start(player.getUniqueId(), AuthState.LOGIN);
            return;
        }

        // Reached only on an IP match. Here join actions run and the stored name is refreshed if
        // it changed. A failed save is only logged, so the join itself still goes ahead.
        joinActions.perform(player);
        if (!record.name().equals(player.getName())) {
            try {
                playerStore.save(record.withName(player.getName()));
            } catch (IOException ex) {
                plugin.getLogger().warning("Could not update name for " + player.getName() + ": " + ex.getMessage());
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Dropping the session on quit means a rejoin starts from scratch through onJoin.
        sessions.clear(event.getPlayer().getUniqueId());
    }

    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!sessions.isPending(event.getPlayer().getUniqueId())) {
            return;
        }
        // Only changes to x, y or z are cancelled, so a pending player can still turn their head.
        if (event.hasChangedPosition()) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        if (sessions.isPending(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Any existing session restricts commands. Players without one are left alone.
        AuthSession session = sessions.get(event.getPlayer().getUniqueId()).orElse(null);
        if (session == null) {
            return;
        }

        // The first space-separated token is lower-cased before the comparison. For example,
        // "/LOGIN secret" becomes "/login", which is allowed in LOGIN state. "/register x" in
        // LOGIN state is blocked, and so is a namespaced form such as "/plugin:login".
        String commandName = event.getMessage().split(" ", 2)[0].toLowerCase();
        boolean allowed = (session.state() == AuthState.REGISTER && commandName.equals("/register"))
                || (session.state() == AuthState.LOGIN && commandName.equals("/login"));
        if (!allowed) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(session.state() == AuthState.REGISTER
                    ? messages.registerRequiredCommand()
                    : messages.loginRequiredCommand());
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        if (sessions.isPending(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Physical actions, such as stepping on a pressure plate, are let through and never
        // cancelled.
        if (event.getAction() == Action.PHYSICAL) {
            return;
        }
        if (sessions.isPending(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamageTaken(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player && sessions.isPending(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * EntityDamageByEntityEvent is a subclass of EntityDamageEvent, so onDamageTaken also sees
     * these events and protects the victim. This handler covers the case where the pending player
     * is the attacker.
     */
    @EventHandler(ignoreCancelled = true)
    public void onDamageDealt(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player && sessions.isPending(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * Handles one session per call. If the player is offline, the session is just discarded. If
     * the session has expired, it is cleared and the player is kicked with a state-specific
     * reason. Otherwise a title and a chat reminder for the current state are shown.
     */
    public void sendReminderAndKickExpired(AuthSession session) {
        Player player = Bukkit.getPlayer(session.playerId());
        if (player == null || !player.isOnline()) {
            sessions.clear(session.playerId());
            return;
        }

        // The session is cleared before the kick, so it is gone by the time the player
        // disconnects.
        if (sessions.isExpired(session)) {
            sessions.clear(session.playerId());
            player.kick(Component.text(session.state() == AuthState.REGISTER
                    ? messages.registerTimeoutKick()
                    : messages.loginTimeoutKick()));
            return;
        }

        if (session.state() == AuthState.REGISTER) {
            player.showTitle(Title.title(Component.text(messages.registerTitle()), Component.empty()));
            player.sendMessage(messages.registerReminder());
        } else {
            player.showTitle(Title.title(Component.text(messages.loginTitle()), Component.empty()));
            player.sendMessage(messages.loginReminder());
        }
    }
}
