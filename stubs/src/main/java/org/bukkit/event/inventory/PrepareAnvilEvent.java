// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;

public class PrepareAnvilEvent extends Event {
    private final AnvilView view;
    private ItemStack result;

    /**
     * The result starts null here, while Bukkit's constructor receives it.
     */
    public PrepareAnvilEvent(AnvilView view) {
        this.view = view;
    }

    public AnvilView getView() {
        return view;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
