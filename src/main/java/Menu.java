/*
 * Runs the title screen and the menu logic it shares with the in-game menu, drawn for a fixed
 * 132×176 screen. The constructor loads images and starts a Demo thread that shows a logo, then a
 * splash picture, then the main menu; a key release skips either stage. keyReleased moves a cursor
 * (totalButton, totalOption or LevelManager.scrollLEVELN) through moveUp/moveDown, and on select
 * tries selSubMenu before selMenu. Static flags hold the state: Menu_2/subMenu for the title menu,
 * CanvasGame.MENU/subMENU for the in-game one, and START/OPTIONS/HIGHSCORES/RULES/ABOUT/EXIT for
 * the open submenu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDletStateChangeException;

public class Menu extends Canvas{
	
	/**
	 * DEMO shows the logo and DEMO2 the splash picture; both the Demo thread and keyReleased clear
	 * one and set the next.
	 */
	private boolean DEMO=true,DEMO2=false; 
	/**
	 * Menu_2 shows the title main menu and subMenu a submenu opened from it; goToSubMenu and
	 * backToMenu use CanvasGame.MENU to choose between these and the in-game pair.
	 */
	private static boolean Menu_2=false,subMenu=false;
	
	/**
	 * Set by start() once the first level exists; with CanvasGame.shortMenu off it makes
	 * drawSelButton and move use the seven-entry buttons list.
	 */
	public static boolean GAME_MENU=false;
	
	/**
	 * selMenu sets one submenu flag and selSubMenu clears it; SOUND and VIBRA are option toggles
	 * that start on.
	 */
	public static boolean START=false,ABOUT=false,OPTIONS=false,SOUND=true,VIBRA=true,HIGHSCORES=false,RULES=false,EXIT=false;
	/**
	 * Once start() sets this, subPaint draws only the loading screen and start() returns at once.
	 */
	private static boolean loading=false;
		
	/**
	 * Size of one glyph cell in the abc strip, in pixels; all text layout steps by these.
	 */
	public static final byte charW=9,charH=9;
	
	/**
	 * start() sets every one of these to null to free heap, so the splash stages and drawMM must
	 * not run after it.
	 */
	private static Image logo,zastavka,kolona,bird,over_kolona,uzor,window;
	public static Image uzor2,abc;
	private static Sprite sbird,suzor2;
	
	/**
	 * Order maps to totalButton 0..5 in selMenu.
	 */
	private final static String[] buttonsMM={"RSAQS","NARSQOJKI","QFKOQEa","PQACILA","OwNAR","CaVOE"};
	/**
	 * The first entry is extra and the other six match buttonsMM, which is why selMenu shifts
	 * totalButton by one in this mode.
	 */
	private final static String[] buttons={"PQOEOLGISb","HADQTHISb","NARSQOJKI","QFKOQEa","PQACILA","OwNAR","CaVOE"};
	private final static String level="TQOCFNbw";
	
	/**
	 * totalOption rows are 0 sound, 1 vibration, 2 back.
	 */
	public static byte totalButton=0,totalOption=0;
		
	public static Menu instance;

	/**
	 * Images load before the Demo thread can trigger a repaint, and instance is set before any
	 * getInstance call.
	 */
	public Menu(){
		createIm();
		instance=this;
		new Demo();
		new MyUtils();
		new MyRules();
		MyUtils.getRecord();
		MyUtils.getInstance().playMusic();
	}
	
	public static Menu getInstance(){
		return instance;
	}

	
	private void createIm(){		
		logo=makeMe("l");//logo
		zastavka=makeMe("i");
		kolona=makeMe("m/c");//kolona
		over_kolona=makeMe("m/d");
		bird=makeMe("m/b");
		sbird=new Sprite(bird);
		uzor=makeMe("m/a");//uzor vgoru
		uzor2=makeMe("m/a2");//uzor vvobu
		suzor2=new Sprite(uzor2);
		window=makeMe("m/k");
		abc=makeMe("m/abc");
	}
	
	/**
	 * Loads "/name.png" from the application resources; any failure is swallowed and null comes
	 * back.
	 */
	private Image makeMe(String nameIm){
		try{
			return Image.createImage("/"+nameIm+".png");}
		catch(Exception e){}
		return null;
	}
	
	public void display(){
		Display.getDisplay(Kolobok.getMIDlet()).setCurrent(instance);
	}
	
	public static void setPhoneColor(Graphics g){
		g.setColor(200,150,0);
	}
	
	public static void setSelPhoneColor(Graphics g){
		g.setColor(250,200,0);
	}
	
	/**
	 * Highlight box: centred, 2 pixels wider each side and 2 above the text. Example: short-menu
	 * row 1 with a 9-letter label gives x=(132-81)/2-2=23, width 85, y=3+27+18-2=46, above text
	 * drawn at 48.
	 */
	public static void drawSelButton(Graphics g){
		g.setClip(0,0,132,176);
		setSelPhoneColor(g);
		if(GAME_MENU&!CanvasGame.shortMenu)g.fillRect((132-buttons[totalButton].length()*charW)/2-2,3+charW*2+totalButton*charW*2-2,buttons[totalButton].length()*charW+4,charH+4);				
			else	g.fillRect((132-buttonsMM[totalButton].length()*charW)/2-2,3+charW*(2+1)+totalButton*charW*2-2,buttonsMM[totalButton].length()*charW+4,charH+4);
	}
	
	/**
	 * Here tY is the box top, so callers pass the text y minus 2.
	 */
	public static void drawSelButton(Graphics g,int tY,String text){
		g.setClip(0,0,132,176);
		setSelPhoneColor(g);
		g.setClip(0,0,132,176);
		g.fillRect((132-text.length()*charW)/2-2,tY,text.length()*charW+4,charH+4);
	}

	public static void drawSelButton(Graphics g,int tX,int tY,String text){
		setSelPhoneColor(g);
		g.setClip(0,0,132,176);
		g.fillRect(tX-2,tY,text.length()*charW+4,charH+4);
	}
	
	public static void setBackground(Graphics g){
		setPhoneColor(g);
		g.setClip(0,0,132,176);
		g.fillRect(0,0,132,176);
	}
	
	/**
	 * Title decoration: pattern strips top and bottom, over_kolona with two kolona under it and a
	 * window on each side, and bird at bottom left with a mirrored copy at bottom right.
	 */
	private void drawMM(Graphics g){
		//draw uzor vverhy
		for(byte k=0;k<(132/uzor.getWidth())+1;k++){
			g.drawImage(uzor,0+k*uzor.getWidth(),0,Graphics.TOP|Graphics.LEFT);
		}
		//draw uzor vnizy
		for(byte k=0;k<(132/uzor2.getWidth())+1;k++){
			g.drawImage(uzor2,0+k*uzor2.getWidth(),176,Graphics.BOTTOM|Graphics.LEFT);
		}
		//left
		g.drawImage(over_kolona,2,15,Graphics.TOP|Graphics.LEFT);
		g.drawImage(kolona,2,15+over_kolona.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.drawImage(kolona,2,15+over_kolona.getHeight()+kolona.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.drawImage(window,3,176-uzor2.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		//right
		g.drawImage(over_kolona,130,15,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(kolona,130,15+over_kolona.getHeight(),Graphics.TOP|Graphics.RIGHT);
		g.drawImage(kolona,130,15+over_kolona.getHeight()+kolona.getHeight(),Graphics.TOP|Graphics.RIGHT);
		g.drawImage(window,129,176-uzor2.getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
		
		g.drawImage(bird,0,176,Graphics.BOTTOM|Graphics.LEFT);
		
		// The one Sprite is reused, so its transform and position are set on every paint.
		sbird.setTransform(Sprite.TRANS_MIRROR);
		sbird.setPosition(132-bird.getWidth(),176-bird.getHeight());
		sbird.paint(g);
	}
	
	/**
	 * Draws only while CanvasGame.MENU is set and returns whether it drew; the full list starts at
	 * y=21 and the short one at 30.
	 */
	public static boolean drawMenu(Graphics g){
		if(CanvasGame.MENU){
			setBackground(g);
			drawSM(g);
			if(!CanvasGame.subMENU){
				drawSelButton(g);
				if(!CanvasGame.shortMenu){
					for(byte k=0;k<buttons.length;k++){
						drawString(buttons[k],g,3+charW*2+k*charW*2);
					}
				}
				else{
					for(byte k=0;k<buttonsMM.length;k++){
						drawString(buttonsMM[k],g,3+charW*(2+1)+k*charW*2);
					}
				}
			}
			else{
				drawSMtext(g);
			}
			return true;
		}
		return false;
	}

	/**
	 * Frames the screen with the uzor2 sprite rotated 180° on top, unrotated at the bottom, 90° on
	 * the left and 270° on the right; side loops use 176/w+1 tiles for the taller edge.
	 */
	public static void drawSM(Graphics g){
		//draw uzor vverhy
		for(byte k=0;k<(132/uzor2.getWidth())+1;k++){
			suzor2.setTransform(Sprite.TRANS_ROT180);
			suzor2.setPosition(0+k*uzor2.getWidth(),0);
			suzor2.paint(g);
		}
		//draw uzor vnizy
		for(byte k=0;k<(132/uzor2.getWidth())+1;k++){
			suzor2.setTransform(Sprite.TRANS_NONE);
			suzor2.setPosition(0+k*uzor2.getWidth(),176-uzor2.getHeight());
			suzor2.paint(g);						
		}
		//draw colony left
		for(byte k=0;k<(176/uzor2.getWidth())+1;k++){
			suzor2.setTransform(Sprite.TRANS_ROT90);
			suzor2.setPosition(0,0+k*uzor2.getWidth());
			suzor2.paint(g);
		}
		//draw colony right
		for(byte k=0;k<(176/uzor2.getWidth())+1;k++){
			suzor2.setTransform(Sprite.TRANS_ROT270);
			suzor2.setPosition(132-uzor2.getWidth(),0+k*uzor2.getWidth()-2);
			suzor2.paint(g);
		}
	}
	
	/**
	 * Clips a 9×9 cell at (tX,tY) and shifts the abc strip left so the wanted cell lands in it:
	 * codes above 96 use cell b-71, others b-65, so 'A' (65) is cell 0, 'Z' 25 and 'a' (97) 26.
	 */
	public static void drawChar(Graphics g,byte b,int tX,int tY){
		g.setClip(tX,tY,charW,charH);
		if(b>96)
			g.drawImage(abc,tX-(b-71)*charW,tY,Graphics.TOP|Graphics.LEFT);
		else
			g.drawImage(abc,tX-(b-65)*charW,tY,Graphics.TOP|Graphics.LEFT);
	}
	
	/**
	 * Each decimal digit d is clipped to its own cell and taken from strip cell 31+d. Example: 12
	 * at tX=80 puts cell 32 at x 80 and cell 33 at x 89.
	 */
	public static void drawNumber(Graphics g,short b,int tX,int tY){
		for(byte k=(byte)(String.valueOf(b).length()-1);k>=0;k--){
			g.setClip(tX+k*charW,tY,charW,charH);
			g.drawImage(abc,tX-(31+(Integer.valueOf(String.valueOf(String.valueOf(b).charAt(k))).intValue()))*charW+k*charW,tY,Graphics.TOP|Graphics.LEFT);
		}
	}

	/**
	 * Label then 1-based level number as one line, moved left one cell per digit. Example: LEVELN
	 * 4 shows 5, label at x 30..93 and digit at 102; a two-digit number moves everything 9 pixels
	 * left.
	 */
	public static void drawLevelN(Graphics g,int tY){
		for(short k=0;k<level.length();k++){
			drawChar(g,(byte)level.substring(k,k+1).hashCode(),(132-level.length()*charW)/2+charW*(k+1)-String.valueOf(LevelManager.LEVELN+1).length()*charW,tY);
		}
		drawNumber(g,(short)(byte)(LevelManager.LEVELN+1),(132-level.length()*charW)/2+charW*(level.length()+1)-String.valueOf(LevelManager.LEVELN+1).length()*charW,tY);
	}

	/**
	 * Four 2-pixel stripes around tX+tWidth/2: with b true they widen downward from 2 to 8 pixels
	 * (up arrow), otherwise they narrow from 8 to 2 (down arrow).
	 */
	private static void drawPoint(Graphics g,short tX,short tY,byte tWidth,boolean b){
		if(b){
			for(byte i=0;i<4;i++){
				g.fillRect(tX+tWidth/2-i,tY+2*i,2+2*i,2);
		}}
		else {
			for(byte i=0;i<4;i++){
				g.fillRect(tX+tWidth/2-4+i,tY+2*i,8-2*i,2);
		}}			
	}

	/**
	 * drawLevelN layout for the level being picked; the up arrow 10 pixels above is hidden at
	 * level 0 and the down arrow below at MyUtils.maxLevel.
	 */
	public static void drawScrollLevelN(Graphics g,int tY){
		for(short k=0;k<level.length();k++){
			drawChar(g,(byte)level.substring(k,k+1).hashCode(),(132-level.length()*charW)/2+charW*(k+1)-String.valueOf(LevelManager.scrollLEVELN+1).length()*charW,tY);
		}
		drawNumber(g,(short)(byte)(LevelManager.scrollLEVELN+1),(132-level.length()*charW)/2+charW*(level.length()+1)-String.valueOf(LevelManager.scrollLEVELN+1).length()*charW,tY);
		g.setClip(0,0,132,176);
		setSelPhoneColor(g);
		if(LevelManager.scrollLEVELN!=0){
			drawPoint(g,(short)((132-level.length()*charW)/2+charW*(level.length()+1)-String.valueOf(LevelManager.scrollLEVELN+1).length()*charW),(short)(tY-10),(byte)(String.valueOf(LevelManager.scrollLEVELN+1).length()*charW),true);
		}
		if(LevelManager.scrollLEVELN!=MyUtils.maxLevel){
			drawPoint(g,(short)((132-level.length()*charW)/2+charW*(level.length()+1)-String.valueOf(LevelManager.scrollLEVELN+1).length()*charW),(short)(tY+charH+2),(byte)(String.valueOf(LevelManager.scrollLEVELN+1).length()*charW),false);		
		}
	}
	
	/**
	 * hashCode of a one-character string equals that char's value, narrowed here to byte for
	 * drawChar.
	 */
	public static void drawString(String text,Graphics g,int tX,int tY){
		for(short k=0;k<text.length();k++){
			drawChar(g,(byte)text.substring(k,k+1).hashCode(),tX+charW*k,tY);
		}
	}
	
	/**
	 * Starts at (132-len*9)/2, so 7 letters start at x 34.
	 */
	public static void drawString(String text,Graphics g,int tY){		
		for(short k=0;k<text.length();k++){
		drawChar(g,(byte)(text.substring(k, k+1).hashCode()),(132-text.length()*charW)/2+charW*k,tY);}
	}
	
	/**
	 * Both choices sit at fixed spots near the bottom; text is 2 pixels below each box top.
	 */
	public static void drawYesNo(Graphics g){
		drawSelButton(g,15,152,"EA");
		drawString("EA",g,15,154);
		drawSelButton(g,70,152,"NAHAE");		
		drawString("NAHAE",g,70,154);		
	}
	
	public static void drawBack(Graphics g){
		drawSelButton(g,152,"NAHAE");
		drawString("NAHAE",g,154);
	}
	
	/**
	 * RULES hands the display to MyRules instead of drawing here. In options the highlight follows
	 * totalOption, and the three-letter label sits 10 pixels right of the four-letter one.
	 */
	public static void drawSMtext(Graphics g){
		if(START){
			drawString("HADQTHISb",g,3+charW*(2+1));
			drawScrollLevelN(g,60);
			drawYesNo(g);			
		}
		if(ABOUT){
			drawString("KOLOBOK",g,20);
			drawString("CFQRIewgrf",g,50);
			g.setClip(0,0,132,176);
			g.setColor(0,0,0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL));
			g.drawString("www.gamestudio.",132-66,69,Graphics.TOP|Graphics.HCENTER);
			g.drawString("example",132-66,79,Graphics.TOP|Graphics.HCENTER);			
			drawBack(g);			
		}
		if(RULES){
			MyRules.getInstance().display();
		}
		if(OPTIONS){
			drawString("HCTK",g,20,40);
			drawString("CIBQA",g,20,60);
			if(totalOption==0){				
				if(SOUND)
					drawSelButton(g,70+10,38,"CKL");
				else
					drawSelButton(g,70,38,"CaKL");					
			}
			if(totalOption==1){				
				if(VIBRA)
					drawSelButton(g,70+10,58,"CKL");
				else
					drawSelButton(g,70,58,"CaKL");
			}
			if(totalOption==2)
				drawSelButton(g,78,"NAHAE");
			if(SOUND)
				drawString("CKL",g,70+10,40);
			else
				drawString("CaKL",g,70,40);
			if(VIBRA)
				drawString("CKL",g,70+10,60);			
			else				
				drawString("CaKL",g,70,60);
			drawString("NAHAE",g,80);			
		}
		if(HIGHSCORES){
			drawString("OXKI",g,15,40);
			drawString("CQFMe",g,15,60);
			drawNumber(g,(short)(MyUtils.maxScore),70+10,40);
			drawNumber(g,(short)(MyUtils.time),70+10,60);
			drawBack(g);
		}
		if(EXIT){
			drawString("CaJSIwIH",g,40);
			drawString("IDQat",g,60);
			drawYesNo(g);
		}					
	}	
	
	/**
	 * Checks logo, splash, title menu, then title submenu; while loading it shows only the level
	 * name and a red progress bar.
	 */
	private void subPaint(Graphics g){
		if(!loading){
			if(DEMO){
				g.setClip(0,0,132,176);
				g.setColor(255,255,255);
				g.fillRect(0,0,132,176);
				g.drawImage(logo,(132-logo.getWidth())/2,(176-logo.getHeight())/2,Graphics.TOP|Graphics.LEFT);
			}
			if(DEMO2){
				g.drawImage(zastavka,0,0,Graphics.TOP|Graphics.LEFT);
			}
			if(Menu_2){
				System.out.println("paint MENU");
				setBackground(g);
				drawMM(g);
				drawSelButton(g);
				for(byte k=0;k<6;k++){
					drawString(buttonsMM[k],g,3+charW*(2+1)+k*charW*2);
				}
			}
			if(subMenu){
				System.out.println("paint subMENU");
				setBackground(g);
				drawSM(g);
				drawSMtext(g);
			}
		}
		else {
			setBackground(g);
			drawLevelN(g,34);
			drawString("HADQTGAdrrr",g,54);
			g.setClip(0,0,132,176);
			g.setColor(255,0,0);
			g.drawRect(10,146,112,10);
			// 109*progressBar/100, so 50 gives 54 pixels inside the 112-pixel frame.
			g.fillRect(10+2,148,109*LevelManager.progressBar/100,7);
		}
	}
	
	protected void paint(Graphics g){
		subPaint(g);
	}
	
	/**
	 * Requests collection, then sleeps ms milliseconds; an interrupted sleep is ignored.
	 */
	private static void clearMemory(short ms){
		System.gc();
		try{Thread.sleep(ms);}catch(Exception e){
		}
	}
	
	/**
	 * b true moves up and false down, wrapping over the list shown. With six entries, up from 0
	 * gives 5; down from 5 sets -1 and the increment makes 0.
	 */
	public static void move(boolean b){
		if(b){
			if(totalButton==0) {
				if(GAME_MENU&!CanvasGame.shortMenu) totalButton=(byte)(buttons.length-1);
					else totalButton=(byte)(buttonsMM.length-1);
			}	
			else totalButton--;
		}
		else{
			if(GAME_MENU&!CanvasGame.shortMenu){
				if(totalButton==(byte)(buttons.length-1)) totalButton=-1;
			}
			else{			
				if(totalButton==(byte)(buttonsMM.length-1)) totalButton=-1;
			}
			totalButton++;					
		}
	}
	
	public static void moveOptions(boolean b){
		if(b){
			if(totalOption==0) totalOption=2;
				else totalOption--;
		}
		else{
			if(totalOption==2) totalOption=0;
				else totalOption++;					
		}
	}
	
	/**
	 * Wraps the picked level between 0 and MyUtils.maxLevel.
	 */
	public static void moveStart(boolean b){
		if(b){
			if(LevelManager.scrollLEVELN==0) LevelManager.scrollLEVELN=(byte)MyUtils.maxLevel;
				else LevelManager.scrollLEVELN--;
		}
		else{
			if(LevelManager.scrollLEVELN==MyUtils.maxLevel) LevelManager.scrollLEVELN=0;
				else LevelManager.scrollLEVELN++;					
		}
	}
			
	/**
	 * Several branches can run if flags overlap.
	 */
	public static void moveUp(){
		if(OPTIONS) moveOptions(true);
		if(START) moveStart(true);
		if(Menu_2||(CanvasGame.MENU&!CanvasGame.subMENU)) move(true);
	}
	
	public static void moveDown(){
		if(OPTIONS) moveOptions(false);
		if(START) moveStart(false);
		if(Menu_2||(CanvasGame.MENU&!CanvasGame.subMENU)) move(false);		
	}
	
	/**
	 * Callers clear their own submenu flag; this only reopens the menu that opened it.
	 */
	public static void backToMenu(){
		if(!CanvasGame.subMENU){						
			subMenu=false;
			Menu_2=true;
		}
		else{
			CanvasGame.subMENU=false;
			CanvasGame.MENU=true;
		}	
	}
	
	/**
	 * Shows the loading screen, drops title images, and collects garbage before and after building
	 * the LevelManager for LEVELN.
	 */
	private static boolean start(){
		if(loading) return true;
		loading=true;
		Menu_2=false;
		getInstance().repaint();
		zastavka=null;logo=null;kolona=null;bird=null;over_kolona=null;uzor=null;window=null;
		clearMemory((short)200);
		new LevelManager(LevelManager.LEVELN);
		GAME_MENU=true;
		clearMemory((short)100);
		return true;
	}
	
	/**
	 * b true goes to the next level; b false restarts LEVELN with score, time and
	 * GameMenu.MHELcount reset. The best result is saved first unless MyUtils.superMode, and menu
	 * flags, enemies and level tables are cleared before the 2-second pause.
	 */
	public static void loadLevel(boolean b){
		LevelManager.work=true;
		if(!MyUtils.superMode)MyUtils.saveBestResult();//save max scores if not super mode
		MyUtils.getRecord();
		System.out.println("clear mem in CanvasGame begin "+Runtime.getRuntime().freeMemory());
		CanvasGame.subMENU=false;
		CanvasGame.MENU=false;
		CanvasGame.PAUSE=false;
		CanvasGame.getInstance().repaint();
		ObjStore.enemy.removeAllElements();
		L.lRight=null;L.lDown=null;LEl.lElements=null;			
		clearMemory((short) 2000);
		if(b){
			// Advancing past level 13 asks for the level after the tables, which ends the game
			// (LevelManager.loadNextL sets endGame) while LEVELN stays on the last level.
			if(LevelManager.LEVELN<13){
				GameMenu.MHELcount[2]=0;
				new LevelManager(++LevelManager.LEVELN,true);
			}
			else new LevelManager((byte)(LevelManager.LEVELN+1),true);
		}
		else{
			GameMenu.scores=0;
			MyUtils.totaltime=0;
			GameMenu.MHELcount[0]=1;
			GameMenu.MHELcount[1]=0;
			GameMenu.MHELcount[2]=0;
			new LevelManager(LevelManager.LEVELN,true);
		}		
		CanvasGame.getInstance().repaint();
	}
	
	/**
	 * Returns false when no submenu is open, so keyReleased falls back to selMenu. For start and
	 * exit, -1 confirms and -4 cancels; options act on the highlighted row; about, rules and high
	 * scores close on any select key.
	 */
	public static boolean selSubMenu(int i){
		if(CanvasGame.MENU){
			if(!CanvasGame.subMENU)
				return false;
		}
		else if(!subMenu)
			return false;
		if(ABOUT|HIGHSCORES|RULES){
			backToMenu();
			ABOUT=false;HIGHSCORES=false;RULES=false;
		}
		if(EXIT){
			if(i==-1){
				try{Kolobok.getMIDlet().quit();}catch(MIDletStateChangeException e){
					e.printStackTrace();
					};
			}
			if(i==-4){
				EXIT=false;
				backToMenu();
			}
		}		
		if(OPTIONS){
			if(totalOption==0){
				SOUND=!SOUND;
				if(!SOUND) MyUtils.getInstance().stop();
					else MyUtils.getInstance().playMusic();
			}
			if(totalOption==1){
				VIBRA=!VIBRA;
			}
			if(totalOption==2){
				OPTIONS=false;
				backToMenu();			
			}			
		}
		if(START&i==-4){
			START=false;
			backToMenu();
		}
		// From the title screen start() runs; in game loadLevel(false) rebuilds the level and
		// resets the score.
		if(START&i==-1){
			LevelManager.LEVELN=LevelManager.scrollLEVELN;
			System.out.println("LevelManager.LEVELN before laodLevel "+LevelManager.LEVELN);
			if(!CanvasGame.MENU){
				start();
			}
			else{
				loadLevel(false);
			}
		}
		try{
			getInstance().repaint();
		}catch(Exception e){}
		return true;
	}
	
	private static void goToSubMenu(){
		if(!CanvasGame.MENU){
			Menu_2=false;
			subMenu=true;	
		}
		else
			CanvasGame.subMENU=true;
	}
	
	/**
	 * In the full in-game menu totalButton drops by one so rows match the six title actions, then
	 * is restored; row 0 there becomes -1 and matches no branch. Returns false when neither menu
	 * shows.
	 */
	public static boolean selMenu(){		
		if(!Menu_2&!CanvasGame.MENU){
			return false;
		}
		if(CanvasGame.MENU&!CanvasGame.shortMenu) totalButton--;
		if(totalButton==0){
			goToSubMenu();
			LevelManager.scrollLEVELN=(byte)MyUtils.maxLevel;
			START=true;
		}
		if(totalButton==1){
			goToSubMenu();
			OPTIONS=true;
		}
		if(totalButton==2){
			// Saved and reread so the submenu shows current values.
			MyUtils.saveBestResult();//save max scores
			MyUtils.getRecord();
			goToSubMenu();
			HIGHSCORES=true;
		}
		if(totalButton==3){
			goToSubMenu();
			RULES=true;
		}
		if(totalButton==4){
			goToSubMenu();
			ABOUT=true;
		}
		if(totalButton==5){
			goToSubMenu();
			EXIT=true;			
		}
		if(CanvasGame.MENU&!CanvasGame.shortMenu) totalButton++;
		return true;
	}
	
	/**
	 * During logo or splash any key just advances a stage; then 2/-59 move up, 8/-60 down, and 5,
	 * -1, -4 or -26 select.
	 */
	public void keyReleased(int i){
		System.out.println(i);
		if(DEMO){
			DEMO=false;
			DEMO2=true;
			repaint();
			return;
		}
		if(DEMO2){
			DEMO2=false;
			Menu_2=true;
			repaint();
			return;
		}
		if(i==Canvas.KEY_NUM2||i==-59){
			moveUp();
		}
		if(i==Canvas.KEY_NUM8||i==-60){
			moveDown();
		}
		if(i==Canvas.KEY_NUM5||i==-1||i==-4||i==-26){
			if(selSubMenu(i))
				return;
			else selMenu();
		}
		repaint();
	}
	
	/**
	 * Intro timer: logo for up to 20×100 ms, splash for up to 50×100 ms, then the title menu. A
	 * key press changes the same flags, ending the wait early and skipping the switch the thread
	 * would make.
	 */
	public class Demo implements Runnable{
		Thread t;
		byte k=0;
		public Demo(){
			 t=new Thread(this);
			 t.start();
		}
		public void run(){
			try{
				while(DEMO&k<20){
				t.sleep(100);
				k++;
				}
				if(DEMO){
					DEMO=false;
					DEMO2=true;
					repaint();
				}
				k=0;
				while(DEMO2&k<50){
				t.sleep(100);
				k++;
				}
				if(DEMO2){
					DEMO2=false;
					Menu_2=true;
					repaint();
				}				
			}catch(Exception e){}
		}
	}
}
