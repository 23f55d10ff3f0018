/*
 * Draws the HUD with static methods: a 132x20 strip at y=156 showing lives, level and score, and a
 * 24x24 inventory box in the top corner away from the hero. Score changes raise repaintMenuImage,
 * so the strip is redrawn when that flag is checked.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class GameMenu {
    
    /**
     * Selected inventory slot: 0 grib, 1 spiral, 2 key, as drawMHImage shows.
     */
    public static byte total = 0;      // 0, 1 or 2.
    public static byte[] MHELcount = {1, 0, 0};  // счетчик (сколько nроэлeмeнтов данного типа в инвентаре).
    public static int scores = 0;
    
    public static volatile boolean repaintMHImage = false;
    public static volatile boolean repaintMenuImage = false;
    
    /**
     * 108+24 reaches 132, the strip's width, so 108 places the box at the right edge.
     */
    static short x = 0;   // 108 or 0.
    
    public static void addScores(byte a) {
        scores += a;
        repaintMenuImage = true;
    }
    public static int getScores() {
        return scores;
    }
    
    public static void drawGameMenuImage(Graphics g) {
        // The strip is cleared to white before the background image so nothing from the last frame
        // shows through.
        g.setClip(0, 156, 132, 20);
        g.setColor(0xffffff);
        g.fillRect(0, 156, 132, 20);
        g.drawImage(LoadIm.downMenu, 0, 156, Graphics.TOP|Graphics.LEFT);
        
        g.setClip(12, 156+4, 12, 12);
        g.drawImage(LoadIm.kolobok[0], 12, 156+4, Graphics.TOP|Graphics.LEFT);
        
        g.setClip(0, 156, 132, 20);
        drawNumber(g, MainHero.lives, 26, 156+7);  // your lives.
        // LEVELN is shown plus one, so the first level reads 1.
        drawNumber(g, LevelManager.LEVELN+1, 56, 156+7);
        drawNumber(g, scores, 90, 156+7);
    }
    
    public static void drawMHImage(Graphics g) {
        
        // The box moves to the right edge while the hero's x is below L.lw/2, and to the left edge
        // otherwise.
        if (ObjStore.mainhero.PointX+CanvasGame.deltaX < L.lw/2) x = 108;
        else x = 0;
        
        g.setClip(x, 0, 24, 24);
        
        g.setColor(0x0000ff);
        g.fillRect(x+4, 4, 16, 16);
        
        // Two passes draw the rotated border sprites along the top (y 0–4) and bottom (y 20–24)
        // and the wallmV images down both sides at x and x+20, framing the blue 16x16 interior.
        for (byte i=0; i<2; i++) {
            LoadIm.swallmV.setTransform(Sprite.TRANS_ROT90);
            LoadIm.swallmV.setPosition(x + 4*i, 0);
            LoadIm.swallmV.paint(g);
            LoadIm.swallmV.setTransform(Sprite.TRANS_ROT90);
            LoadIm.swallmV.setPosition(x + 4*i, 5*4);
            LoadIm.swallmV.paint(g);

            g.drawImage(LoadIm.wallmV, x, 4*i, Graphics.TOP|Graphics.LEFT);
            g.drawImage(LoadIm.wallmV, x + 5*4, 4*i, Graphics.TOP|Graphics.LEFT);
        }
        
        if (GameMenu.total==0)  g.drawImage(LoadIm.grib, x+4, 8, Graphics.TOP|Graphics.LEFT);
        if (GameMenu.total==1)  g.drawImage(LoadIm.spiral, x+4, 8, Graphics.TOP|Graphics.LEFT);
        if (GameMenu.total==2)  g.drawImage(LoadIm.key, x+4, 8, Graphics.TOP|Graphics.LEFT);
        
        g.setColor(0xffffff);
        g.drawString(String.valueOf(MainHero.getMHElCount(GameMenu.total)), x+12, 4, Graphics.TOP|Graphics.LEFT);
        
    }
    
    static byte dig;
    private static void drawNumber(Graphics g, int i, int xx, int yy) {
        
        g.setClip(0, 156, 132, 20);
        // Digits are drawn last to first, but each lands at xx+7*j, so they still read left to
        // right. For example, 305 puts '3' at xx, '0' at xx+7 and '5' at xx+14.
        for (byte j = (byte)(("" + i).length() - 1); j >=0 ; j--) {
            dig=(byte)(Integer.valueOf(String.valueOf(("" + i).charAt(j))).intValue());
            g.drawImage(LoadIm.digit[dig], xx + 7*j, yy, Graphics.TOP|Graphics.LEFT);
        }
    }
    
}
