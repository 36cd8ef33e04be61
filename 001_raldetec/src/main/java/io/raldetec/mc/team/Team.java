/*
 * Tracks each team's scoreboard team, leader, mods and members, together with static maps from
 * player to team and from invited player to pending invite, which every command consults. A team
 * is created by its leader, grows through invite then accept, shrinks through leave, kick or
 * disconnect, and ends with disband. Each step keeps the static maps, the member sets and the
 * scoreboard entries in step. The leader is kept in both mods and members, and the static state is
 * shared by all teams and touched from commands as well as chat and disconnect events.
 */
package io.raldetec.mc.team;

import io.raldetec.util.Counter;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scoreboard.Scoreboard;

public class Team implements Listener {

    /**
     * Maps every member to their team; a miss means the player is teamless.
     */
    private static final HashMap<Player, Team> teams = new HashMap<>();
    /**
     * At most one pending invite per invited player; a new invite replaces the old one, so Plugin
     * checks for an existing invite first.
     */
    private static final HashMap<Player, Invite> invites = new HashMap<>();
    /**
     * Stays -1 until setMaxTeamSize runs; any value of 0 or below means no limit.
     */
    private static int MAX_TEAM_SIZE = -1;
    private static ChatColor TEAM_CHAT_COLOR = ChatColor.AQUA;

    static Team getTeam(Player player) {
        return teams.get(player);
    }

    static Invite getInvite(Player player) {
        return invites.get(player);
    }

    static void setMaxTeamSize(int size) {
        MAX_TEAM_SIZE = size;
    }

    static void setTeamChatColor(ChatColor color) {
        if (color != null) {
            TEAM_CHAT_COLOR = color;
        }
    }

    static {
        // Runs once, when the class is first initialized, and registers a single disconnect
        // listener against Plugin.instance.
        Plugin.registerForEvents(new Listener() {

            @EventHandler
            public void onPlayerQuitEvent(PlayerQuitEvent event) {
                onPlayerDisconnectEvent(event.getPlayer());
            }

            @EventHandler
            public void onPlayerKickEvent(PlayerKickEvent event) {
                onPlayerDisconnectEvent(event.getPlayer());
            }

            // Holds the same lock as Plugin's synchronized handlers, so a disconnect cannot change
            // the maps while a command or a chat message is being processed.
            private void onPlayerDisconnectEvent(Player player) {
                // Team chat reads the teams on the chat thread, under the plugin's lock
                synchronized (Plugin.instance) {
                    Team team = teams.get(player);
                    if (team != null) {
                        team.disconnect(player);
                    }
                }
            }
        });
    }

    private final org.bukkit.scoreboard.Team team;

    private final HashSet<Player> mods;
    private final HashSet<Player> members;
    private Player leader;

    public Team(Player player, Scoreboard scoreboard) {
        mods = new HashSet<>();
        members = new HashSet<>();
        // registerNewTeam throws if the scoreboard already holds a team with this name.
        team = scoreboard.registerNewTeam(Counter.getNext());
        team.setAllowFriendlyFire(false);
        team.addEntry(player.getName());
        leader = player;
        mods.add(leader);
        members.add(leader);
        // Only the leader is mapped here; other members are added on accept.
        teams.put(player, this);
        player.sendMessage(Plugin.getLocale().getCreateSuccess());
    }

    /**
     * Example: with a limit of 4, four members make the team full; with a limit of 0 it is never
     * full.
     */
    private boolean isFull() {
        return MAX_TEAM_SIZE > 0 && members.size() >= MAX_TEAM_SIZE;
    }

    /**
     * The full check runs before the mod check, so a non-mod on a full team is told the team is
     * full. Returns the new invite, or null when refused.
     */
    public Invite invite(Player player, Player target) {
        if (isFull()) {
            player.sendMessage(Plugin.getLocale().getYourTeamFull());
            return null;
        }
        if (mods.contains(player)) {
            player.sendMessage(Plugin.getLocale().getHasBeenInvited(target));
            target.sendMessage(Plugin.getLocale().getHasInvitedYou(player));
            Invite invite = new Invite(this, player, target);
            invites.put(target, invite);
            return invite;
        }
        else {
            player.sendMessage(Plugin.getLocale().getNoInvitePerm());
        }
        return null;
    }

    public void accept(Invite invite) {
        // The stored invite is removed whatever the outcome, so an accept refused because the team
        // is full needs a fresh invite.
        if (invites.remove(invite.getInvited()).getTeam() != invite.getTeam()) {
            invite.getInvited().sendMessage(Plugin.getLocale().getAcceptedInviteMissmatch());
        }
        else if (!isFull()) {
            teams.put(invite.getInvited(), this);
            team.addEntry(invite.getInvited().getName());
            members.add(invite.getInvited());
            // The broadcast happens after the member is added, so the new member also sees the
            // join message.
            broadcast(Plugin.getLocale().getPlayerJoined(invite.getInvited()));
        }
        else {
            invite.getInvited().sendMessage(Plugin.getLocale().getThisTeamFull());
        }
    }

    public void decline(Invite invite) {
        invites.remove(invite.getInvited());
    }

    public void promote(Player player, Player target) {
        // Here the leader is identified by name, while kick, leave, disband and disconnect compare
        // Player references.
        if (player.getName().equals(leader.getName())) {
            if (player == target) {
                player.sendMessage(Plugin.getLocale().getCannotPromoteSelf());
            }
            else if (!members.contains(target)) {
                player.sendMessage(Plugin.getLocale().getNotAMember(target));
            }
            else {
                // Set.add returns false when the target is already a mod.
                if (mods.add(target)) {
                    player.sendMessage(Plugin.getLocale().getHasBeenPromoted(target));
                    target.sendMessage(Plugin.getLocale().getYouArePromoted());
                }
                else {
                    player.sendMessage(Plugin.getLocale().getAlreadyPromoted(target));
                }
            }
        }
        else {
            player.sendMessage(Plugin.getLocale().getNotLeader());
        }
    }

    public void demote(Player player, Player target) {
        if (player.getName().equals(leader.getName())) {
            if (player == target) {
                player.sendMessage(Plugin.getLocale().getCannotDemoteSelf());
            }
            else if (!members.contains(target)) {
                player.sendMessage(Plugin.getLocale().getNotAMember(target));
            }
            else {
                // Set.remove returns false when the target was not a mod.
                if (mods.remove(target)) {
                    player.sendMessage(Plugin.getLocale().getHasBeenDemoted(target));
                    target.sendMessage(Plugin.getLocale().getYouAreDemoted());
                }
                else {
                    player.sendMessage(Plugin.getLocale().getIsNotPromoted(target));
                }
            }
        }
        else {
            player.sendMessage(Plugin.getLocale().getNotLeader());
        }
    }

    /**
     * Rules in order: the caller must be a mod, cannot kick themselves, may kick a mod only as
     * leader, and the target must be a member. Because the leader is a mod, only the leader could
     * pass these checks to kick the leader, which the self-kick rule blocks.
     */
    public void kick(Player player, Player target) {
        if (!mods.contains(player)) {
            player.sendMessage(Plugin.getLocale().getNoKickPerms());
        }
        else if (player == target) {
            player.sendMessage(Plugin.getLocale().getCantKickSelf());
        }
        else if (mods.contains(target) && player != leader) {
            player.sendMessage(Plugin.getLocale().getCantKickMod());
        }
        else if (members.contains(target)) {
            leave(target);
        }
        else {
            player.sendMessage(Plugin.getLocale().getNotAMember(target));
        }
    }

    /**
     * The leaver is removed from the scoreboard, both sets and the map before the broadcast, so
     * they get only the personal message. The leader is always refused.
     */
    public void leave(Player player) {
        if (player != leader) {
            team.removeEntry(player.getName());
            members.remove(player);
            mods.remove(player);
            teams.remove(player);
            player.sendMessage(Plugin.getLocale().getHaveLeftTeam());
            broadcast(Plugin.getLocale().getHasLeftTeam(player));
        }
        else {
            player.sendMessage(Plugin.getLocale().getLeaderCantLeave());
        }
    }

    /**
     * Unregisters the scoreboard team, drops pending invites to this team and unmaps every member.
     * The leader is taken out of members before the loop, so only they get the disbanded-by-you
     * message.
     */
    public void disband(Player player) {
        if (player == leader) {
            team.unregister();
            invites.values().removeIf(invite -> invite.getTeam() == this);
            teams.remove(leader);
            members.remove(leader);
            leader.sendMessage(Plugin.getLocale().getYouDisbandedTeam());
            for (Player member : members) {
                teams.remove(member);
                member.sendMessage(Plugin.getLocale().getDisbandedTeam(player));
            }
        }
        else {
            player.sendMessage(Plugin.getLocale().getOnlyLeaderDisbands());
        }
    }

    private void broadcast(String message) {
        // Example: "name: hi" is sent to every member as "[Team] name: hi" in the team chat
        // colour.
        message = TEAM_CHAT_COLOR + "[Team] " + message;
        for (Player member : members) {
            member.sendMessage(message);
        }
    }

    public void broadcast(Player player, String message) {
        broadcast(player.getName() + ": " + message);
    }

    /**
     * Lists the mods other than the leader, then the members who are not mods, each trimmed of its
     * trailing ", ". Example: mods {L, M} and members {L, M, P} with leader L give "M" and "P".
     * Order follows HashSet iteration.
     */
    public void showAsList(Player player) {
        String modsAsString = "";
        String membersAsString = "";
        for (Player mod : mods) {
            if (mod != leader) {
                modsAsString += mod.getName() + ", ";
            }
        }
        if (!modsAsString.isEmpty()) {
            modsAsString = modsAsString.substring(0, modsAsString.length() - 2);
        }
        for (Player member : members) {
            if (!mods.contains(member)) {
                membersAsString += member.getName() + ", ";
            }
        }
        if (!membersAsString.isEmpty()) {
            membersAsString = membersAsString.substring(0, membersAsString.length() - 2);
        }
        player.sendMessage(Plugin.getLocale().getTeamAsList(leader.getName(), modsAsString, membersAsString));
    }

    /**
     * A non-leader simply leaves. A leader with at least one other mod hands leadership to the
     * first such mod in set order and then leaves as an ordinary member. A leader who is the only
     * mod disbands the team.
     */
    public void disconnect(Player player) {
        if (player != leader) {
            leave(player);
        }
        else {
            if (mods.size() != 1) {
                // Hand leadership to another mod before the old leader leaves
                for (Player mod : mods) {
                    if (mod != leader) {
                        // Leadership must move before leave is called, since leave refuses whoever
                        // is leader at the time.
                        leader = mod;
                        break;
                    }
                }
                leave(player);
                // The new leader is announced to the remaining members after the old leader has
                // been removed.
                broadcast(Plugin.getLocale().getNewTeamLeader(leader));
            }
            else {
                disband(player);
            }
        }
    }
}
