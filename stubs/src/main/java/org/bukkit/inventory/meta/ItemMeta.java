// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public final class ItemMeta {
    private Component displayName;

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }
}
