/*
 * Drives the built plugin end to end. Each test may write a config.yml into a temporary data
 * folder, feeds StandInServer a script of player and console lines, and checks the text it prints
 * and the players.yml the plugin leaves behind. run builds a new server over the same folder on
 * each call, so a second run in one test sees the records saved by the first. The server is kept
 * in a field for tests that query the plugin afterward. Plugin classes are loaded from
 * target/classes, so a compiled build must exist first.
 */
package me.dream82342.dreamyiplogging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.dream82342.dreamyiplogging.auth.PasswordHasher;
import me.dream82342.dreamyiplogging.player.PlayerRecord;
import me.dream82342.dreamyiplogging.player.PlayerStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job through the plugin as the stand-in server enables it from target/classes. */
class PluginJobsTest {
    /**
     * A fixed UUID lets alice() find the record that the run saved.
     */
    private static final String ALICE_ID = "00000000-0000-0000-0000-00000000000a";
    private static final String REGISTER_ALICE = "join Alice 10.0.0.1 " + ALICE_ID + "\nchat Alice /register pw1";

    @TempDir
    Path dir;
    private StandInServer server;

    /**
     * Script lines are joined with newlines, so one argument may itself hold several lines, as
     * REGISTER_ALICE does.
     */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.run(new File("target/classes"), new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(StandardCharsets.UTF_8);
    }

    private Path dataFile(String name) {
        return dir.resolve("plugins/DreamyIpLogging/" + name);
    }

    private void config(String yaml) throws Exception {
        // dataFile("") is the plugin's data folder. It is created so config.yml can exist before
        // the server starts.
        Files.createDirectories(dataFile(""));
        Files.writeString(dataFile("config.yml"), yaml);
    }

    private PlayerRecord alice() {
        // Reads players.yml afresh through a new PlayerStore, so it sees what the plugin wrote to
        // disk. It throws if no record for ALICE_ID is found.
        return new PlayerStore(dataFile("players.yml").toFile()).find(UUID.fromString(ALICE_ID)).orElseThrow();
    }

    private static long count(String out, String line) {
        // Only whole lines that equal the text exactly are counted.
        return out.lines().filter(line::equals).count();
    }

    @Test
    void startWritesConfigAndAnswersTheCommands() throws Exception {
        String out = run("console register pw", "console login pw", "console password reset");

        // No config was written beforehand, so this file is the one the plugin created with a
        // 60-second timeout.
        assertTrue(Files.readString(dataFile("config.yml")).contains("timeout-seconds: 60"));
        assertEquals(3, count(out, "console message: Only players can use this command."));
    }

    @Test
    void joinAsksNewAndMovedPlayersAndLetsKnownOnesThrough() throws Exception {
        config("join-actions: {commands: {enabled: true, list: ['hello {player}']}}");
        String out = run("join Alice 10.0.0.1 " + ALICE_ID, "chat Alice /login pw1", "chat Alice /register pw1", "quit Alice",
                "join Alice 10.0.0.2 " + ALICE_ID, "chat Alice /register pw1", "quit Alice",
                "join Alicia 10.0.0.1 " + ALICE_ID);

        assertTrue(out.contains("Alice message: Please register before using other commands."));
        assertTrue(out.contains("Alice message: Please login before using other commands."));
        assertEquals(List.of("console runs: hello Alice", "console runs: hello Alicia"),
                out.lines().filter(line -> line.startsWith("console runs")).toList());
        // The record follows the UUID, so the saved name is the latest one used to join.
        assertEquals("Alicia", alice().name());
    }

    @Test
    void registerSavesTheRecordAndLiftsTheSession() throws Exception {
        // A bare /register gets the usage line, and chat right after a successful register goes
        // through.
        String out = run("join Alice 10.0.0.1 " + ALICE_ID, "chat Alice /register", "chat Alice /register pw1", "chat Alice hi");

        assertTrue(out.contains("Alice message: Use /register {password} to register on the server!"));
        // The newline in the expected text fixes the order: the success message first, then the
        // chat line.
        assertTrue(out.contains("Alice message: You registered successfully!\nAlice chat: <Alice> hi"));
        assertEquals("10.0.0.1", alice().ip());
        assertTrue(new PasswordHasher().verify("pw1", alice().passwordHash()));
    }

    @Test
    void loginChecksThePasswordThenSavesTheIpAndRunsJoinActions() throws Exception {
        config("join-actions: {commands: {enabled: true, list: ['hello {player}']}}");
        String out = run(REGISTER_ALICE, "quit Alice", "join Alice 10.0.0.2 " + ALICE_ID,
                "chat Alice /login wrong", "chat Alice /login pw1", "chat Alice hi");

        // The failure sound comes before the wrong-password message.
        assertTrue(out.contains("Alice sound: minecraft:block.note_block.bass MASTER 1.0 1.0\nAlice message: Wrong password!"));
        // After the right password, the join actions run first, then the level-up sound, then the
        // success message, then chat flows.
        assertTrue(out.contains("console runs: hello Alice\nAlice sound: minecraft:entity.player.levelup MASTER 1.0 1.0\n"
                + "Alice message: You logged in successfully!\nAlice chat: <Alice> hi"));
        assertEquals("10.0.0.2", alice().ip());
    }

    @Test
    void passwordOpensTheAnvilOnlyForLoggedInPlayers() throws Exception {
        // Join actions run as the player while the new player's registration is still pending.
        config("join-actions: {commands: {enabled: true, as-console: false, list: ['password reset']}}");
        // The join action has Alice send "password reset" while still pending, which gives the
        // first message. Her own /password reset after registering opens the anvil.
        String out = run(REGISTER_ALICE, "chat Alice /password reset");

        assertTrue(out.contains("Alice message: You must be logged in before changing your password."));
        // The inventory lists slots 0 to 2: a named paper, an empty middle slot, and a named name
        // tag in slot 2, the one later tests click.
        assertTrue(out.contains("Alice opens: Reset Password [PAPER \"Type new password\", null, NAME_TAG \"Confirm Password\"]"));
        // The completer is called directly with a null sender and command, neither of which
        // PasswordCommand reads.
        assertEquals(List.of("reset"), server.plugin().getCommand("password").getTabCompleter()
                .onTabComplete(null, null, "password", new String[] {""}));
    }

    @Test
    void resetAnvilTakesOnlyANewName() throws Exception {
        // Clicking slot 2 is refused twice, first with the placeholder still as the name and then
        // with no name. Only the third try, with pw2, changes the password, as the later logins
        // show: pw1 fails and pw2 works.
        String out = run(REGISTER_ALICE, "chat Alice /password reset", "rename Alice Type new password", "click Alice 2",
                "rename Alice", "click Alice 2", "rename Alice pw2", "click Alice 2", "quit Alice",
                "join Alice 10.0.0.2 " + ALICE_ID, "chat Alice /login pw1", "chat Alice /login pw2");

        assertEquals(2, count(out, "Alice message: Type a new password in the anvil first."));
        assertTrue(out.contains("Alice message: Your password was changed successfully!"));
        assertTrue(out.contains("Alice message: Wrong password!"));
        assertTrue(out.contains("Alice message: You logged in successfully!"));
    }

    @Test
    void pendingPlayersAreLockedDown() throws Exception {
        // The same eight actions run before and after Alice registers, two of them interacts, yet
        // the expected list below has seven names, with PlayerInteractEvent once.
        String actions = "move Alice 1 64 0\nchat Alice hi\nchat Alice /password reset\ndrop Alice\n"
                + "interact Alice PHYSICAL\ninteract Alice RIGHT_CLICK_BLOCK\ndamage Alice\nattack Alice Bob";
        String out = run("join Bob 10.0.0.9", "chat Bob /register b", "join Alice 10.0.0.1", actions,
                "chat Alice /register pw1", actions);

        // substring(17) drops the 17-character prefix "Alice cancelled: ", leaving the event class
        // name.
        assertEquals(List.of("PlayerMoveEvent", "AsyncChatEvent", "PlayerCommandPreprocessEvent", "PlayerDropItemEvent",
                        "PlayerInteractEvent", "EntityDamageEvent", "EntityDamageByEntityEvent"),
                out.lines().filter(line -> line.startsWith("Alice cancelled: ")).map(line -> line.substring(17)).toList());
    }

    @Test
    void pendingPlayersGetRemindersAndAreKickedAfterTheTimeout() throws Exception {
        config("timeout-seconds: 1");
        // With a 1-second timeout, a 2.5-second wait runs past it. The title and reminder come
        // first, and the kick must be the very last line.
        String out = run("join Alice 10.0.0.1", "wait 2.5");

        assertTrue(out.contains("Alice title: Please Register! / \nAlice message: Use /register {password} to register on the server!"));
        assertTrue(out.endsWith("Alice kicked: You took too long to register.\n"));
    }

    @Test
    void joinActionsTeleportAndRunCommandsEvenWithoutTheWorld() throws Exception {
        // No pitch is configured, and the expected teleport line shows 0.0 for it.
        config("join-actions: {teleport: {enabled: true, world: world, x: 10, y: 70, z: -5, yaw: 90},"
                + " commands: {enabled: true, list: ['say hi {player}']}}");
        String out = run("join Alice 10.0.0.1");
        // The config is overwritten between runs, so the second server reads a world name it lacks
        // and commands that run as the player.
        config("join-actions: {teleport: {enabled: true, world: nether},"
                + " commands: {enabled: true, as-console: false, list: ['say hi {player}']}}");
        String withoutWorld = run("join Bob 10.0.0.1");

        assertEquals("Alice teleport: world 10.0 70.0 -5.0 90.0 0.0\nconsole runs: say hi Alice\n", out);
        // No teleport line appears, yet the command still runs, this time as Bob rather than the
        // console.
        assertEquals("Bob runs: say hi Bob\n", withoutWorld);
    }

    @Test
    void recordsOutliveARestart() throws Exception {
        run(REGISTER_ALICE);
        // A fresh server on the same folder recognises Alice by UUID and saved IP, so her chat is
        // the only output.
        String out = run("join Alice 10.0.0.1 " + ALICE_ID, "chat Alice hi");

        assertEquals("Alice chat: <Alice> hi\n", out);
    }
}
