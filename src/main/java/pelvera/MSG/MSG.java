/*
 * Private messaging between players and the server console, with replies and a social-spy mode.
 * Bukkit passes commands to onCommand, which joins the message words and hands them to sendPM,
 * PMtoConsole or ConsoleToPlayer. Each of these sends a copy to every online player whose
 * social-spy flag is on, then delivers and logs the message. Each then records in lastRecieved who
 * the recipient can reply to. The join and quit handlers keep socialSpies in step with who is
 * online and holds the msg.socialspy permission, and /socialspy flips that flag; both maps are
 * held in memory only.
 */
package pelvera.MSG;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MSG
		extends JavaPlugin
		implements Listener {
	public static MSG plugin;
	/**
	 * Holds an entry only for players with the msg.socialspy permission, keyed by the Player
	 * object; false means spying is off. Entries start false on join or enable and are removed on
	 * quit, so spying is off again after a rejoin.
	 */
	public static Map<Player, Boolean> socialSpies = new HashMap<>();
	/**
	 * Maps a recipient's name to the name of whoever last messaged them, or to "Console" when the
	 * server did. Each new message overwrites the earlier entry, so /reply targets the most recent
	 * sender.
	 */
	public Map<String, String> lastRecieved = new HashMap<>();
	public static Logger logger;
	/**
	 * Refreshed from the server before each broadcast loop, so spy copies reach only players
	 * online at that moment.
	 */
	public Player[] players;

	public void onEnable() {
		logger = getLogger();
		getServer().getPluginManager().registerEvents(this, this);
		// Seeds flags for players already online when the plugin is enabled, since no join event
		// fires for them.
		this.players = Bukkit.getServer().getOnlinePlayers();
		for (Player player : this.players) {
			if (player.hasPermission("msg.socialspy")) {
				socialSpies.put(player, false);
			}
		}
	}

	public void onDisable() {}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (event.getPlayer().hasPermission("msg.socialspy")) {
			socialSpies.put(event.getPlayer(), false);
		}
	}

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event) {
		// Dropping the entry means the join handler checks the permission again when the player
		// returns.
		if (socialSpies.containsKey(event.getPlayer())) {
			socialSpies.remove(event.getPlayer());
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		Player player = null;
		if ((sender instanceof Player)) {
			player = (Player) sender;
		}
		String message = null;
		if (cmd.getName().equalsIgnoreCase("msg")) {
			if (player == null) {
				if (args.length < 2) {
					logger.warning("Not enough arguments! Type /msg <USER>");
					return false;
				}
				Player toPlayer = Bukkit.getPlayer(args[0]);
				if ((toPlayer == null) || (!toPlayer.isOnline())) {
					logger.warning(String.valueOf(args[0]) + " isn't online!");
					return false;
				}
				// Words after the target are rejoined with single spaces: /msg Bob hi there gives
				// args {Bob, hi, there} and the message "hi there".
				message = args[1];
				for (int i = 2; i != args.length; i++) {
					message = String.valueOf(message) + " " + args[i];
				}
				ConsoleToPlayer(toPlayer, message);
				return false;
			}
			if (args.length < 2) {
				sender.sendMessage(ChatColor.RED + "Not enough arguments! Type /msg <USER> <MSG>");
				return false;
			}
			message = args[1];
			for (int i = 2; i != args.length; i++) {
				message = String.valueOf(message) + " " + args[i];
			}
			Player toPlayer = Bukkit.getPlayer(args[0]);
			// The names console and server, in any letter case, are checked before the online
			// test, so they reach the console even though no player is found.
			if ((args[0].equalsIgnoreCase("console")) || (args[0].equalsIgnoreCase("server"))) {
				PMtoConsole(sender, message);
				return false;
			} else if ((toPlayer == null) || (!toPlayer.isOnline())) {
				sender.sendMessage(ChatColor.RED + args[0] + " isn't online!");
				return false;
			}
			sendPM(sender, toPlayer, message);
			return false;
		}
		if (cmd.getName().equalsIgnoreCase("reply")) {
			if (args.length >= 1) {
				// Here every argument is message text, because the target comes from lastRecieved.
				message = args[0];
				for (int i = 1; i != args.length; i++) {
					message = String.valueOf(message) + " " + args[i];
				}
				if (lastRecieved.containsKey(sender.getName())) {
					// An entry of Console means the server messaged this sender last, so the reply
					// goes back to the console.
					if (lastRecieved.get(sender.getName()).equalsIgnoreCase("Console")) {
						PMtoConsole(sender, message);
						return false;
					}
					Player toPlayer = Bukkit.getPlayer(lastRecieved.get(sender.getName()));
					if ((toPlayer != null) && (toPlayer.isOnline())) {
						sendPM(sender, toPlayer, message);
						return false;
					}
					sender.sendMessage(ChatColor.RED + lastRecieved.get(sender.getName()) + " is not online!");
					return false;
				}
				// The console, having no entry under its name, replies from the server to whoever
				// last messaged the server.
				if ((player == null) && (lastRecieved.containsKey("Console"))) {
					Player toPlayer = Bukkit.getPlayer(lastRecieved.get("Console"));
					if ((toPlayer == null) || (!toPlayer.isOnline())) {
						sender.sendMessage(ChatColor.RED + lastRecieved.get("Console") + " is not online!");
						return false;
					}
					ConsoleToPlayer(toPlayer, message);
					return false;
				}
				sender.sendMessage(ChatColor.RED + "You don't have a message to reply to!");
				return false;
			}
			sender.sendMessage(ChatColor.RED + "Not enough arguments! Type /reply <MSG>");
			return false;
		}
		if (cmd.getName().equalsIgnoreCase("socialspy")) {
			if (player == null) {
				logger.info("All messages already were sent to console!");
				return false;
			}
			// Players without the permission have no entry and fall through to the final return
			// with no message.
			if (socialSpies.containsKey(sender)) {
				if (socialSpies.get(sender).booleanValue()) {
					socialSpies.put((Player) sender, false);
					sender.sendMessage(ChatColor.WHITE + "[MSG] SocialSpy has been turned off.");
					logger.info(String.valueOf(sender.getName()) + " has turned their SocialSpy off.");
					return false;
				}
				socialSpies.put((Player) sender, true);
				sender.sendMessage(ChatColor.WHITE + "[MSG] SocialSpy has been turned on.");
				logger.info(String.valueOf(sender.getName()) + " has turned their SocialSpy on.");
				return false;
			}
		}
		return false;
	}

	public boolean sendPM(CommandSender fromPlayer, Player toPlayer, String message) {
		Player sender = null;
		if ((fromPlayer instanceof Player)) {
			sender = (Player) fromPlayer;
		}
		// Spy copies go out before delivery, so a sender who is spying sees both the spy line and
		// their own [TO] line.
		this.players = Bukkit.getServer().getOnlinePlayers();
		for (Player player : this.players) {
			if ((socialSpies.containsKey(player)) && (socialSpies.get(player).booleanValue())) {
				player.sendMessage(
						ChatColor.WHITE + sender.getDisplayName() + " -> " + toPlayer.getDisplayName() + ": " + ChatColor.WHITE
								+ message);
			}
		}
		toPlayer.sendMessage(
				ChatColor.GOLD + "[FROM] [" + ChatColor.WHITE + sender.getDisplayName() + ChatColor.GOLD + "]: "
						+ ChatColor.WHITE + message);
		sender.sendMessage(
				ChatColor.GOLD + "[TO] [" + ChatColor.WHITE + toPlayer.getDisplayName() + ChatColor.GOLD + "]: "
						+ ChatColor.WHITE + message);
		logger.info(
				String.valueOf(sender.getDisplayName()) + " -> " + toPlayer.getDisplayName() + ": " + message);
		// Lets the recipient answer this sender with /reply.
		lastRecieved.put(toPlayer.getName(), sender.getName());
		return false;
	}

	public boolean PMtoConsole(CommandSender fromPlayer, String message) {
		Player sender = null;
		if ((fromPlayer instanceof Player)) {
			sender = (Player) fromPlayer;
		}
		this.players = Bukkit.getServer().getOnlinePlayers();
		for (Player player : this.players) {
			if ((socialSpies.containsKey(player)) && (socialSpies.get(player).booleanValue())) {
				player.sendMessage(ChatColor.GRAY + sender.getDisplayName() + " -> Server: " + ChatColor.GREEN
						+ message);
			}
		}
		sender.sendMessage(ChatColor.GRAY + "To Server: " + ChatColor.GREEN + message);
		logger.info(String.valueOf(sender.getDisplayName()) + " -> Server: " + message);
		// The "Console" key holds the player who last messaged the server. A /reply from the console
		// goes to this player.
		lastRecieved.put("Console", sender.getName());
		return false;
	}

	public boolean ConsoleToPlayer(Player toPlayer, String message) {
		this.players = Bukkit.getServer().getOnlinePlayers();
		for (Player player : this.players) {
			if ((socialSpies.containsKey(player)) && (socialSpies.get(player).booleanValue())) {
				player.sendMessage(ChatColor.GRAY + "Server -> " + toPlayer.getDisplayName() + ": "
						+ ChatColor.GREEN + message);
			}
		}
		logger.info("Server -> " + toPlayer.getDisplayName() + ": " + message);
		toPlayer.sendMessage(ChatColor.GRAY + "From Server: " + ChatColor.GREEN + message);
		// Marks the server as this player's last correspondent, so their /reply reaches the
		// console.
		lastRecieved.put(toPlayer.getName(), "Console");
		return false;
	}
}
