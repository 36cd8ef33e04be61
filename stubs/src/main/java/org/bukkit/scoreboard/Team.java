// Stand-in for the Bukkit API: a scoreboard team and its entries (player names).
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private boolean allowFriendlyFire = true;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    /**
     * Entries still change after unregister here, while Bukkit throws IllegalStateException for an
     * unregistered team.
     */
    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public void setAllowFriendlyFire(boolean enabled) {
        allowFriendlyFire = enabled;
    }

    public boolean allowFriendlyFire() {
        return allowFriendlyFire;
    }

    public Set<String> getEntries() {
        return new HashSet<>(entries);
    }

    public void unregister() {
        scoreboard.teams.remove(name);
    }
}
