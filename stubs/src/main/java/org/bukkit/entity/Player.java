// Stand-in for the Bukkit API: a player, online while the server lists it.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player
		extends CommandSender {
	public Player(String name, Set<String> permissions) {
		super(name, permissions);
	}

	public String getDisplayName() {
		return getName();
	}

	public boolean isOnline() {
		return Arrays.asList(Bukkit.getServer().getOnlinePlayers()).contains(this);
	}
}
