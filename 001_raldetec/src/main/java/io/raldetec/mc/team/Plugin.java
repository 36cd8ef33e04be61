/*
 * Bukkit entry point that reads the config, picks a scoreboard and locale, and routes command
 * arguments to one handler per subcommand. onCommand turns away senders that are not players,
 * looks up the sender's Team once and passes it, with the remaining arguments, to handlers. These
 * check preconditions, send locale messages and then delegate to Team. An unknown first word, or
 * no arguments at all, is treated as team chat: text is broadcast to the team, while an empty
 * message toggles sticky chat, which redirects a player's normal chat messages to their team.
 * Command handling and the chat and disconnect listeners all synchronize on this instance, because
 * chat events arrive off the main server thread.
 */
package io.raldetec.mc.team;

import io.raldetec.mc.team.locale.Locale;
import io.raldetec.mc.team.locale.enUS;

import java.util.HashSet;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

public class Plugin extends JavaPlugin implements Listener {

    /**
     * Set in the constructor; Team's static initializer dereferences it, so Team must first be
     * touched only after this plugin has been constructed.
     */
    static Plugin instance;
    /**
     * Stays null until onEnable assigns it, so locale lookups before enabling would fail.
     */
    private static Locale locale;

    static Locale getLocale() {
        return locale;
    }

    /**
     * Every value, including null and unknown codes, maps to enUS; the null guard is needed
     * because switching on a null String throws NullPointerException.
     */
    private static Locale getLocale(String locale) {
        switch (locale != null ? locale : "") {
            default:
                return new enUS();
        }
    }

    static void registerForEvents(Listener listener) {
        instance.getServer().getPluginManager().registerEvents(listener, instance);
    }

    /**
     * Players whose plain chat is redirected to their team; entries are dropped on leave, quit and
     * kick, and when the chat handler finds the player has no team.
     */
    private HashSet<Player> stickyChat;
    private Scoreboard scoreboard;
    private boolean teamChatEnabled;
    private boolean permissionsEnabled;

    public Plugin() {
        instance = this;
        stickyChat = new HashSet<>();
    }

    private Player getPlayer(String name) {
        return getServer().getPlayer(name);
    }

    /**
     * Writes the bundled default config only if none exists yet, so the getConfig reads in
     * onEnable find their keys.
     */
    public void onLoad() {
        saveDefaultConfig();
    }

    public void onEnable() {
        // With the main scoreboard, every team already registered on it is removed, not only teams
        // this plugin created.
        if (getConfig().getBoolean("use-main-scoreboard")) {
            scoreboard = getServer().getScoreboardManager().getMainScoreboard();
            for (org.bukkit.scoreboard.Team team : scoreboard.getTeams()) {
                team.unregister();
            }
        }
        else {
            scoreboard = getServer().getScoreboardManager().getNewScoreboard();
        }
        locale = getLocale(getConfig().getString("locale"));
        // A value of 0 or below means unlimited, because Team.isFull only applies positive limits.
        Team.setMaxTeamSize(getConfig().getInt("max-team-size"));
        teamChatEnabled = getConfig().getBoolean("enable-team-chat");
        // Team.setTeamChatColor ignores a null colour and keeps its AQUA default.
        Team.setTeamChatColor(ChatColor.getByChar(getConfig().getString("team-chat-color")));
        permissionsEnabled = getConfig().getBoolean("use-permissions");
        getServer().getPluginManager().registerEvents(this, this);
    }

    /**
     * Returning false only for non-players makes Bukkit show the command's usage text; every other
     * path returns true, even on failure, and reports through locale messages instead. Subcommands
     * are matched case-sensitively. Example: args {"invite", "name"} gives subargs {"name"} and
     * calls onInvite.
     */
    @Override
    public synchronized boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(getLocale().getPlayerOnlyCommand());
            return false;
        }
        Player player = (Player) sender;
        Team team = Team.getTeam(player);
        // No arguments goes to onChat with an empty message, which toggles sticky chat; onChat
        // returns false only when team chat is disabled in the config.
        if (args.length == 0) {
            if (!onChat(player, team, "")) {
                sender.sendMessage(getLocale().getNoCommand());
            }
            return true;
        }
        // The subarray is empty when only a subcommand was typed, which is why handlers that need
        // a target check args.length first.
        String[] subargs = ArrayUtils.subarray(args, 1, args.length);
        switch (args[0]) {
            case "create":
                onCreate(player, team, subargs);
                return true;
            case "invite":
                onInvite(player, team, subargs);
                return true;
            case "accept":
                onAccept(player, team, subargs);
                return true;
            case "decline":
                onDecline(player, team, subargs);
                return true;
            case "promote":
                onPromote(player, team, subargs);
                return true;
            case "demote":
                onDemote(player, team, subargs);
                return true;
            case "kick":
                onKick(player, team, subargs);
                return true;
            case "leave":
                onLeave(player, team, subargs);
                return true;
            case "disband":
                onDisband(player, team, subargs);
                return true;
            case "list":
                onList(player, team, subargs);
                return true;
            case "help":
                sender.sendMessage(getLocale().getCommandsInfo());
                return true;
            // Any other first word is team chat, so args {"hello", "all"} are broadcast as "hello
            // all"; this includes miscased subcommands such as "Create".
            default:
                if (!onChat(player, team, StringUtils.join(args, ' '))) {
                    sender.sendMessage(getLocale().getNoCommand());
                }
                return true;
        }
    }

    /**
     * The team.create permission is only checked when use-permissions is on. The Team constructor
     * registers the sender in Team's static map and sends the success message itself.
     */
    private void onCreate(Player sender, Team team, String[] args) {
        if (team == null) {
            if (permissionsEnabled && !sender.hasPermission("team.create")) {
                sender.sendMessage(getLocale().getNoPermission());
            }
            else {
                new Team(sender, scoreboard);
            }
        }
        else {
            sender.sendMessage(getLocale().getAlreadyHaveTeam());
        }
    }

    /**
     * Checks run in this order: the inviter has a team, a name was given, the target is online,
     * the target is teamless, and the target has no pending invite. The mod-only rule and the
     * team-full check are applied later, inside Team.invite.
     */
    private void onInvite(Player player, Team team, String[] args) {
        if (team == null) {
            player.sendMessage(getLocale().getNotInTeam());
        }
        else if (args.length == 0) {
            player.sendMessage(getLocale().getNoArg());
        }
        else {
            Player target = getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(getLocale().getPlayerNotFound(args[0]));
            }
            else if (Team.getTeam(target) != null) {
                player.sendMessage(getLocale().getAlreadyHasTeam(target));
            }
            else if (Team.getInvite(target) != null) {
                player.sendMessage(getLocale().getAlreadyHasInvite(target));
            }
            else {
                team.invite(player, target);
            }
        }
    }

    /**
     * Only a teamless player can accept. Team.accept checks capacity again at accept time.
     */
    private void onAccept(Player player, Team team, String[] args) {
        if (team == null) {
            Invite invite = Team.getInvite(player);
            if (invite == null) {
                player.sendMessage(getLocale().getNoPendingInvites());
            }
            else {
                invite.getTeam().accept(invite);
            }
        }
        else {
            player.sendMessage(getLocale().getAlreadyHaveTeam());
        }
    }

    /**
     * Unlike accept, declining does not require being teamless. Both messages are sent after
     * Team.decline removes the stored invite.
     */
    private void onDecline(Player player, Team team, String[] args) {
        Invite invite = Team.getInvite(player);
        if (invite == null) {
            player.sendMessage(getLocale().getNoPendingInvites());
        }
        else {
            invite.getTeam().decline(invite);
            player.sendMessage(getLocale().getYouDeclinedInvite(invite.getInviter()));
            invite.getInviter().sendMessage(getLocale().getDeclinedYourInvite(player));
        }
    }

    /**
     * Resolves the target among online players by name; the leader and membership rules live in
     * Team.promote.
     */
    private void onPromote(Player player, Team team, String[] args) {
        if (team == null) {
            player.sendMessage(getLocale().getNotInTeam());
        }
        else if (args.length == 0) {
            player.sendMessage(getLocale().getNoArg());
        }
        else {
            Player target = getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(getLocale().getPlayerNotFound(args[0]));
            }
            else {
                team.promote(player, target);
            }
        }
    }

    /**
     * Same checks as promotion; Team.demote enforces the leader and membership rules.
     */
    private void onDemote(Player player, Team team, String[] args) {
        if (team == null) {
            player.sendMessage(getLocale().getNotInTeam());
        }
        else if (args.length == 0) {
            player.sendMessage(getLocale().getNoArg());
        }
        else {
            Player target = getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(getLocale().getPlayerNotFound(args[0]));
            }
            else {
                team.demote(player, target);
            }
        }
    }

    /**
     * Team.kick decides who may kick whom. A kicked player stays in stickyChat until their next
     * chat message finds no team.
     */
    private void onKick(Player player, Team team, String[] args) {
        if (team == null) {
            player.sendMessage(getLocale().getNotInTeam());
        }
        else if (args.length == 0) {
            player.sendMessage(getLocale().getNoArg());
        }
        else {
            Player target = getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(getLocale().getPlayerNotFound(args[0]));
            }
            else {
                team.kick(player, target);
            }
        }
    }

    /**
     * Team.disband itself refuses anyone but the leader.
     */
    private void onDisband(Player player, Team team, String[] args) {
        if (team != null) {
            team.disband(player);
        }
        else {
            player.sendMessage(getLocale().getNotInTeam());
        }
    }

    private void onList(Player player, Team team, String[] args) {
        if (team != null) {
            team.showAsList(player);
        }
        else {
            player.sendMessage(getLocale().getNotInTeam());
        }
    }

    /**
     * Sticky chat is cleared whatever Team.leave decided, so a leader who is refused leaving still
     * drops back to normal chat.
     */
    private void onLeave(Player player, Team team, String[] args) {
        if (team != null) {
            team.leave(player);
            stickyChat.remove(player);
        }
        else {
            player.sendMessage(getLocale().getNotInTeam());
        }
    }

    /**
     * Returns false only for a team member when team chat is disabled, and the caller then reports
     * no command. A teamless player gets the not-in-team message and true. An empty message
     * toggles sticky chat; any other text is broadcast once.
     */
    private boolean onChat(Player player, Team team, String message) {
        if (team == null) {
            player.sendMessage(getLocale().getNotInTeam());
        }
        else {
            if (teamChatEnabled) {
                if (!message.isEmpty()) {
                    team.broadcast(player, message);
                }
                else {
                    // HashSet.remove returns true only if the player was present, so this single
                    // call both tests and toggles off.
                    if (stickyChat.remove(player)) {
                        player.sendMessage(getLocale().getStopTalkingInTeam());
                    }
                    else {
                        stickyChat.add(player);
                        player.sendMessage(getLocale().getTalkingInTeam());
                    }
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * ignoreCancelled skips messages another listener already cancelled. Cancelling after the
     * broadcast keeps the message out of public chat. Synchronization serializes this async
     * handler with onCommand and the disconnect listeners.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public synchronized void onAsyncPlayerChatEvent(AsyncPlayerChatEvent event) {
        if (stickyChat.contains(event.getPlayer())) {
            Team team = Team.getTeam(event.getPlayer());
            // Player was kicked or the team was disbanded; fall back to normal chat
            if (team == null) {
                stickyChat.remove(event.getPlayer());
                return;
            }
            team.broadcast(event.getPlayer(), event.getMessage());
            event.setCancelled(true);
        }
    }

    /**
     * Team's own listener handles team membership on quit; this one only clears sticky chat.
     */
    @EventHandler
    public synchronized void onPlayerQuitEvent(PlayerQuitEvent event) {
        stickyChat.remove(event.getPlayer());
    }

    /**
     * Handled the same as a quit.
     */
    @EventHandler
    public synchronized void onPlayerKickEvent(PlayerKickEvent event) {
        stickyChat.remove(event.getPlayer());
    }
}
