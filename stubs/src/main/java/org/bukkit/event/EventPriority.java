// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
