/*
 * Runs the MSG plug-in under a ConsoleServer loaded from target/classes and checks only what gets
 * printed, since the stub senders and logger write to System.out, which start sends into a buffer
 * and stop restores. Most tests call enable, which enables the plug-in before anyone joins. run
 * clears the buffer first, so each assertion sees only the output of its own lines. One test reads
 * MSG.socialSpies directly.
 */
package pelvera.MSG;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import console.ConsoleServer;

/**
 * Drives the plug-in as the host does: the console server reads plugin.yml, creates MSG and
 * hands it the lines typed. Alice and Carol hold msg.socialspy; Carol has turned it on.
 */
public class MSGTest {
	private final PrintStream standardOut = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;

	@BeforeEach
	public void start() throws Exception {
		System.setOut(new PrintStream(out, true));
		// Building the server installs it as Bukkit's server but leaves the plug-in disabled, so
		// players can join before enable.
		server = new ConsoleServer(Paths.get("target/classes"));
	}

	@AfterEach
	public void stop() {
		System.setOut(standardOut);
	}

	private void enable() throws Exception {
		server.enable();
		run("join Alice msg.socialspy", "join Bob", "join Carol msg.socialspy", "as Carol socialspy");
	}

	/**
	 * Handles the lines and returns what they printed.
	 */
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	@Test
	public void spyListFollowsEnableJoinAndQuit() throws Exception {
		// Alice and Bob join before enable and Carol after, so both paths must add the holders of
		// msg.socialspy with their flag off and leave out Bob.
		run("join Alice msg.socialspy", "join Bob");
		server.enable();
		run("join Carol msg.socialspy");
		Player alice = Bukkit.getPlayer("Alice"), carol = Bukkit.getPlayer("Carol");
		assertEquals(false, MSG.socialSpies.get(alice));
		assertEquals(false, MSG.socialSpies.get(carol));
		assertFalse(MSG.socialSpies.containsKey(Bukkit.getPlayer("Bob")));
		// carol was fetched beforehand because Bukkit.getPlayer no longer finds her once she has
		// quit.
		run("quit Carol");
		assertFalse(MSG.socialSpies.containsKey(carol));
	}

	@Test
	public void msgFromPlayerToPlayer() throws Exception {
		enable();
		// The double space is lost because the server splits on runs of whitespace, so MSG
		// receives the words hi and there.
		assertEquals("[Carol] Alice -> Bob: hi there\n[Bob] [FROM] [Alice]: hi there\n"
				+ "[Alice] [TO] [Bob]: hi there\n[INFO] Alice -> Bob: hi there\n", run("as Alice msg bob hi  there"));
	}

	@Test
	public void msgFromPlayerToServer() throws Exception {
		enable();
		// console and Server both address the server console and give identical output.
		String sent = "[Carol] Bob -> Server: hi\n[Bob] To Server: hi\n[INFO] Bob -> Server: hi\n";
		assertEquals(sent, run("as Bob msg console hi"));
		assertEquals(sent, run("as Bob msg Server hi"));
	}

	@Test
	public void msgFromConsole() throws Exception {
		enable();
		assertEquals("[Carol] Server -> Bob: hi\n[INFO] Server -> Bob: hi\n[Bob] From Server: hi\n",
				run("msg Bob hi"));
	}

	@Test
	public void replyGoesToTheLastPartner() throws Exception {
		enable();
		// After the console writes to Bob, Bob's reply goes to the server and the server's reply
		// goes back to Bob. Alice's later message then makes her Bob's reply target.
		run("msg Bob hi");
		assertTrue(run("as Bob reply thanks a lot").contains("[Bob] To Server: thanks a lot\n"));
		assertTrue(run("reply welcome").contains("[Bob] From Server: welcome\n"));
		run("as Alice msg Bob hi");
		assertTrue(run("as Bob reply hey").contains("[Alice] [FROM] [Bob]: hey\n"));
	}

	@Test
	public void socialSpyTurnsOnAndOff() throws Exception {
		enable();
		assertEquals("[Alice] [MSG] SocialSpy has been turned on.\n[INFO] Alice has turned their SocialSpy on.\n"
				+ "[Alice] [MSG] SocialSpy has been turned off.\n[INFO] Alice has turned their SocialSpy off.\n",
				run("as Alice socialspy", "as Alice socialspy"));
		// The console only gets a notice, and Bob, who lacks msg.socialspy, gets no output at all.
		assertEquals("[INFO] All messages already were sent to console!\n", run("socialspy"));
		assertEquals("", run("as Bob socialspy"));
	}

	@Test
	public void msgErrors() throws Exception {
		enable();
		assertEquals("[Bob] Not enough arguments! Type /msg <USER> <MSG>\n", run("as Bob msg Alice"));
		assertEquals("[Bob] Dave isn't online!\n", run("as Bob msg Dave hi"));
		// Console errors go to the log as warnings, with shorter usage text than a player gets.
		assertEquals("[WARNING] Not enough arguments! Type /msg <USER>\n", run("msg Bob"));
		assertEquals("[WARNING] Dave isn't online!\n", run("msg Dave hi"));
	}

	@Test
	public void replyErrors() throws Exception {
		enable();
		assertEquals("[Bob] Not enough arguments! Type /reply <MSG>\n", run("as Bob reply"));
		// Alice messaging the server gives Bob no one to reply to. After she messages him and
		// quits, his reply fails because she is offline.
		run("as Alice msg server hi");
		assertEquals("[Bob] You don't have a message to reply to!\n", run("as Bob reply hi"));
		run("as Alice msg Bob hi", "quit Alice");
		assertEquals("[Bob] Alice is not online!\n", run("as Bob reply hi"));
	}
}
