package io.raldetec.mc.info;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * A myriad of custom info commands can be registered. Each deliver their own install-specific message to the invoker.
 */
public class Info implements CommandExecutor {
    private final String info;

    /**
     * Instantiates a new info command and assigns the info message to be delivered by this instance.
     *
     * @param info The message sent when this command is used.
     */
    public Info(String info) {
        // Color codes are translated once here, so '&' codes in the configured text become chat
        // colors and every use sends the same prepared string.
        this.info = ChatColor.translateAlternateColorCodes('&', info);
    }

    /**
     * Delivers the message set by {@code /info set/update} to the invoker.
     *
     * @param sender Who sent the command
     * @param command What command was done (is this instance of Info)
     * @param label What the sender used to invoke the command
     * @param args The arguments after the command was used
     * @return true, since every command registered Info will return a message
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage(info);
        return true;
    }
}
