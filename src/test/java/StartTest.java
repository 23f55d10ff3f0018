/*
 * Launches the game and follows the screens by the colour of pixel (1,1): white logo, splash, then
 * menu. Two key presses then open level 0, where the hero's start, the enemy total and the bottom
 * bar's colour are checked.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
    @Test
    public void logoSplashMenuThenStartOpensLevelOne() {
        Phone.start();
        assertEquals("logo on white", 0xffffff, Phone.pixel(1, 1));
        Phone.waitFor("the splash", () -> Phone.pixel(1, 1) == 0x783ca0);
        Phone.waitFor("the menu", () -> Phone.pixel(1, 1) == 0x8c4600);
        Phone.keys('5', Phone.UP);
        Phone.waitForLevel();
        assertTrue(Phone.current() instanceof CanvasGame);
        assertEquals(0, LevelManager.LEVELN);
        assertNotNull(L.lDown);
        assertEquals(4, Phone.heroX());
        // Level 0's enemy store must hold exactly the sum of its four per-kind counts.
        assertEquals(LevelManager.dedCount[0] + LevelManager.foxCount[0] + LevelManager.wolfCount[0]
                + LevelManager.bearCount[0], ObjStore.enemy.size());
        assertEquals("bottom bar", 0x808080, Phone.pixel(130, 170));
    }
}
