import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: runs Kolobok in MicroEmulator inside the test JVM, sends keys through the runtime
 * and steers the hero along the maze with real key presses.
 */
public class Phone {
    /**
     * The tests use these negative key codes as UP for menu and yes, and RIGHT for pause, no and
     * back.
     */
    public static final int UP = -1, RIGHT = -4;

    /** Starts the MIDlet the way the runtime does (extra runtime options first) and waits for the menu. */
    public static void start(String... options) {
        // The options come first, then the loader flag and the MIDlet class. ("--rms","file")
        // becomes [--rms, file, --usesystemclassloader, Kolobok].
        String[] args = java.util.Arrays.copyOf(options, options.length + 2);
        // The MIDlet's classes come from the system class loader, so its statics are the ones
        // these tests read.
        args[options.length] = "--usesystemclassloader";
        args[options.length + 1] = "Kolobok";
        Headless.main(args);
        waitFor("the menu", () -> current() instanceof Menu);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        try {
            return display().getCurrent();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The colour at (x,y) of what the runtime shows now. */
    public static int pixel(int x, int y) {
        // 132x176 is the size of the emulated screen.
        Image screen = Image.createImage(132, 176);
        display().paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha is dropped, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    public static void press(int code) {
        display().keyPressed(code);
    }

    public static void release(int code) {
        display().keyReleased(code);
    }

    /** One key stroke, then a moment for the runtime to deliver it. */
    public static void key(int code) {
        press(code);
        release(code);
        sleep(150);
    }

    public static void keys(int... codes) {
        for (int c : codes) key(c);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean within(long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            sleep(5);
        }
        // One last look after the deadline counts a condition that turns true right at the end.
        return condition.getAsBoolean();
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("waiting for " + what, within(30000, condition));
    }

    /** From the start: two keys skip logo and splash, START, then -1 on the level picker. */
    public static void startGame() {
        keys('0', '0', '5', UP);
        waitForLevel();
    }

    public static void waitForLevel() {
        waitFor("a level", () -> current() instanceof CanvasGame && !LevelManager.work
                && ObjStore.mainhero != null && LEl.lElements != null && !CanvasGame.MENU);
        // A further 300 ms passes before keys are sent to the new level.
        sleep(300);
    }

    /** Moves the menu cursor down to the entry and selects it with 5. */
    public static void select(int entry) {
        while (Menu.totalButton != entry) key('8');
        key('5');
    }

    /** From the game: the menu, 1 to open all levels, new game, the picker at level n (0-based), -1. */
    public static void newGame(int n) {
        if (!CanvasGame.MENU) key(UP);
        key('1');
        // New game is entry 0 in the short menu and 1 otherwise.
        select(CanvasGame.shortMenu ? 0 : 1);
        while (LevelManager.scrollLEVELN != n) key('8');
        key(UP);
        waitForLevel();
    }

    public static int heroX() {
        // His position on the whole map is his screen point plus the scroll.
        return ObjStore.mainhero.PointX + CanvasGame.deltaX;
    }

    public static int heroY() {
        return ObjStore.mainhero.PointY + CanvasGame.deltaY;
    }

    public static int tileX() {
        // Tile spots are at 16n+4, so adding 8 rounds to the nearest tile. 36+8=44 gives 2, and
        // 27+8=35 gives 2.
        return (heroX() + 8) / 16;
    }

    public static int tileY() {
        return (heroY() + 8) / 16;
    }

    static boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < width() && y < height();
    }

    static int width() {
        return LEl.lElements.length;
    }

    static int height() {
        return LEl.lElements[0].length;
    }

    /** True where a wall stands between tile (x,y) and its neighbour in direction d. */
    public static boolean wall(int x, int y, int d) {
        // Ways follow the keypad: 2 up, 4 left, 6 right, 8 down. Top is lRight[x][y], bottom
        // lRight[x][y+1], left lDown[x][y], right lDown[x+1][y].
        if (d == 2) return L.lRight[x][y];
        if (d == 8) return L.lRight[x][y + 1];
        if (d == 4) return L.lDown[x][y];
        return L.lDown[x + 1][y];
    }

    static int dx(int d) {
        return d == 4 ? -1 : d == 6 ? 1 : 0;
    }

    static int dy(int d) {
        return d == 2 ? -1 : d == 8 ? 1 : 0;
    }

    static final int[] WAYS = {2, 4, 6, 8};

    /** An item a test keeps the hero off, besides what blocked names. */
    public static int avoid = -2;

    /** Tiles the hero does not walk over on his way: closed doors, crumbling bridges, pits. */
    static boolean blocked(byte el) {
        // && binds before ||, so the range check is one term.
        return el >= 7 && el <= 11 || el == 27 || el == 28 || el == avoid;
    }

    /** Tiles the hero does not jump from: 5 there uses the exit, a teleport or a trampoline. */
    static boolean noJumpFrom(byte el) {
        return el == 3 || el == 4 || el == 30;
    }

    /**
     * The cheapest way from the hero's tile to (tx,ty), or null: a step d walks to the next tile,
     * a step -d jumps over the wall there with a spiral (dearer than walking).
     */
    public static int[] path(int tx, int ty) {
        // A cell is x*h+y. With h=10, tile (3,7) is 37.
        int w = width(), h = height(), start = tileX() * h + tileY();
        int[] from = new int[w * h], cost = new int[w * h];
        java.util.Arrays.fill(cost, Integer.MAX_VALUE);
        cost[start] = 0;
        java.util.PriorityQueue<int[]> queue = new java.util.PriorityQueue<>((a, b) -> a[0] - b[0]);
        queue.add(new int[] {0, start});
        while (!queue.isEmpty()) {
            int[] top = queue.poll();
            int c = top[1], x = c / h, y = c % h;
            // Queue entries dearer than the cell's cost are stale and are skipped.
            if (top[0] > cost[c]) continue;
            for (int d : WAYS) {
                int nx = x + dx(d), ny = y + dy(d), n = nx * h + ny;
                // A blocked tile is skipped unless it is the target, so a path may end on a door
                // or pit.
                if (!inside(nx, ny) || blocked(LEl.lElements[nx][ny]) && n != tx * h + ty) continue;
                boolean jump = wall(x, y, d);
                // No jump starts where 5 has another use, and none lands on a blocked tile, even
                // the target.
                if (jump && (noJumpFrom(LEl.lElements[x][y]) || blocked(LEl.lElements[nx][ny]))) continue;
                // A jump costs 8 walking steps, so it is chosen only when walking around costs
                // more.
                int next = cost[c] + (jump ? 8 : 1);
                if (next < cost[n]) {
                    cost[n] = next;
                    // The sign records how the cell was reached: negative means a jump.
                    from[n] = jump ? -d : d;
                    queue.add(new int[] {next, n});
                }
            }
        }
        if (cost[tx * h + ty] == Integer.MAX_VALUE) return null;
        ArrayDeque<Integer> ways = new ArrayDeque<>();
        // Walks back from the target. push puts each earlier step in front, and a target on the
        // start gives an empty array.
        for (int x = tx, y = ty; x * h + y != start; ) {
            int d = from[x * h + y];
            ways.push(d);
            x -= dx(Math.abs(d));
            y -= dy(Math.abs(d));
        }
        return ways.stream().mapToInt(Integer::intValue).toArray();
    }

    /** True when the walk to (tx,ty) passes over no item before it. */
    public static boolean onlyFloorOnTheWay(int tx, int ty) {
        int[] ways = path(tx, ty);
        if (ways == null) return false;
        int x = tileX(), y = tileY();
        // The last step is the target itself and is not checked. Any jump fails.
        for (int i = 0; i < ways.length - 1; i++) {
            x += dx(ways[i]);
            y += dy(ways[i]);
            if (ways[i] < 0 || LEl.lElements[x][y] != -1) return false;
        }
        return true;
    }

    static int keyOf(int d) {
        // d=6 gives the key '6'.
        return '0' + d;
    }

    /** Holds the direction key until the hero's map position has moved by px pixels that way. */
    public static boolean walk(int d, int px) {
        int goalX = heroX() + dx(d) * px, goalY = heroY() + dy(d) * px;
        for (int attempt = 0; attempt < 5; attempt++) {
            // Pressing during a pause, an event or level loading would be lost.
            within(30000, () -> !CanvasGame.PAUSE && !ThreadEvent.work && !LevelManager.work);
            press(keyOf(d));
            // He waits for motion only once the game has registered the key. Otherwise the key is
            // released and tried again, up to five times.
            if (within(300, () -> CanvasGame.keypressed && CanvasGame.mykey == d))
                within(3000 + px * 60, () -> heroX() == goalX && heroY() == goalY || CanvasGame.PAUSE || ThreadEvent.work);
            release(keyOf(d));
            // The release must be seen, so the next press is a new one.
            within(500, () -> !CanvasGame.keypressed);
            sleep(100);
            if (heroX() == goalX && heroY() == goalY) return true;
        }
        return false;
    }

    /** Walks the hero tile by tile to (tx,ty) with real keys, finding the way again after a hold-up. */
    public static void goTo(int tx, int ty) {
        // Up to five routes, each found again from wherever he stopped.
        for (int tries = 0; tries < 5 && !(tileX() == tx && tileY() == ty); tries++) {
            int[] ways = path(tx, ty);
            assertTrue("a path to " + tx + "," + ty, ways != null);
            for (int d : ways) {
                if (d < 0) {
                    spiralJump(-d);
                    // A jump that leaves him off a tile spot (16n+4) ends the route, and a new one
                    // is found.
                    if (heroX() % 16 != 4 || heroY() % 16 != 4) break;
                    continue;
                }
                // The distance to the next tile's spot, which also corrects an off-grid hero. At
                // heroX 38, tile 2, way 6: 32+4+16-38=14.
                int goal = d == 2 || d == 8 ? tileY() * 16 + 4 + dy(d) * 16 - heroY() : tileX() * 16 + 4 + dx(d) * 16 - heroX();
                if (!walk(d, Math.abs(goal))) break;
            }
        }
        assertTrue("the hero at " + tx + "," + ty, tileX() == tx && tileY() == ty);
    }

    /** The nearest tile the hero can walk to that holds el, or null. */
    public static int[] nearest(int el) {
        return nearest(el, false);
    }

    /** The same, for a tile holding el (or, with overAWall, a floor tile) beside a wall to jump. */
    public static int[] nearest(int el, boolean overAWall) {
        int[] best = null;
        int length = Integer.MAX_VALUE;
        for (int x = 0; x < width(); x++)
            for (int y = 0; y < height(); y++) {
                // Nearness counts steps, a jump counting as one.
                int[] ways = LEl.lElements[x][y] == el && (!overAWall || wayOverAWall(x, y) != 0) ? path(x, y) : null;
                if (ways != null && ways.length < length) {
                    best = new int[] {x, y};
                    length = ways.length;
                }
            }
        return best;
    }

    /** A way from tile (x,y) across a wall to a tile inside the maze the hero may stand on, or 0. */
    public static int wayOverAWall(int x, int y) {
        for (int d : WAYS) {
            int nx = x + dx(d), ny = y + dy(d);
            if (inside(nx, ny) && wall(x, y, d)
                    && !blocked(LEl.lElements[nx][ny])) return d;
        }
        return 0;
    }

    /** Follows enemy e with real keys, a tile at a time, until the condition holds or ms pass. */
    public static boolean chase(Enemy e, BooleanSupplier until, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            int[] ways = path((e.PointX + 6) / 16, (e.PointY + 6) / 16);
            // An empty path means he is already on the enemy's tile.
            if (ways == null || ways.length == 0) {
                sleep(50);
            } else if (ways[0] < 0) {
                spiralJump(-ways[0]);
            } else {
                // Only one tile is walked per loop, so the route follows the moving enemy.
                walk(ways[0], 16);
            }
        }
        return until.getAsBoolean();
    }

    /** Takes a spiral (9 when none is left), chooses it with 3 and 5, then jumps way d. */
    public static void spiralJump(int d) {
        // Key 9 adds a spiral only when none is left.
        if (GameMenu.MHELcount[1] == 0) key('9');
        while (GameMenu.total != 1) key('3');
        within(30000, () -> !CanvasGame.PAUSE && !ThreadEvent.work);
        key('5');
        jump(d);
    }

    /** Holds the way key until the hero moves; returns how far he went. */
    public static int jump(int d) {
        int x = heroX(), y = heroY();
        press(keyOf(d));
        waitFor("a jump", () -> heroX() != x || heroY() != y);
        release(keyOf(d));
        // 400 ms lets the jump land before the distance is read.
        sleep(400);
        return Math.abs(heroX() - x) + Math.abs(heroY() - y);
    }

    /** A tile holding el with an open way d to a tile holding neighbour, the hero able to reach it: {x, y, d}. */
    public static int[] beside(int el, int neighbour) {
        for (int x = 0; x < width(); x++)
            for (int y = 0; y < height(); y++)
                for (int d : WAYS)
                    if (LEl.lElements[x][y] == el && inside(x + dx(d), y + dy(d)) && !wall(x, y, d)
                            && LEl.lElements[x + dx(d)][y + dy(d)] == neighbour && path(x, y) != null)
                        return new int[] {x, y, d};
        return null;
    }

    /** One step from the start tile (4,4) along its open side; true when the hero made it. */
    public static boolean stepOffTheStart() {
        // The same choice as at the start of level 1: right unless a wall stands there, else down.
        return walk(wall(0, 0, 6) ? 8 : 6, 16);
    }
}
