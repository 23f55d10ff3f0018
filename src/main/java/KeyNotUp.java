/**
 * Runs a background thread that polls the key state in CanvasGame and turns a held direction key
 * (2 up, 4 left, 6 right, 8 down) into a one-step move of ObjStore.mainhero or, when LEl.canJump
 * is set, into a jump. A move tries the straight path first, then the same step nudged 4 pixels
 * sideways. Near a screen edge, moveMap scrolls the view by changing CanvasGame.deltaX/deltaY;
 * otherwise the hero's screen PointX/PointY change. Jumps retry with sideways nudges up to 8 and
 * go 24–32 pixels when isDoor finds a door cell. The thread starts in the constructor and loops
 * until CanvasGame.EXIT.
 */
public class KeyNotUp implements Runnable {
  final short keySleep = 80; // Set Move speeds

  /**
   * Key code copied from CanvasGame.mykey at the start of each handled poll, so one poll acts on
   * one consistent key.
   */
  byte myChoice;
  /**
   * Every sleep below is the static Thread.sleep, so it pauses the polling thread that calls it.
   */
  Thread t = new Thread(this);

  /**
   * Creating an instance starts polling at once, and each instance runs its own thread.
   */
  public KeyNotUp() {
    t.start();
  }

   // ================ GENERAL ===================================================================================================
  
/****** Check possibility move elemnt
 * 
 * @param x     Element ofset X
 * @param y     Element ofset Y
 * @return 
 */
  private boolean canMove(byte x, byte y) {
    // Tests the 12x12 box at the hero's map position (screen point plus delta) shifted by x, y. It
    // must lie within 0..L.lw and 0..L.lh and be crossed by neither L.crossL nor LEl.crossDoor.
    // Example: PointX 20, deltaX 0, x -4 gives a left edge of 16.
    boolean flag = false;
    if (ObjStore.mainhero.PointX + x + CanvasGame.deltaX >= 0
        & ObjStore.mainhero.PointX + x + CanvasGame.deltaX <= L.lw 
        & ObjStore.mainhero.PointY + y + CanvasGame.deltaY <= L.lh
        & ObjStore.mainhero.PointY + y + CanvasGame.deltaY >= 0) {
      if (!L.crossL((short) (ObjStore.mainhero.PointX + x + CanvasGame.deltaX),
          (short) (ObjStore.mainhero.PointY + y + CanvasGame.deltaY),
          (byte) 12, (byte) 12)) {
        if (!LEl.crossDoor((short) (ObjStore.mainhero.PointX + x + CanvasGame.deltaX),
            (short) (ObjStore.mainhero.PointY + y + CanvasGame.deltaY),
            (byte) 12, (byte) 12)) {
          flag = true;
        }
      }
    }
    return flag;
  }
  
/****** Check possibility move element
 * 
 * @param x         Element ofset X
 * @param y         Element ofset Y
 * @param way       move direction 
 * @param step      move step
 * @return 
 */
  private boolean canMove(byte x, byte y, byte way, byte step) {
    // The shown callers always pass 0 for one of x or y. A zero sum therefore means no sideways
    // nudge, and only then is the two-argument hero check used.
    boolean flag = true;
    if (x + y == 0) {
      flag = ObjStore.mainhero.canMove(way, step);
    } else {
      flag = ObjStore.mainhero.canMove(x,y,way,step);
    }
    return flag; 
  }

/****** Check move map 
 * 
 * @param way       direction move
 * @return 
 */
  private boolean canMoveMap(byte way) {
    // Scrolls only while the hero is inside the edge margin and the view can still scroll. Example
    // for way 2: PointY 30 and deltaY 10 give true, while deltaY 0 gives false and the hero moves
    // on screen instead.
    if (way == 2) {
      return (ObjStore.mainhero.PointY < 32 & CanvasGame.deltaY > 0);
    } else if (way == 4) {
      return (ObjStore.mainhero.PointX < 32 & CanvasGame.deltaX > 0);
    } else if (way == 6) {
      return (ObjStore.mainhero.PointX + 12 > 100 & CanvasGame.deltaX < (L.lw - 132));
    } else if (way == 8) {
      return (ObjStore.mainhero.PointY + 12 > 128 & CanvasGame.deltaY < (L.lh - 160));
    }
    return false;
  }

/****** Check door
 * 
 * @param x     Element ofset X
 * @param y     Element ofset Y
 * @return 
 */
  private boolean isDoor(byte x, byte y) {
    // Only cell-aligned positions count: the map coordinate minus 4 must be a multiple of 16.
    // Example: map X 36 gives (36-4)%16 == 0, and 36/16 reads cell column 2. A door is a cell
    // value from 7 to 11.
    boolean flag = false;
    if (((ObjStore.mainhero.PointX + x + CanvasGame.deltaX - 4) % 16 == 0)
        & ((ObjStore.mainhero.PointY + y + CanvasGame.deltaY - 4) % 16 == 0)) {
      if (LEl.lElements[(x + ObjStore.mainhero.PointX + CanvasGame.deltaX) / 16][(ObjStore.mainhero.PointY + 
          y + CanvasGame.deltaY) / 16] >= 7 & LEl.lElements[(x + ObjStore.mainhero.PointX + CanvasGame.deltaX) / 16][(ObjStore.mainhero.PointY +
          y + CanvasGame.deltaY) / 16] <= 11) 
        flag = true;  
    }
    return flag;
  }
  
  /**
   * Scratch values for moveMap: the part of the requested step that the view can actually scroll.
   */
  byte shiftX;
  byte shiftY;

/****** Move map and Main hero
 * 
 * @param way    
 * @param x
 * @param y
 */
  private void moveMap(byte way, byte x, byte y) {
    // Clamps the scroll so deltaX stays within 0..L.lw-132 and deltaY within 0..L.lh-160. The part
    // that cannot scroll moves the hero instead, so the map position still changes by exactly x,
    // y. Example: deltaX 2, x -4 gives shiftX -2, deltaX 0 and PointX -2.
    shiftX = x;
    shiftY = y;
    // Clamp shifts to map bounds
    if (CanvasGame.deltaX + shiftX < 0) {
      shiftX = (byte) (0 - CanvasGame.deltaX);
    }
    if (CanvasGame.deltaX + shiftX > (L.lw - 132)) {
      shiftX = (byte) ((L.lw - 132) - CanvasGame.deltaX);
    }
    if (CanvasGame.deltaY + shiftY < 0) {
      shiftY = (byte) (0 - CanvasGame.deltaY);     
    }
    if (CanvasGame.deltaY + shiftY > (L.lh - 160)) {
      shiftY = (byte) ((L.lh - 160) - CanvasGame.deltaY);
    }
    CanvasGame.deltaX += shiftX;
    CanvasGame.deltaY += shiftY;
    ObjStore.mainhero.PointX += x - shiftX;
    ObjStore.mainhero.PointY += y - shiftY;
    // The images shift by the scrolled distance only, which is one axis since callers move on one
    // axis.
    Map.moveImages(way, (byte) (Math.abs(shiftX) + Math.abs(shiftY)));
    // The whole view redraws with the scroll, so the hero needs no separate repaint.
    ObjStore.mainhero.repaintMe = false;
    try {
      t.sleep(keySleep);
    } catch (Exception e) {
    }
  }

/****** Move main hero
 * 
 * @param x    
 * @param y
 */
  private void move(byte x, byte y) {
    // Moves the hero on screen only and flags it for repaint, then sleeps 80 ms to set the walking
    // speed.
    ObjStore.mainhero.PointX += x;
    ObjStore.mainhero.PointY += y;
    ObjStore.mainhero.repaintMe = true;
    try {
      t.sleep(keySleep);
    } catch (Exception e) {
    }
  }

/****** Sub move main hero
 * 
 * @param x
 * @param y
 * @param way
 * @param moveX
 * @param moveY
 * @return 
 */
  private boolean subMove(byte x, byte y, byte way, byte moveX, byte moveY) {
    // The sideways nudge x, y is added before the step and stays if the step happens. The step
    // size is |moveX+moveY| because one of the two is always 0. A true result tells the caller to
    // stop trying alternatives.
    boolean flag = false;
    if (canMove(x, y, way, (byte) Math.abs(moveX + moveY))) {
      ObjStore.mainhero.PointX += x;
      ObjStore.mainhero.PointY += y;
      flag = true;
      if (canMoveMap(way)) {
        moveMap(way, moveX, moveY);
      } else {
        move(moveX, moveY);
      }
    }
    return flag;
  }
  
/**********  MOVE MAIN  HERO

  -- moveUp
  -- moveDown
  -- moveLeft
  -- moveRight
 */

// ================ MOVE UP ===================================================================================================

  private void moveUp() {
    // lastWay is set even when all three attempts fail.
    ObjStore.mainhero.lastWay = 2;
    // Straight first, then 4 pixels left, then 4 right, so the hero slides around a corner that
    // blocks the straight path.
    if (subMove((byte) 0, (byte) 0, (byte) 2, (byte) 0, (byte) -ObjStore.mainhero.moveStep)) return; 
      if (subMove((byte) -4, (byte) 0, (byte) 2, (byte) 0, (byte) -ObjStore.mainhero.moveStep)) return; 
       if (subMove((byte) 4, (byte) 0, (byte) 2, (byte) 0, (byte) -ObjStore.mainhero.moveStep)) return;
    }
 
// ================ MOVE DOWN ===================================================================================================

  private void moveDown() {
    ObjStore.mainhero.lastWay = 8;
    // Same three tries as moveUp, with a positive step.
    if (subMove((byte) 0, (byte) 0, (byte) 8, (byte) 0, ObjStore.mainhero.moveStep)) return;
    if (subMove((byte) -4, (byte) 0, (byte) 8, (byte) 0, ObjStore.mainhero.moveStep)) return;
    if (subMove((byte) 4, (byte) 0, (byte) 8, (byte) 0, ObjStore.mainhero.moveStep)) return;
  }

// ================ MOVE LEFT ===================================================================================================

  private void moveLeft() {
    ObjStore.mainhero.lastWay = 4;
    // Nudges are vertical here because the step is horizontal.
    if (subMove((byte) 0, (byte) 0, (byte) 4, (byte) -ObjStore.mainhero.moveStep, (byte) 0)) return;
    if (subMove((byte) 0, (byte) -4, (byte) 4, (byte) -ObjStore.mainhero.moveStep, (byte) 0)) return;
    if (subMove((byte) 0, (byte) 4, (byte) 4, (byte) -ObjStore.mainhero.moveStep, (byte) 0)) return;
  }

// ================ MOVE RIGHT ===================================================================================================

  private void moveRight() {
    ObjStore.mainhero.lastWay = 6;
    // Same order as moveLeft, with a positive step.
    if (subMove((byte) 0, (byte) 0, (byte) 6, ObjStore.mainhero.moveStep, (byte) 0)) return;
    if (subMove((byte) 0, (byte) -4, (byte) 6, ObjStore.mainhero.moveStep, (byte) 0)) return;
    if (subMove((byte) 0, (byte) 4, (byte) 6, ObjStore.mainhero.moveStep, (byte) 0)) return;
  }

// ================ MOVE JUMPS ===================================================================================================
/*******************   MOVE JUMs UP HERO
  -- subJumpUP
  -- subJumpUp
 */
  
/****** Sub jump up hero
 * 
 * @param x     Element X ofset
 * @param y     Element Y ofset
 * @return 
 */
  private boolean subJumpUP(byte x, byte y) {
    // Checks only the landing box through the two-argument canMove, so the cells in between are
    // not tested. A landing needs PointY above 12. The 320 ms pause makes a jump last longer than
    // a step.
    boolean flag = false;
    if (canMove(x, y)) { // Check blocks
      ObjStore.mainhero.PointX += x;
      if (ObjStore.mainhero.PointY > 12) { 
        flag = true;
        if (ObjStore.mainhero.PointY < 32 & CanvasGame.deltaY > 0) {
          moveMap((byte) 2, (byte) 0, y);
        } else {
          ObjStore.mainhero.PointY += y;
        }
        try {
          t.sleep(320);
        } catch (Exception e) {
        }
      }
    }  
    return flag;
  }

/****** Sub jump up hero
 * 
 * @param y     Element Y ofset
 * @return 
 */
  private boolean subJumpUp(byte y) {
    byte i;
    // Tries nudges 0, 0, 1, -1 … 8, -8 and stops at the first landing that works. Nudge 0 is
    // tested twice.
    for (i = 0; i < 9; i++) {
      if (subJumpUP(i, y)) {
        return true;
      }
      if (subJumpUP((byte) -i, y)) {
        return true;
      }
    }
    return false;
  }

/****** Jump up hero
 */
  private void jumpUp() {
    // A normal jump is 16 pixels. When a door cell lies 12 or 16 ahead, longer jumps of 24 or 28,
    // then 28 or 32, are tried to clear it.
    ObjStore.mainhero.lastWay = 2;
    if (subJumpUp((byte) -16)) return;
    if (isDoor((byte) 0, (byte) -12)) {
      if (subJumpUp((byte) -24)) return;
      if (subJumpUp((byte) -28)) return;
    }
    if (isDoor((byte) 0, (byte) -16)) {
      if (subJumpUp((byte) -28)) return;
      subJumpUp((byte) -32);
    }
  }

// ================ JUMP LEFT  ===================================================================================================
  
/****** Sub jump hero
 * 
 * @param x        Element X ofset
 * @param y        Elemment Y ofset
 * @return 
 */
  private boolean subJumpLeft(byte x, byte y) {
    boolean flag = false;
    // The parameters are swapped here: x is the sideways (vertical) nudge and y the horizontal
    // distance, so canMove gets (y, x).
    if (canMove(y, x)) {
      ObjStore.mainhero.PointY += x;
      // The hero must have PointX above 12 before jumping left.
      if (ObjStore.mainhero.PointX > 12) {  // begin map
        flag = true;
        if (ObjStore.mainhero.PointX < 32 & CanvasGame.deltaX > 0) {
          moveMap((byte) 4, y, (byte) 0);
        } else {
          ObjStore.mainhero.PointX += y;
        }
        try {
          t.sleep(320);
        } catch (Exception e) {
        }
      }
    }
    return flag;
  }

/****** call sub jmup hero
 * 
 * @param y         Element Y ofset
 * @return 
 */
  private boolean subJumpLeft(byte y) {
    // Same nudge order as subJumpUp.
    byte i;
    for (i = 0; i < 9; i++) {
      if (subJumpLeft(i, y)) {
        return true;
      }
      if (subJumpLeft((byte) -i, y)) {
        return true;
      }
    }
    return false;
  }
  
/****** Jump hero
 */
  private void jumpLeft() {
    // Same distance ladder as jumpUp, mirrored to the left.
    ObjStore.mainhero.lastWay = 4;
    if (subJumpLeft((byte) -16)) return;
    if (isDoor((byte) -12, (byte) 0)) {
      if (subJumpLeft((byte) -24)) return;
      if (subJumpLeft((byte) -28)) return;
    }
    if (isDoor((byte) -16, (byte) 0)) {
      if (subJumpLeft((byte) -28)) return;
      subJumpLeft((byte) -32);
    }
  }

// ================ JUMP RIGHT ===================================================================================================
  
/****** Sub jump hero
 * 
 * @param x        Element X ofset
 * @param y        Elemment Y ofset
 * @return 
 */
  private boolean subJumpRight(byte x, byte y) {
    boolean flag = false;
    // As in subJumpLeft, x is the vertical nudge and y the horizontal distance.
    if (canMove(y, x)) {
      // The map X of the hero plus 24 must stay below L.lw.
      if (ObjStore.mainhero.PointX + CanvasGame.deltaX + 24 < L.lw) {
        ObjStore.mainhero.PointY += x;
        flag = true;
        // 100 is the same right scroll margin canMoveMap uses for way 6.
        if (ObjStore.mainhero.PointX + 12 > 100 & CanvasGame.deltaX < L.lw - 132) {
          moveMap((byte) 6, y, (byte) 0);
        } else {
          ObjStore.mainhero.PointX += y;
        }
        try {
          t.sleep(320);
        } catch (Exception e) {
        }
      }
    }
    return flag;
  }

  /**
   * Tries nudges 0, 0, 1, -1 … 8, -8 and stops at the first working landing.
   */
  private boolean subJumpRight(byte y) {
    byte i;
    for (i = 0; i < 9; i++) {
      if (subJumpRight(i, y)) {
        return true;
      }
      if (subJumpRight((byte) -i, y)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same ladder as jumpUp with positive distances 16, then 24/28, then 28/32.
   */
  private void jumpRight() {
    ObjStore.mainhero.lastWay = 6;
    if (subJumpRight((byte) 16)) return;
    if (isDoor((byte) 12, (byte) 0)) {
      if (subJumpRight((byte) 24)) return;
      if (subJumpRight((byte) 28)) return;
    }
    if (isDoor((byte) 16, (byte) 0)) {
      if (subJumpRight((byte) 28)) return;
      subJumpRight((byte) 32);
    }
  }

// ================ JUMP DOWN ===================================================================================================
  
/****** Sub jump down
 * 
 * @param x
 * @param y
 * @return 
 */
  private boolean subJumpDown(byte x, byte y) {
    boolean flag = false;
    // Unlike the side jumps, x is the horizontal nudge here and y the vertical distance.
    if (canMove(x, y)) {
      // Stops the jump once the hero would come within 24 pixels of the bottom map edge. 128 is the
      // down scroll margin.
      if ((ObjStore.mainhero.PointY + CanvasGame.deltaY + 24) < L.lh) {
        ObjStore.mainhero.PointX += x;
        flag = true;
        if (ObjStore.mainhero.PointY + 12 > 128 & CanvasGame.deltaY < L.lh - 160) {
          moveMap((byte) 8, (byte) 0, y);
        } else {
          ObjStore.mainhero.PointY += y;
        }
        try {
          t.sleep(320);
        } catch (Exception e) {
        }
      }
    }
    return flag;
  }

/****** call Sub jump down
 * 
 * @param y
 * @return 
 */
  private boolean subJumpDown(byte y) {
    // Same nudge order as the other jump helpers.
    byte i;
    for (i = 0; i < 9; i++) {
      if (subJumpDown(i, y)) {
        return true;
      }
      if (subJumpDown((byte) -i, y)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same ladder as jumpUp with positive distances.
   */
  private void jumpDown() {
    ObjStore.mainhero.lastWay = 8;
    if (subJumpDown((byte) 16)) return;
    if (isDoor((byte) 0, (byte) 12)) {
      if (subJumpDown((byte) 24)) return;
      if (subJumpDown((byte) 28)) return;
    }
    if (isDoor((byte) 0, (byte) 16)) {
      if (subJumpDown((byte) 28)) return;
      subJumpDown((byte) 32);
    }
  }

// ================ RUN ===================================================================================================
  
  public void run() {
    // Acts only while a nonzero key is held, Map.work is false and the game is not paused.
    // Otherwise it just waits 60 ms and checks for contact.
    while (!CanvasGame.EXIT) {
      try {
        if (CanvasGame.keypressed & CanvasGame.mykey != 0 & !Map.work & !CanvasGame.PAUSE) {
          myChoice = CanvasGame.mykey;
          // canJump is cleared before the jump, so one grant gives exactly one jump even if no
          // landing works.
          if (!LEl.canJump) { // Move
            if (myChoice == 2) {
              moveUp();
            } else if (myChoice == 4) {
              moveLeft();
            } else if (myChoice == 6) {
              moveRight();
            } else if (myChoice == 8) {
              moveDown();
            }
          } else {
            //THIS Jump
            LEl.canJump = false;
            if (myChoice == 2) {
              jumpUp();
            } else if (myChoice == 4) {
              jumpLeft();
            } else if (myChoice == 6) {
              jumpRight();
            } else if (myChoice == 8) {
              jumpDown();
            }
            // Clears the repaint flag after any jump; a jump that scrolled has already cleared it.
            ObjStore.mainhero.repaintMe = false;
          }
          // Toggled once per handled key.
          ObjStore.mainhero.flag = !ObjStore.mainhero.flag;
         }
       // A 60 ms poll interval, added to the 80 ms or 320 ms spent inside a move or jump.
       t.sleep(60);
       CanvasGame.tormoz = false;
       // Runs every poll, moving or not, using the hero point shifted by -4 on both axes.
       MainHero.checkCross((short) (ObjStore.mainhero.PointX - 4), (short) (ObjStore.mainhero.PointY - 4));
      } catch (Exception e) {
      }
    }
  }
}
