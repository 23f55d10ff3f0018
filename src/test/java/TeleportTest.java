import org.junit.Test;

import static org.junit.Assert.*;

/** The corridor shape that makes a teleport or bridge start, on walls built for the case. */
public class TeleportTest {
    @Test
    public void aDeadEndOpeningLeftIntoAStraightCorridorStartsOne() {
        // Fresh 11x11 grids with no walls replace any loaded level, so only the walls set below
        // count.
        L.lDown = new boolean[11][11];
        L.lRight = new boolean[11][11];
        // Cell (6,5) is shut above, right and below; cells 2..5 of row 5 have walls above and below.
        L.lDown[7][5] = true;
        for (int x = 2; x <= 6; x++) {
            L.lRight[x][5] = true;
            L.lRight[x][6] = true;
        }
        assertEquals(4, Teleport.isTeleportStart(6, 5));
    }
}
