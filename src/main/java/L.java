/*
 * Builds a random maze as two grids of wall segments and answers rectangle-against-wall collision
 * queries on it. makeLabirint sizes the grids from the pixel dimensions and lays a border. It then
 * scans grid points ring by ring from the outside in, and each point already touched by a wall
 * starts short random wall chains into untouched neighbours, which mark the points they reach. All
 * state is static and shared, so makeLabirint must run before crossL, and the marking arrays are
 * dropped afterwards, leaving only lDown and lRight. Direction codes follow a keypad layout: 2 up,
 * 8 down, 4 left, 6 right, 0 no move.
 */
import java.util.Random;

public class L {
  static Random random = new Random(); 

  /**
   * Playfield size in pixels; startMe divides each by 4 and then by ww, so 644 gives 161 and then
   * 41 grid points across.
   */
  public static short lw = 644;
  public static short lh = 648;

  public static short lW;
  public static short lH;

  /**
   * A segment is wl long and ww thick, while grid points sit ww*ww = 16 pixels apart, so
   * neighbouring segments overlap by 4 at joints.
   */
  public static final byte wl = 20;
  public static final byte ww = 4;
  public static final byte lStep = 5;

  public static byte startW;
  public static byte startH;

  /**
   * Shared by every chain: branchCount caps chain length and sameWayCount forces a turn. Both
   * carry over from one chain to the next unless a chain ends at the length cap.
   */
  private static byte branchCount = 0;
  private static byte sameWayCount = 0;

  private static final byte maxBranchCount = 5;
  private static final byte maxSameWayCount = 2;

  public static final byte MinX = 0;
  public static final short MaxX = 132;
  public static final byte MinY = 0;
  public static final short MaxY = 176;
  
  public static final short MaxGameY = 156;
  
  public static final byte sMinX = MinX; // all starx and stary indexes
  public static final short sMaxX = MaxX;
  public static final byte sMinY = MinY;
  public static final short sMaxY = 160;
  public static final short sMaxMaxY = MaxY;

  public static final short sSizeX = 33;
  public static final short sSizeY = 40;

  public static final short aSMinX = 32; // active starx
  public static final short aSMaxX = 100;
  public static final short aSMinY = 32; // active stary
  public static final short aSMaxY = 128;

  /**
   * lDown[x][y] is a vertical segment from point (x,y) down to (x,y+1); lRight[x][y] is a
   * horizontal one from (x,y) to (x+1,y).
   */
  public static boolean[][] lDown;
  public static boolean[][] lRight;

  /**
   * lStart marks points a wall already touches; lStart2 marks points that have already started
   * chains, so each point does so once.
   */
  public static boolean[][] lStart;
  public static boolean[][] lStart2;

  /**
   * Counts unmarked points; this initializer runs while both sizes are still 0, so startMe
   * recomputes it. For 41 by 41 it is 1681 - 82 = 1599.
   */
  private static short startSize = (short) (startW * startH - startW - startH);

  /**
   * Scratch values shared across calls; way holds the direction chosen by the current makeNextWall
   * step.
   */
  static byte cellX;
  static byte cellY;
  static byte way;
 
  static short xEnd = 0;
  static short yEnd = 0;
  
  public static void startMe(){
	  lW = (short) (lw /4); lH = (short) (lh/4); //by wall width
	  startW = (byte) (lW / ww+1);
	  startH = (byte) (lH / ww+1);
	  //room distribution arrays init
	  lDown   = new boolean[startW][startH];
	  lRight  = new boolean[startW][startH];
	  lStart  = new boolean[startW][startH];
	  lStart2 = new boolean[startW][startH];
	  startSize = (short) (startW * startH - startW - startH);
	  
	  for (byte x = 0; x < startW; x++) {
	      for (byte y = 0; y < startH; y++) {
	        // Left and right columns get vertical segments; the top and bottom rows of the inner
	        // columns get horizontal ones.
	        if (x == 0 || x == startW - 1) { //both for bottom and right walls , corner square is bottom
	          lDown[x][y] = true;
	          lRight[x][y] = false;
	        } else if (y == 0 || y == startH - 1) {
	          lDown[x][y] = false;
	          lRight[x][y] = true;
	        } else {
	          lDown[x][y] = false;
	          lRight[x][y] = false;
	        }
	      }
	    }
	    
	    // The two left corners also need a horizontal segment, since the first branch gave them
	    // only a vertical one.
	    lRight[0][0] = true;
	    lRight[0][startH-1] = true;
	    
	    for (byte x = 0; x < startW; x ++) {
	        for (byte y = 0; y < startH; y ++) {
	          lStart2[x][y] = false;
	          // Border points are marked from the start, so they are the first to start chains.
	          if (x == 0 || y == 0 || x == startW-1 || y == startH-1) 
	            lStart[x][y] = true;
	          else
	            lStart[x][y] = false;
	        }
	      }
	    
  }
  /**
   * Axis-aligned overlap test with strict bounds, so rectangles that only share an edge do not
   * cross.
   */
  private static boolean cross(short x, short y, byte w, byte h, short x2, short y2, byte w2, byte h2) {
    return (x < x2 + w2)  //Horizontal
        & (x2 < x + w )
        & (y < y2 + h2)  //Vertical
        & (y2 < y + h);

  }

  /**
   * Tests the rectangle against walls on the 3x3 block of grid points starting one point up and
   * left of the one containing (x,y). For x=40: 40/16-1 = 1, so columns 1 to 3 are checked, and a
   * segment at column 1 spans 16..36 px. Indices outside the grids throw and are skipped by the
   * catch.
   */
  public static boolean crossL(short x, short y, byte w, byte h) { //ask path for Maze
    cellX = (byte) (x/16-1);
    cellY = (byte) (y/16-1);
    for(byte i=0; i<3; i++)  
        for(byte j=0; j<3; j++){
          try {
            if (lRight[cellX+i][cellY+j])
              if (cross(x,y,w,h,(short)((cellX+i)*ww*ww),(short)((cellY+j)*ww*ww),wl,ww)) {
                return true;
              }
            if (lDown[cellX+i][cellY+j])
              if (cross(x,y,w,h,(short)((cellX+i)*ww*ww),(short)((cellY+j)*ww*ww),ww,wl)) {
                return true;
              }
          } catch (Exception e) {}
        }
      return false;

  }

  private static void markStartPoint(byte x, byte y) {
    lStart[x][y] = true;
    startSize--;
  }

  /**
   * Runs only for a marked point that has not yet started chains, and starts one chain toward each
   * unmarked neighbour. Each neighbour check is read after the chains before it, so a chain that
   * marks a later neighbour skips that direction.
   */
  private static void subgetnextstart(byte x, byte y) {
    if ((lStart[x][y]) & (!lStart2[x][y])){
        //try left
        if ((x - 1 >= 0) && (!lStart[x-1][y])) {
          lStart2[x][y] = true;
          makeNextWall(x, y, (byte) 4);
        }

        //           try right
        if ((x + 1 < startW) && (!lStart[x + 1][y])) {
          lStart2[x][y] = true;
          makeNextWall(x, y, (byte) 6);
        }
        //           try up
        if ((y - 1 >= 0) && (!lStart[x][y-1])) {
          lStart2[x][y] = true;
          makeNextWall(x, y, (byte) 2);
        }
        //           try down
        if ((y + 1 < startH) && (!lStart[x][y+1])) {
          lStart2[x][y] = true;
          makeNextWall(x, y, (byte) 8);
        }}
  }

  
  /**
   * Ring k is scanned down the left column, right along the bottom row, up the right column and
   * left along the top row. Points marked by earlier chains start their own when the scan reaches
   * them, so walls grow inward from the border. startSize is checked only once, at entry.
   */
  private static void getNextstart() {
	  if (startSize <= 0) return;
	    int lastIndex = 0;
	    int restartPos = 0;
	    for (byte k = 0; k < startW / 2; k++) {
	      for (byte i = k, j = k; j < startH - k; j++) {
	        subgetnextstart(i, j);
	      }
	      for (byte i = k, j = (byte)(startH - k - 1); i < startW - k; i++) {
	        subgetnextstart(i, j);
	      }
	      for (byte i = (byte)(startW - k - 1), j = (byte)(startH - k - 1); j >= k; j--) {
	    	  subgetnextstart(i, j);
	      }
	      for (byte i = (byte)(startW - k - 1), j = k; i >= k; i--) {
	    	  subgetnextstart(i, j);
	      }
    }

  }




public static void makeLabirint() {

    branchCount = 0;
    sameWayCount = 0;

	startMe();
    getNextstart();
    // crossL needs only the wall grids, so the marking arrays are released.
    lStart = null;
    lStart2 = null;
    
    System.out.println("l generated!");
        
  }

  /**
   * Each go method returns its direction code if that neighbour is inside the grid and unmarked,
   * otherwise 0.
   */
  private static byte goUp(byte x, byte y) {
    //try to go up
    if (((y - 1 >= 0) & (y - 1 < startH) & (x >= 0) & (x < startW) && (!lStart[x][y - 1]))) return 2;
    
    return 0;

  }

  private static byte goDown(byte x, byte y) {
    //try to go down
    if (((y + 1 >= 0) & (y + 1 < startH) & (x >= 0) & (x < startW) && (!lStart[x][y + 1]))) return 8;

    return 0;

  }

  private static byte goLeft(byte x, byte y) {
    //try to go left
    if (((y >= 0) & (y < startH) & (x - 1 >= 0) & (x - 1 < startW) && (!lStart[x - 1][y])))
        return 4;
      
    return 0;
  }


  private static byte goRight(byte x, byte y) {
    //try to go right
    if (((y >= 0) & (y < startH) & (x + 1 >= 0) & (x + 1 < startW) && (!lStart[x + 1][y])))
      return 6;
    return 0;
  }


  /**
   * Picks at random between going straight on and turning to either side, never a reversal. A
   * blocked pick gives 0 instead of a retry, and any dir other than 2, 4, 6 or 8 gives 0.
   */
  private static byte getNextWay(byte x, byte y, byte dir) {
    byte way = (byte) (Math.abs(random.nextInt()) % 3);
    if (dir == 2) {
      if (way == 0) return goUp(x, y);
      if (way == 1) return goLeft(x, y);
      if (way == 2) return goRight(x, y);
    }

    if (dir == 8) {
      if (way == 0) return goDown(x, y);
      if (way == 1) return goLeft(x, y);
      if (way == 2) return goRight(x, y);
    }


    if (dir == 4) {
      if (way == 0) return goDown(x, y);
      if (way == 1) return goLeft(x, y);
      if (way == 2) return goUp(x, y);
    }


    if (dir == 6) {
      if (way == 0) return goDown(x, y);
      if (way == 1) return goRight(x, y);
      if (way == 2) return goUp(x, y);
    }
    return 0;
  }

  /**
   * Refuses a move when a segment already meets the target point. dir 0 matches no test and
   * returns true.
   */
  private static boolean canMove(byte x, byte y, byte dir) {
    // cannot walk through walls
    try {
      if (dir == 2)
        if (lDown[x][y - 1] || lRight[x][y - 1] ||
            lDown[x][y - 2] || lRight[x - 1][y - 1]) return false;

      if (dir == 4) if (lDown[x - 1][y - 1] || lDown[x - 1][y] ||
          lRight[x - 1][y] || lRight[x - 2][y]) return false;

      if (dir == 6) if (lDown[x + 1][y - 1] || lDown[x + 1][y] ||
          lRight[x + 1][y]) return false;

      if (dir == 8) if (lRight[x - 1][y + 1] || lDown[x][y + 1] ||
          lRight[x][y + 1]) return false;

    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
    return true;
  }

  private static void makeNextWall(byte x, byte y, byte way) {
    // Marks the point the chain is at, so the ring scan can start chains from it later.
    if ((x >= 0) & (x < startW) & (y >= 0) & (y < startH)) markStartPoint(x, y);
    //wether we cannot move we change our way for some random
    L.way = way;
    // One random retry when the requested move is blocked. If getNextWay returns 0, canMove
    // accepts it and the zero check further down ends the chain.
    if (!canMove(x, y, way)) {
      L.way = getNextWay(x, y, L.way);
      if (!canMove(x, y, L.way)) {
        return;
      }
    } 
    
    //wether we should change direction to prevent long unbranched chains
    if (sameWayCount > maxSameWayCount) {
      L.way = getNextWay(x, y, way);
      sameWayCount = 0;
      if (L.way == 0) {
        return;
      }
    }

    //wether path has naturally stopped
    if (branchCount > maxBranchCount) {
      branchCount = 0;
      sameWayCount = 0;
      return;
    }
    
    byte nextX = 0;
    byte nextY = 0;
    //do move in chosen direction
    if (L.way == 2) {

      // Moving up lays the vertical segment that ends at the current point, stored at the point
      // above.
      if (((x >= 0) & (x < startW) & (y - 1 >= 0) & (y - 1 < startH))
)
        lDown[x][y - 1] = true;
      nextX = x;
      nextY = (byte) (y - 1);
    }

    if (L.way == 8) {

      if (((x >= 0) & (x < startW) & (y >= 0) & (y < startH)))
        lDown[x][y] = true;
      nextX = x;
      nextY = (byte) (y + 1);
    }


    if (L.way == 4) {
      // Moving left likewise stores the segment at the left neighbour, since lRight runs from its
      // index rightward.
      if (((x - 1 >= 0) & (x - 1 < startW) & (y >= 0) & (y < startH)))
        lRight[x - 1][y] = true;
      nextX = (byte) (x - 1);
      nextY = y;
    }

    if (L.way == 6) {

      if (((x >= 0) & (x < startW) & (y >= 0) & (y < startH)))
        lRight[x][y] = true;
      nextX = (byte) (x + 1);
      nextY = y;
    }

    // A zero way arrives here after the fallback or re-roll; nothing was laid, so the chain ends.
    if (L.way == 0) {
    	return;
    }

    branchCount++;
    sameWayCount++;
    // Continues from the neighbour; the branchCount cap bounds how deep this recursion goes.
    makeNextWall(nextX, nextY, L.way);

  }
}
