// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit;

public record World(String name) {
}
