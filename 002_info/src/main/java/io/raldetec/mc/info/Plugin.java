package io.raldetec.mc.info;

import io.raldetec.mc.info.locale.Locale;
import io.raldetec.mc.info.locale.enUS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Lets server admins register custom info commands at runtime and periodically sends notices from the config to
 * players once they have joined.
 */
public class Plugin extends JavaPlugin implements Listener {
    private final Random random = new Random(System.currentTimeMillis());
    private final ArrayList<String> notices = new ArrayList<>();
    private int noticeInterval;
    private Locale locale;
    private CommandMap commands;

    /**
     * Gets a locale implementation based on its friendly name.
     *
     * @return An instance of the {@link Locale} requested in the config.yml.
     */
    private Locale getLocale(String locale) {
        // A null locale name becomes the empty string because switching on a null String throws
        // NullPointerException; every name, including unknown ones, currently yields the American
        // English locale.
        switch (locale != null ? locale : ""){
            default: return new enUS();
        }
    }

    /**
     * Gets a random notice to be sent to players.
     *
     * @return A notice picked from the management-configured pool.
     */
    private String getRandomNotice() {
        // Needs at least one notice: Random.nextInt throws IllegalArgumentException for a bound of
        // 0.
        return this.notices.get(random.nextInt(this.notices.size()));
    }

    /**
     * Registers a new custom command to the Bukkit command map.
     *
     * @param name The name of the new command.
     * @param info The message to send when the command is used.
     * @param aliases A series of aliases which the command should operate on.
     * @return The resulting command, or null.
     */
    private PluginCommand registerCommand(String name, String info, String... aliases) {
        try {
            // PluginCommand's (String, Plugin) constructor is not public, so it is reached by
            // reflection, and setAccessible must come before newInstance.
            Constructor<PluginCommand> constructor = PluginCommand.class.getDeclaredConstructor(
                String.class, org.bukkit.plugin.Plugin.class
            );
            constructor.setAccessible(true);
            PluginCommand command = constructor.newInstance(name, this);
            command.setAliases(Arrays.asList(aliases));
            command.setExecutor(new Info(info));
            // The plugin name is the fallback prefix, so the command is also reachable as
            // "/<plugin name>:<name>".
            this.commands.register(this.getDescription().getName(), command);
            return command;
        } catch (Exception ex) {
            // Any reflection or registration failure is logged and becomes a null result, which
            // callers report as a failed set.
            this.getServer().getLogger().log(Level.WARNING,
                "Could not register custom command " + name + " with the command map."
            );
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Removes a command from being able to be used.
     *
     * @param command The command to remove
     * @return true if the command was successfully removed, false if it could not be.
     */
    private boolean unregisterCommand(PluginCommand command) {
        // Command.unregister does not drop the entry from SimpleCommandMap's private knownCommands
        // map, so that entry is removed by reflection; otherwise the name would still resolve.
        command.unregister(commands);
        try {
            Field field = SimpleCommandMap.class.getDeclaredField("knownCommands");
            field.setAccessible(true);
            ((Map<String, Object>) field.get(this.commands)).remove(command.getName());

            return true;
        } catch (Exception ex) {
            this.getServer().getLogger().log(Level.WARNING,
                "Could not unregister custom command " + command.getName() + " from the command map."
            );
            return false;
        }
    }

    /**
     * Bite-sized enum for the different ways I may need to manipulate the config file
     */
    private enum UpdateType {
        SET, UPDATE, REMOVE
    }

    /**
     * Makes the necessary changes to the config.yml file by rewriting it line by line through a temporary file.
     *
     * @param command The command that's being changed (only used when updating or removing)
     * @param entry   The complete line to replace in the config (only used when setting or updating)
     * @param type    What kind of change is being made (set, update, or remove)
     * @return whether that change was a success
     */
    private boolean updateConfig(String command, String entry, UpdateType type) {
        // Works on the raw file text: output goes to temp.yml, and config.yml is replaced only
        // after writing finished without error, so a failure leaves config.yml as it was.
        File config = new File(getDataFolder().getAbsolutePath() + "/config.yml");
        File temp = new File(getDataFolder().getAbsolutePath() + "/temp.yml");
        try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(temp)))) {
            try (BufferedReader reader = new BufferedReader(new FileReader(config))) {
                String line;
                temp.createNewFile();
                switch (type) {
                    case SET:
                        while ((line = reader.readLine()) != null) {
                            writer.println(line);
                            // SET inserts the entry directly below the top-level "commands:" line
                            // (a trailing comment is allowed), making it the first child; with no
                            // such line the file is copied unchanged.
                            if (line.matches("^commands:\\s*(?:#.*)?$")) {
                                writer.println(entry);
                            }
                        }
                        break;
                    case UPDATE:
                        while ((line = reader.readLine()) != null) {
                            // Matches only a key indented by exactly two spaces, the same form
                            // onSet and onUpdate write.
                            if (line.matches("^  " + command + ":.*$")) {
                                writer.println(entry);
                            } else {
                                writer.println(line);
                            }
                        }
                        break;
                    case REMOVE:
                        while ((line = reader.readLine()) != null) {
                            // REMOVE drops every two-space-indented line for that key and copies
                            // all others.
                            if (!line.matches("^  " + command + ":.*$")) {
                                writer.println(line);
                            }
                        }
                        break;
                }

                // Closing flushes the buffered output first, so checkError sees write failures;
                // PrintWriter never throws on write, and checkError is its only error signal.
                reader.close();
                writer.close();
                if (writer.checkError()) {
                    return false;
                }
                // REPLACE_EXISTING is needed because config.yml always exists at this point.
                Files.move(temp.toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            }
        } catch (Exception ex) {
            // Any I/O failure, including a missing config.yml, yields false without touching
            // config.yml.
            return false;
        }
    }

    /**
     * Quotes text as a double-quoted YAML value, so that config.yml reads it back as it was given.
     *
     * @param text The text to quote
     * @return the quoted value
     */
    private static String quote(String text) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled: say "hi" becomes "say \"hi\"".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * If there isn't already a config file with the notices in it, one will be installed.
     */
    @Override
    public void onLoad() {
        // saveDefaultConfig leaves an existing config.yml alone, so edits to it survive restarts.
        this.saveDefaultConfig();
    }

    /**
     * Initializes the plugin based on the config requiring notice intervals and locale.
     */
    @Override
    public void onEnable() {
        // Set up the notices
        for (String notice : this.getConfig().getStringList("notices")) {
            // Notices are read and translated once at enable; later config changes take effect
            // only after a reload.
            this.notices.add(ChatColor.translateAlternateColorCodes('&', notice));
        }

        // Determine if we're sending out notices periodically
        this.noticeInterval = this.getConfig().getInt("notice-interval");
        if (this.noticeInterval > 0) {
            // Convert minutes to ticks
            this.noticeInterval *= 60 * 20;
            // The join listener is registered only for a positive interval, so runTaskTimer never
            // receives a period of 0 or less.
            this.getServer().getPluginManager().registerEvents(this, this);
        } else {
            this.getServer().getLogger().info("notice-interval is less than or equal to 0, no notices will be sent.");
        }

        this.locale = this.getLocale(this.getConfig().getString("locale"));

        // Link up the command map
        try {
            // commandMap is a private field of SimplePluginManager; with any other manager,
            // commands stays null and set, update and remove report the missing map.
            if (Bukkit.getPluginManager() instanceof SimplePluginManager) {
                Field field = SimplePluginManager.class.getDeclaredField("commandMap");
                field.setAccessible(true);
                this.commands = (CommandMap) field.get(Bukkit.getPluginManager());
            }
        } catch (Exception ex) {
            this.getServer().getLogger().log(Level.SEVERE, "Could not instantiate command map. Custom commands will " +
                "not work!");
            // Returning here also skips registering the commands listed in config.yml.
            return;
        }

        // Set up all the commands specified in config.yml upon start
        for (String key : this.getConfig().getConfigurationSection("commands").getKeys(false)) {
            String info = this.getConfig().getString("commands." + key);
            // No aliases are given; a failed registration is only logged, and startup continues
            // with the next key.
            this.registerCommand(key, info);
        }
    }

    /**
     * Dispatches commands to the correct handler based on what info manipulation op intends to do.
     *
     * @param sender The command dispatcher
     * @param command The command to operate on
     * @param label What the sender actually entered
     * @param args The command's arguments
     * @return whether the command was handled
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only operators may manage info commands; returning false makes Bukkit show the usage
        // text from plugin.yml.
        if (!sender.isOp()) {
            return false;
        }

        if (args.length == 0) {
            return false;
        }

        // Drops the subcommand word; with a single argument the result is empty, which each
        // handler reports.
        String[] subargs = ArrayUtils.subarray(args, 1, args.length);

        // Lower-casing makes the subcommand case-insensitive.
        switch (args[0].toLowerCase()) {
            case "set":
                this.onSet(sender, subargs);
                break;
            case "update":
                this.onUpdate(sender, subargs);
                break;
            case "remove":
                this.onRemove(sender, subargs);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Register a new Info command
     *
     * @param sender The command sender
     * @param args The command arguments
     */
    private void onSet(CommandSender sender, String[] args) {
        // Make sure an info command was sent
        if (args.length < 1) {
            sender.sendMessage(this.locale.getSetNoCommand());
            return;
        }

        // Make sure there's an info string to accompany the command
        if (args.length < 2) {
            sender.sendMessage(this.locale.getSetNoInfo());
            return;
        }

        // Sanity check
        if (this.commands == null) {
            sender.sendMessage(this.locale.getCommandMapNull());
            return;
        }

        // Make sure this command doesn't already exist
        if (this.commands.getCommand(args[0]) != null) {
            sender.sendMessage(this.locale.getSetAlreadyExists(args[0]));
            return;
        }

        // Register the new command
        String info = StringUtils.join(ArrayUtils.subarray(args, 1, args.length), ' ');
        PluginCommand command = registerCommand(args[0], info);
        if (command != null) {
            // Only the in-memory config is set here; the file itself is rewritten line by line
            // below, which keeps its other lines and comments.
            this.getConfig().set("commands." + command.getName(), info);
            // And add it to the config as well
            if (this.updateConfig(command.getName(), "  " + command.getName() + ": " + quote(info), UpdateType.SET)) {
                sender.sendMessage(this.locale.getSetSuccess(command));
            } else {
                // The command is already live but not persisted, so it will not return after a
                // restart.
                sender.sendMessage(this.locale.getSetFail(args[0]));
            }
        } else {
            sender.sendMessage(this.locale.getSetFail(args[0]));
        }
    }

    /**
     * Updates command info.
     *
     * @param sender The command sender
     * @param args The command arguments
     */
    private void onUpdate(CommandSender sender, String[] args) {
        // Make sure an info command was sent
        if (args.length < 1) {
            sender.sendMessage(this.locale.getUpdateNoCommand());
            return;
        }

        // Sanity check
        if (this.commands == null) {
            sender.sendMessage(this.locale.getCommandMapNull());
            return;
        }

        // Get a reference to the command from the server
        PluginCommand command = this.getServer().getPluginCommand(args[0]);
        // Report it if there's no such command
        if (command == null) {
            sender.sendMessage(this.locale.getDoesntExist(args[0]));
            return;
        }

        // Make sure there's an info string to accompany the command
        if (args.length < 2) {
            sender.sendMessage(this.locale.getUpdateNoInfo());
            return;
        }

        // Redirect the command
        String info = StringUtils.join(ArrayUtils.subarray(args, 1, args.length), ' ');
        // The executor is swapped before the file is written, so the new text is in effect even if
        // persisting fails.
        command.setExecutor(new Info(info));
        // And update the config
        if (this.updateConfig(command.getName(), "  " + command.getName() + ": " + quote(info), UpdateType.UPDATE)) {
            sender.sendMessage(this.locale.getUpdateSuccess(command, info));
        } else {
            sender.sendMessage(this.locale.getUpdateFail(args[0]));
        }
    }

    /**
     * Removes an existing info command.
     *
     * @param sender The command sender
     * @param args The command arguments
     */
    private void onRemove(CommandSender sender, String[] args) {
        // Make sure an info command was sent
        if (args.length != 1) {
            sender.sendMessage(this.locale.getRemoveNoCommand());
            return;
        }

        // Sanity check
        if (this.commands == null) {
            sender.sendMessage(this.locale.getCommandMapNull());
            return;
        }

        // Get a reference to the command from the server
        PluginCommand command = this.getServer().getPluginCommand(args[0]);
        // Report it if there's no such command
        if (command == null) {
            sender.sendMessage(this.locale.getDoesntExist(args[0]));
            return;
        }

        // Remove the command
        if (this.updateConfig(command.getName(), null, UpdateType.REMOVE) && this.unregisterCommand(command)) {
            sender.sendMessage(this.locale.getRemoveSuccess(args[0]));
        } else {
            sender.sendMessage(this.locale.getRemoveFail(args[0]));
        }
    }

    /**
     * Registers a repeating task for each player on join to send notices
     *
     * @param event The event to get the logged in player from
     */
    @EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // One timer per join; it cancels itself at the first tick after the player leaves, first
        // sending after 40 ticks (2 seconds), then every noticeInterval ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline()) {
                    this.cancel();
                    return;
                }

                player.sendMessage(getRandomNotice());
            }
        }.runTaskTimer(this, 40, this.noticeInterval);
    }
}
