/*
 * Tests every /team subcommand, and what the Team plugin does when a player quits or is kicked,
 * against one server shared by all tests. That server is loaded once in startServer with team chat
 * on and at most 3 members per team. Teams and invites stay on it between tests, so each test
 * joins players whose names no other test uses, and no test depends on the order the tests run in.
 * team builds a team through console lines just as players would. assertLast and scoreboardTeam
 * read the results back from sender messages and from the main scoreboard.
 */
package io.raldetec.mc.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /team jobs through the stand-in server, with the teams on the main scoreboard and at most 3 members. */
class TeamTest {
    @TempDir
    static Path dataFolder;
    static Server server;
    /**
     * Read right after load, so that createMakesATeamOnTheMainScoreboard can check that
     * use-main-scoreboard removed the pre-registered "old" team.
     */
    static Set<Team> teamsAtStart;

    /** Starts a server with the Team plugin from its built classes and the config given. */
    static Server start(Path dataFolder, String config) throws Exception {
        // The plugin's data folder is the Team subfolder, and config.yml must be written there
        // before load so the plugin reads it; createDirectories also succeeds when the folder
        // already exists.
        Path team = Files.createDirectories(dataFolder.resolve("Team"));
        Files.write(team.resolve("config.yml"), config.getBytes(StandardCharsets.UTF_8));
        Server server = new Server(dataFolder.toFile());
        // A team left from before, which use-main-scoreboard unregisters
        server.getScoreboardManager().getMainScoreboard().registerNewTeam("old");
        // Loads the plugin from the compiled classes under target/classes, relative to the working
        // directory, so the plugin must be built first; the config and the "old" team are both in
        // place before this call.
        server.load(new File("target/classes"));
        return server;
    }

    static void assertLast(CommandSender sender, String text) {
        List<String> messages = sender.getMessages();
        // A sender with no messages yields an empty string, so the assertion fails with a readable
        // message instead of an index error; contains lets callers match only part of a line.
        String last = messages.isEmpty() ? "" : messages.get(messages.size() - 1);
        assertTrue(last.contains(text), sender.getName() + " got: " + last);
    }

    @BeforeAll
    static void startServer() throws Exception {
        server = start(dataFolder, "use-main-scoreboard: true\nlocale: enUS\nmax-team-size: 3\n"
            + "enable-team-chat: true\nteam-chat-color: a\nuse-permissions: false\n");
        teamsAtStart = server.getScoreboardManager().getMainScoreboard().getTeams();
    }

    static Player join(String name) {
        server.console("join " + name);
        return server.getPlayer(name);
    }

    /**
     * Returns the first main-scoreboard team whose entries include the name, or null when the
     * player is on none; tests use the null to check that leaving, kicking and quitting take
     * players off the scoreboard.
     */
    static Team scoreboardTeam(String entry) {
        for (Team team : server.getScoreboardManager().getMainScoreboard().getTeams()) {
            if (team.getEntries().contains(entry)) {
                return team;
            }
        }
        return null;
    }

    /** leader creates a team, and each of the others is invited and accepts. */
    static void team(Player leader, Player... members) {
        // Each invite is accepted before the next is sent, so with max-team-size 3 a leader and
        // two members fill the team.
        server.console(leader.getName() + " /team create");
        for (Player member : members) {
            server.console(leader.getName() + " /team invite " + member.getName());
            server.console(member.getName() + " /team accept");
        }
    }

    @Test
    void createMakesATeamOnTheMainScoreboard() {
        Player alice = join("alice");
        server.console("alice /team create");
        assertLast(alice, "You have created a team!");
        assertFalse(scoreboardTeam("alice").allowFriendlyFire());
        // Passes only if the "old" team registered in start was already gone when teamsAtStart was
        // read after load.
        assertTrue(teamsAtStart.isEmpty(), "the main scoreboard's old teams are unregistered");

        server.console("alice /team create");
        assertLast(alice, "You already have a team.");
    }

    @Test
    void invitedPlayerAcceptsAndJoins() {
        Player ann = join("ann");
        Player ben = join("ben");
        server.console("ann /team create");
        server.console("ann /team invite ben");
        assertLast(ann, "ben has been invited.");
        assertLast(ben, "ann has invited you to join his/her team!");

        server.console("ben /team accept");
        // The leader's copy carries the [Team] prefix and the §e colour code; the joining player's
        // line is checked only for the plain text.
        assertLast(ann, "[Team] \u00A7eben has joined your team!");
        assertLast(ben, "ben has joined your team!");
        assertEquals(scoreboardTeam("ann"), scoreboardTeam("ben"));
    }

    @Test
    void inviteErrors() {
        Player ivy = join("ivy");
        Player ike = join("ike");
        Player ida = join("ida");
        server.console("ivy /team invite ike");
        assertLast(ivy, "You are not in a team.");
        server.console("ivy /team create");
        server.console("ivy /team invite");
        assertLast(ivy, "Please specify the name of a player");
        server.console("ivy /team invite nobody");
        assertLast(ivy, "No player seems to be going by the name of nobody.");
        server.console("ida /team create");
        // ida made her own team just before, so she cannot be invited.
        server.console("ivy /team invite ida");
        assertLast(ivy, "ida already has a team.");
        server.console("ivy /team invite ike");
        server.console("ivy /team invite ike");
        assertLast(ivy, "ike already has a pending invite.");
        // Once ike accepts he is a plain member, and plain members are refused when they invite.
        server.console("ike /team accept");
        Player ian = join("ian");
        server.console("ike /team invite ian");
        assertLast(ike, "You can not invite people to your team.");
    }

    @Test
    void fullTeam() {
        Player fay = join("fay");
        Player fox = join("fox");
        Player flo = join("flo");
        Player fin = join("fin");
        // fay and fox make 2 members, and flo's accept makes 3, the configured maximum. So fin's
        // accept fails and uses up his invite: a second accept finds none, and a new invite is
        // refused because the team is full.
        team(fay, fox);
        server.console("fay /team invite flo");
        server.console("fay /team invite fin");
        server.console("flo /team accept");
        assertLast(fay, "flo has joined your team!");
        server.console("fin /team accept");
        assertLast(fin, "This team is full!");
        assertNull(scoreboardTeam("fin"));
        server.console("fin /team accept");
        assertLast(fin, "You do not have any pending team invites.");
        server.console("fay /team invite fin");
        assertLast(fay, "Your team is full!");
        // fox has no invite; the test expects the already-in-a-team check to answer first.
        server.console("fox /team accept");
        assertLast(fox, "You already have a team.");
    }

    @Test
    void declineRemovesTheInvite() {
        Player dan = join("dan");
        Player dot = join("dot");
        server.console("dan /team create");
        server.console("dan /team invite dot");
        server.console("dot /team decline");
        assertLast(dot, "You have declined dan's invite.");
        assertLast(dan, "dot has declined your invite.");
        server.console("dot /team accept");
        assertLast(dot, "You do not have any pending team invites.");
    }

    @Test
    void promoteAndDemote() {
        Player pam = join("pam");
        Player pat = join("pat");
        Player pip = join("pip");
        Player pax = join("pax");
        // pax stays outside the team, so promoting him reaches the not-a-member check.
        team(pam, pat, pip);
        server.console("pam /team promote pat");
        assertLast(pam, "pat has been promoted.");
        assertLast(pat, "You have been promoted to assist.");
        server.console("pam /team promote pat");
        assertLast(pam, "pat is already promoted.");
        server.console("pat /team promote pip");
        assertLast(pat, "You are not the leader of this team.");
        server.console("pam /team promote pam");
        assertLast(pam, "You can not promote yourself!");
        server.console("pam /team promote pax");
        assertLast(pam, "pax is not a member of your team!");

        server.console("pam /team demote pat");
        assertLast(pam, "pat has been demoted.");
        assertLast(pat, "You have been demoted from assist.");
        server.console("pam /team demote pat");
        assertLast(pam, "pat is not promoted.");
        server.console("pam /team demote pam");
        assertLast(pam, "You can not demote yourself!");
    }

    @Test
    void kick() {
        Player kim = join("kim");
        Player kit = join("kit");
        Player kai = join("kai");
        team(kim, kit, kai);
        // Kick rules traced here: a plain member may not kick, a mod (kit) may not kick another
        // mod (kai), nobody may kick himself, and the leader may kick anyone.
        server.console("kit /team kick kai");
        assertLast(kit, "You do not have kick rights for your team!");
        server.console("kim /team promote kit");
        server.console("kim /team promote kai");
        server.console("kit /team kick kai");
        assertLast(kit, "Only the team leader can kick mods!");
        server.console("kit /team kick kit");
        assertLast(kit, "You can not kick yourself!");

        server.console("kim /team kick kai");
        assertLast(kai, "You have left the team!");
        assertLast(kim, "kai has left the team!");
        // A kick from the team also removes the player's scoreboard entry, and a second kick finds
        // him no longer a member.
        assertNull(scoreboardTeam("kai"));
        server.console("kim /team kick kai");
        assertLast(kim, "kai is not a member of your team!");
    }

    @Test
    void leaveAndDisband() {
        Player lea = join("lea");
        Player leo = join("leo");
        Player lou = join("lou");
        Player lux = join("lux");
        team(lea, leo, lou);
        server.console("lea /team leave");
        assertLast(lea, "You can not leave a team you're leading, '/team disband' it instead.");
        server.console("leo /team leave");
        assertLast(leo, "You have left the team!");
        assertLast(lea, "leo has left the team!");
        assertNull(scoreboardTeam("leo"));
        server.console("lou /team disband");
        assertLast(lou, "Only the its leader can disband a team.");

        Team team = scoreboardTeam("lea");
        // lux's invite is left pending so the test can check that disbanding drops it; lux's
        // accept below finds no invite.
        server.console("lea /team invite lux");
        server.console("lea /team disband");
        assertLast(lea, "Your team has been disbanded.");
        assertLast(lou, "lea has disbanded your team!");
        assertFalse(server.getScoreboardManager().getMainScoreboard().getTeams().contains(team));
        server.console("lux /team accept");
        assertLast(lux, "You do not have any pending team invites.");
        // lou can create a team only because the disband freed her.
        server.console("lou /team create");
        assertLast(lou, "You have created a team!");
        server.console("lea /team list");
        assertLast(lea, "You are not in a team.");
    }

    @Test
    void listNamesLeaderModsAndMembers() {
        Player ned = join("ned");
        Player nia = join("nia");
        Player noa = join("noa");
        team(ned, nia, noa);
        server.console("ned /team promote nia");
        server.console("noa /team list");
        assertLast(noa, "ned");
        // The trailing newline shows that the mods sit on their own line within one multi-line
        // message, which is why leader, mods and members can all be matched against the same last
        // message.
        assertLast(noa, "Mods: nia\n");
        assertLast(noa, "Members: \u00A7fnoa");
    }

    @Test
    void help() {
        Player hal = join("hal");
        server.console("hal /team help");
        assertLast(hal, "/team <message>: If enabled allows you");
        // Help is the only thing hal is ever sent, so the count is the number of help lines, 11.
        assertEquals(11, hal.getMessages().size());
    }

    @Test
    void teamChatReachesTheTeamOnly() {
        Player cat = join("cat");
        Player cal = join("cal");
        Player cid = join("cid");
        team(cat, cal);
        server.console("cat /team hello team");
        // cal's line starts with §a because team-chat-color is a in the config, while cid, outside
        // the team, gets nothing.
        assertLast(cal, "\u00A7a[Team] cat: hello team");
        assertLast(cat, "[Team] cat: hello team");
        assertTrue(cid.getMessages().isEmpty());

        // A bare /team toggles team chat as the default channel. The first call sends cat's plain
        // chat to the team only, and the second lets it reach everyone again in the <name> format.
        server.console("cat /team");
        assertLast(cat, "Your team's chat is now your default chat channel.");
        server.console("cat only the team");
        assertLast(cal, "[Team] cat: only the team");
        assertTrue(cid.getMessages().isEmpty());
        server.console("cat /team");
        assertLast(cat, "Your team's chat is no longer your default chat channel.");
        server.console("cat everyone");
        assertLast(cid, "<cat> everyone");

        server.console("cid /team hi");
        assertLast(cid, "You are not in a team.");
    }

    @Test
    void quittingOrKickedFromTheServer() {
        Player qed = join("qed");
        Player qia = join("qia");
        Player qua = join("qua");
        team(qed, qia, qua);
        // Promoting qia makes her the mod who takes over when the leader qed quits, and the
        // remaining member qua is told.
        server.console("qed /team promote qia");
        server.console("quit qed");
        assertLast(qua, "qia is the new team leader.");
        assertNull(scoreboardTeam("qed"));
        // Being kicked from the server is expected to remove qua from the team, as leaving would.
        server.console("kick qua");
        assertLast(qia, "qua has left the team!");
        assertNull(scoreboardTeam("qua"));

        server.console("join qua");
        server.console("qia /team invite qua");
        server.console("qua /team accept");
        // qua makes team chat her default here, so the final check shows that losing the team
        // returns her chat to everyone.
        server.console("qua /team");
        // qia now leads with no mod, so her quitting is expected to disband the team rather than
        // hand it on.
        server.console("quit qia");
        assertLast(qua, "qia has disbanded your team!");
        server.console("qua back to everyone");
        assertLast(qua, "<qua> back to everyone");
    }

    @Test
    void consoleGetsTheUsage() {
        server.console("/team create");
        List<String> messages = server.getConsole().getMessages();
        // The console is not a Player, so it gets the players-only message followed by a usage
        // line; PluginCommand sends such a line whenever onCommand returns false and plugin.yml
        // gives a usage.
        assertTrue(messages.get(messages.size() - 2).contains("Team commands can only be executed by players."));
        assertLast(server.getConsole(), "/team create|invite|accept");
    }
}
