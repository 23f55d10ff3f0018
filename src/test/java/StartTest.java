import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
    @Test
    public void menuThenStartOpensLevelOne() {
        Phone.start();
        Phone.startGame();
        assertTrue(Phone.current() instanceof CanvasGame);
        assertEquals(0, LevelManager.LEVELN);
        assertNotNull(L.lDown);
        assertEquals(4, ObjStore.mainhero.PointX);
        assertEquals(LevelManager.dedCount[0] + LevelManager.foxCount[0] + LevelManager.wolfCount[0]
                + LevelManager.bearCount[0], ObjStore.enemy.size());
    }
}
