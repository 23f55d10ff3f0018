/*
 * Uses the inventory on level 3 and the maze items of level 9 with real keys, in one run with
 * tests in name order. a_ places and retakes the slot 0 item, b_ jumps a wall with a spiral, and
 * c_ to e_ find their level 9 items through levelWith.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The inventory and the maze's own items on levels 3 and 9, used with real keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.startGame();
        Phone.newGame(2);
    }

    /** Starts level 9 (a large maze where only two foxes roam) until it holds what the test needs. */
    static int[] levelWith(java.util.function.Supplier<int[]> finder) {
        // A level 9 already running is searched first; otherwise it is started anew up to ten
        // times, each start searched again, until finder returns a tile.
        int[] found = LevelManager.LEVELN == 8 ? finder.get() : null;
        for (int i = 0; found == null && i < 10; i++) {
            Phone.newGame(8);
            found = finder.get();
        }
        assertNotNull("a level 9 with it", found);
        return found;
    }

    @Test
    public void a_gribIsPlacedBlocksEnemiesAndIsTakenBack() {
        assertEquals(0, GameMenu.total);
        int x = Phone.heroX(), y = Phone.heroY();
        // Slot 0 is selected; 5 drops its item at the hero's pixel position and takes the count to
        // 0.
        Phone.key('5');
        assertEquals(0, GameMenu.MHELcount[0]);
        assertEquals(x, MainHero.gribX);
        assertEquals(y, MainHero.gribY);
        int d = Phone.wall(Phone.tileX(), Phone.tileY(), 6) ? 8 : 6;
        assertTrue(Phone.walk(d, 16));
        // One tile away, 5 again places nothing because none is left.
        Phone.key('5');
        assertEquals("no second grib", 0, GameMenu.MHELcount[0]);
        Enemy ded = ObjStore.getEnemy((byte) 0);
        assertTrue("an enemy cannot enter the grib", ded.crossDoor(MainHero.gribX, MainHero.gribY, (byte) 12, (byte) 12));
        // 10-d is the opposite way (6 to 4, 8 to 2), so the hero walks back onto it; taking it
        // restores the count and moves gribX to -100.
        assertTrue(Phone.walk(10 - d, 16));
        assertEquals(1, GameMenu.MHELcount[0]);
        assertEquals(-100, MainHero.gribX);
    }

    @Test
    public void b_spiralJumpsOverAWall() {
        // A reachable floor tile (-1) beside a wall with a tile behind it that the hero may stand
        // on.
        int[] spot = Phone.nearest(-1, true);
        Phone.goTo(spot[0], spot[1]);
        // 9 adds a spiral before 3 cycles to slot 1 and 5 arms the jump, which costs one spiral.
        Phone.key('9');
        while (GameMenu.total != 1) Phone.key('3');
        int d = Phone.wayOverAWall(spot[0], spot[1]), x = spot[0], y = spot[1], spirals = GameMenu.MHELcount[1];
        Phone.key('5');
        assertTrue(LEl.canJump);
        assertEquals(spirals - 1, GameMenu.MHELcount[1]);
        assertEquals(16, Phone.jump(d));
        assertEquals(x + Phone.dx(d), Phone.tileX());
        assertEquals(y + Phone.dy(d), Phone.tileY());
    }

    @Test
    public void c_trampolineJumpsOverAWall() {
        int[] tramplin = levelWith(() -> Phone.nearest(4, true));
        Phone.goTo(tramplin[0], tramplin[1]);
        Phone.waitFor("the trampoline under him", () -> LEl.tramplinMove);
        Phone.key('5');
        assertTrue(LEl.canJump);
        int d = Phone.wayOverAWall(tramplin[0], tramplin[1]);
        assertEquals(16, Phone.jump(d));
        assertEquals(tramplin[0] + Phone.dx(d), Phone.tileX());
        assertEquals(tramplin[1] + Phone.dy(d), Phone.tileY());
    }

    @Test
    public void d_teleportCarriesHeroAndMapToAnotherTeleport() {
        // Needs at least two teleports so the hero can be carried to another one.
        int[] from = levelWith(() -> LEl.getTeleportCount() > 1 ? Phone.nearest(3) : null);
        Phone.goTo(from[0], from[1]);
        Phone.waitFor("the teleport under him", () -> Teleport.moveMainHero);
        Phone.key('5');
        Phone.waitFor("the teleport", () -> Phone.tileX() != from[0] || Phone.tileY() != from[1]);
        // The flag may already be cleared by now, so this result is not asserted; the next wait
        // needs both teleport and event work to end.
        Phone.within(3000, () -> Teleport.work);
        Phone.waitFor("the teleport done", () -> !Teleport.work && !ThreadEvent.work);
        assertEquals(3, LEl.lElements[Phone.tileX()][Phone.tileY()]);
        assertEquals(Map.clx - CanvasGame.deltaX, Map.cx);
        assertEquals(Map.cly - CanvasGame.deltaY, Map.cy);
    }

    /** A bridge whose corridor ends in an untaken spiral, as LEl.addLEl builds it. */
    static int[] bridgeBeforeSpiral() {
        // Looks for a reachable tile 6 whose tile three steps back against d holds 5 and has
        // isTeleportStart equal to d.
        for (int x = 0; x < Phone.width(); x++)
            for (int y = 0; y < Phone.height(); y++)
                for (int d : Phone.WAYS) {
                    int ex = x - 3 * Phone.dx(d), ey = y - 3 * Phone.dy(d);
                    if (LEl.lElements[x][y] == 6 && Phone.inside(ex, ey)
                            && LEl.lElements[ex][ey] == 5 && Teleport.isTeleportStart(ex, ey) == d && Phone.path(x, y) != null)
                        return new int[] {x, y};
                }
        return null;
    }

    @Test
    public void e_bridgeCrumblesIntoAPitThatCostsOneLife() {
        int[] bridge = levelWith(ItemsTest::bridgeBeforeSpiral);
        Phone.goTo(bridge[0], bridge[1]);
        byte lives = MainHero.lives;
        // The bridge tile must turn to 27 and then to 28 before the life is lost.
        Phone.waitFor("27", () -> LEl.lElements[bridge[0]][bridge[1]] == 27);
        Phone.waitFor("a pit", () -> LEl.lElements[bridge[0]][bridge[1]] == 28);
        Phone.waitFor("the fall", () -> MainHero.lives < lives);
        Phone.waitFor("the fall over", () -> !ThreadEvent.work && !CanvasGame.PAUSE);
        // After the fall the hero must stand at least 12 pixels from the bridge tile's pixel
        // origin on one axis, so off the pit.
        assertTrue("the hero past the pit", Math.abs(Phone.heroX() - (bridge[0] * 16 + 4)) >= 12
                || Math.abs(Phone.heroY() - (bridge[1] * 16 + 4)) >= 12);
    }
}
