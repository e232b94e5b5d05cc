/*
 * Downloads a high score list over HTTP on a background thread and draws it on a full-screen
 * canvas over the menu art. The first showNotify starts the loader, and run reads the whole body
 * into response. parseEntries then splits it into entries and entryCount, and repaint draws them.
 * A failed load or one of the back keys returns to the game canvas with screenState 1004 and
 * clears the shared GMIDlet.highScoreCanvas reference.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class HighScoreCanvas extends Canvas implements Runnable
{
  private String response;
  private HttpConnection connection;
  private int entryCount;
  private String[] entries;
  private Thread loaderThread;

  public HighScoreCanvas ()
  {
    this.setFullScreenMode(true);
    // The thread is only created here and is started in showNotify, because a Thread can be
    // started once.
    loaderThread=new Thread(this);
  }

  // The entry count follows the last '{'; entries are separated by "~~".
  private void parseEntries()
  {
      try {
     // With no '{' the index is -1, so the whole response is parsed; text that is not an integer
     // throws, leaving entries null and entryCount 0, so paint draws no rows.
     int count=Integer.parseInt(response.substring(response.indexOf('{')+1,response.length()));
     int available=0;
     // For example "a~~b~~{2" has two markers and count 2; the loop below yields "a" and "b" and
     // leaves "{2" in response.
     for (int p=response.indexOf("~~"); p!=-1; p=response.indexOf("~~",p+2))
       available++;
     if (count<0)
       count=0;
     if (count>available)
       count=available;
     String[] parsed=new String[count];
     int idx=0;

     // Stops after count entries; any further entries are left out.
     while (idx<count && response.indexOf("~~")!=-1)
     {
       parsed[idx]=response.substring(0,response.indexOf("~~"));
       // response shrinks as entries are taken but never becomes null, so showNotify does not load
       // again.
       response=response.substring(response.indexOf("~~")+2);

       idx++;
     }
     entries=parsed;
     entryCount=count;
     
  	  } catch (Exception _e) {_e.printStackTrace(); }
  }

  public final void run()
  {
    char chBuffer;
    InputStream is = null;

    try{
      response="";
      connection = (HttpConnection) Connector.open("http://www.highscores.example/backend/globalhighscore1.asp?game="+Resources.gameTitle+"&seriyasi=N240_320");

      is = connection.openInputStream();
      // Each byte becomes one char with no charset decoding; read's -1 at end of stream casts to
      // 65535.
      while ((chBuffer=(char) is.read())!=65535)
      {
      response+=chBuffer;
      }
      parseEntries();
      repaint();
    }
    catch(Exception exception)
    {
        // Switch back to the game canvas when loading fails, and drop this canvas, as the back
        // key does, so that the next visit loads the list again.
        GMIDlet.highScoreCanvas=null;
        GMIDlet.gameCanvas.screenState=1004;
        GMIDlet.gameCanvas.setFullScreenMode(true);
        try {
          if (GMIDlet.display == null)
            GMIDlet.display = Display.getDisplay(GMIDlet.instance);
          GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
        }
        catch (Exception _x) {}
    	exception.printStackTrace();
    }
    finally {
        if (is != null) {
          try {
            is.close();
          }
          catch (Exception _x) {}
        }
        if (connection != null) {
          try {
        	  connection.close();
          }
          catch (Exception _x) {}
          // Nulled so that keyPressed does not close it again.
          connection = null;
        }
    }
  }

  public final void paint(Graphics g)
  {
 	  // Loaded lazily into the game canvas fields, so later paints reuse the same images.
 	  if(GMIDlet.gameCanvas.menuBackground==null)
		  GMIDlet.gameCanvas.menuBackground = Resources.loadImage("/menu.png");
	  if(GMIDlet.gameCanvas.titleImage==null)
		  GMIDlet.gameCanvas.titleImage = Resources.loadImage("/mtitle.png");

  	  g.drawImage(GMIDlet.gameCanvas.menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
  	  g.drawImage(GMIDlet.gameCanvas.titleImage, Resources.centerX, 0, Graphics.HCENTER | Graphics.TOP);	
  	  g.setColor(0xffffff);
  	  GMIDlet.font15Plain.drawString(g, "DUNYO ACHKOSI", Resources.screenWidth / 2, 110, 3);
  	  g.drawLine(40, 138, -40 + Resources.screenWidth, 138);
  	  for(int i = 0; i < entryCount; i++)
  	  {
  		  // Rows are 18 pixels apart: row 0 has its text at y 130 and a line under it at 158.
  		  g.drawLine(40, 158 + i * 18, -40 + Resources.screenWidth, 158 + i * 18);
  		  GMIDlet.font15Plain.drawString(g, entries[i], Resources.screenWidth / 2, 130 + i * 18, 3);
  	  }
  	  MainCanvas.drawBottomBar(g); 
  }
  public final void keyPressed(int key)
  {
    if((key == -22)||(key == 22)||(key == -7)||(key == 35))
    {
        try
        {
      	GMIDlet.gameCanvas.screenState=1004;
      	GMIDlet.gameCanvas.setFullScreenMode(true);
      	GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
      	if(connection!=null)
      		connection.close();
      	// Clearing this field does not stop a running load; that thread runs until its read ends.
      	if(loaderThread!=null)
      		loaderThread=null;
      	if(GMIDlet.highScoreCanvas!=null)
      		GMIDlet.highScoreCanvas=null;
      	System.gc();
        }
        catch (Exception _ex) { return; }
    }
    
  }
  // The list loads once, when it is first shown, so that a failed load, which switches back to
  // the game canvas, comes after this canvas has been put on the display.
  protected final void showNotify()
  {
    if (response == null)
    {
      response = "";
      loaderThread.start();
    }
  }
  protected final void hideNotify(){}
}
