import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

/** The best result is saved in the record store on exit and read back by a new run of the MIDlet. */
public class BestResultTest {
    /** The second run: a new JVM starts the MIDlet on the same record store and prints what it read. */
    public static void main(String[] args) {
        Phone.start("--rms", "file");
        System.out.println("best " + MyUtils.maxScore + " " + MyUtils.maxLevel);
        System.exit(0);
    }

    @Test
    public void scoreAndLevelSurviveARestart() throws Exception {
        File home = Files.createTempDirectory("kolobok").toFile();
        // The second JVM gets this same user.home, so both runs use one temporary home.
        System.setProperty("user.home", home.getPath());
        Phone.start("--rms", "file");
        Phone.startGame();
        int[] berry = Phone.nearest(1);
        Phone.goTo(berry[0], berry[1]);
        Phone.waitFor("the berry", () -> GameMenu.scores > 0);
        int scores = GameMenu.scores;
        Phone.key(Phone.UP);
        // Entry 6 is the last of the seven in-game entries. UP then answers yes.
        Phone.select(6);
        Phone.press(Phone.UP); // the game acts on the press; yes destroys the MIDlet before a release can reach it
        Phone.waitFor("the MIDlet gone", () -> !(Phone.current() instanceof CanvasGame));

        // A fresh JVM starts with fresh statics, so the values it prints can only come from the
        // record store.
        Process again = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "BestResultTest").redirectErrorStream(true).start();
        String line, best = null;
        BufferedReader out = new BufferedReader(new InputStreamReader(again.getInputStream()));
        // Merged stderr and other emulator output are skipped. The stream is read to its end
        // before waitFor, so the child never blocks on a full pipe.
        while ((line = out.readLine()) != null)
            if (line.startsWith("best ")) best = line;
        again.waitFor();
        // The level stays 0 because this run never left the first level.
        assertEquals("best " + scores + " 0", best);
    }
}
