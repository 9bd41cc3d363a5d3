/*
 * Lets a player change their password by typing it into an anvil's rename field. openResetAnvil
 * fills the anvil with a named paper in the input slot and a named name tag in the result slot,
 * and marks the player in resettingPlayers. While a player is marked, every click of theirs is
 * cancelled. A click on the result slot validates the rename text, hashes it with PasswordHasher
 * and stores it through PlayerStore. The mark is removed after a successful reset, when the
 * inventory closes or when the player quits. Removal on success or close also empties the anvil's
 * two slots.
 */
package me.dream82342.dreamyiplogging.listener;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dream82342.dreamyiplogging.auth.PasswordHasher;
import me.dream82342.dreamyiplogging.config.PluginMessages;
import me.dream82342.dreamyiplogging.player.PlayerStore;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MenuType;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.view.AnvilView;
import org.bukkit.plugin.Plugin;

public final class PasswordResetListener implements Listener {
    private static final int ANVIL_INPUT_SLOT = 0;
    private static final int ANVIL_RESULT_SLOT = 2;

    private final Plugin plugin;
    private final PlayerStore playerStore;
    private final PasswordHasher passwordHasher;
    private final PluginMessages messages;
    /**
     * The shared state that every handler checks. Only players in this set have their anvil events
     * handled as a password reset.
     */
    private final Set<UUID> resettingPlayers = new HashSet<>();

    public PasswordResetListener(
            Plugin plugin,
            PlayerStore playerStore,
            PasswordHasher passwordHasher,
            PluginMessages messages
    ) {
        this.plugin = plugin;
        this.playerStore = playerStore;
        this.passwordHasher = passwordHasher;
        this.messages = messages;
    }

    public void openResetAnvil(Player player) {
        AnvilView view = MenuType.ANVIL.create(player, Component.text(messages.passwordResetAnvilTitle()));
        view.getTopInventory().setItem(ANVIL_INPUT_SLOT, namedItem(Material.PAPER, messages.passwordResetInputName()));
        view.getTopInventory().setItem(ANVIL_RESULT_SLOT, namedItem(Material.NAME_TAG, messages.passwordResetResultName()));
        // The player is marked before the view opens, so the prepare and click handlers already
        // treat this anvil as a reset menu.
        resettingPlayers.add(player.getUniqueId());
        player.openInventory(view);
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        Player player = playerFromView(event.getView());
        if (player == null || !resettingPlayers.contains(player.getUniqueId())) {
            return;
        }

        event.setResult(namedItem(Material.NAME_TAG, messages.passwordResetResultName()));
        // Each time the anvil recomputes its result, it is replaced with the confirm name tag. The
        // repair cost is set to zero so no experience levels are asked for.
        event.getView().setRepairCost(0);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !resettingPlayers.contains(player.getUniqueId())) {
            return;
        }

        // Every click by a resetting player is cancelled, in any slot, so the placeholder items
        // cannot be taken or moved. Only a click on the result slot goes on to read the password.
        event.setCancelled(true);
        if (event.getRawSlot() != ANVIL_RESULT_SLOT || !(event.getView() instanceof AnvilView anvilView)) {
            return;
        }

        String newPassword = anvilView.getRenameText();
        // A blank entry is rejected, and so is text equal to the input item's default name, which
        // is what the rename field shows when the player has not typed anything new.
        if (newPassword == null || newPassword.isBlank() || newPassword.equals(messages.passwordResetInputName())) {
            player.sendMessage(messages.passwordResetInvalid());
            return;
        }

        try {
            playerStore.updatePassword(player.getUniqueId(), passwordHasher.hash(newPassword));
        } catch (IOException ex) {
            plugin.getLogger().severe("Could not reset password for " + player.getName() + ": " + ex.getMessage());
            player.sendMessage(messages.internalError());
            return;
        }

        // Unmarking first means the close triggered below finds nothing to remove, so
        // onInventoryClose does no second clear. The slots are emptied before closing so the
        // placeholder items are not handed to the player.
        resettingPlayers.remove(player.getUniqueId());
        clearResetInventory(event.getView().getTopInventory());
        player.closeInventory();
        player.sendMessage(messages.passwordResetSuccess());
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Set.remove returns true only for a marked player, so ordinary anvils and other
        // inventories are never cleared here.
        if (resettingPlayers.remove(event.getPlayer().getUniqueId())) {
            clearResetInventory(event.getView().getTopInventory());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        resettingPlayers.remove(event.getPlayer().getUniqueId());
    }

    private ItemStack namedItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name));
        item.setItemMeta(meta);
        return item;
    }

    static void clearResetInventory(Inventory inventory) {
        inventory.clear(ANVIL_INPUT_SLOT);
        inventory.clear(ANVIL_RESULT_SLOT);
    }

    private Player playerFromView(InventoryView view) {
        return view.getPlayer() instanceof Player player ? player : null;
    }
}
