// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.view.AnvilView;

public final class MenuType {
    public static final MenuType ANVIL = new MenuType();

    private MenuType() {
    }

    public AnvilView create(HumanEntity player, Component title) {
        return new AnvilView(player, title);
    }
}
