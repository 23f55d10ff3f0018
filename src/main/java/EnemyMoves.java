/**
 * Runs enemy movement on its own thread, started by the constructor, until CanvasGame.EXIT. In
 * each pass it refreshes which enemies are on screen; for each on-screen enemy it first tests
 * contact with the hero and then picks a direction and moves. Passes are skipped while
 * Enemy.REBIRTH, CanvasGame.PAUSE or Enemy.TURNING is set. The thread sleeps 300 ms only after a
 * pass in which some enemy moved; otherwise it loops again after yielding.
 */
public class EnemyMoves implements Runnable {
    
    Thread t;
    
    boolean flag = false;
    
    byte w = 0;
    byte way;
    
    public EnemyMoves() {
        t=new Thread(this); 
        t.start();
    }
    
    /**
     * Keeps the current direction but, on a coin flip, takes one passable perpendicular turn. For
     * example, way 2 with w=1 and canMove(4) true returns 4; if 4 is blocked it stays 2. Any
     * exception returns 0, which matches no move.
     */
    private byte getNextWay(byte i) {
        try {
            way = ObjStore.getEnemy(i).way;
            
            w=(byte)((Math.abs(Enemy.r.nextInt())%2)); // 0, 1
            
            if (way==2) {
                if (w==1 && ObjStore.getEnemy(i).canMove((byte)4)) return 4;
                if (w==0 && ObjStore.getEnemy(i).canMove((byte)6)) return 6;
                return 2;
            }
            else if (way==4) {
                if (w==0 && ObjStore.getEnemy(i).canMove((byte)2)) return 2;
                if (w==1 && ObjStore.getEnemy(i).canMove((byte)8)) return 8;
                return 4;
            }
            else if (way==6) {
                if (w==0 && ObjStore.getEnemy(i).canMove((byte)2)) return 2;
                if (w==1 && ObjStore.getEnemy(i).canMove((byte)8)) return 8;
                return 6;
            }
            else if (way==8) {
                if (w==1 && ObjStore.getEnemy(i).canMove((byte)4)) return 4;
                if (w==0 && ObjStore.getEnemy(i).canMove((byte)6)) return 6;
                return 8;
            }
            return 0;
        } catch (Exception e) {return 0;}
    }
    
    private void moveEnemies(byte i) {
        if (!ObjStore.getEnemy(i).canMove(ObjStore.getEnemy(i).way))
            ObjStore.getEnemy(i).way=(byte)(((Math.abs(Enemy.r.nextInt())%4)*(2))+2);
        else // way to go free, not to meet the labirint.
            ObjStore.getEnemy(i).way=getNextWay(i);
            
        // The chosen direction is probed again, since a random pick may also be blocked. flag
        // records that something moved so run can sleep.
        if (ObjStore.getEnemy(i).canMove(ObjStore.getEnemy(i).way)) {
            if (ObjStore.getEnemy(i).way==2) ObjStore.getEnemy(i).moveUp();
            else if (ObjStore.getEnemy(i).way==4) ObjStore.getEnemy(i).moveLeft();
            else if (ObjStore.getEnemy(i).way==6) ObjStore.getEnemy(i).moveRight();
            else if (ObjStore.getEnemy(i).way==8) ObjStore.getEnemy(i).moveDown();
            flag=true;
        }
    }
    
    private boolean cross(int x1, int y1, int w1, int h1,
                            int x2, int y2, int w2, int h2) {
        
        // Unlike Enemy.cross, identical top-left corners also count as contact.
        if (((x1+w1>x2 & x1<x2+w2 & y1+h1>y2 & y1<y2+h2)
        || (x1==x2 & y1==y2))
                ) {
            return true;
        }
        return false;
    }
    
    private void killMH(byte i) {
        // The hero's coordinates plus the camera offset put it in world space, matching the
        // enemy's hit box. Contact needs the enemy out of walls (canMove()) and MainHero.killer at
        // 0. Fox contact calls getLives twice.
        if (cross(ObjStore.getEnemy(i).getX(), ObjStore.getEnemy(i).getY(), ObjStore.getEnemy(i).getWidth(), ObjStore.getEnemy(i).getHeight(),
                    ObjStore.mainhero.PointX+CanvasGame.deltaX, ObjStore.mainhero.PointY+CanvasGame.deltaY, 12, 12)
        & ObjStore.getEnemy(i).canMove()
        & i<ObjStore.enemy.size() && MainHero.killer==0
        ) {
            if (ObjStore.getEnemy(i).type==1) Enemy.dedKill=true;
            if (ObjStore.getEnemy(i).type==2) {
                Enemy.foxKill=true;
                ObjStore.mainhero.getLives((byte)1);
            }
            if (ObjStore.getEnemy(i).type==3) Enemy.wolfKill=true;
            if (ObjStore.getEnemy(i).type==4) Enemy.bearKill=true;
            
            ObjStore.mainhero.getLives((byte)1);
        }
    }
    
    private void setOnScreen() {
        for (byte i=0; i<ObjStore.enemy.size(); i++) {
            // Visibility is judged from the top-left of each enemy's hit box.
            ObjStore.getEnemy(i).onScreen =
                    LEl.isOnScreen(ObjStore.getEnemy(i).getX(),
                                   ObjStore.getEnemy(i).getY());
        }
    }
    
    private void work() {
        for (byte i=0; i<ObjStore.enemy.size(); i++) {
            Thread.yield();
            if (ObjStore.getEnemy(i).onScreen) {
                // Contact is checked before moving, so it uses the position from the previous
                // step.
                killMH(i);
                moveEnemies(i);
            }
        } 
    }
    
    public void run() {
        while(!CanvasGame.EXIT) {
            Thread.yield();
            flag=false;
            try {
                if (!Enemy.REBIRTH & !CanvasGame.PAUSE
                    & !Enemy.TURNING
                    ) {
                    setOnScreen();
                    work();
                }

                // pause only after an enemy actually moved.
                if (flag) {
                    try {
                        // Thread.sleep acts on the calling thread, which is t because run executes
                        // on it.
                        t.sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {}
        }
    }
}
