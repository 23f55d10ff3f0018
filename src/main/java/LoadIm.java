/*
 * Holds every game image and sprite as static fields and fills them from PNG resources. loadAll
 * cuts most pictures from one sheet of 12-pixel cells addressed by column and row. It also cuts
 * strips for backgrounds, digits and walls, then drops its references to the source sheets. Other
 * methods load one full-size animation picture at a time into fileAnimation. startDrawAnimation
 * pauses the game and clears animationEnd; endDrawAnimation releases the picture, unpauses and
 * sets animationEnd, which the rebirth thread polls.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LoadIm{
    private static Image all;
    private static Image foneAll; //все фоны
    public static Image 
    fone[] = new Image[5], //фоны
    kolobok[] = new Image[10], //герой
    jump[] = new Image[3], 
    ded[] = new Image[6], //дед
    bear,
    bear2,
    fox, foxTail, //лиса
    wolf, wolfTail, //волк
    window,
    home, downMenu,
    wall, wallmV, wallV, 

    grib, key, shishka,
    berry, teleport,
    tramplin, spiral, 
    bridge1, bridge2,
    yama, doorB,
    plateB, plateB2, 
    muhomor, dig, 
    digit[] = new Image[10] ;

    public static Sprite
    skolobok[] = new Sprite[10],
    sded[] = new Sprite[6],
    sbear,
    sbear2,
    sfox, sfoxTail,
    swolf, swolfTail,
    swallmV, swallV;

    /**
     * Cell size in pixels of the shared sheet; the makeMe cell overloads multiply column and row
     * by it.
     */
    private static final byte imw = 12;
    public static Image fileAnimation;
    /**
     * Marked volatile because they are written by the loading code and read by other threads, such
     * as the rebirth wait.
     */
    public static volatile boolean animationLoaded = false,
            animationEnd = true;
    public static volatile boolean shortMenu = false;
    
    /**
     * int overload, chosen for int arguments such as 200; an interruption is ignored.
     */
    private static void clearMemory(int m) {
        System.gc();
        try{
          Thread.sleep(m);
          }
          catch (Exception e) {}
    }
    
    
    /**
     * On a load failure only a message is printed and fileAnimation keeps its previous value.
     */
    public static void startDrawAnimation(boolean wbAnimation) {
        CanvasGame.PAUSE = true;
        animationEnd = false;
        System.out.println("start load animation file");
        System.out.println("start load animation file free " + Runtime.getRuntime().freeMemory());
        CanvasGame.getInstance().repaint();
        
        //очистка карты
        System.out.println("clear map");
        try {
            System.out.println("clear map free " + Runtime.getRuntime().freeMemory());
            if (wbAnimation) fileAnimation = Image.createImage("/wb.png");
            else  fileAnimation = Image.createImage("/df.png");

            System.out.println("File animation loaded");
            clearMemory(200);
        } catch (Exception e) {
            System.out.println("files not found or out of memory");
        }
        
        System.out.println("animation file loaded");
    }
    
    /**
     * animationEnd becomes true only after the game is unpaused, which is when the rebirth wait
     * resumes counting.
     */
    public static void endDrawAnimation() {
        fileAnimation = null;
        clearMemory(100); 
        fileAnimation = null;
        clearMemory(100);

        clearMemory(200); 
    
        animationLoaded = false;
        
        CanvasGame.PAUSE = false;
        animationEnd = true;
    }
    
    public static void drawAnimation(Graphics g) {
        // Drawing is clipped to the top-left 128 by 128 area, with the picture's top-left corner
        // at (41, 63).
        g.setClip(0, 0, 128, 128);
        if (fileAnimation != null) {
            g.drawImage(fileAnimation, 41, 63, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Loads frame d<index>.png, e.g. index 3 gives /d3.png. A missing file leaves fileAnimation
     * null while animationLoaded is still set.
     */
    public static void loadDed(byte index) {
        fileAnimation = makeMe("d" + index);
        animationLoaded = true;
        CanvasGame.getInstance().repaint();
    }
    public static void loadFox(byte index) {
        fileAnimation = makeMe("f" + index);
        animationLoaded = true;
        CanvasGame.getInstance().repaint();
    }
    public static void loadWolf(byte index) {
        fileAnimation = makeMe("w" + index);
        animationLoaded = true;
        CanvasGame.getInstance().repaint();
    }
    public static void loadBear(byte index) {
        fileAnimation = makeMe("b" + index);
        animationLoaded = true;
        CanvasGame.getInstance().repaint();
    }
    
    /**
     * Any failure returns null instead of throwing, so any field filled from this may be null.
     */
    private static Image makeMe(String src) { //загрузка картинки из png
        try {
            return Image.createImage("/" + src + ".png");
        } catch(Exception e) { return null;}
    }
  
    private static Image makeMe(byte x, byte y) { //вырезаем клетку из общей картинки
        // Cell (x, y) starts at pixel (x*12, y*12); e.g. teleport at (6, 3) starts at (72, 36).
        return Image.createImage(all, x*imw, y*imw, imw, imw, Sprite.TRANS_NONE);
    }
  
    private static Image makeMe(byte x, byte y, byte w, byte h) { //вырезаем область из общей картинки
        // Block of w by h cells: bear uses column 1, row 4, one cell wide and two high, giving a
        // 12 by 24 image from (12, 48).
        return Image.createImage(all, x*imw, y*imw, w*imw, h*imw, Sprite.TRANS_NONE);
    }
  
    private static Image makeWall(byte x) { //вырезаем кусок стены
        // A 4 by 20 pixel slice of the wall strip, starting at pixel column x.
        return Image.createImage(wall, x,0,4,20,Sprite.TRANS_NONE);
    }
    
    /**
     * short overload, chosen for short casts; prints the stack trace if interrupted.
     */
    private static void clearMemory(short m) { //Clear Memory
        System.gc();
        try{
            Thread.sleep(m);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    //загрузка всех картинок для игры
    public static void loadAll() {
        all = makeMe("a");
        dig = makeMe("0");
        foneAll = makeMe("f");
        // Five 16 by 16 tiles lie side by side along the top of the background strip.
        for (byte i = 0; i < fone.length; i++) fone[i] = Image.createImage(foneAll,i*16,0,16,16,Sprite.TRANS_NONE);
        for (byte i = 0; i < 3; i++) jump[i] = makeMe((byte) (i+3), (byte)3);
        for (byte i = 0; i < 6; i++) {
            // Three cells per row starting at row 2; e.g. i = 4 gives column 1, row 3.
            ded[i] = makeMe((byte) (i%3), (byte) (i/3+2));
            sded[i] = new Sprite(ded[i]);
        }
        for (byte i = 0; i < 10; i++) {
            // Five cells per row over rows 0 and 1; e.g. i = 7 gives column 2, row 1.
            kolobok[i] = makeMe((byte) (i%5), (byte) (i/5));
            skolobok[i] = new Sprite(kolobok[i]);
        }
        
        bear = makeMe((byte) 1, (byte) 4, (byte) 1, (byte) 2);
        sbear = new Sprite(bear);
        
        bear2 = makeMe((byte) 2, (byte) 4, (byte) 1, (byte) 2);
        sbear2 = new Sprite(bear2);
        
        fox = makeMe((byte) 3, (byte) 4);
        sfox = new Sprite(fox);
        
        wolf = makeMe((byte) 5, (byte) 4);
        swolf = new Sprite(wolf);
           
        foxTail = makeMe((byte) 4, (byte) 4);
        sfoxTail = new Sprite(foxTail);
        
        wolfTail = makeMe((byte) 6,(byte)4);
        swolfTail = new Sprite(wolfTail);
        
        home = makeMe((byte)5,(byte)1);
        downMenu = makeMe("menu");
        
        wall = makeMe("wv");    
        wallmV = makeWall((byte)4);
        wallV = makeWall((byte)0);
        swallmV = new Sprite(wallmV);
        swallV = new Sprite(wallV);        
        // wall is needed only to cut the two slices, so its reference is dropped right after.
        wall = null;
        
        grib = makeMe((byte) 3, (byte) 5);
        shishka = makeMe((byte) 5, (byte) 5);
        berry = makeMe((byte) 6, (byte) 5);
       
        teleport = makeMe((byte) 6, (byte) 3);
        tramplin = makeMe((byte) 0, (byte) 5);
        spiral = makeMe((byte) 0, (byte) 4);
        
        bridge1 = makeMe((byte) 3, (byte) 2);
        bridge2 = makeMe((byte) 4, (byte) 2);
        yama =  makeMe((byte) 5, (byte) 2);
        doorB =  makeMe((byte) 6, (byte) 2);
        
        plateB =  makeMe((byte) 5, (byte) 0);
        plateB2 =  makeMe((byte) 6, (byte) 0);
        key = makeMe((byte)6,(byte)1);
        
        muhomor =  makeMe((byte) 4, (byte) 5);
        
        for (byte i = 0; i < 10; i++) {
            // Digits are 6 by 7 pixels side by side, digit i starting at x = 6*i.
            digit[i] = Image.createImage(dig,i*6,0,6,7,Sprite.TRANS_NONE);
        }

        window = makeMe("m/k");
        // all and dig are released here, so every cell cut from them must come before this point.
        all = null;
        dig = null;

       clearMemory((short)50);
       System.out.println("free memory after load Im " + Runtime.getRuntime().freeMemory());
    }

 }
