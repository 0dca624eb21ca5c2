// Stand-in for the Bukkit API: the server's online players and its plugin manager.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	protected final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
