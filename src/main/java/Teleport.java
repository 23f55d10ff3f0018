/*
 * Teleports the hero and recognises cells where a teleport corridor starts. moveTeleport sets work
 * while it runs, picks another teleport through getNextTeleport, and derives the scroll offsets
 * CanvasGame.deltaX and deltaY from the target cell. It clamps these at L.lw and L.lh, then
 * redraws and repaints. isTeleportStart relies on checkNeighbours filling the shared static up,
 * down, left and right flags, reading them right after each call.
 */
import java.util.Random;

/**
 * Класс телепортов- старорусских телепортов
 */

public class Teleport {
    /**
     * Переключатель старта телепортации главного героя
     */
    public static volatile boolean moveMainHero = false;
    /**
     * Переключатель возможности двигать тел гп для их смены
     */
    public static volatile boolean canMoveMainHero = false;
    /**
     * Переключалка работы с телепортом
     */
    public static volatile boolean work = false;
    /**
     * Генератор случайностей
     */
    static Random r = new Random();
    /**
     * Продолжительность телепортации
     */
    public static final byte teleportLength = 5;
    /**
     * Где начинается тепепорт
     */
    public static byte teleportX = -1, teleportY = -1;
    private static boolean up = false;
    private static boolean down = false;
    private static boolean left = false;
    private static boolean right = false;


    /**
     * Получить телепорт после телепорта, с которого поступаем
     */
    private static byte getNextTeleport(byte curNumber) {
        // With one teleport or fewer, curNumber is returned unchanged; otherwise random indexes
        // are drawn while the candidate sits at teleportX, teleportY.
        byte next = curNumber;
        if (LEl.getTeleportCount() > 1) {
            while ((LEl.getTeleportX(next) == teleportX) & (LEl.getTeleportY(next) == teleportY))
                next = (byte) (Math.abs(r.nextInt()) % LEl.getTeleportCount());
        }
        return next;
    }

    /**
     * Телепортировать гп по лабиринту
     */
    public static void moveTeleport() {
        work = true;
        byte nextTeleport = getNextTeleport(LEl.getTeleportN(teleportX, teleportY));
        ObjStore.mainhero.PointX = 68;
        ObjStore.mainhero.PointY = 68;
        // The offset is the target pixel minus the hero's screen point: target cell x 10 gives
        // 10*16+4-68 = 96.
        CanvasGame.deltaX = (short) (LEl.getTeleportX(nextTeleport) * 16 + 4 - ObjStore.mainhero.PointX);
        CanvasGame.deltaY = (short) (LEl.getTeleportY(nextTeleport) * 16 + 4 - ObjStore.mainhero.PointY);
        Map.clx = (short) (CanvasGame.deltaX - 16);
        Map.cly = (short) (CanvasGame.deltaY - 16);
        Map.cx = -16;
        Map.cy = -16;

        System.out.println("teleported toto clx cly " + Map.clx + " " + Map.cly);
        System.out.println("teleported toto delta xy  " + CanvasGame.deltaX + " " +
                CanvasGame.deltaY);
        System.out.println("teleported toto mh xy  " + ObjStore.mainhero.PointX + " " +
                ObjStore.mainhero.PointY);

        if (CanvasGame.deltaX < 0) {
            System.out.println("x<<<<<0");
            Map.cx = -16;
            Map.clx = -16;
            CanvasGame.deltaX = 0;
            ObjStore.mainhero.PointX = (short) (LEl.getTeleportX(nextTeleport) * 16 + 4);
        }
        // Past the right bound, deltaX is pinned to L.lw minus 132 and the hero's point becomes
        // the target pixel minus that offset, keeping him on the target cell.
        if (CanvasGame.deltaX + 132 > L.lw) {
            System.out.println("x>>>>>>>0 " + (CanvasGame.deltaX + 132));
            System.out.println("lw " + L.lw);
            System.out.println("sw 132");

            Map.cx -= 4;
            Map.clx = (short) (L.lw - 132 + Map.cx);
            CanvasGame.deltaX = (short) (L.lw - 132);
            ObjStore.mainhero.PointX = (short) (LEl.getTeleportX(nextTeleport) * 16 + 4 -
                    CanvasGame.deltaX);
        }

        // Below zero the scroll is pinned and the hero moves instead: target cell y 2 gives 36-68
        // = -32, so deltaY becomes 0 and PointY 36.
        if (CanvasGame.deltaY < 0) {
            System.out.println("y<<<<<0");
            Map.cy = -16;
            Map.cly = -16;
            CanvasGame.deltaY = 0;
            ObjStore.mainhero.PointY = (short) (LEl.getTeleportY(nextTeleport) * 16 + 4);
        }
        if (CanvasGame.deltaY + 156 > L.lh) {
            System.out.println("y>>>>>>>0");

            Map.cy -= 8;
            Map.cly = (short) (L.lh - 156 + Map.cy);
            CanvasGame.deltaY = (short) (L.lh - 156);
            ObjStore.mainhero.PointY = (short) (LEl.getTeleportY(nextTeleport) * 16 + 4 -
                    CanvasGame.deltaY);
        }
        System.out.println("teleported to clx cly " + Map.clx + " " + Map.cly);
        System.out.println("teleported to delta xy  " + CanvasGame.deltaX + " " +
                CanvasGame.deltaY);
        System.out.println("teleported to mh xy  " + ObjStore.mainhero.PointX + " " +
                ObjStore.mainhero.PointY);

        Map.drawLabirint();
        work = false;
        CanvasGame.getInstance().repaintMe();
    }

    /**
     * Проверить соседей
     */

    public static void checkNeighbours(int startX, int startY) {
        // Coordinates use 4 units per cell plus 2 for the centre, so minus and plus 2 over 4 pick
        // this cell and the next: gx 14 reads x cells 3 and 4.
        up = false;
        down = false;
        left = false;
        right = false;
        // Up and down read lRight at this and the next y, left and right read lDown at this and
        // the next x.
        if (L.lRight[(startX - 2) / 4][(startY - 2) / 4])
            up = true;
        if (L.lDown[(startX + 2) / 4][(startY - 2) / 4])
            right = true;
        if (L.lRight[(startX - 2) / 4][(startY + 2) / 4])
            down = true;
        if (L.lDown[(startX - 2) / 4][(startY - 2) / 4])
            left = true;

    }

    /**
     * Проверить, начинается ли коридор таким образом, чтоб его использовать телепорт
     * @return тип телепорта
     */
    public static byte isTeleportStart(int startX, int startY) {
        int gx = startX * 4 + 2;
        int gy = startY * 4 + 2;
        checkNeighbours(gx, gy);
        // Each branch needs three flags set and one clear at the start cell, then checks the next
        // teleportLength minus 1 cells toward the clear side for the same pattern; any mismatch
        // returns 0.
        if (up & left & right & !down) {

            // Example: cell 3,5 gives gx 14, gy 22, and this loop checks cells 3,6 through 3,9.
            for (byte i = 1; i < teleportLength; i++) {

                checkNeighbours(gx, gy + i * 4);
                if (!left | !right | down) return 0;
            }

            return 8;
        } else if (!up & left & right & down) {

            for (byte i = 1; i < teleportLength; i++) {

                checkNeighbours(gx, gy - i * 4);
                if (up | !left | !right) return 0;
            }

            return 2;
        } else if (up & !left & right & down) {

            for (byte i = 1; i < teleportLength; i++) {

                checkNeighbours(gx - i * 4, gy);
                if (!up | left | !down) return 0;
            }

            return 4;
        } else if (up & left & !right & down) {

            for (byte i = 1; i < teleportLength; i++) {

                checkNeighbours(gx + i * 4, gy);
                if (!up | right | !down) return 0;
            }

            return 6;
        }
        return 0;
    }


}
