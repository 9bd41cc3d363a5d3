// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    /**
     * Only a top inventory is kept; Bukkit views also expose a bottom one.
     */
    private final Inventory topInventory;
    private final HumanEntity player;
    private final Component title;

    public InventoryView(Inventory topInventory, HumanEntity player, Component title) {
        this.topInventory = topInventory;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Component title() {
        return title;
    }
}
