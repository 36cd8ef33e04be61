// Stand-in for the Bukkit API: a scoreboard and its teams by name.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Scoreboard {
    final Map<String, Team> teams = new HashMap<>();

    /**
     * Mutable copy here; Bukkit's set is immutable.
     */
    public Set<Team> getTeams() {
        return new HashSet<>(teams.values());
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }
}
