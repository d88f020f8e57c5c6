/*
 * Tests the status, top, reset and toggleAlerts subcommands of CommandHandler by calling its
 * private methods through reflection. Each call passes the full argument array, with the
 * subcommand itself as args[0], as the dispatcher does. Results are read from the senders'
 * messages, and lineWith compares the order of console lines.
 */
package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The subcommands sit behind the licence check in onCommand, so they are called as its dispatcher calls them. */
class CommandHandlerTest {
    @TempDir
    Path folder;
    private TestServer started;
    private ConsoleCommandSender console;

    @BeforeEach
    void start() {
        started = new TestServer(folder);
        console = started.server.getConsoleSender();
    }

    private void run(String subcommand, CommandSender sender, String... args) throws Exception {
        // These subcommands take a sender and the argument array. Any exception they throw arrives
        // wrapped in InvocationTargetException and fails the test through throws Exception.
        Method method = CommandHandler.class.getDeclaredMethod(subcommand, CommandSender.class, String[].class);
        method.setAccessible(true);
        method.invoke(started.commands, sender, args);
    }

    private PlayerProfile scored(String name, double score) {
        PlayerProfile profile = started.profiles.get(started.player(name));
        profile.addScore(score, started.settings.maxScore(), Reason.DEEP_TRACE);
        return profile;
    }

    private int lineWith(String text) {
        List<String> messages = console.getMessages();
        // Returns the index of the first console message containing the text, or -1 if there is
        // none, so that line positions can be compared.
        for (int i = 0; i < messages.size(); i++) if (messages.get(i).contains(text)) return i;
        return -1;
    }

    @Test
    void statusOfANamedPlayerShowsThatProfile() throws Exception {
        scored("Steve", 42.5);

        // The lowercase "steve" still finds "Steve", which relies on the case-insensitive name
        // lookup.
        run("status", console, "status", "steve");

        assertTrue(lineWith("Steve") >= 0);
        assertTrue(lineWith(Text.formatScore(42.5)) >= 0);
        assertTrue(lineWith(Reason.DEEP_TRACE.displayName()) >= 0);
    }

    @Test
    void topListsProfilesByScore() throws Exception {
        scored("Third", 5);
        scored("First", 60);
        scored("Second", 30);

        // top takes only the sender, so it is looked up separately rather than through run.
        Method top = CommandHandler.class.getDeclaredMethod("top", CommandSender.class);
        top.setAccessible(true);
        top.invoke(started.commands, console);

        assertTrue(lineWith("First") >= 0);
        // Scores of 60, 30 and 5 must be listed in that order, highest first.
        assertTrue(lineWith("First") < lineWith("Second"));
        assertTrue(lineWith("Second") < lineWith("Third"));
    }

    @Test
    void resetClearsTheNamedProfile() throws Exception {
        Player alex = started.player("Alex");
        PlayerProfile profile = started.profiles.get(alex);
        profile.addScore(70, started.settings.maxScore(), Reason.DEEP_TRACE);
        // The player goes offline and the name is given in upper case, so reset must find the
        // stored profile by name rather than through an online player.
        alex.setOnline(false);

        run("reset", console, "reset", "ALEX");

        assertEquals(0, profile.score());
        assertTrue(profile.flags().isEmpty());
    }

    @Test
    void alertsToggleForAPlayerAndAreForPlayersOnly() throws Exception {
        Player staff = started.player("Staff");
        staff.setOp(true);

        run("toggleAlerts", staff, "alerts");
        assertFalse(started.alerts.alertsEnabled(staff));
        run("toggleAlerts", staff, "alerts");
        assertTrue(started.alerts.alertsEnabled(staff));
        // Each toggle sends the player one confirmation message.
        assertEquals(2, staff.getMessages().size());

        run("toggleAlerts", console, "alerts");
        // The console is not a player, so it gets a single message and no toggle happens.
        assertEquals(1, console.getMessages().size());
    }

    @Test
    void nameWithoutAProfileGivesTheNotFoundMessage() throws Exception {
        PlayerProfile other = scored("Other", 10);

        run("status", console, "status", "Nobody");
        run("reset", console, "reset", "Nobody");

        // Each unknown name gives exactly one message that does not repeat the name, and the other
        // profile keeps its score of 10.
        assertEquals(2, console.getMessages().size());
        assertEquals(-1, lineWith("Nobody"));
        assertEquals(10, other.score());
    }
}
