// Stand-in for a Minecraft server that loads Bukkit plugin jars: players and the console act by console lines.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File pluginsFolder;
    private final Logger logger = Logger.getLogger("Server");
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager(commandMap);
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final CommandSender console = new CommandSender("console");
    private final Map<String, Player> players = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;

    /** A server whose plugins keep their data in pluginsFolder/name. */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        console.setOp(true);
        Bukkit.setServer(this);
    }

    /** Starts the server with the plugin jars given, then runs console lines from standard input, 20 ticks a second. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.load(Arrays.stream(args).map(File::new).toArray(File[]::new));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                lines.add(in.nextLine());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long nextTick = System.currentTimeMillis() + 50;
            server.tick();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    return;
                }
                try {
                    server.console(line);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            Thread.sleep(Math.max(0, nextTick - System.currentTimeMillis()));
        }
    }

    /** Loads each plugin from its jar or classes folder and calls onLoad, then registers their commands and enables them. */
    public void load(File... files) throws IOException, ReflectiveOperationException {
        List<JavaPlugin> plugins = new ArrayList<>();
        for (File file : files) {
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
            PluginDescriptionFile description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new PluginDescriptionFile(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
            plugin.onLoad();
            plugins.add(plugin);
        }
        for (JavaPlugin plugin : plugins) {
            String name = plugin.getDescription().getName();
            commandMap.registerAll(name.toLowerCase(), plugin, plugin.getDescription().getCommands());
            plugin.onEnable();
            logger.info("Enabled " + name);
        }
    }

    /** Runs the scheduler's due tasks. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            task.tick(currentTick);
        }
    }

    /**
     * Carries out one console line: 'join alice', 'quit alice', 'kick alice', 'op alice', '/command args' run by
     * the console, 'alice /command args' run by alice, or 'alice text' chatted by alice.
     */
    public void console(String line) {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Player player = players.get(rest);
        Player actor = getPlayer(words[0]);
        if (words[0].startsWith("/")) {
            dispatch(console, line.trim().substring(1));
        } else if (words[0].equals("join")) {
            player = players.computeIfAbsent(rest, Player::new);
            player.setOnline(true);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].matches("quit|kick|op") && getPlayer(rest) == null) {
            console.sendMessage("No player named " + rest + " is online.");
        } else if (words[0].matches("quit|kick")) {
            pluginManager.callEvent(words[0].equals("quit") ? new PlayerQuitEvent(player) : new PlayerKickEvent(player));
            // The player goes offline whatever handlers did with the kick event, whereas Bukkit
            // leaves a player online when a handler cancels the kick.
            player.setOnline(false);
        } else if (words[0].equals("op")) {
            player.setOp(true);
        } else if (actor == null) {
            console.sendMessage("No player named " + words[0] + " is online.");
        } else if (rest.startsWith("/")) {
            dispatch(actor, rest.substring(1));
        } else {
            chat(actor, rest);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // The label is looked up exactly as typed, so "/Help" misses a command registered as
        // "help", whereas Bukkit lowercases the label before looking it up.
        Command command = commandMap.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            for (Player other : players.values()) {
                if (other.isOnline()) {
                    // The line is built from the original name and message, so a handler's change
                    // to the event's message, format or recipients has no effect here, unlike
                    // Bukkit, which sends the event's formatted message to its recipients.
                    other.sendMessage("<" + player.getName() + "> " + message);
                }
            }
        }
    }

    public CommandSender getConsole() {
        return console;
    }

    /**
     * Only an exact, case-sensitive name matches, while Bukkit's getPlayer also accepts a
     * case-insensitive prefix of an online player's name.
     */
    public Player getPlayer(String name) {
        Player player = players.get(name);
        return player != null && player.isOnline() ? player : null;
    }

    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** The scheduler's tasks, which each tick runs. */
    public List<BukkitRunnable> getTasks() {
        return tasks;
    }
}
