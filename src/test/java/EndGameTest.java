/*
 * Plays the last level in one MIDlet run, with tests in name order so b_ starts where a_ left the
 * hero. a_ takes the item counted in MHELcount[2], selects it with 3 and uses it with 5 beside a
 * closed door. b_ then uses the exit, returns to the menu and starts level 0.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The last level: a key opens the exit door, the exit ends the game, and a new game plays. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndGameTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.startGame();
        Phone.newGame(13);
    }

    @Test
    public void a_aKeyOnTheExitPlateOpensTheExitDoor() {
        int[] key = Phone.nearest(29);
        Phone.goTo(key[0], key[1]);
        Phone.waitFor("the key taken", () -> GameMenu.MHELcount[2] == 1);
        // beside gives {x, y, d}: a reachable tile 32 whose open side d faces a tile 8, so the
        // tile checked below is at x+dx(d), y+dy(d).
        int[] plate = Phone.beside(32, 8);
        Phone.goTo(plate[0], plate[1]);
        while (GameMenu.total != 2) Phone.key('3');
        Phone.key('5');
        assertEquals(23, LEl.lElements[plate[0] + Phone.dx(plate[2])][plate[1] + Phone.dy(plate[2])]);
        assertEquals(0, GameMenu.MHELcount[2]);
    }

    @Test
    public void b_theLastExitShowsTheEndScreenThenANewGamePlays() {
        int[] exit = Phone.nearest(30);
        Phone.goTo(exit[0], exit[1]);
        Phone.key('5');
        Phone.waitFor("the end of the game", () -> LevelManager.endGame && !LevelManager.work);
        assertFalse(CanvasGame.MENU);
        Phone.key(Phone.UP);
        assertTrue(CanvasGame.MENU);
        Phone.newGame(0);
        assertFalse(LevelManager.endGame);
        assertEquals(0, LevelManager.LEVELN);
        assertTrue("the new game plays", Phone.stepOffTheStart());
    }
}
