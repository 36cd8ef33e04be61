package io.raldetec.mc.info.locale;

import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;

/**
 * Provides an interface for all locale implementations to abide by.
 * <p>
 * Messages are prefixed with the default {@link ChatColor} given by {@code color}.
 */
public interface Locale {
    /**
     * Interface fields are implicitly public static final, so this one color is shared by every
     * locale and prepended to each message.
     */
    ChatColor color = ChatColor.YELLOW;

    String getSetNoCommand();
    String getSetNoInfo();
    String getSetSuccess(PluginCommand command);
    String getSetAlreadyExists(String command);
    String getSetFail(String command);

    String getUpdateNoCommand();
    String getUpdateNoInfo();
    String getUpdateSuccess(PluginCommand command, String info);
    String getUpdateFail(String command);

    String getRemoveSuccess(String command);
    String getRemoveFail(String command);
    String getRemoveNoCommand();
    String getDoesntExist(String command);

    String getCommandMapNull();
}
