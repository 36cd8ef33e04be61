/*
 * Supplies the English text for every Locale message. Each getter builds a new string that begins
 * with the interface's shared color, so messages show in yellow unless a getter inserts another
 * ChatColor. Getters that take a Player fill in Player.getName() through String.format. The class
 * keeps no state, so one instance can serve any number of callers in any order.
 */
package io.raldetec.mc.team.locale;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class enUS implements Locale {
	
	public String getNotInTeam(){
		return color + "You are not in a team. You can create one with '/team create'!";
	}
	
	public String getAlreadyHaveTeam(){
		return color + "You already have a team. You can leave it with '/team leave'.";
	}
	
	public String getAlreadyHasTeam(Player player){
		// player.getName() is called directly, so a null player throws NullPointerException
		// instead of producing text; the same holds for every getter here that takes a Player.
		return color + String.format("%s already has a team.", player.getName());
	}
	
	public String getYourTeamFull(){
		return color + "Your team is full!";
	}
	
	public String getThisTeamFull(){
		return color + "This team is full!";
	}
	
	public String getNewTeamLeader(Player player){
		return  color + String.format("%s is the new team leader.", player.getName());
	}
	
	public String getNoPendingInvites(){
		return color + "You do not have any pending team invites.";
	}
	
	public String getAcceptedInviteMissmatch(){
		return color + "Your invite was invalid, this should never happen. Please contact a member of staff.";
	}
	
	public String getAlreadyHasInvite(Player player){
		return color + String.format("%s already has a pending invite.", player.getName());
	}
	
	public String getDeclinedYourInvite(Player player){
		return color + String.format("%s has declined your invite.", player.getName());
	}
	
	public String getYouDeclinedInvite(Player player){
		// The name is used as a possessive, so a player named Alex gives "You have declined Alex's
		// invite."
		return color + String.format("You have declined %s's invite.", player.getName());
	}
	
	public String getHasBeenInvited(Player player){
		return color + String.format("%s has been invited.", player.getName());
	}
	
	public String getHasInvitedYou(Player player){
		// The player passed in is the inviter, not the invitee, and the text points the recipient
		// to the accept and decline sub-commands.
		return color + String.format("%s has invited you to join his/her team! '/team accept' to accept, or '/team decline' to decline.", player.getName());
	}
	
	public String getNoInvitePerm(){
		return color + "You can not invite people to your team.";
	}
	
	public String getPlayerJoined(Player player){
		return color + String.format("%s has joined your team!", player.getName());
	}
	
	public String getCreateSuccess(){
		return color + "You have created a team! Invite people with '/team invite' or disband it with '/team disband'.";
	}
	
	public String getPlayerOnlyCommand(){
		return color + "Team commands can only be executed by players.";
	}
	
	public String getNoArg(){
		return color + "Please specify the name of a player: '/team command name'.";
	}
	
	public String getPlayerNotFound(String name){
		// The name is a format argument, not the format string, so a '%' in a typed name appears
		// as-is instead of breaking the format; "Al%x" gives "No player seems to be going by the
		// name of Al%x."
		return color + String.format("No player seems to be going by the name of %s.", name);
	}
	
	public String getNotAMember(Player player){
		return color + String.format("%s is not a member of your team!", player.getName());
	}
	
	public String getNotLeader(){
		return color + "You are not the leader of this team.";
	}
	
	public String getNoCommand(){
		return color + "Please specify which command you'd like to execute: '/team <command>'. For help with commands run '/team help'.";
	}
	
	public String[] getCommandsInfo(){
		// A new array is built on each call, so a caller may change the returned entries without
		// affecting later calls. Each entry carries its own color prefix, so every line shows in
		// yellow even when the lines are sent one at a time.
		return new String[] {
				color + "Team commands:",
				color + "/team create: Creates a new team with you as its leader.",
				color + "/team invite <name>: Invites the specified player to your team if he or she exists on the server.",
				color + "/team accept: Accept a pending team invite.",
				color + "/team decline: Decline a pending team invite.",
				color + "/team promote <name>: Promote the specified player to mod. Team mods can invite players and kick non-mods.",
				color + "/team demote <name>: Demote the specified player to member.",
				color + "/team kick <name>: Kick the specified player from the team.",
				color + "/team leave: Leave your team.",
				color + "/team disband: Disband your team.",
				color + "/team <message>: If enabled allows you to privately communicate with all members within your team."
		};
	}
	
	public String getHasBeenPromoted(Player player){
		return color + String.format("%s has been promoted.", player.getName());
	}
	
	public String getYouArePromoted(){
		return color + "You have been promoted to assist.";
	}
	
	public String getCannotPromoteSelf(){
		return color + "You can not promote yourself!";
	}
	
	public String getAlreadyPromoted(Player player){
		return color + String.format("%s is already promoted.", player.getName());
	}
	
	public String getHasBeenDemoted(Player player){
		return color + String.format("%s has been demoted.", player.getName());
	}
	
	public String getYouAreDemoted(){
		return color + "You have been demoted from assist.";
	}
	
	public String getCannotDemoteSelf(){
		return color + "You can not demote yourself!";
	}
	
	public String getIsNotPromoted(Player player){
		return color + String.format("%s is not promoted.", player.getName());
	}
	
	public String getHasLeftTeam(Player player){
		return color + String.format("%s has left the team!", player.getName());
	}
	
	public String getHaveLeftTeam(){
		return color + "You have left the team!";
	}
	
	public String getLeaderCantLeave(){
		return color + "You can not leave a team you're leading, '/team disband' it instead.";
	}
	
	public String getCantKickSelf(){
		return color + "You can not kick yourself! Use '/team leave' instead.";
	}
	
	public String getCantKickMod(){
		return color + "Only the team leader can kick mods!";
	}
	
	public String getNoKickPerms(){
		return color + "You do not have kick rights for your team!";
	}
	
	public String getDisbandedTeam(Player player){
		return color + String.format("%s has disbanded your team!", player.getName());
	}
	
	public String getYouDisbandedTeam(){
		return color + "Your team has been disbanded.";
	}
	
	public String getOnlyLeaderDisbands(){
		return color + "Only the its leader can disband a team.";
	}
	
	public String getTeamAsList(String leader, String mods, String members){
		// With leader "Alex", mods "Sam" and members "Kim, Lee", this gives three lines: "You are
		// a member of " in yellow, "Alex" in red, then "'s team" back in yellow; "Mods: Sam" in
		// yellow unless the mods string carries its own colour codes; and "Members: " in yellow
		// followed by "Kim, Lee" in white. The color after the leader's name switches back from
		// red, and each line starts with color again.
		return color + "You are a member of " + ChatColor.RED + leader + color + "'s team\n"
			+ color + "Mods: " + mods + "\n"
			+ color + "Members: " + ChatColor.WHITE + members;
	}
	
	public String getTalkingInTeam(){
		return color + "Your team's chat is now your default chat channel.";
	}
	
	public String getStopTalkingInTeam(){
		return color + "Your team's chat is no longer your default chat channel.";
	}
	
	public String getNoPermission(){
		return color + "You don't have the permission to create teams!";
	}
}
