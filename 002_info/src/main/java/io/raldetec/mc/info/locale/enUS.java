/*
 * Supplies the English text for every message that the set, update and remove handlers send, each
 * starting with the shared colour code from Locale so the whole line shows in that colour.
 */
package io.raldetec.mc.info.locale;

import org.bukkit.command.PluginCommand;

/**
 * American English locale.
 */
public class enUS implements Locale {
    @Override
    public String getSetNoCommand() {
        return color + "Please specify which command you'd like to set: '/info set <command> <info>'.";
    }

    @Override
    public String getSetNoInfo() {
        return color + "Please specify what info you'd like this command to display: '/info set <command> <info>'";
    }

    @Override
    public String getSetSuccess(PluginCommand command) {
        // Uses the registered command's own name rather than the text the sender typed.
        return color + String.format("%s was successfully added.", command.getName());
    }

    @Override
    public String getSetAlreadyExists(String command) {
        // The name is passed as a format argument, so it is inserted literally into the sentence.
        return color + String.format("%s is already registered as a command! Use '/info update <command> <info>' " +
            "instead.", command);
    }

    @Override
    public String getSetFail(String command) {
        return color + String.format("%s could not be registered as an info command. Does it clash with another " +
            "plugin?", command);
    }

    @Override
    public String getUpdateNoCommand() {
        return color + "Please specify which command you'd like to update: '/info update <command> <info>'.";
    }

    @Override
    public String getUpdateNoInfo() {
        return color + "Please specify what new info you'd like this command to display: '/info update <command> " +
            "<info>'";
    }

    @Override
    public String getUpdateSuccess(PluginCommand command, String info) {
        // The info is inserted as given, without translating '&' colour codes, so it shows as
        // typed.
        return color + String.format("%s was successfully updated to display: %s", command.getName(), info);
    }

    @Override
    public String getUpdateFail(String command) {
        // Shown when rewriting config.yml fails after the command's executor has already been
        // switched.
        return color + String.format("Something went wrong while updating %s. Please PM plugindev42 on the Spigot " +
            "forums.", command);
    }

    @Override
    public String getRemoveSuccess(String command) {
        return color + String.format("%s has been removed.", command);
    }

    @Override
    public String getRemoveFail(String command) {
        return color + String.format("%s could not be removed.", command);
    }

    @Override
    public String getRemoveNoCommand() {
        return color + "Please specify which command you'd like to remove: '/info remove <command>'.";
    }

    @Override
    public String getDoesntExist(String command) {
        // Used by both update and remove when the server knows no command by that name.
        return color + String.format("%s is not a registered info command.", command);
    }

    @Override
    public String getCommandMapNull() {
        // Shown when the command map could not be read at enable time, so set, update and remove
        // stop early.
        return color + "The command map could not be found.";
    }
}
