/*
 * Moves and draws a two-cell enemy, a fox for type 2 and a wolf for type 3, whose head sits at
 * PointX/PointY and whose tail cell sits 12 px behind it, opposite the facing direction. lastWay
 * codes the facing: 2 up, 4 left, 6 right, 8 down. Every position change goes through the four
 * private placement methods, which commit head, tail and facing together only when both 12x12
 * cells are clear of walls and doors. The hit box reported by getX/getY/getWidth/getHeight covers
 * both cells. drawMe also stores that box in screen coordinates in the lastPoint and last size
 * fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Cat extends Enemy {
    
    /**
     * World position of the tail cell, kept 12 px behind the head by each placement method; it
     * stays 0,0 until one placement succeeds.
     */
    public short tailX;
    public short tailY;
    
    /**
     * Scratch coordinates written by subCanMove for the probed step.
     */
    short x;
    short y;
    
    /**
     * The four placements run in this order on the start point, and each succeeds only if both its
     * cells are free. In an open area all four pass, so the cat starts facing down (8) with its
     * tail at PointY-12. If none passes, lastWay stays 0.
     */
    public Cat(byte x, byte y, byte type) {
        super(x, y);
        moveStep=4;
        this.type=type;
        lastWay=0;
        setRight(PointX, PointY);
        setLeft(PointX, PointY);
        setUp(PointX, PointY);
        setDown(PointX, PointY);
    }
    
    /**
     * Same placement sequence as the constructor, so a reborn cat gets the same orientation it
     * started with.
     */
    public void rebirth() {
        PointX=startX;
        PointY=startY;
        lastWay=0;
        setRight(PointX, PointY);
        setLeft(PointX, PointY);
        setUp(PointX, PointY);
        setDown(PointX, PointY);
        rebirth=true;
    }
    
    //override
    public short getX(){
        // Facing right (lastWay 6) the tail trails at PointX-12, so the hit box starts 12 to the
        // left to cover the tail too.
        if (lastWay==6){
            return (short)(PointX-12);
        }
        else {
            return PointX;
        }
    }//override
    public short getY(){
        // With lastWay 8 the tail lies above the head, so the box starts 12 higher.
        if (lastWay==8){
            return (short)(PointY-12);
        }
        else {
            return PointY;
        }
    }
    
    //override
    public byte getWidth(){
        // Vertical facings give a 12x24 box and horizontal ones 24x12. lastWay 0 also falls to
        // 24x12.
        if (lastWay==2 || lastWay==8)
            return 12;
        else
            return 24;
    }//override
    public byte getHeight(){
        if (lastWay==2 || lastWay==8)
            return 24;
        else
            return 12;
    }
    
    /**
     * A cell counts as blocked if a maze wall or a door or blocking tile overlaps it.
     */
    private boolean crossLabirint(short x, short y){
        return crossLabirint(x, y, (byte)12, (byte)12) || crossDoor(x, y, (byte)12, (byte)12);
    }
    
    /**
     * Only the head cell is probed, one moveStep ahead. For example, with moveStep 4 and way 6
     * from PointX 20, the probe is x=24.
     */
    private boolean subCanMove(byte way) {
        x=PointX;
        y=PointY;
        if (way==2) y-=moveStep;
        if (way==4) x-=moveStep;
        if (way==6) x+=moveStep;
        if (way==8) y+=moveStep;
        if(!crossLabirint(x, y)) 
            return true;
        else return false;
    }
    
    //override
    public boolean canMove(){
        if (getWidth()>getHeight()) {
            if (!crossLabirint(PointX, PointY) && !crossLabirint(tailX, tailY))
                return true;
            else return false;
        } else {
            if   (!crossLabirint(PointX, PointY)
            && !crossLabirint(tailX, tailY)) 
                return true;
            else return false;
        }
    }//override
    /**
     * This probe can also change state. When asked about a new direction, it first turns the cat:
     * the head goes 12 px that way and the tail takes the old head cell. So each probe from
     * EnemyMoves can already turn and shift the cat before it moves.
     */
    public boolean canMove(byte way) {
        if (lastWay!=way) {
            if (way==2) setUp(PointX,(short)(PointY-12));
            if (way==4) setLeft((short)(PointX-12),PointY);
            if (way==6) setRight((short)(PointX+12),PointY);
            if (way==8) setDown(PointX,(short)(PointY+12));
        }
        return subCanMove(way);
    }
    
    //override
    public void setUp(){
        // Turns in place with the same rule as canMove(way), and does nothing when already facing
        // up.
        if (lastWay!=2) setUp(PointX,(short)(PointY-12));
    }//override
    public void setDown(){
        if (lastWay!=8) setDown(PointX,(short)(PointY+12));
    }//override
    public void setLeft(){
        if (lastWay!=4) setLeft((short)(PointX-12),PointY);
    }//override
    public void setRight(){
        if (lastWay!=6) setRight((short)(PointX+12),PointY);
    }
    
    /**
     * Rejects the move silently if either cell is blocked, leaving everything unchanged. For
     * example, setUp(20,40) puts the head at 20,40 and the tail at 20,52.
     */
    private void setUp(short x, short y){
        if (crossLabirint(x, y) || crossLabirint(x, (short)(y+12))) return;
        
        PointX=x;
        PointY=y;
        
        tailX=x;
        tailY=(short)(y+12);
        
        lastWay=2;
    }
    private void setDown(short x, short y){
        if (crossLabirint(x, y) || crossLabirint(x, (short)(y-12))) return;
        
        PointX=x;
        PointY=y;
        
        tailX=x;
        tailY=(short)(y-12);
        
        lastWay=8;
    }
    private void setLeft(short x, short y){
        if (crossLabirint(x, y) || crossLabirint((short)(x+12), y)) return;
        
        PointX=x;
        PointY=y;
        
        tailX=(short)(x+12);
        tailY=y;
        
        lastWay=4;
    }
    private void setRight(short x, short y){
        if (crossLabirint(x, y) || crossLabirint((short)(x-12), y)) return;
        
        PointX=x;
        PointY=y;
        
        tailX=(short)(x-12);
        tailY=y;
        
        lastWay=6;
    }
    
    //override
    public void moveUp(){
        // The head advances by moveStep and the tail follows 12 behind. flag toggles even when the
        // placement is rejected, which flips the tail between plain and mirrored frames.
        setUp(PointX,(short)(PointY-moveStep));
        flag=!flag;
    }//override
    public void moveDown(){
        setDown(PointX,(short)(PointY+moveStep));
        flag=!flag;
    }//override
    public void moveLeft(){
        setLeft((short)(PointX-moveStep),PointY);
        flag=!flag;
    }//override
    public void moveRight(){
        setRight((short)(PointX+moveStep),PointY);
        flag=!flag;
    }
    
    private void subDrawFoxTail(Graphics g, int tr) {
        // Screen position is the world position minus the camera offset CanvasGame.deltaX/deltaY.
        // The clip limits painting to the 12x12 tail cell.
        g.setClip(tailX-CanvasGame.deltaX, tailY-CanvasGame.deltaY, 12, 12);
        LoadIm.sfoxTail.setTransform(tr);
        LoadIm.sfoxTail.setPosition(tailX-CanvasGame.deltaX, tailY-CanvasGame.deltaY);
        LoadIm.sfoxTail.paint(g);
    }
    private void subDrawWolfTail(Graphics g, int tr) {
        g.setClip(tailX-CanvasGame.deltaX, tailY-CanvasGame.deltaY, 12, 12);
        LoadIm.swolfTail.setTransform(tr);
        LoadIm.swolfTail.setPosition(tailX-CanvasGame.deltaX, tailY-CanvasGame.deltaY);
        LoadIm.swolfTail.paint(g);
    }
    
    private void subDrawFox(Graphics g, int tr) {
        // Same clip-and-paint as the tail, but at the head cell.
        g.setClip(PointX-CanvasGame.deltaX, PointY-CanvasGame.deltaY, 12, 12);
        LoadIm.sfox.setTransform(tr);
        LoadIm.sfox.setPosition(PointX-CanvasGame.deltaX, PointY-CanvasGame.deltaY);
        LoadIm.sfox.paint(g);
    }
    private void subDrawWolf(Graphics g, int tr) {
        g.setClip(PointX-CanvasGame.deltaX, PointY-CanvasGame.deltaY, 12, 12);
        LoadIm.swolf.setTransform(tr);
        LoadIm.swolf.setPosition(PointX-CanvasGame.deltaX, PointY-CanvasGame.deltaY);
        LoadIm.swolf.paint(g);
    }
    
    //override
    public void drawMe(Graphics g){
        // The head art faces up untransformed, so each facing maps to a rotation (up none, left
        // 270, right 90, down 180). The tail uses the mirrored variant of that rotation on
        // alternate flag values.
        if (type==2) {
            if(lastWay==2) { 
                subDrawFox(g, Sprite.TRANS_NONE);
                if (flag)   subDrawFoxTail(g, Sprite.TRANS_MIRROR);
                else        subDrawFoxTail(g, Sprite.TRANS_NONE);
            }
            if(lastWay==4) {
                subDrawFox(g, Sprite.TRANS_ROT270);
                if (flag)   subDrawFoxTail(g, Sprite.TRANS_MIRROR_ROT270);
                else        subDrawFoxTail(g, Sprite.TRANS_ROT270);
            }
            if(lastWay==6) {
                subDrawFox(g, Sprite.TRANS_ROT90);
                if (flag)   subDrawFoxTail(g, Sprite.TRANS_MIRROR_ROT90);
                else        subDrawFoxTail(g, Sprite.TRANS_ROT90);
            }
            if(lastWay==8) {
                subDrawFox(g, Sprite.TRANS_ROT180);
                if (flag)   subDrawFoxTail(g, Sprite.TRANS_MIRROR_ROT180);
                else        subDrawFoxTail(g, Sprite.TRANS_ROT180);
            }
        }
        if (type==3) {
            if(lastWay==2) { 
                subDrawWolf(g, Sprite.TRANS_NONE);
                if (flag)   subDrawWolfTail(g, Sprite.TRANS_MIRROR);
                else        subDrawWolfTail(g, Sprite.TRANS_NONE);
            }
            if(lastWay==4) {
                subDrawWolf(g, Sprite.TRANS_ROT270);
                if (flag)   subDrawWolfTail(g, Sprite.TRANS_MIRROR_ROT270);
                else        subDrawWolfTail(g, Sprite.TRANS_ROT270);
            }
            if(lastWay==6) {
                subDrawWolf(g, Sprite.TRANS_ROT90);
                if (flag)   subDrawWolfTail(g, Sprite.TRANS_MIRROR_ROT90);
                else        subDrawWolfTail(g, Sprite.TRANS_ROT90);
            }
            if(lastWay==8) {
                subDrawWolf(g, Sprite.TRANS_ROT180);
                if (flag)   subDrawWolfTail(g, Sprite.TRANS_MIRROR_ROT180);
                else        subDrawWolfTail(g, Sprite.TRANS_ROT180);
            }
        }
        
        // Records the drawn box's top-left in screen coordinates. Facing down puts the tail above
        // (Y-12), and facing right puts it to the left (X-12). Facing up or left keeps the head as
        // the top-left.
        lastW=getWidth();
        lastH=getHeight();
        if (lastWay==2 || lastWay==4) {
            lastPointX=(short)(PointX-CanvasGame.deltaX);
            lastPointY=(short)(PointY-CanvasGame.deltaY);
        }
        if (lastWay==8) {
            lastPointX=(short)(PointX-CanvasGame.deltaX);
            lastPointY=(short)(PointY-CanvasGame.deltaY-12);
        }
        if (lastWay==6) {
            lastPointX=(short)(PointX-CanvasGame.deltaX-12);
            lastPointY=(short)(PointY-CanvasGame.deltaY);
        }
                
    }
    
}
