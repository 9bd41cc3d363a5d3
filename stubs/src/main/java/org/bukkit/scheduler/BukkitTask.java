// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
