/*
 * Declares every player-facing chat message a language must supply, one getter per message, plus
 * the shared colour those messages start with. Getters that take a Player or a name build their
 * text around that value. getCommandsInfo returns several lines at once, and getTeamAsList builds
 * a roster from three ready-made strings.
 */
package io.raldetec.mc.team.locale;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public interface Locale {
	/**
	 * As an interface field this is implicitly public, static and final. Implementations put it
	 * first in each message, so ChatColor's string form turns the text that follows yellow.
	 */
	ChatColor color = ChatColor.YELLOW;
	
	String getNotInTeam();
	String getAlreadyHaveTeam();
	String getAlreadyHasTeam(Player player);
	String getYourTeamFull();
	String getThisTeamFull();
	String getNewTeamLeader(Player player);
	String getNoPendingInvites();
	String getAcceptedInviteMissmatch();
	String getAlreadyHasInvite(Player player);
	String getDeclinedYourInvite(Player player);
	String getYouDeclinedInvite(Player player);
	String getHasBeenInvited(Player player);
	String getHasInvitedYou(Player player);
	String getNoInvitePerm();
	String getPlayerJoined(Player player);
	String getCreateSuccess();
	String getPlayerOnlyCommand();
	String getNoArg();
	String getPlayerNotFound(String name);
	String getNotAMember(Player player);
	String getNotLeader();
	String getNoCommand();
	String[] getCommandsInfo();
	String getHasBeenPromoted(Player player);
	String getYouArePromoted();
	String getCannotPromoteSelf();
	String getAlreadyPromoted(Player player);
	String getHasBeenDemoted(Player player);
	String getYouAreDemoted();
	String getCannotDemoteSelf();
	String getIsNotPromoted(Player player);
	String getHasLeftTeam(Player player);
	String getHaveLeftTeam();
	String getLeaderCantLeave();
	String getCantKickSelf();
	String getCantKickMod();
	String getNoKickPerms();
	String getDisbandedTeam(Player player);
	String getYouDisbandedTeam();
	String getOnlyLeaderDisbands();
	String getTeamAsList(String leader, String mods, String members);
	String getTalkingInTeam();
	String getStopTalkingInTeam();
	String getNoPermission();
}
