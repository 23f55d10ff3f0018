/*
 * Checks on an empty 11x11 field that a Cat's enemy bounds hold 12x12 boxes at its head and tail
 * points: for a new fox, after a turn, and after a rebirth. The field is rebuilt before each test
 * so no state carries over between them.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** A fox's hit box against its drawn body, on an open field built for the case. */
public class CatTest {
    /**
     * True only when the 12x12 box at (x,y) fits wholly inside the enemy's bounds; e.g. bounds
     * x=80, width 28 take a box at x=80 (80<=80, 92<=108) but not one at x=100 (112>108).
     */
    static boolean covers(Enemy e, int x, int y) {
        return e.getX() <= x && x + 12 <= e.getX() + e.getWidth() && e.getY() <= y && y + 12 <= e.getY() + e.getHeight();
    }

    @Before
    public void openField() {
        L.startW = 11;
        L.startH = 11;
        L.lDown = new boolean[11][11];
        L.lRight = new boolean[11][11];
        LEl.lElements = new byte[10][10];
        for (byte[] column : LEl.lElements) java.util.Arrays.fill(column, (byte) -1);
        ObjStore.mainhero = new MainHero((short) 4, (short) 4);
    }

    @Test
    public void boxCoversHeadAndTailWhenATurnWasRefused() {
        Cat fox = new Cat((byte) 5, (byte) 5, (byte) 2);
        fox.setRight();
        fox.way = 8;
        assertEquals(6, fox.lastWay);
        assertTrue("head", covers(fox, fox.PointX, fox.PointY));
        assertTrue("tail", covers(fox, fox.tailX, fox.tailY));
    }

    @Test
    public void aNewAndARebornFoxFaceTheWayTheirBodyLies() {
        Cat fox = new Cat((byte) 5, (byte) 5, (byte) 2);
        assertTrue("new, head", covers(fox, fox.PointX, fox.PointY));
        assertTrue("new, tail", covers(fox, fox.tailX, fox.tailY));
        fox.moveDown();
        fox.setRight();
        fox.rebirth();
        assertTrue("reborn, head", covers(fox, fox.PointX, fox.PointY));
        assertTrue("reborn, tail", covers(fox, fox.tailX, fox.tailY));
    }
}
