// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit;

public record Location(World world, double x, double y, double z, float yaw, float pitch) {
}
