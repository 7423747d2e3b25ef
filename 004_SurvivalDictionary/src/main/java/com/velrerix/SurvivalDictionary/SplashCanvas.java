package com.velrerix.SurvivalDictionary;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class Description : 
 * Extends Canvas, draws the splash screen logos; each logo moves on after 3 seconds.
 */
public class SplashCanvas extends Canvas {
	
	/*
	 * Instance of main class SurvivalDictionary, used for the display
	 */
	
	 SurvivalDictionary game2;
	/*
	 * Private instance variable Description : 
	 * game-> instance of main class SurvivalDictionary
	 */
	private SurvivalDictionary game;
	
	/*
	 * Elapsed milliseconds taken when a logo is shown.
	 */
	public static long timeMark;
	
	StateThread loader;
	
	Display display;
	
	Image logoImage, triangleImage;
	
	private boolean repaintNeeded = true;

	int screenWidth = 0, screenHeight = 0;
	
	/**
	 * pressedKey starts at -31, which matches neither key code, so no key takes effect until
	 * keyPressed sets one.
	 */
	byte powerKeyCode = 0, softKeyCode = 1, pressedKey = -31;

	/*
	 * Creates new object of SplashCanvas Description : Constructor used to initialize the
	 * screen for splash resources
	 * 
	 * @param game the main class object
	 */
	public SplashCanvas(SurvivalDictionary game) {
		try {
			game2 = game;
			display = Display.getDisplay(game2);
//Causing the canvas to be shown and set for full-screen mode 
			setFullScreenMode(true);
			this.game = game;
			loader = this.game.getLoader();
			screenWidth = (short) getWidth();
			screenHeight = (short) getHeight();

			// If an image fails to load, the constructor returns early and the rest stays null.
			// paint checks logoImage only for states 24, 25, 27 and 29.
			logoImage = Image.createImage("/res/images/logos/siemens.png");
			
			triangleImage = Image.createImage("/res/images/icons/triangle.png");

			//Set a displayble for the display
			display.setCurrent(this);
		} catch (Exception ex) {
			return;
		}
	}
	
	void showLoadingStep(){
		//Set a displayble for the display
		display.setCurrent(this);
		// The state moves on with 25 and 24 only when loader.begin() returns true.
		if (loader.begin()) {
			game.setStateIfMatches((byte) 25, (byte) 24);
		}
		repaintOnce();
	}

	/*
	 * 1st Screen
	 */
	void handleFirstLogo() {
		byte state = loader.consumeState();
		timeMark = game.elapsedMillis();
		
		// 4 and 5 are the states StateThread sets after initialize returns 0 or fails.
		if (state == 4) {
			game.setStateIfMatches((byte) 26, (byte) 25);
		}
		else if (state == 5) {
			
			game.setStateIfMatches((byte) 73, (byte) 25);
		
		}
		else if (timeMark > 3000
				&& game.setStateIfMatches((byte) 27, (byte) 25)) {

			try {
				logoImage = Image.createImage("/res/images/logos/softex.png");
			} catch (Exception e) {
			}
		}
		repaintOnce();
	}

	/*
	 * 2nd Screen
	 */
	void handleSecondLogo() {
		if (game.elapsedMillis() + timeMark > 3000) {
			if (game.setStateIfMatches((byte) 27, (byte) 26)) {
				try {
					logoImage = Image.createImage("/res/images/logos/softex.png");
				} catch (Exception e) {
				}
			}
		} else if(pressedKey == softKeyCode)
		{
			game.setStateIfMatches((byte)31,(byte)26);	
		}		
		else if(pressedKey == powerKeyCode)
		{
			game.setStateIfMatches((byte)47,(byte)26);
		}	
		repaintOnce();
	}

	/*
	 * 3rd Screen
	 */
	void handleThirdLogo() {
		byte state = loader.consumeState();
		timeMark = game.elapsedMillis();
		if (state == 4 || loader.isIdle())
			{
			game.setStateIfMatches((byte) 28, (byte) 27);
			}
		
		else if (state == 5) {
			game.setStateIfMatches((byte) 73, (byte) 27);
		
		}
		/*
		 * After 3 seconds the splash screen moves to the next logo
		 */
		else if (timeMark > 3000
				&& game.setStateIfMatches((byte) 29, (byte) 27)) {
		
			try {
				logoImage = Image.createImage("/res/images/logos/Application.png");
			} catch (Exception ex) {
			}
		}
		repaintOnce();
	}

	void handleFourthLogo() {
	
		if (game.elapsedMillis() + timeMark > 3000) {

			if (game.setStateIfMatches((byte) 29, (byte) 28)) {

				try {
					logoImage = Image.createImage("/res/images/logos/Application.png");
				} catch (Exception ex) {
				}
			}
		} else if(pressedKey == softKeyCode)
		{
			game.setStateIfMatches((byte)31,(byte)28);	
		}		
		else if(pressedKey == powerKeyCode)
		{
			game.setStateIfMatches((byte)47,(byte)28);
		}	
		repaintOnce();
	}

	void handleFifthLogo() {
		
		byte state = loader.consumeState();
			
		if (state >= -1) {
			if (state == 4 || loader.isIdle()) {

				timeMark = game.elapsedMillis();

				game.setStateIfMatches((byte) 30, (byte) 29);
			} else if (state == 5)
				game.setStateIfMatches((byte) 73, (byte) 29);
		}
		repaintOnce();
	}

	void handleSixthLogo() {
		if (game.elapsedMillis() + timeMark > 3000) {
		
			game.setStateIfMatches((byte) 31, (byte) 30);
		} else if(pressedKey == softKeyCode)
		{
			game.setStateIfMatches((byte)31,(byte)30);
		}
		
		else if(pressedKey == powerKeyCode)
			game.setStateIfMatches((byte)47,(byte)30);
		
		repaintOnce();
	}
	
	void repaintOnce()
    {
        // Blocks a second repaint until paint's finally sets the flag back. hideNotify clears it,
        // so nothing is painted while hidden. serviceRepaints waits for paint to finish.
        if(repaintNeeded)
        {                        
            repaintNeeded = false;                
            repaint();
            serviceRepaints();
        }                
    }

	//This method comes from the Canvas Class
	
	public void paint(Graphics g) {
        try   
        {
            
            // -31 and below ends the run loop in StateThread, and paint draws nothing then.
            if(SurvivalDictionary.screenState > -31)
            {
            
                /**
                 * Nothing to draw while the canvas is hidden.
                 */
                if(!isShown())
                {   
                    return; 
                           
                }
                
                /**
                 * Cliping area to right dimension if other prints affected it.
                 */
                g.setClip(0,0,screenWidth, screenHeight);
               
              switch ( SurvivalDictionary.screenState )
                {
                case 24: case 25: case 27: case 29:
                		
                	if (logoImage != null) {
                		
                		g.setColor(0xffffff);
                		g.fillRect(0, 0, screenWidth, screenHeight);
    					g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
    							Graphics.HCENTER | Graphics.VCENTER);
    				}
                	
                	break;
    			// The odd states add the triangle centred 10 pixels in from the bottom-right
    			// corner.
    			case 26: case 28: case 30: 
    					g.setColor(0xffffff);
    					g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
    							Graphics.HCENTER | Graphics.VCENTER);
    					   					
                    g.drawImage(triangleImage, screenWidth-10, screenHeight-10,
    						Graphics.HCENTER | Graphics.VCENTER);
    					break;
                }
            
            }
        }
        catch(Exception ex)
        {
        	repaintNeeded = true;                
            
            return;
        }
        finally
        {           
        	repaintNeeded = true;
        }
        
    }
	
	/**
     *  Rendering needs to be suspended when Canvas is not displayed.
     */
    protected void hideNotify()
    {
        repaintNeeded = false;        
    }
    
    /**
     * Rendering gets needed when Canvas is displayed.
     */    
    protected void showNotify()
    {
        repaintNeeded = true;
    }
    
    public void keyPressed(int keyCode)
    {
        String keyName = getKeyName(keyCode);
        
        // -7 is taken as the soft key. Any other key is matched by its name.
        if(keyCode == -7)
		{
			pressedKey=softKeyCode;
		}
		else if (keyName.equals("ON/OFF"))
		{
			pressedKey=powerKeyCode;
		}
    }
}
