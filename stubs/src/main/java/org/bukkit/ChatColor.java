// Stand-in for the Bukkit API: colour codes, each "§" and one character in a string.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only five of Bukkit's colours exist in this stub.
	 */
	RED('c'), WHITE('f'), GOLD('6'), GRAY('7'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
