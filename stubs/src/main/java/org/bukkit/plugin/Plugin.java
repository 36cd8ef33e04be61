// Stand-in for the Bukkit API: a plugin, which runs the commands of its plugin.yml.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    Server getServer();
}
