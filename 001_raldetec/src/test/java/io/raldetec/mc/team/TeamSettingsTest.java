/*
 * Checks the Team plugin under a config with use-permissions on and team chat off. A player who is
 * not op is refused /team create until opped. With team chat off, an unknown subcommand and a bare
 * /team both answer with the prompt to name a command.
 */
package io.raldetec.mc.team;

import static io.raldetec.mc.team.TeamTest.assertLast;

import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Team plugin with use-permissions on and team chat off. */
class TeamSettingsTest {
    @Test
    void permissionsAndTeamChatOff(@TempDir Path dataFolder) throws Exception {
        Server server = TeamTest.start(dataFolder, "use-main-scoreboard: false\nlocale: enUS\nmax-team-size: 0\n"
            + "enable-team-chat: false\nteam-chat-color: b\nuse-permissions: true\n");
        server.console("join alice");
        Player alice = server.getPlayer("alice");
        server.console("alice /team create");
        assertLast(alice, "You don't have the permission to create teams!");

        // Player.hasPermission returns isOp, so opping alice grants her the create permission.
        server.console("op alice");
        server.console("alice /team create");
        assertLast(alice, "You have created a team!");
        server.console("alice /team hello");
        assertLast(alice, "Please specify which command you'd like to execute");
        server.console("alice /team");
        assertLast(alice, "Please specify which command you'd like to execute");
    }
}
