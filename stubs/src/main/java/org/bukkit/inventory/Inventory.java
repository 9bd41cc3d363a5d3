// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.inventory;

import java.util.Arrays;

public final class Inventory {
    private final ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear(int slot) {
        items[slot] = null;
    }

    @Override
    public String toString() {
        return Arrays.toString(items);
    }
}
