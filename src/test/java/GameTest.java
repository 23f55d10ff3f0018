/*
 * Drives level 1 with real key presses in one MIDlet run, in name order, each test starting where
 * the last left hero, menu and counters. Phone steers the hero by pathfinding over L and LEl, and
 * the assertions read the game's static fields.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Level 1 played with real keys: moving, collecting, pause, the in-game menu, cheats, the exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.startGame();
    }

    @Test
    public void a_heroStepsFourPixelsWallsStopHimMapScrollsInStep() {
        int x = Phone.heroX();
        // 4 is left; at the start the border wall lies that way, so holding it for 600 ms must
        // leave heroX unchanged.
        Phone.press('4');
        Phone.sleep(600);
        Phone.release('4');
        assertEquals("the border wall stops him", x, Phone.heroX());
        // 6 (right) unless a wall blocks it, then 8 (down); jump reports the pixels moved for one
        // press, a 4-pixel step, and 12 more make a whole tile.
        int d = Phone.wall(0, 0, 6) ? 8 : 6;
        assertEquals("one step", 4, Phone.jump(d));
        Phone.walk(d, 12);

        int[] far = null;
        // Scans anti-diagonals from tx+ty=18 downward, so the first reachable tile found lies
        // farthest from the top left, far enough to force a scroll; e.g. s=18 only tries (9,9).
        for (int s = 18; far == null; s--)
            for (int tx = 9; tx >= 0 && far == null; tx--)
                if (s - tx <= 9 && s - tx >= 0 && Phone.path(tx, s - tx) != null) far = new int[] {tx, s - tx};
        Phone.goTo(far[0], far[1]);
        assertTrue("the map has scrolled", CanvasGame.deltaX > 0 || CanvasGame.deltaY > 0);
        assertEquals(Map.clx - CanvasGame.deltaX, Map.cx);
        assertEquals(Map.cly - CanvasGame.deltaY, Map.cy);
    }

    @Test
    public void b_berryScoresTwoAndLeavesTheMap() {
        int[] berry = null;
        // Only a berry reached over empty tiles is taken, so no other item changes the score
        // first.
        for (int x = 0; x < Phone.width() && berry == null; x++)
            for (int y = 0; y < Phone.height() && berry == null; y++)
                if (LEl.lElements[x][y] == 1 && Phone.onlyFloorOnTheWay(x, y)) berry = new int[] {x, y};
        int before = GameMenu.scores;
        Phone.goTo(berry[0], berry[1]);
        Phone.waitFor("the berry taken", () -> LEl.lElements[Phone.tileX()][Phone.tileY()] == -1);
        assertEquals(before + LEl.berryScore, GameMenu.scores);
    }

    @Test
    public void c_pauseStopsTheHeroUntilPressedAgain() {
        Phone.key(Phone.RIGHT);
        assertTrue(CanvasGame.PAUSE);
        int x = Phone.heroX(), y = Phone.heroY();
        // Each of the four direction keys is held while paused; none may move the hero.
        for (int d : Phone.WAYS) {
            Phone.press(Phone.keyOf(d));
            Phone.sleep(300);
            Phone.release(Phone.keyOf(d));
        }
        assertEquals(x, Phone.heroX());
        assertEquals(y, Phone.heroY());
        Phone.key(Phone.RIGHT);
        assertFalse(CanvasGame.PAUSE);
    }

    @Test
    public void d_inGameMenuHasSevenEntriesAndContinues() {
        Phone.key(Phone.UP);
        assertTrue(CanvasGame.MENU);
        assertTrue(CanvasGame.PAUSE);
        while (Menu.totalButton != 6) Phone.key('8');
        // From the last entry 6, one more 8 wraps to 0, which shows seven entries.
        Phone.key('8');
        assertEquals(0, Menu.totalButton);
        // Entry 1 opens the level picker; RIGHT closes it, then 2 goes back to entry 0 and 5
        // resumes the game.
        Phone.keys('8', '5');
        assertTrue("new game opens the level picker", Menu.START);
        Phone.key(Phone.RIGHT);
        assertFalse(Menu.START);
        Phone.keys('2', '5');
        assertFalse(CanvasGame.MENU);
        assertFalse(CanvasGame.PAUSE);
    }

    @Test
    public void e_cheatKeysOpenLevelsAndAddLifeSpiralKey() {
        int lives = MainHero.lives, spirals = GameMenu.MHELcount[1], keys = GameMenu.MHELcount[2], total = GameMenu.total;
        Phone.keys('7', '9', '0');
        assertEquals(lives + 1, MainHero.lives);
        assertEquals(spirals + 1, GameMenu.MHELcount[1]);
        assertEquals(keys + 1, GameMenu.MHELcount[2]);
        for (int i = 1; i <= 3; i++) {
            // Each 3 moves the selected slot one on, modulo 3; e.g. from 0 it reads 1, 2, 0.
            Phone.key('3');
            assertEquals("3 cycles the inventory", (total + i) % 3, GameMenu.total);
        }
        // Opening the menu reads the best result back, so 1 is pressed in the menu.
        Phone.keys(Phone.UP, '1');
        assertTrue(MyUtils.superMode);
        assertEquals(13, MyUtils.maxLevel);
        Phone.keys('8', '5');
        assertEquals("the picker opens at the last level", 13, LevelManager.scrollLEVELN);
        Phone.key('8');
        assertEquals(0, LevelManager.scrollLEVELN);
        Phone.keys(Phone.RIGHT, '2', '5');
        assertFalse(CanvasGame.MENU);
    }

    @Test
    public void f_fiveOnTheExitTileLoadsTheNextLevel() {
        Phone.key('5');
        assertEquals("5 away from the exit does nothing", 0, LevelManager.LEVELN);
        // Kept to show the next level brings a new wall array rather than reusing the old one.
        boolean[][] maze = L.lDown;
        int[] exit = Phone.nearest(30);
        Phone.goTo(exit[0], exit[1]);
        Phone.key('5');
        Phone.waitForLevel();
        assertEquals(1, LevelManager.LEVELN);
        assertNotSame(maze, L.lDown);
        assertEquals(2, MainHero.lives);
        assertEquals(1, ObjStore.enemy.size());
        assertEquals(4, Phone.heroX());
        // levelTotalScore must be at least levelMaxScore and less than one berry above it; e.g.
        // maximum 50 with berryScore 2 allows 50 or 51.
        assertTrue("berries fill up to this level's own maximum", LevelManager.levelTotalScore >= LevelManager.levelMaxScore
                && LevelManager.levelTotalScore < LevelManager.levelMaxScore + LEl.berryScore);
    }
}
