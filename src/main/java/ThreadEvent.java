/**
 * Runs a background thread, started by the constructor, that loops until CanvasGame.EXIT and polls
 * static flags set elsewhere: bridge position, teleport readiness, bridge fall, door hits, enemy
 * kills and jumping. For each raised flag it plays a timed animation by sleeping between frames.
 * It drives the drawing through ObjStore.mainhero.repaintMe, MainHero.jump and the enemy setters.
 * Every wait is followed by checkPause, so sequences freeze while CanvasGame.PAUSE is set. The
 * static work flag is held true while the teleport, fall, door-kill and enemy-kill sequences run.
 */
public class ThreadEvent implements Runnable {
    /**
     * Built during field initialisation and bound to this instance, so it already exists when the
     * constructor starts it.
     */
    Thread t = new Thread(this);
    public static boolean work = false;

    public ThreadEvent() {
        // The polling loop starts as soon as an object is created; a second instance would start a
        // second loop over the same static flags.
        t.start();
    }

    private void checkPause() {
        try {
            // Polls every 100 ms instead of waiting on a monitor, and returns at once when the
            // game is not paused.
            while (CanvasGame.PAUSE) {
                t.sleep(100);
            }
        } catch (Exception e) {
        }
    }

    private void changeImage(int time, boolean anim) {
        try {
            // repaintMe is set to the opposite of anim: false for hero frames, true for the
            // enemy-kill frames. The thread then holds that frame for time milliseconds.
            ObjStore.mainhero.repaintMe = !anim;
            t.sleep(time);
        } catch (Exception e) {
        }
    }

    private void makeHole() {
        try {
            // A coordinate of -1 means no bridge is pending; fallToYama resets both coordinates to
            // -1 after a fall.
            if ((LEl.bridgeX != -1) && (LEl.bridgeY != -1)) {
                // The tile steps from 6 to 27 to 28, with 2 s before each step. Each write first
                // re-checks the current value, so a tile changed by other code in the meantime is
                // only redrawn, not overwritten.
                if (LEl.lElements[LEl.bridgeX][LEl.bridgeY] != 28) {
                    try {
                        t.sleep(2000);
                    } catch (Exception e) {
                    }
                    checkPause();
                    if (LEl.lElements[LEl.bridgeX][LEl.bridgeY] == 6) {
                        LEl.lElements[LEl.bridgeX][LEl.bridgeY] = 27;
                    }
                    // Converts tile indices to pixels as 4 + index*16; for example, bridgeX 2
                    // gives x = 36.
                    Map.drawItem(LEl.lElements[LEl.bridgeX][LEl.bridgeY],
                            4 + LEl.bridgeX * 4 * 4,
                            4 + LEl.bridgeY * 4 * 4);
                    ObjStore.mainhero.repaintMe = false;
                    try {
                        t.sleep(2000);
                    } catch (Exception e) {
                    }
                    checkPause();
                    if (LEl.lElements[LEl.bridgeX][LEl.bridgeY] == 27) {
                        LEl.lElements[LEl.bridgeX][LEl.bridgeY] = 28;
                    }
                    Map.drawItem(LEl.lElements[LEl.bridgeX][LEl.bridgeY],
                            4 + LEl.bridgeX * 4 * 4,
                            4 + LEl.bridgeY * 4 * 4);
                    ObjStore.mainhero.repaintMe = false;
                }
            }
        } catch (Exception e) {
        }
    }

    private void teleport() {
        try {
            // The plain & evaluates both flags. canMoveMainHero is cleared straight away so the
            // next loop pass does not start the teleport again.
            if (Teleport.canMoveMainHero & !Teleport.work) {
                Teleport.canMoveMainHero = false;
                work = true;
                MyUtils.getInstance().playSound();
                // Plays three frames of 400 ms each, with exactly one jump entry true at a time
                // (0, then 1, then 2).
                for (byte i = 0; i < 3; i++) {
                    for (byte j = 0; j < 3; j++) {
                        MainHero.jump[j] = false;
                    }
                    MainHero.jump[i] = true;
                    changeImage(400, false);
                    checkPause();
                }
                for (byte i = 0; i < 3; i++) {
                    MainHero.jump[i] = false;
                }
                // The move waits until Map.work clears, re-checking every 200 ms.
                while (Map.work) {
                    t.sleep(200);
                }
                Teleport.moveTeleport();
                work = false;
            }
        } catch (Exception e) {
        }
    }

    private void turnMH() {
        // Sets lastWay to 2, 4, 6 and 8 in turn, at 400 ms per direction, so the turn takes 1.6 s
        // plus any pause.
        for (byte i = 0; i < 4; i++) {
            ObjStore.mainhero.lastWay = (byte) (i * 2 + 2);
            changeImage(400, false);
            checkPause();
        }
    }

    private void fallToYama() {
        try {
            // bridgeFall is cleared before the animation so one trigger plays the sequence only
            // once. Resetting the bridge coordinates afterwards stops makeHole from acting on that
            // bridge again.
            if (LEl.bridgeFall) {
                MyUtils.getInstance().playVibra();
                LEl.bridgeFall = false;
                work = true;
                turnMH();
                ObjStore.mainhero.getLives((byte) 1);
                LEl.moveBridge();
                ObjStore.mainhero.repaintMe = false;
                LEl.bridgeX = -1;
                LEl.bridgeY = -1;
                work = false;
            }
        } catch (Exception e) {
        }
    }

    private void doorKillMH() {
        try {
            // This flag stays true for the whole sequence and is cleared only after work drops.
            // Every enemy is reborn and the plate coordinates are reset to -1.
            if (LEl.doorKillMH) {
                work = true;
                turnMH();
                ObjStore.mainhero.getLives((byte) 1);
                LEl.moveDoor();
                for (byte i = 0; i < ObjStore.enemy.size(); i++) {
                    ObjStore.getEnemy(i).rebirth();
                }
                ObjStore.mainhero.repaintMe = false;
                LEl.plateX = -1;
                LEl.plateY = -1;
                work = false;
                LEl.doorKillMH = false;
            }
        } catch (Exception e) {
        }
    }

    private void enemyKill() {
        try {
            // Any one of the four flags starts the sequence: a 1 s wait, a repaint, then the
            // animation. startDrawAnimation receives true only for a wolf or bear kill.
            if (Enemy.dedKill || Enemy.foxKill || Enemy.wolfKill || Enemy.bearKill) {
                work = true;
                t.sleep(1000);
                CanvasGame.getInstance().repaint();
                LoadIm.startDrawAnimation(Enemy.wolfKill || Enemy.bearKill);
                // Each raised flag plays frames 1 to 3 at 500 ms each with anim true. If several
                // flags are set, their animations play one after another.
                if (Enemy.dedKill) {
                    for (byte i = 1; i < 4; i++) {
                        LoadIm.loadDed(i);
                        changeImage(500, true);
                    }
                }
                if (Enemy.foxKill) {
                    for (byte i = 1; i < 4; i++) {
                        LoadIm.loadFox(i);
                        changeImage(500, true);
                    }
                }
                if (Enemy.bearKill) {
                    for (byte i = 1; i < 4; i++) {
                        LoadIm.loadBear(i);
                        changeImage(500, true);
                    }
                }
                if (Enemy.wolfKill) {
                    for (byte i = 1; i < 4; i++) {
                        LoadIm.loadWolf(i);
                        changeImage(500, true);
                    }
                }
                for (byte i = 0; i < ObjStore.enemy.size(); i++) {
                    ObjStore.getEnemy(i).rebirth();
                }
                LoadIm.endDrawAnimation();
                work = false;
                // The kill flags are cleared only after every animation and rebirth has finished.
                Enemy.dedKill = false;
                Enemy.foxKill = false;
                Enemy.wolfKill = false;
                Enemy.bearKill = false;
            }
        } catch (Exception e) {
        }
    }

    private void turnEnemy(byte num) {
        // TURNING is raised for the whole shake and lowered after the try block, so it also drops
        // if an exception is caught.
        Enemy.TURNING = true;
        try {
            // An enemy taller than it is wide alternates up and down; otherwise it alternates left
            // and right. Three cycles of 500 + 500 ms take 3 s.
            if (ObjStore.getEnemy(num).getWidth() < ObjStore.getEnemy(num).getHeight()) {
                for (byte i = 0; i < 3; i++) {
                    ObjStore.getEnemy(num).setUp();
                    try {
                        t.sleep(500);
                    } catch (Exception e) {
                    }
                    checkPause();
                    ObjStore.getEnemy(num).setDown();
                    try {
                        t.sleep(500);
                    } catch (Exception e) {
                    }
                    checkPause();
                }
            } else {
                for (byte i = 0; i < 3; i++) {
                    ObjStore.getEnemy(num).setLeft();
                    try {
                        t.sleep(500);
                    } catch (Exception e) {
                    }
                    checkPause();
                    ObjStore.getEnemy(num).setRight();
                    try {
                        t.sleep(500);
                    } catch (Exception e) {
                    }
                    checkPause();
                }
            }
        } catch (Exception e) {
        }
        Enemy.TURNING = false;
    }

    private void doorKillEnemy() {
        try {
            for (byte i = 0; i < ObjStore.enemy.size(); i++) {
                // The return means each pass handles only the first enemy with doorKill set; any
                // others are handled on later passes of run.
                if (ObjStore.getEnemy(i).doorKill) {
                    System.out.println("enemy killed by door");
                    ObjStore.getEnemy(i).doorKill = false;
                    turnEnemy(i);
                    for (byte j = 0; j < ObjStore.enemy.size(); j++) {
                        ObjStore.getEnemy(j).rebirth();
                    }
                    ObjStore.mainhero.repaintMe = false;
                    try {
                        t.sleep(400);
                    } catch (Exception e) {
                    }
                    checkPause();
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    private void jump() {
        try {
            // Repeats two 400 ms frames for as long as canJump stays true, so other handlers wait
            // until it clears.
            while (LEl.canJump) {
                MyUtils.getInstance().playSound();
                for (byte i = 0; i < 2; i++) {
                    for (byte j = 0; j < 2; j++) {
                        MainHero.jump[j] = false;
                    }
                    MainHero.jump[i] = true;
                    changeImage(400, false);
                    checkPause();
                }
                for (byte i = 0; i < 2; i++) {
                    MainHero.jump[i] = false;
                }
            }
        } catch (Exception e) {
        }
    }

    public void run() {
        // The handlers run in a fixed order, and each one blocks until its animation ends, so a
        // long sequence delays every handler after it.
        while (!CanvasGame.EXIT) {
            try {
                Thread.yield();
                makeHole();
                Thread.yield();
                teleport();
                Thread.yield();
                fallToYama();
                Thread.yield();
                doorKillMH();
                Thread.yield();
                enemyKill();
                Thread.yield();
                doorKillEnemy();
                Thread.yield();
                jump();
            } catch (Exception e) {
            }
        }
    }
}
