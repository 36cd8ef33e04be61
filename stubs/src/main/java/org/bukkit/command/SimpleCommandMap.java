// Stand-in for the Bukkit API: the server's command map.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> knownCommands = new HashMap<>();

    /** Registers the command under its name, or under fallbackPrefix:name when the name is taken, and its aliases. */
    @Override
    public boolean register(String fallbackPrefix, Command command) {
        boolean registered = knownCommands.putIfAbsent(command.getName(), command) == null;
        if (!registered) {
            knownCommands.putIfAbsent(fallbackPrefix + ":" + command.getName(), command);
        }
        for (String alias : command.aliases) {
            knownCommands.putIfAbsent(alias, command);
        }
        command.commandMap = this;
        return registered;
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name);
    }

    /** Registers the commands of a plugin's plugin.yml, each run by the plugin and answering false with its usage. */
    public void registerAll(String fallbackPrefix, Plugin plugin, Map<String, Map<String, Object>> commands) {
        for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            if (entry.getValue() != null) {
                command.usage = (String) entry.getValue().get("usage");
            }
            register(fallbackPrefix, command);
        }
    }
}
