/*
 * Entry point of the MIDlet. It keeps a static reference for getMIDlet and shows a new Menu on the
 * first startApp. After pauseApp, a later startApp only clears CanvasGame.PAUSE. destroyApp saves
 * the best result unless MyUtils.superMode is set.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Kolobok extends MIDlet {
  
  private static Kolobok midlet;
    
	public Kolobok() { 
	   midlet = this;
	  }
	  
	  public static Kolobok getMIDlet() {
	    return midlet;
	  }	
	  
	  public void startApp() {
	    if (CanvasGame.PAUSE) {
	      CanvasGame.PAUSE=false;   
	    } else {
	    Display display=Display.getDisplay(this);   	
	    display.setCurrent(new Menu());
	   }
	  }
	  
	  protected void pauseApp() {
	    CanvasGame.PAUSE=true;	    
	  }

	  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	    if (!MyUtils.superMode) {
	      MyUtils.saveBestResult();
	    }
	  }
	  
	  /**
	   * Saves through destroyApp before telling the platform the MIDlet is done.
	   */
	  void quit() throws MIDletStateChangeException {
	    destroyApp(true);
	    notifyDestroyed();
	  }
	}
