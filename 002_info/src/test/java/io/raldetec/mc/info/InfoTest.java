/*
 * Tests the Info plugin's configurable info commands, their /info set, update and remove
 * management, and the timed notices sent to players. It runs on the config.yml that the plugin
 * writes into a fresh data folder. Each test gets its own temporary folder and a server started
 * before it. Calling start again within a test builds a new server on the same folder and reloads
 * the plugin, which is how tests check that changes were saved. commandLines reads Info/config.yml
 * back to check the exact YAML written.
 */
package io.raldetec.mc.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Info plugin's jobs through the stand-in server, on its default config.yml. */
class InfoTest {
    @TempDir
    Path dataFolder;
    Server server;
    CommandSender console;

    /** Starts (or restarts) a server with the Info plugin from its built classes, on the same data folder. */
    Server start() throws Exception {
        // Replaces the fields, so after a restart server and console refer to the new server, and
        // players must join again.
        server = new Server(dataFolder.toFile());
        server.load(new File("target/classes"));
        console = server.getConsole();
        return server;
    }

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    Player join(String name) {
        server.console("join " + name);
        return server.getPlayer(name);
    }

    static String last(CommandSender sender) {
        List<String> messages = sender.getMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    static void assertLast(CommandSender sender, String text) {
        assertTrue(last(sender).contains(text), sender.getName() + " got: " + last(sender));
    }

    List<String> commandLines() throws Exception {
        List<String> lines = Files.readAllLines(dataFolder.resolve("Info/config.yml"), StandardCharsets.UTF_8);
        // Takes every line after "commands:" up to the end of the file, so it assumes that section
        // comes last; if the key were missing, indexOf would give -1 and the whole file would be
        // returned.
        return lines.subList(lines.indexOf("commands:") + 1, lines.size());
    }

    @Test
    void infoCommandFromTheConfig() {
        Player bob = join("bob");
        server.console("bob /rules");
        assertEquals("\u00A7aBe kind to other players.", last(bob));
    }

    @Test
    void setAddsACommandThatOutlivesARestart() throws Exception {
        // The text given is &9Join us on "discord" \o/. The player sees & turned into §, and the
        // file keeps the text in a double-quoted YAML string with the quotes and the backslash
        // escaped.
        server.console("/info set discord &9Join us on \"discord\" \\o/");
        assertEquals("\u00A7ediscord was successfully added.", last(console));
        Player bob = join("bob");
        server.console("bob /discord");
        assertEquals("\u00A79Join us on \"discord\" \\o/", last(bob));
        assertTrue(commandLines().contains("  discord: \"&9Join us on \\\"discord\\\" \\\\o/\""));

        // A new server on the same folder must read discord back from config.yml, which shows that
        // set saved it.
        start();
        bob = join("bob");
        server.console("bob /discord");
        assertEquals("\u00A79Join us on \"discord\" \\o/", last(bob));
    }

    @Test
    void setErrors() {
        server.console("/info set");
        assertLast(console, "Please specify which command you'd like to set");
        server.console("/info set vote");
        assertLast(console, "Please specify what info");
        server.console("/info set rules Be nice");
        assertLast(console, "rules is already registered as a command!");
        // info is the plugin's own command, so it cannot be taken as an info command either.
        server.console("/info set info Be nice");
        assertLast(console, "info is already registered as a command!");
    }

    @Test
    void updateChangesTheTextForGood() throws Exception {
        server.console("/info update rules &cNo \"griefing\"");
        assertLast(console, "rules was successfully updated to display: &cNo \"griefing\"");
        Player bob = join("bob");
        server.console("bob /rules");
        assertEquals("\u00A7cNo \"griefing\"", last(bob));
        // rules is the first entry under commands, and the update rewrites it in place with the
        // quotes escaped.
        assertEquals("  rules: \"&cNo \\\"griefing\\\"\"", commandLines().get(0));

        start();
        bob = join("bob");
        server.console("bob /rules");
        assertEquals("\u00A7cNo \"griefing\"", last(bob));
    }

    @Test
    void updateErrors() {
        server.console("/info update");
        assertLast(console, "Please specify which command you'd like to update");
        server.console("/info update vote Be nice");
        assertLast(console, "vote is not a registered info command.");
        server.console("/info update rules");
        assertLast(console, "Please specify what new info");
    }

    @Test
    void removeTheLastCommandForGood() throws Exception {
        // rules is the only command in the default config, so removing it leaves the commands
        // section empty; after a restart the name is free for set again.
        server.console("/info remove rules");
        assertLast(console, "rules has been removed.");
        Player bob = join("bob");
        server.console("bob /rules");
        assertEquals("Unknown command: rules", last(bob));
        assertTrue(commandLines().isEmpty());

        start();
        bob = join("bob");
        server.console("bob /rules");
        assertEquals("Unknown command: rules", last(bob));
        server.console("/info set rules Be nice");
        assertLast(console, "rules was successfully added.");
    }

    @Test
    void removeErrors() {
        server.console("/info remove");
        assertLast(console, "Please specify which command you'd like to remove");
        // A second argument gives the same error as none, because remove takes exactly one name.
        server.console("/info remove rules now");
        assertLast(console, "Please specify which command you'd like to remove");
        server.console("/info remove vote");
        assertLast(console, "vote is not a registered info command.");
    }

    @Test
    void onlyOpsAndTheConsoleChangeInfoCommands() {
        Player eve = join("eve");
        // eve is not op, so the command is refused with the usage line, and /vote must not come
        // into being.
        server.console("eve /info set vote Vote for me");
        assertLast(eve, "/info set|update");
        server.console("eve /vote");
        assertEquals("Unknown command: vote", last(eve));
        server.console("op eve");
        server.console("eve /info set vote Vote for me");
        assertLast(eve, "vote was successfully added.");

        // A bare /info and the list subcommand both end with the usage line, even from the
        // console, which is op.
        server.console("/info");
        assertLast(console, "/info set|update");
        server.console("/info list");
        assertLast(console, "/info set|update");
    }

    @Test
    void noticesFromJoinUntilQuit() {
        Player ann = join("ann");
        // Ticks 1 to 39 send nothing; the first notice arrives on the 40th tick after the join.
        for (int tick = 1; tick < 40; tick++) {
            server.tick();
        }
        assertTrue(ann.getMessages().isEmpty());
        server.tick();
        // The first notice is one of two, told apart by colour code and opening words.
        assertTrue(last(ann).matches("\u00A7[ae](Welcome|Make a team).*"), last(ann));
        // 5 * 60 * 20 is 6000 ticks, five minutes at 20 ticks a second, and exactly one more
        // notice arrives in that time.
        for (int tick = 0; tick < 5 * 60 * 20; tick++) {
            server.tick();
        }
        assertEquals(2, ann.getMessages().size());

        // After quit, no notice arrives in another 6000 ticks and no scheduled task remains, so
        // quitting must end the player's notice task.
        server.console("quit ann");
        for (int tick = 0; tick < 5 * 60 * 20; tick++) {
            server.tick();
        }
        assertEquals(2, ann.getMessages().size());
        assertTrue(server.getTasks().isEmpty());
    }

    @Test
    void noNoticesWithIntervalZero() throws Exception {
        Path config = dataFolder.resolve("Info/config.yml");
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        // This is a plain text replace, so if the default config does not hold exactly
        // "notice-interval: 5", nothing changes and the test fails on the log check.
        Files.write(config, text.replace("notice-interval: 5", "notice-interval: 0").getBytes(StandardCharsets.UTF_8));
        List<String> log = new ArrayList<>();
        // Collects the text of every log record so that the warning logged while the plugin loads
        // can be looked for.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler goes on before the restart so the load-time warning is caught, and comes off
        // right after.
        server.getLogger().addHandler(handler);
        start();
        server.getLogger().removeHandler(handler);
        assertTrue(log.contains("notice-interval is less than or equal to 0, no notices will be sent."));

        // With the interval at 0, 100 ticks, more than the 40 that pass before a first notice,
        // bring ann nothing.
        Player ann = join("ann");
        for (int tick = 0; tick < 100; tick++) {
            server.tick();
        }
        assertTrue(ann.getMessages().isEmpty());
    }
}
