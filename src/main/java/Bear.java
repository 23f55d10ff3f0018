/*
 * Moves and draws a bear enemy whose body is a 12x24 rectangle lying along its direction of
 * travel, so turning also shifts and rotates it. Collision uses two 12x12 probes, at offset 0 and
 * at offset +10 along the long side, each tested against walls and doors. The setters commit a
 * position and direction only when both probes are clear, and each commit flips flag to choose the
 * walking frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Bear extends Enemy {
	
	/**
	 * Scratch coordinates that subCanMove fills with the trial position.
	 */
	short x,y;
	
	public Bear(byte pointX, byte pointY) {
		super(pointX, pointY);
		
		moveStep = 2;
		
		type = 4;
		
		lastWay = 0;		
		// The four setters all try the start point, and each one that fits overwrites lastWay. The
		// result is DOWN if the vertical shape fits, else LEFT if the horizontal shape fits, else
		// 0.
		setRight(PointX,PointY);
		setLeft(PointX,PointY);
		setUp(PointX,PointY);
		setDown(PointX,PointY);
		
	} 
	
	public void rebirth() {
		PointX = startX;
		PointY = startY;
		lastWay = 0;	
		setRight(PointX,PointY);
		setLeft(PointX,PointY);
		setUp(PointX,PointY);
		setDown(PointX,PointY);
		// Set here so that drawMe skips drawing. It is not cleared in this method.
		rebirth = true;
	}	
	
  /*
  * Рассчитывает толщину медведя в зависимости от его положения на экране.
  * Медведь может быть повёрнут вертикально и горизонтально.
  * Толщина медведя нужна для вычисления положения и проверки факта столкновения.
  */
  public byte getWidth(){
    // Vertical directions give 12 wide by 24 high. Anything else, including the initial 0, gives
    // 24 by 12.
    if (lastWay == CanvasGame.UP || lastWay == CanvasGame.DOWN){
      return 12;
    }
    else return 24;
    
  }
  public byte getHeight(){
    if (lastWay == CanvasGame.UP || lastWay == CanvasGame.DOWN){
      return 24;
    }
    else return 12;
  }
	
  /* Проверяем, нет ли пересечения в данной точке с какой-либо преградой
  */
  private boolean crossLabirint(short x4, short y4){
    // The two probes cover offsets 0..11 and 10..21, so together they span 22 of the bear's 24
    // pixels.
    return crossLabirint(x4,y4, (byte) 12, (byte) 12) || crossDoor(x4,y4, (byte) 12, (byte) 12);
  }
  
  /* 
   * Вспомогательный метод, проверяющий, может ли медведь
   * сделать шаг в заданном направлении
   */
  private boolean subCanMove(byte way){
    // Works on copies so a failed check leaves the bear where it is. A way matching none of the
    // four constants adds no offset.
    x = PointX;
    y = PointY;

    if (way == CanvasGame.UP) y-=moveStep;
    if (way == CanvasGame.LEFT) x-=moveStep;
    if (way == CanvasGame.RIGHT)  x+=moveStep;
    if (way == CanvasGame.DOWN)  y+=moveStep;

    if (way == CanvasGame.UP || way == CanvasGame.DOWN)
      if (crossLabirint(x, y)
        || crossLabirint(x, (short)(y+10)))
        return false;

    if (way == CanvasGame.LEFT || way == CanvasGame.RIGHT)
      if (crossLabirint(x, y)
          || crossLabirint((short)(x+10), (short)(y)))
        return false;

    return true;
  }
  
	public boolean canMove() {
		if (getWidth()>getHeight()){
      return !crossLabirint(PointX, PointY)&&!crossLabirint((short)(PointX+10), PointY);  
    }
        								
		return  !crossLabirint(PointX, PointY)&&!crossLabirint(PointX, (short)(PointY+10));
	}
	
	public boolean canMove(byte way) {
    
	  // A turn first tries to rotate the bear while keeping its bottom edge and leading end. For
	  // example, facing RIGHT at (40,20) it covers x 40..63; turning UP moves it to (52,8),
	  // covering x 52..63 and y 8..31. A successful turn is kept even if the step test below then
	  // fails.
	  if (lastWay != way){
	    if (way == CanvasGame.UP){		  
	      if (lastWay == CanvasGame.LEFT){
	        setUp(PointX,(short) (PointY-12)); 		        	
	      }
	      if (lastWay == CanvasGame.RIGHT){
	        setUp((short)(PointX+12),(short)(PointY-12)); 						
	      }
	      if (lastWay == CanvasGame.DOWN){
	        setUp(PointX,PointY 	);						
	      }	        
	    }
      if (way == CanvasGame.LEFT){
        if (lastWay == CanvasGame.UP){
          setLeft((short)(PointX-12),PointY); 		        	
        }
        if (lastWay == CanvasGame.RIGHT){
          setLeft(PointX,PointY); 						
        }
        if (lastWay == CanvasGame.DOWN){
          setLeft((short)(PointX-12),(short)(PointY+12) 	);						
        }	        
      }
      if (way == CanvasGame.RIGHT){
        if (lastWay == CanvasGame.LEFT){
          setRight(PointX,PointY); 		        	
        }
        if (lastWay == CanvasGame.UP){
          setRight(PointX	,	PointY); 						
        }
        if (lastWay == CanvasGame.DOWN){
          setRight(PointX	,(short)	(PointY+12));						
        }	        
      }
      if (way == CanvasGame.DOWN){
        if (lastWay == CanvasGame.LEFT){
          setDown(PointX,PointY); 		        	
        }
        if (lastWay == CanvasGame.RIGHT){
          setDown((short)	(PointX+12),PointY); 						
        }
        if (lastWay == CanvasGame.UP){
          setDown(PointX,PointY); 						
        }	        
      }              
	  }
	  return subCanMove(way);
	}
  
  /**
   * If either probe is blocked the setter does nothing, so a blocked move or turn is silent.
   */
  private void setUp(short x, short y){	  	       
    if (!crossLabirint(x, y)&&!crossLabirint(x, (short)(y+10))){           
      PointX = x;
      PointY = y;
      lastWay = CanvasGame.UP;
      flag = !flag;     
    }            
  }  
  private void setDown(short x, short y){
    if (!crossLabirint(x, y)&&!crossLabirint(x, (short)(y+10))){ 
      PointX = x;
      PointY = y;
      lastWay = CanvasGame.DOWN;
      flag = !flag;      
    } 
  }  
  private void setLeft(short x, short y){
    if (!crossLabirint(x, y)&&!crossLabirint((short)(x+10), y)){
      PointX = x;
      PointY = y;
      lastWay = CanvasGame.LEFT;   
      flag = !flag; 
    }        
  } 
  private void setRight(short x, short y){
    if (!crossLabirint(x, y)&&!crossLabirint((short)(x+10), y)){
      PointX = x;
      PointY = y;
      lastWay = CanvasGame.RIGHT;  
      flag = !flag;              
    } 
  }    
	
	/**
	 * Steps by moveStep, which is 2 pixels. The setter's own probe test is the only collision
	 * check.
	 */
	public void moveUp(){
	  setUp(PointX,(short) (PointY-moveStep)); 
	}
	
	public void moveDown(){	  
      setDown(PointX,(short) (PointY+moveStep)); 
	}
	
	public void moveLeft(){	  
      setLeft((short) (PointX-moveStep),PointY); 
	}
	
	public void moveRight(){	  
      setRight((short) (PointX+moveStep),PointY);
	}
	
	private void subDraw(Graphics gr, int tr){
    // The clip is the bear's bounding box in screen coordinates, which are world position minus
    // deltaX and deltaY.
    gr.setClip(PointX - CanvasGame.deltaX, PointY - CanvasGame.deltaY, getWidth(), getHeight());
    if (flag){
    LoadIm.sbear.setTransform(tr);
    LoadIm.sbear.setPosition(PointX - CanvasGame.deltaX
                                  , PointY - CanvasGame.deltaY);
    LoadIm.sbear.paint(gr);
    }
    else{  
    LoadIm.sbear2.setTransform(tr);
    LoadIm.sbear2.setPosition(PointX - CanvasGame.deltaX
                                     , PointY - CanvasGame.deltaY);
    LoadIm.sbear2.paint(gr);
    }
  }	
	
  public void drawMe(Graphics gr){

    if (!rebirth){
      // UP uses the unrotated frame. A lastWay of 0 matches no branch, so nothing is drawn, but
      // the last-rectangle fields are still updated.
      if (lastWay==CanvasGame.UP)subDraw(gr,Sprite.TRANS_NONE);
      if (lastWay==CanvasGame.LEFT)subDraw(gr,Sprite.TRANS_ROT270);
      if (lastWay==CanvasGame.RIGHT)subDraw(gr,Sprite.TRANS_ROT90);
      if (lastWay==CanvasGame.DOWN)subDraw(gr,Sprite.TRANS_ROT180);          
      lastW = getWidth();
      lastH = getHeight();
      lastPointX = (short) (PointX-CanvasGame.deltaX);
      lastPointY = (short) (PointY-CanvasGame.deltaY);    
    }
    
  }

}
