// Stand-in for the Bukkit API: the base of a plugin loaded from a jar, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    /** Called by the server once it has made the plugin: loader reads the plugin's jar or classes folder. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = loader.findResource("config.yml").openStream()) {
                Files.copy(in, file.toPath());
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Values come only from the file in the data folder, whereas Bukkit also uses the
            // jar's config.yml as defaults, so there a key missing from the file still reads its
            // default value.
            Map<String, Object> values = null;
            try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataFolder, "config.yml")),
                    StandardCharsets.UTF_8)) {
                values = new Yaml().load(reader);
            } catch (IOException ex) {
                server.getLogger().warning("Could not read the config.yml of " + description.getName() + ": " + ex);
            }
            config = new FileConfiguration(values != null ? values : new LinkedHashMap<>());
        }
        return config;
    }
}
