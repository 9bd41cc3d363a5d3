// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();
}
