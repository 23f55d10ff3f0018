/*
 * Keeps a grid of byte element codes, one per map tile, and handles building, touching and drawing
 * those tiles. makeLEl clears the grid to -1 and fills it in a fixed order: exit and keys,
 * mushrooms, bridge elements, then berries. addLEl refuses occupied tiles and adds codes 0 and 1
 * to LevelManager.levelTotalScore, which addScoresToMax later tops up. During play, cross turns a
 * screen point into a tile and crossMe acts on its code, setting static flags and tile coordinates
 * that moveBridge, moveDoor, Teleport and Plate read. Screen and map pixels differ by
 * CanvasGame.deltaX/deltaY, and each tile is 16 pixels.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/******************************************************************************
классы ересурсов и их логика
******************************************************************************/
public class LEl {
    /**
     * Shared by addLEl and makeExit for their random choices.
     */
    static Random random = new Random();
    /**
     * Indexed [tileX][tileY] and sized L.startW-1 by L.startH-1 in makeLEl, which must run before
     * any other method reads it; -1 marks an empty tile.
     */
    public static byte[][] lElements;

    /**
     * Sprite size in pixels, smaller than the 16-pixel tile; it is also used as the hit box and as
     * the distance moveBridge shifts the hero.
     */
    public final static byte spriteW = 12;
    public final static byte spriteH = 12;
    /**
     * Code of the tile that the last successful cross check found.
     */
    public static byte crossed;
    public static boolean tramplinMove = false;
    public static volatile boolean bridgeFall = false;
    public static volatile boolean doorKillMH = false;
    public static boolean canJump = false;

    public static boolean bridgeDestroy = false;
    /**
     * Tile of the plate recorded by crossMe; it stays -1 until one is touched, and moveDoor places
     * the hero there.
     */
    public static byte plateX = -1;
    public static byte plateY = -1;
    public static byte bridgeX = -1;
    public static byte bridgeY = -1;
    /**
     * Scratch tile coordinates that cross and crossDoor overwrite on each call.
     */
    private static byte tileX = 0;
    private static byte tileY = 0;
    /**
     * Score per element; addLEl adds it to the level total and deleteItem awards it when the item
     * is taken.
     */
    public final static byte berryScore = 2;
    public final static byte shishkaScore = 10;
    private static Image image = LoadIm.berry;
    /**
     * Counter reused by every teleport scan; each scan resets it first.
     */
    static byte teleportCount = 0;
    static byte choice;
    static byte tileOffsetX;
    static byte tileOffsetY;
    static byte teleportDir;

    /**
     * Scans columns outer and rows inner, returning x of the count-th code-3 tile in that order;
     * getTeleportY uses the same order, so one count gives one tile. Example: teleports at (2,5)
     * and (4,1) give count 1 → x 4, y 1.
     */
    public static byte getTeleportX(byte count) {
        teleportCount = 0;
        for (byte i = 0; i < L.startW - 1; i++) {
            for (byte j = 0; j < L.startH - 1; j++) {
                if (lElements[i][j] == 3) {
                    if (teleportCount == count) {
                        return i;
                    }
                    teleportCount++;
                }
            }
        }
        // Too few teleports gives 0, which is also a valid tile index.
        return 0;
    }

    public static byte getTeleportY(byte count) {
        teleportCount = 0;
        for (byte i = 0; i < L.startW - 1; i++) {
            for (byte j = 0; j < L.startH - 1; j++) {
                if (lElements[i][j] == 3) {
                    if (teleportCount == count) {
                        return j;
                    }
                    teleportCount++;
                }
            }
        }
        return 0;
    }

    /**
     * Reverse of getTeleportX/Y: returns the tile's position in the same scan order, or -1 if the
     * tile is not code 3.
     */
    public static byte getTeleportN(byte tx, byte ty) {
        teleportCount = 0;
        if (lElements[tx][ty] != 3) {
            return -1;
        }
        for (byte i = 0; i < L.startW - 1; i++) {
            for (byte j = 0; j < L.startH - 1; j++) {
                if (lElements[i][j] == 3) {
                    if (i == tx & j == ty) {
                        return teleportCount;
                    }
                    teleportCount++;
                }
            }
        }
        return -1;
    }

    /**
     * Добавдяет ресурс на карту
     */
    public static void addLEl(byte currTileX, byte currTileY, byte currLEl, byte teleportDir) {
        //чтобы не наложить
        if (lElements[currTileX][currTileY] != -1) {
            return;
        }
        // Code 2 is a request, not a stored value: it becomes a random 3, 4 or 5 (0..2 plus 3),
        // and addBridge puts a 6 three tiles away.
        if (currLEl == 2) {
            currLEl = (byte) (Math.abs(random.nextInt()) % 3 + 3);
            addBridge(currTileX, currTileY, teleportDir);
        }

        // Only codes 0 and 1 count toward the level total, so the placed total matches what
        // collecting can earn.
        lElements[currTileX][currTileY] = currLEl;
        if (currLEl == 0) {
            LevelManager.levelTotalScore += shishkaScore;
        }
        if (currLEl == 1) {
            LevelManager.levelTotalScore += berryScore;
        }
    }

    /**
     * Adds berries on a grid starting at tile 1 with spacing st, shrinking st by one each pass
     * until the total reaches the maximum. addLEl skips occupied tiles, so each denser pass fills
     * only the gaps. Example: st 10 tries (1,1), (1,11), (11,1) and so on.
     */
    public static void addScoresToMax() {
        System.out.println("levelMaxScore " + LevelManager.levelMaxScore);
        System.out.println("levelTotalScore " + LevelManager.levelTotalScore);

        byte st = 10;
        while (LevelManager.levelTotalScore < LevelManager.levelMaxScore) {
            for (byte i = 1; i < L.startW - 1; i = (byte) (i + st)) {
                for (byte j = 1; j < L.startH - 1; j = (byte) (j + st)) {
                    // Checked before each berry, so it stops mid-pass; since a berry adds 2, the
                    // total can end one above the maximum.
                    if (LevelManager.levelTotalScore < LevelManager.levelMaxScore) {
                        addLEl(i, j, (byte) 1, (byte) 0); //1 ягода
                    }
                }
            }
            st--;
        }
        System.out.println("levelMaxScore " + LevelManager.levelMaxScore);
        System.out.println("levelTotalScore " + LevelManager.levelTotalScore);

    }

    /**
     * Writes code 6 three tiles from (tx,ty) in direction dir: 2 is y-3, 4 is x-3, 6 is x+3 and 8
     * is y+3. It writes even over a filled tile. Any other dir writes to the tile itself, which
     * addLEl then overwrites.
     */
    private static void addBridge(byte tx, byte ty, byte dir) {
        byte tx1;
        byte ty1;
        tx1 = tx;
        ty1 = ty;

        if (dir == 2) {
            ty1 = (byte) (ty1 - 3);
        }
        if (dir == 4) {
            tx1 = (byte) (tx1 - 3);
        }
        if (dir == 6) {
            tx1 = (byte) (tx1 + 3);
        }
        if (dir == 8) {
            ty1 = (byte) (ty1 + 3);
        }
        lElements[tx1][ty1] = 6;
    }

    public static short getMapCoord(byte i) {
        // Tile to map pixel: 16 per tile plus 4, so tile 3 → 52.
        return (short) (i * 16 + 4);
    }

    /**
     * Удаление ресурса после взятия
     */
    public static void deleteItem(byte tx, byte ty, byte rEl) {

        // A taken code 5 leaves code 33, which drawMe skips but getBridgeType(byte) still counts.
        // All other codes clear to -1.
        if (rEl == 5) {
            lElements[tx][ty] = 33;
        } else {
            lElements[tx][ty] = -1;
        }

        // The tile is cleared in the background first, then the reward matching the taken code is
        // given.
        Map.deleteItem(getMapCoord(tx), getMapCoord(ty));
        if (rEl == 1) {
            GameMenu.addScores(berryScore);
        }
        if (rEl == 0) {
            GameMenu.addScores(shishkaScore);
        }
        if (rEl == 5) {
            MainHero.addSpiral();
        }

        if (rEl == 29) {
            MainHero.addKey();
        }
        if (rEl == 31) {
            MainHero.killer++;
        }

    }

    /**
     * Callers compare squared distances against this value, so square(10) means a radius of 10
     * pixels.
     */
    private static short square(int x) {
        return (short) (x * x);
    }

    /**
     * Проверка на прикосновение джемпера к ресурсу
     */
    public static void cross(short x, short y) {
        // No touches are checked while Map.work is set.
        if (Map.work) {
            return;
        }
        // Screen point to tile. The test below compares the tile's top-left pixel with the hero
        // point, within 10 pixels. Example: tile (5,5) is pixel 80; a hero at map (86,84) gives
        // 36+16=52 ≤ 100, which is a hit.
        tileX = (byte) ((x + CanvasGame.deltaX) / 16);
        tileY = (byte) ((y + CanvasGame.deltaY) / 16);
        // Both flags are cleared on every call, so they stay true only while a touch found them in
        // the latest call.
        Teleport.moveMainHero = false;
        tramplinMove = false;
        if (square(tileX * 16 - (ObjStore.mainhero.PointX + CanvasGame.deltaX)) + square(tileY * 16 - (ObjStore.mainhero.PointY + CanvasGame.deltaY)) <= square(10)) {
            crossed = lElements[tileX][tileY];
            if (crossed != -1) {
                crossMe(crossed, tileX, tileY);
            }
        }
    }

//проверка пападания объекта в 1й объект
    public static boolean cross(int x, int y, int w, int h, int TargX, int TargY, int TargW, int TargH) {
        // & binds tighter than ||, so this is a strict rectangle overlap or equal origins; the
        // second part still matches when a size is zero.
        if ((x + w) > TargX & x < (TargX + TargW) &
                (y + h) > TargY & y < (TargY + TargH) ||
                x == TargX & y == TargY

                ) {
            return true;
        }

        return false;

    }

    /**
     * Int overload: the direction code Teleport.isTeleportStart gives for the tile, compared with
     * 2, 4, 6 or 8 in moveBridge.
     */
    private static byte getBridgeType(int tx, int ty) {
        return Teleport.isTeleportStart(tx, ty);
    }


    public static void moveDoor() {
        ObjStore.mainhero.PointX = (short) (getMapCoord(plateX) - CanvasGame.deltaX);
        ObjStore.mainhero.PointY = (short) (getMapCoord(plateY) - CanvasGame.deltaY);
    }

    private static boolean getBridgeType(byte brid) {
        // True for codes 3, 4, 5 and 33, the tiles a bridge can lead to.
        if (brid == 3 | (brid == 4) | brid == 33 | brid == 5) {
            return true;
        }
        return false;

    }

    /**
     * Checks the tiles three steps left, right, up and down from the bridge, in that order, and
     * stops at the first match. A match needs a code accepted by getBridgeType(byte) and a
     * direction pointing back at the bridge. The hero is then moved one sprite past the bridge on
     * that axis. Example: bridge (6,4) with (3,4) a teleport facing 6 gives PointX = 52+... =
     * 6*16+4+12 = 112, minus deltaX.
     */
    public static void moveBridge() {

        try {
            if (getBridgeType(lElements[bridgeX - 3][bridgeY]) &
                    getBridgeType(bridgeX - 3, bridgeY) == 6) {
                ObjStore.mainhero.PointX = (short) (getMapCoord(bridgeX) + spriteW -
                        CanvasGame.deltaX);
                return;
            }
        } catch (Exception e) {}

        try {
            if (getBridgeType(lElements[bridgeX + 3][bridgeY]) &
                    getBridgeType(bridgeX + 3, bridgeY) == 4) {
                ObjStore.mainhero.PointX = (short) (getMapCoord(bridgeX) - spriteW -
                        CanvasGame.deltaX);
                return;
            }
        } catch (Exception e) {}

        try {
            if (getBridgeType(lElements[bridgeX][bridgeY - 3]) &
                    getBridgeType(bridgeX, bridgeY - 3) == 8) {
                ObjStore.mainhero.PointY = (short) (getMapCoord(bridgeY) + spriteH -
                        CanvasGame.deltaY);
                return;
            }
        } catch (Exception e) {}

        try {
            if (getBridgeType(lElements[bridgeX][bridgeY + 3]) &
                    getBridgeType(bridgeX, bridgeY + 3) == 2) {
                ObjStore.mainhero.PointY = (short) (getMapCoord(bridgeY) - spriteH -
                        CanvasGame.deltaY);
                return;
            }
        } catch (Exception e) {}
    }

    public static short doorX(byte index) {
        // Callers pass i - deltaX/16, so adding deltaX/16 back returns getMapCoord(i).
        return (short) (
                (index + CanvasGame.deltaX / 16) * 16 + 4
        );
    }

    public static short doorY(byte index) {
        return (short) (
                (index + CanvasGame.deltaY / 16) * 16 + 4
        );
    }

    /**
     * Returns whether the rectangle overlaps a tile with code 7 to 11 near the hero. It also
     * handles the grib: canTakeGribBack becomes true once the rectangle is more than a sprite away
     * from it, and a later overlap picks it up and parks it at -100.
     */
    public static boolean crossDoor(short x, short y, byte w, byte h) {
        if (!cross(x, y, w, h, MainHero.gribX, MainHero.gribY, spriteW, spriteH)) {
            if (Math.abs(x - MainHero.gribX) > spriteW | Math.abs(y - MainHero.gribY) > spriteH) {
                MainHero.canTakeGribBack = true;
            }
        }
        if (cross(x, y, w, h, MainHero.gribX, MainHero.gribY, spriteW, spriteH)
                & MainHero.canTakeGribBack) {
            MainHero.setGrib();
            MainHero.canTakeGribBack = false;
            MainHero.gribX = -100;
            MainHero.gribY = -100;
            ObjStore.mainhero.repaintMe = false;
        }

        // Adding 8, half a tile, rounds the hero point to the nearest tile.
        tileX = (byte) ((ObjStore.mainhero.PointX + CanvasGame.deltaX + 8) / 16);
        tileY = (byte) ((ObjStore.mainhero.PointY + CanvasGame.deltaY + 8) / 16);
        tileOffsetX = (byte) (CanvasGame.deltaX / 16);
        tileOffsetY = (byte) (CanvasGame.deltaY / 16);

        // Covers tiles tileX-2 to tileX+1 and tileY-2 to tileY+1, a 4-by-4 block. Indices off the
        // grid throw and are skipped by the catch.
        for (byte i = (byte) (tileX - 2); i < tileX + 2; i++) {
            for (byte j = (byte) (tileY - 2); j < tileY + 2; j++) {
                try {
                    if (lElements[i][j] >= 7 & lElements[i][j] <= 11) {
                        if (cross(x, y, w, h,
                                doorX((byte) (i - tileOffsetX)),
                                doorY((byte) (j - tileOffsetY)),
                                spriteW, spriteH)) {
                            return true;
                        }
                    }
                } catch (Exception e) {}
            }
        }
        return false;

    }

    /**
     * Действие на касание элемента
     */
    public static void crossMe(byte crossed, byte tileX, byte tileY) {
        // Touches are ignored while ThreadEvent.work is set or when the hero has no lives left.
        if (ThreadEvent.work | MainHero.lives < 1) {
            return;
        }
        if (crossed == 30) {
            MainHero.exitX = tileX;
            MainHero.exitY = tileY;
        }

        if (crossed == 32) {
            MainHero.exitPlateX = tileX;

            MainHero.exitPlateY = tileY;

        }

        if (crossed == 28) { //bridgefall
            bridgeFall = true;
            bridgeX = tileX;
            bridgeY = tileY;
        }

        // Collectable codes go through deleteItem. A spiral is left on the map while
        // GameMenu.MHELcount[1] is above 8.
        if (crossed == 0 | crossed == 1 | crossed == 5 | crossed == 29 | crossed == 31) {
            if (crossed == 5 & GameMenu.MHELcount[1] > 8) {
                return;
            }
            MyUtils.getInstance().playSound();
            LEl.deleteItem(tileX, tileY, crossed);
            ObjStore.mainhero.repaintMe = false;
        }

        if (crossed == 3) {
            Teleport.teleportX = tileX;
            Teleport.teleportY = tileY;

            Teleport.moveMainHero = true;

        }

        if (crossed == 4) { //4 tramplin
            tramplinMove = true;
        }

        if (crossed == 6) {
            bridgeX = tileX;
            bridgeY = tileY;
        }

        // Reads the grid rather than the crossed argument. Only the first plate is recorded until
        // Plate.doorOpen is cleared again.
        if ((lElements[tileX][tileY] >= 12 & lElements[tileX][tileY] <= 16)

            ) {
            if (!Plate.doorOpen) {
                plateX = tileX;
                plateY = tileY;
                Plate.doorOpen = true;
            }
        }
    }

    public static byte getTeleportCount() {
        // Counts the code-3 tiles, using the same bounds as the other teleport scans.
        teleportCount = 0;
        for (byte i = 0; i < L.startW - 1; i++) {
            for (byte j = 0; j < L.startH - 1; j++) {
                if (lElements[i][j] == 3) {
                    teleportCount++;
                }
            }
        }
        return teleportCount;
    }

    /**
     * Создание ресурсов случайным образом
     */
    public static void makeLEl() {

        // The build order matters. addLEl never overwrites, so the exit and keys, then mushrooms
        // every 8 tiles, then bridge elements keep their tiles, and berries every 4 tiles fill
        // only what is left.
        lElements = new byte[L.startW - 1][L.startH - 1];
        for (byte i = 0; i < L.startW - 1; i++) {
            for (byte j = 0; j < L.startH - 1; j++) {
                lElements[i][j] = -1;
            }
        }
        makeExit();
        for (byte i = 2; i < L.startW - 1 - 2; i += 8) {
            for (byte j = 2; j < L.startH - 1 - 2; j += 8) {

                LEl.addLEl(i, j, (byte) 31, (byte) 0); //гриб
            }
        }

        teleportDir = 0;
        // Scans tile indices starting at 1, with the upper bounds reduced by spriteW and spriteH.
        for (byte i = 1; i < L.startW - 1 - spriteW; i++) {
            for (byte j = 1; j < L.startH - 1 - spriteH; j++) {
                teleportDir = Teleport.isTeleportStart(i, j);
                if (teleportDir != 0) {
                    LEl.addLEl(i, j, (byte) 2, teleportDir); //LEl=2  bridge
                }
            }
        }

        if (getTeleportCount() == 1) {
            // A lone teleport becomes code 5 by a direct write, so the score total is not touched.
            lElements[getTeleportX((byte) 0)][getTeleportY((byte) 0)] = 5;
        }

        for (byte i = 1; i < L.startW - 1; i = (byte) (i + 4)) {
            for (byte j = 1; j < L.startH - 1; j = (byte) (j + 4)) {
                LEl.addLEl(i, j, (byte) 1, (byte) 0); //1 ягода
            }
        }
    }

    /**
     * Puts exit code 30 at one of three random corners and tells Wave.makeExit where it is. After
     * level 6 the other two of those corners get key code 29. Corner (0,0) is never chosen, and
     * any exception is only printed.
     */
    public static void makeExit() {

        try {
            byte choice = (byte) (Math.abs(random.nextInt()) % 3);
            if (choice == 0) {
                LEl.addLEl((byte) (L.startW - 2), (byte) 0, (byte) 30, (byte) 0);
                if (LevelManager.LEVELN > 6) {
                    LEl.addLEl((byte) (L.startW - 2), (byte) (L.startH - 2), (byte) 29, (byte) 0);
                    LEl.addLEl((byte) 0, (byte) (L.startH - 2), (byte) 29, (byte) 0);
                }
                Wave.makeExit((byte) (L.startW - 2), (byte) 0);
            }
            if (choice == 1) {
                LEl.addLEl((byte) (L.startW - 2), (byte) (L.startH - 2), (byte) 30, (byte) 0);
                if (LevelManager.LEVELN > 6) {
                    LEl.addLEl((byte) (L.startW - 2), (byte) 0, (byte) 29, (byte) 0);
                    LEl.addLEl((byte) 0, (byte) (L.startH - 2), (byte) 29, (byte) 0);
                }
                Wave.makeExit((byte) (L.startW - 2), (byte) (L.startH - 2));
            }
            if (choice == 2) {
                LEl.addLEl((byte) 0, (byte) (L.startH - 2), (byte) 30, (byte) 0);
                if (LevelManager.LEVELN > 6) {
                    LEl.addLEl((byte) (L.startW - 2), (byte) 0, (byte) 29, (byte) 0);
                    LEl.addLEl((byte) (L.startW - 2), (byte) (L.startH - 2), (byte) 29, (byte) 0);
                }
                Wave.makeExit((byte) 0, (byte) (L.startH - 2));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isOnScreen(short x, short y) {

        // Visible when some part of the 12-pixel sprite falls inside the 144-by-172 screen area
        // after subtracting the deltas.
        if (x - CanvasGame.deltaX > -spriteW & x -
            CanvasGame.deltaX < 144 & y - CanvasGame.deltaY > -spriteH &
            y - CanvasGame.deltaY < 172) {
            return true;
        }
        return false;

    }

    /**
     * Erases the tile background, then draws a 2-pixel black strip along the sprite's bottom edge.
     */
    private static void drawDoor(Graphics g, short x, short y) {
        Map.deleteItem(g, x, y);
        g.setClip(x, y, spriteW, spriteH);
        g.setColor(0, 0, 0);
        g.fillRect(x, y + spriteH - 2, spriteW, 2);
    }

    //Рисуем ресурс
    public static void drawMe(Graphics g, byte drawElements, short x, short y) {

        // The clip is set before the empty check, so it is already changed when code -1 returns.
        g.setClip(x, y, spriteW, spriteH);
        if (drawElements == -1) {
            return;
        }
        if (drawElements == 0) {
            image = LoadIm.shishka;
        }

        if (drawElements == 1) {
            image = LoadIm.berry;
        }
        if (drawElements == 3) {
            image = LoadIm.teleport;
        }
        if (drawElements == 4) {
            image = LoadIm.tramplin;
        }
        if (drawElements == 5) {
            image = LoadIm.spiral;
        }
        if (drawElements == 6) {
            image = LoadIm.bridge1;
        }

        if (drawElements == 8) {
            image = LoadIm.doorB;
        }

        if (drawElements == 11) {
            image = LoadIm.doorB;
        }
        if (drawElements == 13) {
            image = LoadIm.plateB;
        }
        if (drawElements == 18) {
            image = LoadIm.plateB2;
        }

        // Codes 22 to 26 are drawn as an open door strip, not as an image.
        if (drawElements >= 22 & drawElements <= 26) {
            drawDoor(g, x, y);
            return;
        }

        if (drawElements == 27) {
            image = LoadIm.bridge2;
        }

        if (drawElements == 28) {
            image = LoadIm.yama;
        }
        if (drawElements == 29) {
            image = LoadIm.key;
        }

        if (drawElements == 30) {
            image = LoadIm.teleport;
        }
        if (drawElements == 31) {
            image = LoadIm.muhomor;
        }

        // 32 и 33 не рисуются
        if (drawElements == 32 | drawElements == 33) {
            return;
        }
        if (drawElements == 34) {
            image = LoadIm.home;
        }
        // Values with no branch redraw whatever image was chosen last.
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);

    }

    public static void drawDown(Graphics g, short x, short y) {
        // Paints the vertical wall image unclipped at x,y.
        g.drawImage(LoadIm.wallV, x, y, Graphics.TOP | Graphics.LEFT);

    }

    public static void drawRight(Graphics g, short x, short y) {
        // The rotation is applied to the shared sprite on every call, before it is positioned and
        // painted.
        LoadIm.swallV.setTransform(Sprite.TRANS_ROT90);
        LoadIm.swallV.setPosition(x, y);

        LoadIm.swallV.paint(g);

    }

}
