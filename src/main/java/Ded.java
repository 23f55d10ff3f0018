/*
 * A one-cell enemy of type 1. Its move methods shift the position by moveStep without checking,
 * then call the base setters, which record the facing and toggle the animation flag. canMove(way)
 * must therefore be consulted first, as EnemyMoves does. Drawing picks one of two frame sets from
 * LoadIm.sded based on that flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Ded extends Enemy {
    
    short x;
    short y;
    
    /**
     * Passes its grid cell to Wave.makeDoors after the base constructor has converted it to
     * pixels.
     */
    public Ded(byte x, byte y) {
        super(x, y);
        moveStep=4;
        type=1;
        lastW = 12;
        lastH = 12;
        Wave.makeDoors(x, y);
    }
    
    //override
    public void rebirth() {
        // Only the position is reset; the facing and frame flag carry over.
        PointX=startX;
        PointY=startY;
        rebirth=true;
    }
    
    //override
    public void moveUp(){
        PointY-=moveStep;
        setUp();
    }
    //override
    public void moveLeft(){
        PointX-=moveStep;
        setLeft();
    }
    //override
    public void moveRight(){
        PointX+=moveStep;
        setRight();
    }
    //override
    public void moveDown(){
        PointY+=moveStep;
        setDown();
    }
    
    //override
    public boolean canMove(){
        // Only maze walls are checked here, not doors.
        if(crossLabirint(PointX, PointY, (byte)12, (byte)12)) return false;
        else return true;
    }
    //override
    public boolean canMove(byte w) {
        // Tests the 12x12 cell one moveStep ahead against walls and then doors. For example, w=8
        // from PointY 36 tests y=40.
        x = PointX;
        y = PointY;
        if (w==2) y-=moveStep;
        if (w==4) x-=moveStep;
        if (w==6) x+=moveStep;
        if (w==8) y+=moveStep;
        
        if(crossLabirint(x, y, (byte)12, (byte)12))
            return false;
        if(crossDoor(x, y, (byte)12, (byte)12))
            return false;
        return true;
    }
    
    /**
     * Frames 0–2 and 3–5 of sded are two animation sets chosen by flag, so each move alternates
     * between them.
     */
    private void subDrawMe(Graphics g, byte index, int tr) {
        g.setClip( PointX-CanvasGame.deltaX, PointY-CanvasGame.deltaY, 12, 12);
        if (flag) { 
            LoadIm.sded[index].setTransform(tr);
            LoadIm.sded[index].setPosition( PointX-CanvasGame.deltaX, PointY-CanvasGame.deltaY);
            LoadIm.sded[index].paint(g);
        } else {
            LoadIm.sded[index+3].setTransform(tr);
            LoadIm.sded[index+3].setPosition( PointX-CanvasGame.deltaX, PointY-CanvasGame.deltaY);
            LoadIm.sded[index+3].paint(g);
        }
    }
    //override
    public void drawMe(Graphics g){
        // Index 0 faces down, 1 faces sideways (mirrored for left) and 2 faces up.
        if (lastWay==2) subDrawMe(g, (byte)2, 0);
        if (lastWay==4) subDrawMe(g, (byte)1, Sprite.TRANS_MIRROR);
        if (lastWay==6) subDrawMe(g, (byte)1, 0);
        if (lastWay==8) subDrawMe(g, (byte)0, 0);
        
        // One cell, so the stored box is just the head in screen coordinates.
        lastPointX=(short)(PointX-CanvasGame.deltaX);
        lastPointY=(short)(PointY-CanvasGame.deltaY);
    }
    
}
