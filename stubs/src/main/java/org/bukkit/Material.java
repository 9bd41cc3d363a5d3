// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit;

public enum Material {
    PAPER,
    NAME_TAG
}
