// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.inventory.view;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** Slots 0 and 1 take the items, slot 2 shows the result. */
public class AnvilView extends InventoryView {
    private String renameText;
    private int repairCost;

    public AnvilView(HumanEntity player, Component title) {
        super(new Inventory(3), player, title);
    }

    public String getRenameText() {
        return renameText;
    }

    public void setRenameText(String renameText) {
        this.renameText = renameText;
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int repairCost) {
        this.repairCost = repairCost;
    }
}
