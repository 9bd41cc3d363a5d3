// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends Entity {
    String getName();

    void openInventory(InventoryView view);

    void closeInventory();
}
