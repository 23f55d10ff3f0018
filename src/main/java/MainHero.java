import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class MainHero {
	// member variables of the MainHero class
	public volatile boolean repaintMe = false;
	public static short gribX = -100;
	public static short gribY = -100;
	public static volatile boolean canTakeGribBack = false;
	public static volatile byte killer = 0;
	public static volatile boolean die = false;
	public static byte lives = 9;
	public volatile boolean flag = false;
	/**
	 * Shared by every instance even where it is read through this; one flag per jump frame, and
	 * any set flag replaces the normal sprite in drawMe.
	 */
	public static volatile boolean jump[] = { false, false, false };
	public short lastPointX = 4;
	public short lastPointY = 4;
	public byte lastW = 12;
	public byte lastH = 12;
	protected byte moveStep = 1;
	public byte lastWay = 0;
	public short PointX = 4;
	public short PointY = 4;
	public static byte exitPlateX;
	public static byte exitPlateY;
	public static byte exitX;
	public static byte exitY;
	short x, y;

	/**
	 * The constructor of the Hero class
	 * 
	 * @param x
	 *            x-coordinate of the hero
	 * @param y
	 *            y-coordinate of the hero
	 */
	public MainHero(short x, short y) {
		// Constructor arguments are screen coordinates; rebirth later puts the hero back at (4,4),
		// not at these values.
		this.PointX = x;
		this.PointY = y;
		// Registers this instance as the hero that Map.moveImages reads, so creating a second hero
		// redirects scrolling to it.
		ObjStore.mainhero = this;
		this.moveStep = 4;
		// Direction codes follow the numeric keypad: 2 up, 4 left, 6 right, 8 down. Starting at 2
		// makes the first frame face up.
		lastWay = 2;

	}
	public void rebirth(){
		// Scroll offsets go to zero before the position reset so that (4,4) is again the map's
		// top-left cell.
		CanvasGame.deltaX=0;
		CanvasGame.deltaY=0;
		PointX=4;
		PointY=4;
		// -100 keeps the dropped grib outside any visible cell until it is placed again.
		gribX=-100;
		gribY=-100;
		killer=0;
		canTakeGribBack=false;
		// The hero restarts holding exactly one grib, whatever count he had before.
		GameMenu.MHELcount[0]=1;
	
	}
	/**
	 * Gets the mainhero element value by names
	 * 
	 * @param nameEl
	 *            name of mainhero element (index)
	 * @return a value of the mainhero element
	 */
	public static byte getMHElCount(byte nameEl) {
		return GameMenu.MHELcount[nameEl];
	}

	/**
	 * Switches to the next mainhero element of the MHELcount array to show on
	 * the game screen.
	 */
	public static void getNextEl() {
		// Cycles the selected element and wraps to 0; with three elements, total 2 becomes 0.
		byte sB = (byte) (GameMenu.total + 1);
		if (sB == GameMenu.MHELcount.length) {
			sB = 0;
		}
		GameMenu.total = sB;
	}

	/**
	 * Gives the mainhero a spiral
	 * 
	 */
	public static void addSpiral() {
		GameMenu.MHELcount[1]++;
		GameMenu.repaintMHImage = true;
	}

	/**
	 * Gives the mainhero a key
	 * 
	 */
	public static void addKey() {
		GameMenu.MHELcount[2]++;
		GameMenu.repaintMHImage = true;
	}

	/**
	 * Takes a spiral from the mainhero
	 * 
	 */
	public static void getSpiral() {
		GameMenu.MHELcount[1]--;
		GameMenu.repaintMHImage = true;
	}

	/**
	 * Takes a key from the mainhero
	 * 
	 */
	public static void getKey() {
		GameMenu.MHELcount[2]--;
		GameMenu.repaintMHImage = true;
	}

	/**
	 * Takes a grib from the mainhero
	 * 
	 */
	public static void getGrib() {
		GameMenu.MHELcount[0]--;
		GameMenu.repaintMHImage = true;
	}

	/**
	 * Gives the mainhero a grib
	 * 
	 */
	public static void setGrib() {
		GameMenu.MHELcount[0]++;
		GameMenu.repaintMHImage = true;
	}

	/**
	 * Takes lives from the mainhero
	 * 
	 * @param n
	 *            subtracted lives
	 */
	public void getLives(byte n) {
		// The last life is never subtracted here; at one life the hero dies outright. Otherwise n
		// lives are taken and every enemy is respawned.
		if (lives > 1) {
			lives -= n;
			for (byte i = 0; i < ObjStore.enemy.size(); i++) {
				ObjStore.getEnemy(i).rebirth();

			}
		} else {
			lives = 0;
			die = true;
			CanvasGame.shortMenu = true;
		}
		// The menu is repainted on both paths so the lives display stays current.
		GameMenu.repaintMenuImage = true;
	}

	/**
	 * Opens the exit door in the given cell, if there is one, using a key
	 * 
	 * @param x
	 *            column of the cell
	 * @param y
	 *            row of the cell
	 */
	private static void subGetDoor(byte x, byte y) {
		// Only a cell holding 8 is treated as a closed exit; it becomes 23 and costs one key.
		if (LEl.lElements[x][y] == 8) {
			System.out.println("exit door open");
			LEl.lElements[x][y] = 23;
			// Cells are 16 pixels and items sit 4 pixels inside them, so cell 3 is drawn at 3*16+4
			// = 52.
			Map.drawItem(LEl.lElements[x][y], x * (4 * 4) + 4, y * (4 * 4) + 4);
			MainHero.getKey();
		}
	}

	/**
	 * Opens the exit door next to the exit plate
	 * 
	 */
	public static void openExit() {
		System.out.println("exit plate at " + exitPlateX + " " + exitPlateY);
		// A neighbouring cell is tried only where the wall arrays show no wall between it and the
		// plate.
		if (!L.lDown[exitPlateX][exitPlateY]) {
			subGetDoor((byte) (exitPlateX - 1), exitPlateY);
		}
		if (!L.lDown[exitPlateX + 1][exitPlateY]) {
			subGetDoor((byte) (exitPlateX + 1), exitPlateY);
		}
		if (!L.lRight[exitPlateX][exitPlateY]) {
			subGetDoor(exitPlateX, (byte) (exitPlateY - 1));
		}
		if (!L.lRight[exitPlateX][exitPlateY + 1]) {
			subGetDoor(exitPlateX, (byte) (exitPlateY + 1));
		}
	}

	/**
	 * Checks the ability to move the mainhero in the direction
	 * 
	 * @param way
	 *            direction of movement
	 * @param st
	 *            magnitude change in coordinates
	 * @return true - movement allowed, false - movement is not allowed
	 */
	public boolean canMove(byte way, byte st) {
		// The current cell is handled before the busy check, so it is processed even when the move
		// is refused.
		LEl.cross(PointX, PointY);
		if (ThreadEvent.work)
			return false;
		else {
			x = PointX;
			y = PointY;
			if (way == 2) {
				y -= st;
			}
			if (way == 4) {
				x -= st;
			}
			if (way == 6) {
				x += st;
			}
			if (way == 8) {
				y += st;
			}
			// The tested box is 12 by 12 pixels. Adding the scroll offsets turns screen
			// coordinates into map coordinates for the wall and door checks.
			if (L.crossL((short) (x + CanvasGame.deltaX),
					(short) (y + CanvasGame.deltaY), (byte) 12, (byte) 12)) {
				return false;
			}
			if (LEl.crossDoor((short) (x + CanvasGame.deltaX),
					(short) (y + CanvasGame.deltaY), (byte) 12, (byte) 12)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests all four corners of the 12 by 12 box; for (10,20) the corners are (10,20), (22,20),
	 * (10,32) and (22,32).
	 */
	public static void checkCross(short PointX, short PointY) {
		LEl.cross(PointX, PointY);
		LEl.cross((short) (PointX + 12), PointY);
		LEl.cross(PointX, (short) (PointY + 12));
		LEl.cross((short) (PointX + 12), (short) (PointY + 12));
	}

	/**
	 * Checks the ability to move the mainhero in the direction from the center
	 * 
	 * @param st_x
	 *            x offset to add to the center
	 * @param st_y
	 *            y offset to add to the center
	 * @param way
	 *            direction of movement
	 * @param v
	 *            magnitude change in coordinates
	 * @return true - movement allowed, false - movement is not allowed
	 */
	public boolean canMove(byte st_x, byte st_y, byte way, byte v) {
		// The probe starts at the position plus the given offset, but the corner check uses the
		// position shifted back by 4.
		x = (short) (PointX + st_x);
		y = (short) (PointY + st_y);
		checkCross((short) (PointX - 4), (short) (PointY - 4));
		if (ThreadEvent.work) {
			return false;
		}
		if (way == 2) {
			y -= v;
		}
		if (way == 4) {
			x -= v;
		}
		if (way == 6) {
			x += v;
		}
		if (way == 8) {
			y += v;
		}
		if (L.crossL((short) (x + CanvasGame.deltaX),
				(short) (y + CanvasGame.deltaY), (byte) 12, (byte) 12)) {
			return false;
		}
		if (LEl.crossDoor((short) (x + CanvasGame.deltaX),
				(short) (y + CanvasGame.deltaY), (byte) 12, (byte) 12)) {
			return false;
		}
		return true;
	}

	/**
	 * Draws the grib at its position on the map.
	 * 
	 * @param g
	 *            graphics for drawing
	 */
	public void drawGrib(Graphics g) {
		// The grib is hidden only when a coordinate equals exactly -1.
		if (gribX != -1 & gribY != -1) {
			g.setClip(gribX - CanvasGame.deltaX, gribY - CanvasGame.deltaY, 12,
					12);
			g.drawImage(LoadIm.grib, gribX - CanvasGame.deltaX, gribY
					- CanvasGame.deltaY, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * A common function for drawing the mainhero.
	 * 
	 * @param g
	 *            graphics to draw the mainhero
	 * @param index
	 *            sprite index
	 * @param st
	 *            sprite transform
	 */
	private void subDrawMe(Graphics g, byte index, int st) {
		g.setClip(PointX, PointY, 12, 12);
		// flag picks frames index or index+5, so the sprite array needs at least 10 entries (index
		// goes up to 4).
		if (flag) {
			LoadIm.skolobok[index].setTransform(st);
			LoadIm.skolobok[index].setPosition(PointX, PointY);
			LoadIm.skolobok[index].paint(g);
		} else {
			LoadIm.skolobok[index + 5].setTransform(st);
			LoadIm.skolobok[index + 5].setPosition(PointX, PointY);
			LoadIm.skolobok[index + 5].paint(g);
		}

	}

	/**
	 * drawing the when jumping mainhero
	 */
	private void subDrawJump(Graphics g, byte index) {
		g.setClip(PointX, PointY, 12, 12);
		g.drawImage(LoadIm.jump[index], PointX, PointY, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * The function of drawing the mainhero to a specific point of the screen
	 * and choose the animation depending on the direction and state of the
	 * mainhero
	 */
	public void drawMe(Graphics g) {
		// Drawing the mainhero

		if (!this.jump[0] & !this.jump[1] & !this.jump[2]) {
			if (killer == 0) {// hero
				if (lastWay == 2) // UP
				{
					subDrawMe(g, (byte) 2, Sprite.TRANS_NONE);
				}
				if (lastWay == 4)// Left
				{
					// Left reuses the right-facing frame, mirrored.
					subDrawMe(g, (byte) 1, Sprite.TRANS_MIRROR);
				}
				if (lastWay == 6) // Right
				{
					subDrawMe(g, (byte) 1, Sprite.TRANS_NONE);
				}
				if (lastWay == 8) // Down
				{
					subDrawMe(g, (byte) 0, Sprite.TRANS_NONE);
				}
			} else {// killer
				// The killer form has no separate up frame, so up uses the normal one.
				if (lastWay == 2) // UP
				{
					subDrawMe(g, (byte) 2, Sprite.TRANS_NONE);
				}
				if (lastWay == 4)// Left
				{
					subDrawMe(g, (byte) 4, Sprite.TRANS_MIRROR);
				}
				if (lastWay == 6) // Right
				{
					subDrawMe(g, (byte) 4, Sprite.TRANS_NONE);
				}
				if (lastWay == 8) // Down
				{
					subDrawMe(g, (byte) 3, Sprite.TRANS_NONE);
				}
			}
		} else {
			if (jump[0]) {
				subDrawJump(g, (byte) 0);
			}
			if (jump[1]) {
				subDrawJump(g, (byte) 1);
			}
			if (jump[2]) {
				subDrawJump(g, (byte) 2);
			}
		}
		// Stored after drawing, so these always hold the position of the last rendered frame.
		lastPointX = PointX;
		lastPointY = PointY;
	}

}
