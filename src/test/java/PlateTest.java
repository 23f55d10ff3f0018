import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** A plate's doors on level 2 (two lives): they open, close on the hero, and the second time he dies. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlateTest {
    /**
     * Tile x, tile y and a direction toward the door, as Phone.beside returns them; null until a
     * level has one.
     */
    static int[] plate;

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.startGame();
        // Up to ten fresh games, because a level 2 need not have a plate beside a door.
        for (int i = 0; plate == null && i < 10; i++) {
            Phone.newGame(1);
            plate = Phone.beside(13, 8);
        }
        assertNotNull("a level 2 with a plate beside a door", plate);
    }

    static byte door() {
        return LEl.lElements[plate[0] + Phone.dx(plate[2])][plate[1] + Phone.dy(plate[2])];
    }

    static boolean pressedAndOpen() {
        return LEl.lElements[plate[0]][plate[1]] == 18 && door() == 23;
    }

    @Test
    public void a_plateOpensItsDoorsWhichCloseOnTheHero() {
        Phone.goTo(plate[0], plate[1]);
        Phone.waitFor("the plate pressed and its door open", PlateTest::pressedAndOpen);
        assertTrue(Phone.walk(plate[2], 16));
        // The door's own kill: the grandfather, let out by the plate, may have taken a life first.
        Phone.waitFor("the door closed on him", () -> door() == 8 && LEl.doorKillMH);
        // Lives and position are read only after the kill flag clears.
        Phone.waitFor("the hero back on the plate", () -> !LEl.doorKillMH);
        assertTrue("a life lost", MainHero.lives < 2);
        // He comes back on the plate: pixel = tile * 16 + 4, so tile 13 gives 212.
        assertEquals(plate[0] * 16 + 4, Phone.heroX());
        assertEquals(plate[1] * 16 + 4, Phone.heroY());
    }

    /**
     * Runs after test a by name order and needs the life it left.
     */
    @Test
    public void b_losingTheLastLifeOpensTheShortMenuWhereANewGameStarts() {
        // He stands on the plate again, so its doors open again; the grandfather inside may be first.
        for (int i = 0; i < 600 && !(CanvasGame.MENU && CanvasGame.shortMenu); i++) {
            // Walks in only from the plate while the door is open.
            if (pressedAndOpen() && Phone.tileX() == plate[0] && Phone.tileY() == plate[1]) Phone.walk(plate[2], 16);
            Phone.sleep(100);
        }
        assertTrue("the short menu", CanvasGame.MENU && CanvasGame.shortMenu);
        assertEquals(0, MainHero.lives);
        Phone.newGame(0);
        assertFalse(CanvasGame.PAUSE);
        assertEquals(1, MainHero.lives);
        assertTrue("the new game plays", Phone.stepOffTheStart());
    }
}
