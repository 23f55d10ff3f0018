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
        int[] plate = null;
        for (int x = 0; x < Phone.width() && plate == null; x++)
            for (int y = 0; y < Phone.height() && plate == null; y++)
                for (int d : Phone.WAYS) {
                    int nx = x + Phone.dx(d), ny = y + Phone.dy(d);
                    if (LEl.lElements[x][y] == 32 && nx >= 0 && ny >= 0 && nx < Phone.width() && ny < Phone.height()
                            && LEl.lElements[nx][ny] == 8 && !Phone.wall(x, y, d)) plate = new int[] {x, y, nx, ny};
                }
        Phone.goTo(plate[0], plate[1]);
        while (GameMenu.total != 2) Phone.key('3');
        Phone.key('5');
        assertEquals(23, LEl.lElements[plate[2]][plate[3]]);
        assertEquals(0, GameMenu.MHELcount[2]);
    }

    @Test
    public void b_theLastExitShowsTheEndScreenThenANewGamePlays() {
        int[] exit = Phone.find(30);
        Phone.goTo(exit[0], exit[1]);
        Phone.key('5');
        Phone.waitFor("the end of the game", () -> LevelManager.endGame && !LevelManager.work);
        assertFalse(CanvasGame.MENU);
        Phone.key(Phone.UP);
        assertTrue(CanvasGame.MENU);
        Phone.newGame(0);
        assertFalse(LevelManager.endGame);
        assertEquals(0, LevelManager.LEVELN);
        int d = Phone.wall(0, 0, 6) ? 8 : 6;
        assertTrue("the new game plays", Phone.walk(d, 16));
    }
}
