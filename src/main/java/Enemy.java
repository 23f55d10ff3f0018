/*
 * Base for the maze enemies. It holds each enemy's pixel position, start point and facing
 * (lastWay: 2 up, 4 left, 6 right, 8 down). It also supplies the collision tests subclasses use:
 * crossLabirint against the wall grids L.lRight/L.lDown, and crossDoor against the grib square and
 * blocking tiles. Its static kill flags are set from the EnemyMoves thread, and REBIRTH/TURNING
 * are read there to suspend movement.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Enemy {
    
    /**
     * Set by EnemyMoves.killMH when an enemy of type 1, 2, 3 or 4 touches the hero.
     */
    public static volatile boolean dedKill = false;
    public static volatile boolean foxKill = false;
    public static volatile boolean wolfKill = false;
    public static volatile boolean bearKill = false;
    public static volatile boolean REBIRTH = false;  // воскрешать ли? тогда не вызыв. EnemyMoves->
    public static volatile boolean TURNING = false;  // пока Kolobok поварачивается.
    
    public byte type = 0;
    public boolean onScreen = false;
    
    public static Random r = new Random();
    
    /**
     * Direction chosen by EnemyMoves; lastWay is the direction actually shown.
     */
    public byte way = 6; //<--right.
    public short startX=0, startY=0;
    public volatile boolean doorKill = false;
    public volatile boolean rebirth = false;
    public short lastPointX=4, lastPointY=4;
    public byte lastW=12, lastH=12;
    protected byte moveStep = 1;
    public byte lastWay = 0;
    /**
     * Toggled on each turn or move to alternate animation frames.
     */
    public volatile boolean flag = false;
    public short PointX=4, PointY=4;
    
    static int x1, y1, w1, h1;
    
    /**
     * Grid cell to pixels: cell*16+4 centers a 12 px body in a 16 px cell, so x=2 gives 36. The
     * start cell is then marked 34 in LEl.lElements.
     */
    public Enemy(byte x, byte y) {
        PointX=(short)(x*16+4);
        PointY=(short)(y*16+4);
        startX=PointX;
        startY=PointY;
        LEl.lElements[x][y]=34;
        
    }
    
    public void drawMe(Graphics g){   // нарисовать противника.
    }
    
    public void rebirth() {
        
    }
    
    public byte getWidth(){
        return 12; 
    }
    public byte getHeight(){
        return 12; 
    }
    public short getX(){
        return PointX;
    }
    public short getY(){
        return PointY;
    }
    public void setUp(){
        lastWay=2;
        flag=!flag;
    }
    public void setDown(){
        lastWay=8;
        flag=!flag;
    }
    public void setLeft(){
        lastWay=4;
        flag=!flag;
    }
    public void setRight(){
        lastWay=6;
        flag=!flag;
    }
    
    private boolean cross(short x1, short y1, byte w1, byte h1,
                            short x2, short y2, byte w2, byte h2) {

        // Overlap is strict, so rectangles that only share an edge do not collide.
        if (x1<x2+w2 & x2<x1+w1 & y1<y2+h2 & y2<y1+h1) {
            return true;
        }
        return false;
    }
    
    // возвращает квадрат числа.
    private int square(int x) {
        return x*x;
    }

    private int squareDist(short x1, short y1, short x2, short y2) {
        return square(x1-x2)+square(y1-y2);
    }

    private boolean gribError = false;
    /**
     * The grib square blocks enemies unless the hero is within 12 px of it (squared distance under
     * 144). In that case gribError is set and keeps the square passable until a later call on this
     * enemy finds no overlap. The hero's PointX/PointY plus the camera offset gives its world
     * position. Tiles coded 7 to 11 or 28 then block as 12x12 squares at cell*16+4.
     */
    public boolean crossDoor(short x, short y, byte w, byte h) {
        if (LEl.cross(x, y, w, h,
                MainHero.gribX, MainHero.gribY, 12, 12)) {

            if (squareDist(MainHero.gribX, MainHero.gribY,
                (short)(CanvasGame.deltaX + ObjStore.mainhero.PointX),
                (short)(CanvasGame.deltaY + ObjStore.mainhero.PointY))
                < square(12))   gribError = true;

            if (!gribError) {
                return true;
            }
        } else {
            gribError = false;
        }
        
        for (int i=0; i<L.startW-1; i++) {
            for (int j=0; j<L.startH-1; j++) {
                if ((LEl.lElements[i][j]>=7 & LEl.lElements[i][j]<=11) || LEl.lElements[i][j]==28) {
                    
                    if (LEl.cross(x, y, w, h, i*16+4, j*16+4, 12, 12)) 
                            return true;
                }
            }
        }
        return false;
    }
    public boolean crossLabirint(short x, short y, byte w, byte h) {
        
        // Searches the 3x3 block of grid cells around the one containing x,y. Indices that fall
        // outside the wall arrays throw, and the empty catch skips them, so edge cells are simply
        // ignored.
        lx = (short) (x/16-1);
        ly = (short) (y/16-1);

        for (byte dx=0; dx<3; dx++) {
            for (byte dy=0; dy<3; dy++) {
                try {
                    if (L.lRight[lx+dx][ly+dy]) { if (cross(x, y, w, h, (short)((lx+dx)*L.ww*L.ww),(short)((ly+dy)*L.ww*L.ww), L.wl, L.ww)) return true; }
                    if (L.lDown[lx+dx][ly+dy]) { if (cross(x, y, w, h, (short)((lx+dx)*L.ww*L.ww),(short)((ly+dy)*L.ww*L.ww), L.ww, L.wl)) return true; }
                } catch (Exception e){}
            }
        }
        return false;
    }
    
    /**
     * Scratch grid indices shared by every crossLabirint call on this enemy.
     */
    short lx, ly;
    public boolean canMove(byte w) {
        
        return true;
    }
    public boolean canMove(){
        return true;
    }
    
    public void moveUp(){ // идти вверх.
    }
    public void moveLeft(){ // идти влево.
    }
    public void moveRight(){ // идти вправо.
    }
    public void moveDown(){ // идти вниз.
    }

}
