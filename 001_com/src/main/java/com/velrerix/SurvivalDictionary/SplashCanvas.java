/*
 * Drives a full-screen splash sequence. Each step method checks the loader's state, the owner's
 * elapsed time or the last remembered key, then asks the owner to change screen with a target code
 * and its own fixed second code. A successful change can swap in the next logo image. Every step
 * ends in requestRepaint, and paint picks what to draw from the shared static
 * SurvivalDictionary.appState.
 */
package com.velrerix.SurvivalDictionary;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas
{
	SurvivalDictionary midlet;
        UpdateThread loader;
	
	Display display;
	
	private SurvivalDictionary owner;
	
	private boolean repaintPending = true;
	int width = 0;
	int height = 0;
	
	byte onOffCode = 0;
	byte softkey4Code = 1;
	
	/**
	 * Starts at a value equal to neither key code, so the timed steps ignore keys until keyPressed
	 * records one.
	 */
	byte lastKey = -31;
	
	Image logoImage;
	Image arrowImage;
	
	private int rowHeight;
	int textMargin;
	int blockY;
	int highlightColor;
	int phase;
	int textColor;
	
	/**
	 * Static, so the value taken in one step is read by the following update step.
	 */
	public static long timeBase;
	
	public SplashCanvas(SurvivalDictionary midlet)
	{	
		try {
			this.midlet = midlet;
                        display = Display.getDisplay(this.midlet);
			
			setFullScreenMode(true);
			
			owner = midlet;
                        
                        loader = owner.getLoader();
			
			width = (short)getWidth();
			height = (short)getHeight();
			
			// Any exception in this constructor is swallowed, so a missing image leaves logoImage
			// null; paint checks for null only in the plain logo states.
			logoImage = Image.createImage("/res/images/logos/siemens.png");
			
			arrowImage = Image.createImage("/res/images/icons/triangle.png");
			
			textMargin = 22;	
			blockY = 130;	
			highlightColor = 0x9966FF;
			phase = 0;
			rowHeight = (height / 8);
			textColor = 0x99CCFF;
		} 
		catch (Exception e) { }
		}
	
	void showScreen()
	{   
            display.setCurrent(this);
            // When begin() returns true the owner is moved on at once; the repaint is requested
            // either way.
            if(loader.begin())
                owner.changeScreen((byte) 25, (byte) 24);
            requestRepaint();
	}
	
	void showSoftexLogo()
	{
		// Results 4 and 5 each pick their own next screen. Otherwise the step waits until the
		// elapsed time exceeds 3000, and loads the next logo only if the owner accepted the
		// change.
		byte loadResult = loader.consumeState();
                
                timeBase = owner.elapsedMillis();
                
		if(loadResult == 4)
		{
			owner.changeScreen((byte) 26, (byte) 25);
		}
		else if(loadResult == 5)
		{
			owner.changeScreen((byte) 73, (byte) 25);
		}
		else if (timeBase > 3000)
		{
			if(owner.changeScreen((byte) 27, (byte) 25))
			{
				try
				{
					logoImage = Image.createImage("/res/images/logos/softex.png");
				}
				catch (Exception e)
				{
				}
			}
		}
		
		requestRepaint();
	}
	
	void updateSoftexLogo()
	{
		// Adds timeBase to the current elapsed value. For example, 1200 plus 1900 gives 3100,
		// which passes the 3000 limit and moves on before any key is checked.
		if(owner.elapsedMillis() + timeBase > 3000)
		{
			if(owner.changeScreen((byte) 27, (byte) 26))
			{
				try
				{
					logoImage = Image.createImage("/res/images/logos/softex.png");
				}
				catch (Exception e)
				{
				}
			}
		}
		else
		{
			if (lastKey ==  softkey4Code)
			{
				owner.changeScreen((byte) 31, (byte) 26);
			}
			else if (lastKey == onOffCode)
			{
				owner.changeScreen((byte) 47, (byte) 26);
			}
		}
		
		requestRepaint();
	}
	
	void showApplicationLogo()
	{
		byte loadResult = loader.consumeState();
                
                timeBase = owner.elapsedMillis();
		
		// Unlike the earlier step, an idle loader also takes the result 4 path.
		if((loadResult == 4) || (loader.isIdle()))
		{
			owner.changeScreen((byte) 28, (byte) 27);
		}
		else if(loadResult == 5)
		{
			owner.changeScreen((byte) 73, (byte) 27);
		}
		else if (timeBase > 3000)
		{
			if(owner.changeScreen((byte) 29, (byte) 27))
			{
				try
				{
					logoImage = Image.createImage("/res/images/logos/Application.png");
				}
				catch (Exception e)
				{
				}
			}
		}		
		
		requestRepaint();
	}
	
	void updateApplicationLogo()
	{
		if(owner.elapsedMillis() + timeBase > 3000)
		{
			if(owner.changeScreen((byte) 29, (byte) 28))
			{
				try
				{
					logoImage = Image.createImage("/res/images/logos/Application.png");
				}
				catch (Exception e){ }
			}
		}
		else
		{
			if (lastKey ==  softkey4Code)
			{
				owner.changeScreen((byte) 31, (byte) 28);
			}
			else if (lastKey == onOffCode)
			{
				owner.changeScreen((byte) 47, (byte) 28);
			}
		}
		
		requestRepaint();
	}
	
	void checkLaunch()
	{
		byte loadResult = loader.consumeState();
		// Results below -1 skip both branches, so only the repaint happens.
		if(loadResult >= -1)
		{			
			if((loadResult == 4) || (loader.isIdle()))
			{
				timeBase = owner.elapsedMillis();
				owner.changeScreen((byte) 30, (byte) 29);
			}		
			
			else if(loadResult == 5)
			{
                            
				owner.changeScreen((byte) 73, (byte) 29);
			}
		}
						
		requestRepaint();
	}
	
	void checkExit()
	{
		if(owner.elapsedMillis() + timeBase > 3000)
		{
			owner.changeScreen((byte) 31, (byte) 30);
		}   
		else if (lastKey ==  softkey4Code)
		{
			owner.changeScreen((byte) 31, (byte) 30);
		}
		else if (lastKey == onOffCode)
		{
			owner.changeScreen((byte) 47, (byte) 30);
		}
	
		requestRepaint();
	}
	
	void requestRepaint()
	{		
            // Drops the request while a paint is running or the canvas is hidden. The finally
            // block in paint sets the flag back so the next request goes through, and
            // serviceRepaints blocks until that paint finishes.
            if (repaintPending)
            {
                repaintPending = false;
                repaint();
                serviceRepaints();
            }
	}
	
	public void paint(Graphics g)
	{
            try
            {
                if (SurvivalDictionary.appState <= -31)
                        return;
            
                if (this.isShown() == false)
                    return;

                g.setClip(0, 0, width, height);
            
                
                switch (SurvivalDictionary.appState)
				{
				case 24:
                case 25:
                case 27:
                case 29:
					if(logoImage != null)
					{
						g.setColor(0xFFFFFF);
						g.fillRect(0, 0, width, height);
						// Anchor 3 is HCENTER plus VCENTER, which centres the image on the screen.
						g.drawImage(logoImage, width / 2, height / 2, 3);			
					}
					
					break;
                case 26:				
				case 28:
				case 30:
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, width, height);
					g.drawImage(logoImage, width / 2, height / 2, 3);
					// The arrow is drawn at fixed coordinates that do not scale with width or
					// height.
					g.drawImage(arrowImage, 122, 170, 3);
					break;					
				default:
					break;
				}
            }
            catch(Exception e)
            {
                repaintPending = true;
                return;
            }
            finally
            {
                repaintPending = true;
            }
		
	}
	
	protected void hideNotify()
	{
		// Blocks repaints while the canvas is hidden; showNotify enables them again.
		repaintPending = false;
	}
	
	protected void showNotify()
	{
		repaintPending = true;
	}
	
	public void keyPressed (int keyCode)
	{
		String keyString = getKeyName(keyCode);     
                
		// Keys are matched by the name the device reports, so any other name leaves lastKey
		// unchanged.
		if (keyString.equals("Softkey 4"))
		{
			lastKey =  softkey4Code;
		}
		else if (keyString.equals("ON/OFF"))
		{
			lastKey = onOffCode;
		}
	}

}
