// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    Logger getLogger();
}
