// Stand-in for the Bukkit API: the base of a plug-in. Its log lines are printed as
// "[<LEVEL>] <text>".
package org.bukkit.plugin.java;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
	/**
	 * Bukkit's plug-in logger prefixes each message with the plug-in's name, which this one does
	 * not.
	 */
	private final Logger logger = Logger.getAnonymousLogger();

	public JavaPlugin() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {}

			public void close() {}
		});
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
