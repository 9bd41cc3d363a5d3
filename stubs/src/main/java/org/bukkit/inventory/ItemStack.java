// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    /**
     * Returns the stored meta itself, where Bukkit hands out a copy.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        return meta.displayName() == null ? type.name()
                : type + " \"" + PlainTextComponentSerializer.plainText().serialize(meta.displayName()) + "\"";
    }
}
