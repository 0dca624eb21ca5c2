// Stand-in for the game server that hosts the plug-in: a plain console server that loads it
// through its plugin.yml and runs the lines typed on standard input (see README).
package console;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer
		extends Server {
	// A real server's console is named CONSOLE and holds every permission.
	private final CommandSender console = new CommandSender("CONSOLE", null);
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;

	/**
	 * Loads the plug-in from a jar, or a folder of classes, and makes this the server. Players
	 * may join before {@link #enable()}.
	 */
	@SuppressWarnings("unchecked")
	public ConsoleServer(Path jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toUri().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor()
				.newInstance();
		Bukkit.setServer(this);
	}

	public void enable() {
		plugin.onEnable();
	}

	public void handle(String line) throws ReflectiveOperationException {
		// Splitting on runs of whitespace merges repeated spaces, unlike Bukkit, which splits a
		// command line on single spaces and so keeps empty arguments.
		List<String> words = new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
		String first = words.remove(0);
		if (first.equals("join")) {
			Player player = new Player(words.remove(0), new HashSet<>(words));
			players.add(player);
			getPluginManager().callEvent(new PlayerJoinEvent(player));
		} else if (first.equals("quit")) {
			Player player = Bukkit.getPlayer(words.get(0));
			getPluginManager().callEvent(new PlayerQuitEvent(player));
			players.remove(player);
		} else if (first.equals("as")) {
			command(Bukkit.getPlayer(words.remove(0)), words);
		} else {
			words.add(0, first);
			command(console, words);
		}
	}

	private void command(CommandSender sender, List<String> words) {
		String label = words.remove(0);
		for (String name : commands.keySet()) {
			if (name.equalsIgnoreCase(label)) {
				// Only declared names match here, not plugin.yml aliases, and a false return is
				// ignored, where Bukkit would send the command's usage text.
				plugin.onCommand(sender, new Command(name), label, words.toArray(new String[0]));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(Paths.get(args[0]));
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; ((line = in.readLine()) != null) && (!line.trim().equals("stop"));) {
			try {
				server.handle(line);
			} catch (Exception e) {
				System.out.println("[SEVERE] " + e);
			}
		}
		server.plugin.onDisable();
	}
}
