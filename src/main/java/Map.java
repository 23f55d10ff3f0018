import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The class for drawing the labyrinth (location) map. <br>
 * Keeps an image buffer of the visible area and scrolls it tile by tile.
 */
public class Map {

	private static Graphics g;

	/**
	 * Tile size in pixels. The buffers are one tile larger than the screen on every side.
	 */
	public final static byte DELTA = 16;

	public static short cx = 0;

	public static short cy = 0;

	public static short clx = 0;

	public static short cly = 0;

	private static short vlx = 0;

	private static short vly = 0;

	private static short hlx = 0;

	private static short hly = 0;

	public static boolean work = false;

	private static byte diX, diY;

	static byte dX;
	static byte dY;

	/**
	 * The constructor of the Map class
	 * 
	 */
	public Map(short w, short h) {
		sW = w;
		sH = h;
		// For a 240x320 screen both buffers are 272x352: one tile of margin on each edge.
		imCentre = Image.createImage(sW + DELTA * 2, sH + DELTA * 2);
		imCentre2 = Image.createImage(sW + DELTA * 2, sH + DELTA * 2);
		// Placing the buffer at -DELTA keeps the margin tile just outside the screen.
		cx = -DELTA;
		cy = -DELTA;
		clx = -DELTA;
		cly = -DELTA;

		imHoriz = Image.createImage(sW + DELTA * 2, DELTA);
		imVert = Image.createImage(DELTA, sH + DELTA * 2);
		drawLabirint();
	}

	public static void drawLabirint() {
		g = imCentre.getGraphics();
		CanvasGame.clrscr(g, (short) 0, (short) 0, (short) imCentre.getWidth(),
				(short) imCentre.getHeight());
		drawLabirint(g, clx, cly, imCentre.getWidth(), imCentre.getHeight());
	}

	public static void reload() {
		// imCentre is kept and redrawn; only the scratch and strip buffers are recreated.
		imCentre2 = Image.createImage(sW + DELTA * 2, sH + DELTA * 2);
		imHoriz = Image.createImage(sW + DELTA * 2, DELTA);
		imVert = Image.createImage(DELTA, sH + DELTA * 2);
		CanvasGame.clrscr(imCentre.getGraphics(), (short) 0, (short) 0,
				(short) imCentre.getWidth(), (short) imCentre.getHeight());
		drawLabirint(imCentre.getGraphics(), clx, cly,
				imCentre.getWidth(), imCentre.getHeight());
	}

	public static void loadNew() {

		// Unlike the constructor, a new map starts with zero offsets rather than -DELTA.
		cx = 0;
		cy = 0;
		clx = 0;
		cly = 0;
		vlx = 0;
		vly = 0;
		hlx = 0;
		hly = 0;
		CanvasGame.clrscr(imCentre.getGraphics(), (short) 0, (short) 0,
				(short) imCentre.getWidth(), (short) imCentre.getHeight());
		drawLabirint(imCentre.getGraphics(), clx, cly,
				imCentre.getWidth(), imCentre.getHeight());
	}

	/**
	 * Deleting items from the map (except bricks and plates)
	 * 
	 * @param X
	 *            coordinate on the map
	 * @param Y
	 *            coordinate on the map
	 */
	public static void deleteItem(int X, int Y) {
		try {
			System.out.println("x y " + X + " " + Y);
			Graphics g = imCentre.getGraphics();
			g.setClip(X - clx, Y - cly, 12, 12);
			// Covers the 12x12 item with the background tile, which starts 4 pixels earlier at the
			// cell origin.
			g.drawImage(LoadIm.fone[LevelManager.LEVELN % 5], X - clx - 4,Y - cly - 4, Graphics.TOP | Graphics.LEFT);
			CanvasGame.getInstance().repaintMe();
		} catch (Exception e) {
		}
	}

	public static void deleteItem(Graphics g,int X, int Y) {
		try {
			System.out.println("x y " + X + " " + Y);
			g.setClip(X, Y, 12, 12);
			g.drawImage(LoadIm.fone[LevelManager.LEVELN % 5],X - 4,Y - 4, Graphics.TOP | Graphics.LEFT);
			CanvasGame.getInstance().repaintMe();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Drawing elements on the game map
	 * 
	 * @param n
	 *            id of the drawn game object
	 * @param X
	 *            coordinate on the map
	 * @param Y
	 *            coordinate on the map
	 */
	public static void drawItem(byte n, int X, int Y) {
		try {
			// Drawing is skipped while the buffer is being shifted, because the offsets would not
			// match the contents.
			if (work) {
				return;
			}

			LEl.drawMe(imCentre.getGraphics(), n, (short) (X - clx),
					(short) (Y - cly));
		} catch (Exception e) {
		}
	}

	private static void loadImageMap(boolean mod) {
		if (mod) {
			g = imVert.getGraphics();
			CanvasGame.clrscr(g, (short) 0, (short) 0, (short) imVert.getWidth(),
					(short) imVert.getHeight());
			drawLabirint(g, vlx, vly, imVert.getWidth(), imVert.getHeight());
		} else {
			g = imHoriz.getGraphics();
			CanvasGame.clrscr(g, (short) 0, (short) 0, (short) imHoriz.getWidth(),
					(short) imHoriz.getHeight());
			drawLabirint(g, hlx, hly, imHoriz.getWidth(), imHoriz.getHeight());
		}

	}

	/**
	 * Common code to redraw the background
	 * 
	 * @param x
	 *            offset coordinate
	 * @param y
	 *            offset coordinate
	 */
	private static void subReDrawUp(short x, short y) {
		g = imCentre2.getGraphics();
		// imCentre2 is scratch space: the whole buffer is copied out, then copied back one tile
		// over, since an image cannot be drawn onto itself.
		g.drawImage(imCentre, -x, -y, Graphics.LEFT | Graphics.TOP);
		g = imCentre.getGraphics();
		g.drawImage(imCentre2, x, y + DELTA, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Common code to redraw the background
	 * 
	 * @param x
	 *            offset coordinate
	 * @param y
	 *            offset coordinate
	 */
	private static void subReDrawLeft(short x, short y) {
		g = imCentre2.getGraphics();
		g.drawImage(imCentre, -x, -y, Graphics.LEFT | Graphics.TOP);
		g = imCentre.getGraphics();
		g.drawImage(imCentre2, x + DELTA, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Common code to redraw the background
	 * 
	 * @param x
	 *            offset coordinate
	 * @param y
	 *            offset coordinate
	 */
	private static void subReDrawRight(short x, short y) {
		g = imCentre2.getGraphics();
		g.drawImage(imCentre, -x, -y, Graphics.LEFT | Graphics.TOP);
		g = imCentre.getGraphics();
		g.drawImage(imCentre2, x - DELTA, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Common code to redraw the background
	 * 
	 * @param x
	 *            offset coordinate
	 * @param y
	 *            offset coordinate
	 */
	private static void subReDrawDown(short x, short y) {
		g = imCentre2.getGraphics();
		g.drawImage(imCentre, -x, -y, Graphics.LEFT | Graphics.TOP);
		g = imCentre.getGraphics();
		g.drawImage(imCentre2, x, y - DELTA, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Shifts the map image and draws the new edge strip
	 * 
	 * @param way
	 *            direction of redrawing
	 */
	private static void reDraw(byte way) {
		// The new strip is drawn after the shift, into the edge that the shift left stale.
		Graphics g = imCentre.getGraphics();
		if (way == 2) {
			subReDrawUp((short) 0, (short) 0);
			imCentre.getGraphics().drawImage(imHoriz, 0, 0,
					Graphics.LEFT | Graphics.TOP);
		}
		if (way == 8) {
			subReDrawDown((short) 0, (short) 0);
			g.drawImage(imHoriz, 0, imCentre.getHeight() - imHoriz.getHeight(),
					Graphics.LEFT | Graphics.TOP);
		}
		if (way == 4) {
			subReDrawLeft((short) 0, (short) 0);
			imCentre.getGraphics().drawImage(imVert, 0, 0,
					Graphics.LEFT | Graphics.TOP);
		}
		if (way == 6) {
			subReDrawRight((short) 0, (short) 0);
			g.drawImage(imVert, imCentre.getWidth() - DELTA, 0,
					Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Scrolls the map image by one tile
	 * 
	 * @param way
	 *            direction of redrawing
	 */
	private static void switchImages(byte way) {
		// Raised so that drawMe and drawItem do nothing while the buffer is inconsistent.
		work = true;
		diX = 0;
		diY = 0;
		if (way == 2) {// ->up
			diY = -DELTA;

			// The strip origin is computed from the old cly; moving up, cly-16 is also the new
			// cly.
			hly = (short) (cly + diY);
			hlx = clx;
		}
		if (way == 4) {// ->left

			diX = -DELTA;

			vly = cly;
			vlx = (short) (clx + diX);
		}
		if (way == 6) {// ->right

			diX = DELTA;

			vly = cly;
			vlx = (short) (clx + imCentre.getWidth());
		}
		if (way == 8) {// ->down
			diY = DELTA;

			// Moving down, the new bottom strip starts one buffer height below the old origin.
			hly = (short) (cly + imCentre.getHeight());
			hlx = clx;
		}
		clx += diX;
		cly += diY;
		cx += diX;
		cy += diY;
		if (way == 2 || way == 8) {
			loadImageMap(false);
		} else {
			loadImageMap(true);
		}
		reDraw(way);
		work = false;
	}

	/**
	 * Checking for need to move the image required map
	 * 
	 * @param way
	 *            direction of movement of the background
	 * @param st
	 *            offset image
	 */
	public static void moveImages(byte way, byte st) {
		dX = 0;
		dY = 0;

		if (way == 2) {
			// The background moves opposite to the hero: moving up shifts the image down by st.
			dY = st;
		}
		if (way == 8) {
			dY = (byte) (-st);
		}
		if (way == 4) {
			dX = st;
		}
		if (way == 6) {
			dX = (byte) (-st);
		}
		cx += dX;
		cy += dY;

		// The buffer scrolls once the hero comes within two tiles (32 pixels) of the left or top
		// edge, or within the screen size of the right or bottom edge. At most one tile is added
		// per axis per call.
		if (ObjStore.mainhero.PointX + CanvasGame.deltaX < clx + 2 * DELTA) { // left
			switchImages((byte) 4);
		}
		if (ObjStore.mainhero.PointY + CanvasGame.deltaY < cly + 2 * DELTA) { // up
			switchImages((byte) 2);
		}
		if (ObjStore.mainhero.PointX + CanvasGame.deltaX + 12 > clx + sW) { // right
			switchImages((byte) 6);
		}
		if (ObjStore.mainhero.PointY + CanvasGame.deltaY + 12 > cly + sH) { // down
			switchImages((byte) 8);
		}
	}

	/**
	 * a method of drawing area of the map
	 * 
	 * @param g
	 *            the graphics for drawing
	 */
	public static void drawMe(Graphics g) {
		if (work) {
			return;
		}
		try {
			g.drawImage(imCentre, cx, cy, Graphics.LEFT | Graphics.TOP);
		} catch (Exception e) {

		}
	}


	public static void drawLabirint(Graphics g, int X1, int Y1, int width,
			int height) {
		System.out.println("drawLabirint at " +X1+" "+Y1+" "+width+" "+height);
		// The loop counters are bytes, so width/DELTA must stay below 128 tiles.
		for (byte i = 0; i < width / DELTA; i++) {
			for (byte j = 0; j < height / DELTA; j++) {
				try
                {
					g.drawImage(LoadIm.fone[LevelManager.LEVELN%LoadIm.fone.length],
							DELTA * i,
							DELTA * j,Graphics.TOP | Graphics.LEFT); 
				}
				catch (Exception e)
				{
				
				} 
			}
		}
		// Walls start at index -1 so that walls on the edges of neighbouring cells still appear.
		// Indexes outside the arrays are caught and skipped.
		for (byte i = -1; i < width / DELTA; i++) {
			for (byte j = -1; j < height / DELTA; j++) {
				try{
					if (L.lDown[i + X1 / DELTA][j + Y1 / DELTA]) {
						LEl.drawDown(g, (short) (DELTA * i),
								(short) (DELTA * j));
					}
				}catch(Exception e){    }
				try{
					if (L.lRight[i + X1 / DELTA][j + Y1 / DELTA]) {
						LEl.drawRight(g, (short) (DELTA * i), (short) (DELTA * j));
					}
				}catch(Exception e){
					
				}
			}
		}
		for (byte i = 0; i < width / DELTA; i++) {
			for (byte j = 0; j < height / DELTA; j++) {
				try{
					// The +4 centres the 12-pixel items inside the 16-pixel cells.
					LEl.drawMe(g, LEl.lElements[i + X1 / DELTA][j + Y1 / DELTA], (short) (DELTA * i + 4),
							(short) (DELTA * j + 4));
				}catch(Exception e){
					
				}
			}
		}
	}

	/**
	 * Screen width
	 */
	public static short sW;

	/**
	 * Screen height
	 */
	public static short sH;

	/**
	 * image center buffer
	 */
	public static Image imCentre;

	public static Image imCentre2;

	/**
	 * image vertical buffer for scrolling
	 */
	public static Image imVert;

	/**
	 * image horizontal buffer for scrolling
	 */
	public static Image imHoriz;

}
