/*
 * Holds one pending team invitation: the team, the player who sent it and the player who received
 * it. All three fields are final and have getters only.
 */
package io.raldetec.mc.team;

import org.bukkit.entity.Player;

public class Invite {

    private final Team team;
    private final Player inviter;
    private final Player invited;

    public Invite(Team team, Player inviter, Player invited) {
        this.team = team;
        this.inviter = inviter;
        this.invited = invited;
    }

    public Team getTeam() {
        return team;
    }

    public Player getInviter() {
        return inviter;
    }

    public Player getInvited() {
        return invited;
    }
}
