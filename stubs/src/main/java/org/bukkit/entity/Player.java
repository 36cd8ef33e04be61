// Stand-in for the Bukkit API: a player, online from join until quit or kick.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private boolean online;

    public Player(String name) {
        super(name);
    }

    public boolean hasPermission(String permission) {
        return isOp();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
