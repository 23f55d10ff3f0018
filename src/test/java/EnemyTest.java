import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Level 3's grandfather and bear: how they move, the muhomor, and what a touch costs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemyTest {
    /**
     * On level 3, enemy 0 is type 1 and enemy 1 is type 4, as asserted below.
     */
    static Enemy ded, bear;
    /**
     * These are written by the watcher thread and read by the test thread, so they are volatile.
     */
    static volatile boolean killSeen, animationSeen;

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.startGame();
        Phone.newGame(2);
        ded = ObjStore.getEnemy((byte) 0);
        bear = ObjStore.getEnemy((byte) 1);
        assertEquals(1, ded.type);
        assertEquals(4, bear.type);
    }

    static boolean overlaps(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        // The inequalities are strict, so boxes that only touch do not overlap. (0,0,12,12) and
        // (12,0,4,4) do not overlap.
        return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
    }

    /** True when a 12x12 box at (x,y) lies on a wall or a closed door. */
    static boolean inWallOrDoor(int x, int y) {
        for (int i = 0; i < L.lDown.length; i++)
            for (int j = 0; j < L.lDown[i].length; j++) {
                // lDown[i][j] is the left wall of tile (i,j), a 4x20 bar at (i*16, j*16). lRight
                // is the top wall, a 20x4 bar. For tile (2,3) both start at (32,48).
                if (L.lDown[i][j] && overlaps(x, y, 12, 12, i * 16, j * 16, 4, 20)) return true;
                if (L.lRight[i][j] && overlaps(x, y, 12, 12, i * 16, j * 16, 20, 4)) return true;
                // The wall arrays are one larger than the tile array, so tiles are bounds-checked.
                // Doors 7 to 11 fill the 12x12 square at offset 4.
                if (Phone.inside(i, j) && LEl.lElements[i][j] >= 7 && LEl.lElements[i][j] <= 11
                        && overlaps(x, y, 12, 12, i * 16 + 4, j * 16 + 4, 12, 12)) return true;
            }
        return false;
    }

    /** At its start, or one step from it where it moved before the rebirth hold began. */
    static boolean nearStart(Enemy e) {
        // Four pixels is one step, measured as the sum of both axes.
        return Math.abs(e.PointX - e.startX) + Math.abs(e.PointY - e.startY) <= 4;
    }

    @Test
    public void a_enemiesMoveButNeverIntoWallsOrDoors() {
        int x = ded.PointX, y = ded.PointY;
        boolean moved = false;
        // Forty samples 100 ms apart watch about four seconds of motion.
        for (int i = 0; i < 40; i++) {
            assertFalse("the grandfather at " + ded.PointX + "," + ded.PointY, inWallOrDoor(ded.PointX, ded.PointY));
            moved |= ded.PointX != x || ded.PointY != y;
            Phone.sleep(100);
        }
        assertTrue("he moved", moved);
    }

    @Test
    public void b_muhomorTurnsAnEnemyBackWithoutCostingALife() {
        int[] muhomor = null;
        // The reachable muhomor (31) nearest the bear, by the summed pixel distance on both axes.
        for (int x = 0; x < Phone.width(); x++)
            for (int y = 0; y < Phone.height(); y++)
                if (LEl.lElements[x][y] == 31 && Phone.path(x, y) != null && (muhomor == null
                        || Math.abs(x * 16 - bear.PointX) + Math.abs(y * 16 - bear.PointY)
                        < Math.abs(muhomor[0] * 16 - bear.PointX) + Math.abs(muhomor[1] * 16 - bear.PointY)))
                    muhomor = new int[] {x, y};
        Phone.goTo(muhomor[0], muhomor[1]);
        Phone.waitFor("the muhomor eaten", () -> MainHero.killer > 0);
        byte lives = MainHero.lives;
        assertTrue("the bear turned", Phone.chase(bear, () -> Enemy.TURNING, 12000));
        Phone.waitFor("the turn over", () -> !Enemy.TURNING);
        assertTrue("the bear sent back", nearStart(bear));
        assertEquals(lives, MainHero.lives);
    }

    @Test
    public void c_touchingAnEnemyCostsALifePlaysTheKillAndSendsAllBack() {
        Phone.goTo(0, 0);
        // Both holds must end first, or a touch would turn the enemy instead of costing a life.
        assertTrue("the muhomor worn off", Phone.within(90000, () -> MainHero.killer == 0));
        assertTrue("the enemies free", Phone.within(90000, () -> !Enemy.REBIRTH));
        byte lives = MainHero.lives;
        // Further muhomors are kept off the hero's path, so the touch is a real one.
        Phone.avoid = 31;
        // A watcher sees the kill and its animation, which come and go while the hero waits out the pause.
        Thread watch = new Thread(() -> {
            // The kill and its animation show only briefly, so they are polled every 20 ms until
            // the screen holds 0xc800c8 at (50,70).
            while (!animationSeen) {
                killSeen |= Enemy.bearKill || Enemy.dedKill;
                animationSeen = killSeen && LoadIm.animationLoaded && Phone.pixel(50, 70) == 0xc800c8;
                Phone.sleep(20);
            }
        });
        // As a daemon, the watcher cannot keep the JVM alive if the animation never shows.
        watch.setDaemon(true);
        watch.start();
        // The bear is chased; the grandfather may get out through a plate's door and be first.
        assertTrue("caught", Phone.chase(bear, () -> killSeen, 60000));
        assertTrue(MainHero.lives < lives);
        Phone.waitFor("the kill animation", () -> animationSeen);
        Phone.waitFor("the kill over", () -> !Enemy.bearKill && !Enemy.dedKill && !CanvasGame.PAUSE);
        assertTrue("all sent back", nearStart(ded) && nearStart(bear));
    }
}
