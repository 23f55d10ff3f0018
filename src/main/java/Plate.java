/**
 * Runs a thread, started by the constructor, that polls the static doorOpen flag until
 * CanvasGame.EXIT is set. When doorOpen is raised while LEl.doorKillMH and Map.work are false, the
 * tile at LEl.plateX, plateY is raised by 5 and redrawn, the phone vibrates, and getDoor lifts
 * door tiles 7 to 10 beside it to 22 to 25. After a timed wait, unMarkPlate reverses the tiles,
 * clears doorOpen, flags whatever overlaps a closing door and puts a spiral beside each enemy of
 * type 1. A false L.lDown entry lets the x neighbours change, a false L.lRight entry the y
 * neighbours.
 */
public class Plate implements Runnable {
    Thread t = new Thread(this);
    /**
     * Переключатель положения дверей
     */
    public static volatile boolean doorOpen = false;
    /**
     * Координаты плитки
     */
    private byte platex, platey;
    /**
     * Времы для закрытиыя дверей
     */
    private byte k;


    public Plate() {
        t.start();

    }


    /**
     * Вспомогательный метод для метода getDoor
     */
    private void subGetDoor(short startX, short startY) {
        // Only door codes 7 to 10 change; adding 15 maps them to 22 to 25, which subSetDoor
        // subtracts back. Pixel position is 16 per cell plus 4, so cell 3 draws at 52.
        if (LEl.lElements[startX][startY] >= 7 & LEl.lElements[startX][startY] <= 10) {
            LEl.lElements[startX][startY] += 15;
            Map.drawItem(LEl.lElements[startX][startY], startX * 4 * 4 + 4,
                    startY * 4 * 4 + 4);

        }
    }

    /**
     * Вспомогательный метод для метода setDoor
     */


    private void subSetDoor(byte startX, byte startY) {
        try {
            if (LEl.lElements[startX][startY] >= 22 & LEl.lElements[startX][startY] <= 25) {
                LEl.lElements[startX][startY] -= 15;
                // Drawing waits, polling every 100 ms, until Map.work is false; the sleep is on
                // the calling thread.
                while (Map.work) {
                    t.sleep(100);
                }
                Map.drawItem(LEl.lElements[startX][startY], startX * 4 * 4 + 4,
                        startY * 4 * 4 + 4);

            }
        } catch (Exception e) {
        }
    }



    /**
     * Получить двери вокруг плитки
     */
    private void getDoor() {

        try {
            // Each side is tested separately; an index past the grid edge throws and the catch
            // skips the remaining sides.
            if (!L.lDown[LEl.plateX][LEl.plateY]) subGetDoor((short) (LEl.plateX - 1), LEl.plateY);
            if (!L.lDown[LEl.plateX + 1][LEl.plateY]) subGetDoor((short) (LEl.plateX + 1), LEl.plateY);
            if (!L.lRight[LEl.plateX][LEl.plateY]) subGetDoor(LEl.plateX, (short) (LEl.plateY - 1));
            if (!L.lRight[LEl.plateX][LEl.plateY + 1]) subGetDoor(LEl.plateX, (short) (LEl.plateY + 1));
        } catch (Exception e) {
        }
    }

    /**
     * Вернуть двери
     */


    public void setDoor(byte startX, byte startY) {

        if (!L.lDown[startX][startY]) subSetDoor((byte) (startX - 1), startY);
        if (!L.lDown[startX + 1][startY]) subSetDoor((byte) (startX + 1), startY);
        if (!L.lRight[startX][startY]) subSetDoor(startX, (byte) (startY - 1));
        if (!L.lRight[startX][startY + 1]) subSetDoor(startX, (byte) (startY + 1));

    }


    /**
     * Вспомогательный метод для метода setSpira
     */

    private boolean subSetSpiral(byte startX, byte startY) {

        if (LEl.lElements[startX][startY] != 5) {
            LEl.lElements[startX][startY] = 5;
            Map.drawItem((byte) 5, startX * 4 * 4 + 4, startY * 4 * 4 + 4);

            return true;
        }
        else return false;
    }
    /**
     * Проверить, спираль ли данный объект
     */
    private boolean isSpiral(byte startX, byte startY) {

        if (LEl.lElements[startX][startY] == 5)
            return true;

        else return false;

    }

    /**
     * Проверить, сколько спиралей вокруг плитки
     */

    private byte getSpiralCount(byte startX, byte startY) {
        byte count = 0;

        if (!L.lDown[startX][startY]) {
            if (isSpiral((byte) (startX - 1), startY)) count++;
        }
        if (!L.lDown[startX + 1][startY]) {
            if (isSpiral((byte) (startX + 1), startY)) count++;
        }
        if (!L.lRight[startX][startY]) {
            if (isSpiral(startX, (byte) (startY - 1))) count++;
        }
        if (!L.lRight[startX][startY + 1]) {
            if (isSpiral(startX, (byte) (startY + 1))) count++;
        }
        System.out.println("at " + startX + " " + startY + " " + count + " spiral");
        return count;
    }

    /**
     * Поставить спираль
     */
    private void setSpiral(byte startX, byte startY) {
        // A spiral is placed only if no open neighbour already holds one, and then only in the
        // first open neighbour in the order x-1, x+1, y-1, y+1.
        if (getSpiralCount(startX, startY) == 0);
        else
            return;

        if (!L.lDown[startX][startY])
            if (subSetSpiral((byte) (startX - 1), startY))
                return;

        if (!L.lDown[startX + 1][startY])
            if (subSetSpiral((byte) (startX + 1), startY))
                return;

        if (!L.lRight[startX][startY])
            if (subSetSpiral(startX, (byte) (startY - 1)))
                return;

        if (!L.lRight[startX][startY + 1])
            if (subSetSpiral(startX, (byte) (startY + 1)))
                return;
    }


    /**
     * Заменка спираллью позиций дедов
     */
    private void myAddSpiral() {
        for (byte i = 0; i < ObjStore.enemy.size(); i++) {
            // Enemy pixel positions convert back to cells by removing the 4-pixel offset and
            // dividing by 16: startX 52 gives cell 3.
            if (ObjStore.getEnemy(i).type == 1)

                setSpiral((byte) ((ObjStore.getEnemy(i).startX - 4) / 16), (byte) ((ObjStore.getEnemy(
                        i).startY - 4) / 16));
        }


    }

    /**
     * "Раскрасить"  плитку, вернуть двери на место
     */
    public void unMarkPlate(byte startX, byte startY) {
        try {
            // Only the marked value 18 is lowered back to 13; any other value is left as it is but
            // still redrawn.
            if (LEl.lElements[startX][startY] == 18)
                LEl.lElements[startX][startY] -= 5;
            Map.drawItem(LEl.lElements[startX][startY], 16 * startX + 4, 16 * startY + 4);
            setDoor(startX, startY);

            // Clearing doorOpen ends this cycle; run starts a new one only when doorOpen is raised
            // again.
            doorOpen = false;
            // The hero is tested first at its map position, screen point plus scroll offset, as a
            // 12 by 12 box; enemies are checked only when the hero is not caught.
            if (LEl.crossDoor((short) (ObjStore.mainhero.PointX + CanvasGame.deltaX), (short) (
                    ObjStore.mainhero.PointY + CanvasGame.deltaY), (byte) 12, (byte) 12)) {
                LEl.doorKillMH = true;
            } else {
                for (byte i = 0; i < ObjStore.enemy.size(); i++) {
                    if (ObjStore.getEnemy(i).crossDoor(ObjStore.getEnemy(i).PointX, ObjStore.getEnemy(
                            i).PointY, ObjStore.getEnemy(i).getWidth(), ObjStore.getEnemy(i).getHeight()))
                        ObjStore.getEnemy(i).doorKill = true;
                }
            }
            myAddSpiral();

            ObjStore.mainhero.repaintMe = false;
        } catch (Exception e) {
        }
    }






    public void run() {
        while (!CanvasGame.EXIT) {
            this.t.yield();


            if (doorOpen & !LEl.doorKillMH &!Map.work) {
                System.out.println("plate");
                k = 0;
                // The plate position is copied so the wait below can notice when LEl.plateX or
                // plateY moves to another plate.
                platex = LEl.plateX;
                platey = LEl.plateY;
                LEl.lElements[platex][platey] += 5;
                Map.drawItem(LEl.lElements[platex][platey], LEl.getMapCoord(platex),
                        LEl.getMapCoord(platey));
                MyUtils.getInstance().playVibra();
                getDoor();
                System.out.println("getDoor");
                try {
                    // Waits in 200 ms steps until 25 steps pass, about 5 seconds, or the current
                    // plate changes, then holds while the game is paused before closing.
                    while (k < 25 & platex == LEl.plateX & platey == LEl.plateY) {

                        t.sleep(200);
                        k++;
                    }

                    while (CanvasGame.PAUSE) {
                        t.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MyUtils.getInstance().playVibra();
                // Uses the copied coordinates so the plate that was opened is the one restored
                // even if LEl now points at another plate.
                unMarkPlate(platex, platey);
                System.out.println("setDoor");
            }
        }
    }
}
