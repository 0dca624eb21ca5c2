// Stand-in for the Bukkit API: whoever runs a command. What it is sent is printed as
// "[<name>] <text>", without colour codes.
package org.bukkit.command;

import java.util.Set;

public class CommandSender {
	private final String name;
	private final Set<String> permissions;

	/**
	 * A null set of permissions holds every permission, as the console does.
	 */
	public CommandSender(String name, Set<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return (permissions == null) || (permissions.contains(permission));
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}
}
