/*
 * Runs the game screen: paint lets the first full-screen state that applies draw the frame, or
 * else draws the map, hero, enemies and item bar. Shared state lives in volatile static flags.
 * These flags are used by the key handler and by three threads the constructor starts: ToRepaint,
 * MyTimer and KeyNotUp. keyPressed turns key codes into pause and menu changes, menu navigation, a
 * direction left in mykey for movement code, and actions on the selected item.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class CanvasGame extends GameCanvas{
  
  /**
   * Assigned by the constructor, so getInstance returns null until a CanvasGame has been built.
   */
  private static CanvasGame instance;
  /**
   * Scroll offset: a world coordinate minus these values gives the screen coordinate.
   */
  public static short deltaX=0, deltaY=0;
  
  /**
   * Each direction code equals the keypad digit that keyPressed maps to it.
   */
  public static final byte UP = 2;
  public static final byte DOWN = 8;
  public static final byte LEFT = 4;
  public static final byte RIGHT = 6;

  public static volatile boolean MENU = false, shortMenu = false, subMENU = false, PAUSE = false;
  public static volatile boolean EXIT = false, wantToExit = false, tormoz =  false, keypressed = false;
  public static volatile byte mykey = 0;
  public static volatile boolean firstTime = true;
  
  public CanvasGame(){
    // Passing false keeps key events delivered to keyPressed and keyReleased.
    super(false);
    instance = this;
    deltaX=0; deltaY=0;   
    new KeyNotUp();
    new ToRepaint();
    new MyTimer();
    MyUtils.getInstance().stop();
  }
  
  public void display(){
    Display.getDisplay(Kolobok.getMIDlet()).setCurrent(instance);
  }
  
  public static CanvasGame getInstance(){
    return instance;
  } 
 
  public void paintMe(Graphics g){
    if (Teleport.work) return;
    
    try {      
      // The game scene is clipped to the top 156 rows, while the other screens here use 176.
      g.setClip(0, 0, 132, 156);
      
      Map.drawMe(g);
      ObjStore.mainhero.drawGrib(g);
    
      ObjStore.mainhero.drawMe(g);
      // While enemies are being reborn, only the map and hero are drawn.
      if (Enemy.REBIRTH) return;
      for (byte i=0; i<ObjStore.enemy.size(); i++){
        if (ObjStore.getEnemy(i).onScreen)
          ObjStore.getEnemy(i).drawMe(g);
      }      
    } catch (Exception ex) {
      
    } 
  }
  
  private boolean drawMHdie(Graphics gg){
    // Empties the enemy list and sleeps 200 ms on the painting thread before opening the short
    // menu. Returning false lets the rest of the chain run for this frame.
    if (MainHero.die){
      MainHero.die = false;      
      ObjStore.enemy.removeAllElements();      
      clearMemory((short) 200);
      shortMenu = true;
      setMenu();      
      repaint();
    } 
    return false;
  }
  
  private boolean drawExit(Graphics gg){
    if (EXIT){
      Menu.setPhoneColor(gg);
      Menu.drawSM(gg);
      return true;  
    }
    return false;
  }

  private boolean drawLoadNew(Graphics gg){
    if (LevelManager.work){
      color_clrscr(gg);
      Menu.setPhoneColor(gg);
      Menu.drawLevelN(gg, 54);
      // полоса загрузки уровня
      gg.setColor(255, 0, 0);
      gg.setClip(0, 0, 132, 176);
      gg.drawRect(10, 156, 112, 10);
      // Scales progressBar percent to 109 pixels with integer division. For example, 50 gives
      // 5450/100 = 54.
      gg.fillRect(12, 158, 109*LevelManager.progressBar/100, 7);
      return true;      
    }
    return false;
  }
  
  private boolean drawEndGame(Graphics gg){
    if (LevelManager.endGame){
      Menu.setPhoneColor(gg);
      Menu.drawSM(gg);
      
      Menu.drawString("KONFW", gg, 34);
      Menu.drawString("IDQa", gg, 54);
      return true;      
    }
    return false;
  }
  
  private boolean drawMHKill(Graphics gg){
    try {      
      // Any kill flag claims the frame, even when the animation is not drawn. An exception also
      // ends with true.
      if (Enemy.dedKill || Enemy.foxKill || Enemy.wolfKill || Enemy.bearKill){      
        if (LoadIm.animationLoaded&MainHero.lives>=0) LoadIm.drawAnimation(gg);       
      } else return false;
    } catch (Exception ex) {      
    } 
    return true;
  }
  
  private boolean drawPAUSE(Graphics gg){
    if (PAUSE&!MENU){
      Menu.drawString("PATHA", gg, 50);
      return true;      
    }
    return false;
  }
  
  // отрисовка объектов на экране
  public void subpaint(Graphics gg) {    
    
    try { 
      // The first handler that returns true owns the frame, so order sets priority: the kill
      // animation comes first, then the menu, then the rest.
      if (    drawMHKill(gg)
           || Menu.drawMenu(gg)
           || drawMHdie(gg)         
           || drawExit(gg)
           || drawLoadNew(gg)
           || drawEndGame(gg)                      
           || drawPAUSE(gg) )
         return;
      
      paintMe(gg);
      GameMenu.drawMHImage(gg);
      GameMenu.drawGameMenuImage(gg);            
    } catch (Exception ex) { 
    }    
  }
     
  public void paint(Graphics g) {
    subpaint(g);  
  } 
  
  public static void clrscr(Graphics g) {
    g.setClip(0, 0, 132, 176);
    g.setColor(0, 255, 0);
    g.fillRect(0, 0, 132, 176);
  }
  
  public static void color_clrscr(Graphics g) {
    g.setClip(0, 0, 132, 176);   
    Menu.setPhoneColor(g);
    g.fillRect(0, 0, 132, 176);
  }
  
  public static void clrscr(Graphics g, short x, short y, short w, short h) {    
    g.setColor(0, 255, 0);
    g.fillRect(x, y, w, h);
  }
  
  public void setMenu(){
      // Pausing here stops MyTimer from counting while the menu is open.
      MENU = true;
	  PAUSE = true;
	  MyUtils.getInstance().playMusic();
	  MyUtils.saveBestResult();
	  MyUtils.getRecord();
	  Menu.START = false;
	  Menu.OPTIONS = false;
	  Menu.ABOUT = false;
	  Menu.HIGHSCORES = false;
	  Menu.EXIT = false;
	  Menu.RULES = false;
	  repaint();
	  firstTime = true;
  }
  
  private void clearMemory(short time){
    // Requests garbage collection, then blocks the calling thread for time milliseconds.
    System.gc();
    try { Thread.sleep(time);        
    } catch (Exception ex) {        
    }
  }
  
  /*
  * Таймер для подсчёта игрового времени. Во время паузы (PAUSE) время не считается.
  */
  public class MyTimer implements Runnable{
    Thread t = new Thread(this);
    
    public MyTimer(){
      MyUtils.totaltime = 0;
      t.start();
    } 
    
    /**
     * Each pass waits 10 s, then polls every 500 ms while paused, so totaltime counts 10-second
     * units of play. The modulus test runs on every pass, so firstTime is set roughly every 30 s.
     */
    public void run(){
      while(!EXIT){
        Thread.yield();
        try {
            Thread.sleep(10000);          
          while(PAUSE){
            Thread.sleep(500);
          }
        } catch (Exception ex) { 
        } 
        if (!PAUSE) MyUtils.totaltime++;
        if (MyUtils.totaltime%3==0) firstTime = true;
      }
    }   
  }
        
  public class ToRepaint implements Runnable{

    Thread t = new Thread(this);
    
    public ToRepaint(){
      t.start();
    }
    
    public void run(){
      
      while (!EXIT){        
       
        try {
          // Repaints about every 80 ms, skipping while Map.work is set, until EXIT.
          if (!Map.work){              
              repaint();
          }
        try { Thread.sleep(80); 
        } catch (Exception ex) {          
        }
        } catch (Exception ex) { 
        }           
      }
    }
    
  }

  public synchronized void keyPressed(int keyCode){ 
    // Keys are ignored while a level loads.
    if (LevelManager.work) return;
    
    // Key -4 toggles pause during play. This branch resumes and the one below pauses; both return,
    // so one press cannot do both.
    if (PAUSE&&(   keyCode==-4
                 &!MENU
                 &!MainHero.die)){
      PAUSE = false;
      repaint();      
      return;    
    }
    
    // Keys 1, 7, 9 and 0 act in any mode, the menu included, and then fall through to the handling
    // below.
    if (keyCode == KEY_NUM1) {
      MyUtils.maxLevel = 13;
      MyUtils.superMode = true;
    }  
    if (keyCode == KEY_NUM7) MainHero.lives++;
    if (keyCode == KEY_NUM9) MainHero.addSpiral();
    if (keyCode == KEY_NUM0) MainHero.addKey();
    
    if (   keyCode==-4
         &!MENU
         &!MainHero.die
         &!PAUSE){
      PAUSE = true;
      repaint();
      return;    
    }
    
    // Key -1 opens the menu from unpaused play.
    if (   keyCode==-1
         &!PAUSE
         &!MainHero.die
         &!MENU){
      setMenu();
      repaint();
      return;
    }
            
    if (MENU){
      if (keyCode==KEY_NUM2 || keyCode==-59) Menu.moveUp();       
      if (keyCode==KEY_NUM8 || keyCode==-60) Menu.moveDown();
      // When a submenu handles the key, handling stops there. Otherwise, if Menu.totalButton is 0
      // and the short menu is not open, MENU and PAUSE are cleared before selMenu runs.
      if (keyCode==KEY_NUM5 || keyCode==-1 || keyCode==-4 || keyCode==-26){
        if (Menu.selSubMenu(keyCode)){
          return;
        }
        if (Menu.totalButton==0&&!shortMenu) {
          MENU = false;
          PAUSE = false;
          MyUtils.getInstance().stop();
        }
        System.out.println("selMenu");
        Menu.selMenu();
        repaint();
           return;
	
      }
    }
  
    // A direction is read only while tormoz is clear, and every press reaching the end sets
    // tormoz. Any other key read here resets mykey to 0.
    if (!tormoz){
       mykey = 0;

       if (keyCode==KEY_NUM2 || keyCode==-59) mykey = UP;
       if (keyCode==KEY_NUM4 || keyCode==-61) mykey = LEFT;
       if (keyCode==KEY_NUM6 || keyCode==-62) mykey = RIGHT;
       if (keyCode==KEY_NUM8 || keyCode==-60) mykey = DOWN;
    }     
       
    if (keyCode==KEY_NUM5||keyCode==-26) {
      System.out.println("map cxy " + Map.cx + " " + Map.cy);
      // World position is screen position plus the scroll offset, and a tile's spot is n*16+4. A
      // Manhattan distance of at most 4 counts as standing on it. For example, exitX 3 gives 52,
      // so world x 50 at the matching y is 2 away.
      if (Math.abs(ObjStore.mainhero.PointX + deltaX - (MainHero.exitX*4*4+4))
           +Math.abs(ObjStore.mainhero.PointY + deltaY - (MainHero.exitY*4*4+4)) <= 4) {
        
        Menu.loadLevel(true);
        return;
      }
      else if(   !LEl.tramplinMove
               &!Teleport.moveMainHero
               &!Teleport.canMoveMainHero) {
        // GameMenu.total selects the item: 2 opens the exit from its plate, 1 uses a spiral and
        // enables jumping, and 0 drops a grib. Each needs a count above zero.
        if (GameMenu.total==2){
          System.out.println("mh x " + (ObjStore.mainhero.PointX + deltaX));
          System.out.println("mh y " + (ObjStore.mainhero.PointY + deltaY));
          if (Math.abs(ObjStore.mainhero.PointX + deltaX - (MainHero.exitPlateX*4*4+4))
           +Math.abs(ObjStore.mainhero.PointY + deltaY - (MainHero.exitPlateY*4*4+4)) <= 4) {            
            System.out.println("key");
            if (MainHero.getMHElCount(GameMenu.total)>0){
              MainHero.openExit();
            }
          }
        }
        
        if (GameMenu.total==1){
          System.out.println("spiral");
          if (MainHero.getMHElCount(GameMenu.total)>0){
            MainHero.getSpiral();
            LEl.canJump = true;
          }
        }
        
        if (GameMenu.total==0){
          System.out.println("grib");
          // A value of -100 in both coordinates means no grib is placed. The new grib snaps down
          // to a multiple of 4 in world coordinates, so 50 becomes 48.
          if (   MainHero.gribX == -100
               & MainHero.gribY == -100
               && MainHero.getMHElCount(GameMenu.total)>0){
            MainHero.getGrib();
            MainHero.gribX = (short) ((ObjStore.mainhero.PointX + deltaX)/4*4);
            MainHero.gribY = (short) ((ObjStore.mainhero.PointY + deltaY)/4*4);
            MainHero.canTakeGribBack = false;  
            ObjStore.mainhero.repaintMe = false;
          } 
        }
      }
      else {
      // During a teleport or trampoline state the key completes that state instead. The hero moves
      // to the target tile, converted to screen coordinates, or a jump is allowed.
      if(Teleport.moveMainHero){
        System.out.println("teleport");
        ObjStore.mainhero.PointX = (short) (Teleport.teleportX*16+4-deltaX);
        ObjStore.mainhero.PointY = (short) (Teleport.teleportY*16+4-deltaY);
        ObjStore.mainhero.repaintMe = true;
        Teleport.canMoveMainHero = true;
        Teleport.moveMainHero = false;
      }
      if(LEl.tramplinMove){
        System.out.println("tramplin");
        LEl.tramplinMove = false;
        LEl.canJump = true;
      }
      
      }
    }
    
    // Key 3 cycles the selected item and flags the item image for redrawing.
    if (keyCode==KEY_NUM3) {
      MainHero.getNextEl();
      GameMenu.repaintMHImage = true;
    }
    
        
    // keypressed stays true until keyReleased.
    keypressed=true;
    tormoz = true;    
    
  }
  
  public void keyReleased(int keyCode){
    keypressed=false;
  }
  
  public void repaintMe(){
    repaint();
  }
  
  public void repaintMe(short x, short y, byte w, byte h){
    repaint(x, y, w, h);
  }
  
}
