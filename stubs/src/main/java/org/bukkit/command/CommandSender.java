// Stand-in for the Paper server API: only what the plugin calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
