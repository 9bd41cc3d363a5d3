// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
    private final Location from;
    private final Location to;

    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    public boolean hasChangedPosition() {
        return from.x() != to.x() || from.y() != to.y() || from.z() != to.z();
    }
}
