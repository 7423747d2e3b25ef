/*
 * Shows two centred splash images on a full-screen canvas for about 1.5 seconds each, and lets key
 * presses cut the wait short. run polls the state field that keyPressed sets: a skip key moves to
 * screen 1 and an exit key to screen 9, and both interrupt the midlet's loader thread.
 */
package com.velrerix.SurvivalDictionary;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements Runnable {
    SurvivalDictionary midlet;
    Display display;                           
    Graphics graphics;
    Image buffer;

    short width = 0;
    short height = 0;
    
    Thread thread = null;

    byte STATE_EXIT = 0;
    byte STATE_SKIP = 1;
    byte STATE_WAITING = 2;
    
    /**
     * Written by keyPressed on the event thread and read by the polling loops in run.
     */
    byte state = STATE_WAITING;
    
    public SplashScreen(SurvivalDictionary midlet) {
        try {
            this.midlet = midlet;
            display = Display.getDisplay(this.midlet);
            setFullScreenMode(true);
            
            // window size
            width = (short)getWidth();
            height = (short)getHeight();
                    
            // create a buffer the size of the canvas
            buffer = Image.createImage(width, height);
            graphics = buffer.getGraphics();
            
            display.setCurrent(this);
        }
        catch (Exception e) { }
    }
    
    public void run() {
    	try {
            showSplash("/res/images/logos/SiemensSoftex.png");
            // 60 sleeps of 25 ms give roughly 1.5 seconds, and state is checked after each sleep,
            // so a key press ends the wait quickly.
            for (int i =0; i < 60; i++) {
                Thread.sleep(25);
                if (state != STATE_WAITING) break;
            }
            if (state == STATE_EXIT) {
                midlet.showScreen(9);
                midlet.loaderThread.interrupt();
                return;
            }
            else if (state == STATE_SKIP) {
                midlet.showScreen(1);
                midlet.loaderThread.interrupt();
                return;
            }          
            // With no key pressed the second image is shown; if its wait also runs out, run
            // returns without switching screens.
            showSplash("/res/images/logos/Application.png");
            for (int i =0; i < 60; i++) {
                Thread.sleep(25);
                if (state != STATE_WAITING) break;
            }
            if (state == STATE_EXIT) {
                midlet.showScreen(9);
                midlet.loaderThread.interrupt();
                return;
            }
            else if (state == STATE_SKIP) {
                midlet.showScreen(1);
                midlet.loaderThread.interrupt();
            }
    	}
        catch (InterruptedException ie) { }
        catch (Exception e) { }
    }
    
    public void showSplash(String filename) {
    	try {
    		// prepare canvas and image
    		graphics.setColor(0x0FFFFFFF);
    		graphics.fillRect(0, 0, width, height);
    		
    		// splash image will be centered
    		graphics.drawImage(Image.createImage(filename), width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);            
    		repaint();
    		serviceRepaints();
    	}
    	catch (Exception e) { }
    }
    
    public void keyPressed(int downKey) {
        String keyString = getKeyName(downKey);
        
        // Key names come from the device's getKeyName, so these branches match only handsets that
        // report these exact names.
        if (keyString.equals("Softkey 4"))
            state = STATE_SKIP;
        else if (keyString.equals("ON/OFF"))
            state = STATE_EXIT;
    }
    
    public void paint(Graphics spriteGraphics) {
    	try {
            // The buffer has the canvas size, so drawing it centred covers the whole screen.
            spriteGraphics.drawImage(buffer, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
    	}
    	catch (Exception e) {
            
    	}
    }
}
