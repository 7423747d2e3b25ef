package com.velrerix.SurvivalDictionary;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows the start-up logos and moves the application
 * through its start-up states.<br>
 * Each method handles one state and asks the MIDlet to change to the next one.
 */
public class SplashCanvas extends Canvas {

	// Main Midlet reference
	SurvivalDictionary midlet;
	GameLoop controller;
	Display display;
	// End of MIDlet references.
	
	Image logoImage,triangleImage;
	// Flag indicating whether a repaint may be scheduled
	private boolean repaintReady = true;

	// Display size
	int		width = 0;
	int		height = 0;
	// Identifiers of the keys recorded by keyPressed
	byte 	keyBack = 0;
	byte 	keyPower = 1;
	byte 	lastKey = -31; // no key pressed yet
	private SurvivalDictionary dictionary;
	public static long startTime;
	
        
    public SplashCanvas(SurvivalDictionary midlet){
    	try{
    		this.midlet = midlet;
    		display = Display.getDisplay(this.midlet);
    		setFullScreenMode(true);
    		
    		dictionary = midlet;
    		
    		// Get game loop references
    		controller = dictionary.getGameLoop();
    		// End of reference bindings
    		
    		width = (short) getWidth();
    		height = (short) getHeight();
			
			
    		logoImage = Image.createImage("/res/images/logos/siemens.png");
    		
    		triangleImage = Image.createImage("/res/images/icons/triangle.png");
    		
			
    		display.setCurrent(this);
    	}catch(final Exception e){
    		
    	}
    }
    
    void showIntro(){	
    	display.setCurrent(this);
		
    	// Move on once the game loop has accepted the task
    	if(controller.begin()){
    		dictionary.changeState((byte) 25, 
    				(byte) 24);
    	}
    	repaintOnce();
    }
    
void showLogos(){
		final byte destinationState = controller.consumeState();
		
		startTime = dictionary.getTime();		
		
		// Decide what to do based on the result of the game loop
		if(destinationState == 4){
			
			dictionary.changeState((byte) 26, 
					(byte) 25);
		}
		else if(destinationState == 5){
			
			dictionary.changeState((byte) 73, 
					(byte) 25);
		}else{
			
			if((startTime>3000L)){
	    		if(dictionary.changeState((byte) 27, 
	    				(byte) 25)){
	    			try{
	    				logoImage = Image.createImage("/res/images/logos/softex.png");
	        			}catch(final Exception e){
	        				
	        		}    				
	    		}		
	    	}
		}
    	repaintOnce();
    }
	
    void showCompanyLogo(){

	 	
	 	// Change logos once enough time has passed
	 	if(startTime + dictionary.getTime()>3000L){
	 		if(dictionary.changeState((byte) 27, 
	 				(byte) 26)){
	 			try{
	 				logoImage = Image.createImage("/res/images/logos/softex.png");
	     			}catch(final Exception e){
	     				
	     		}    				
	 		}	
	 		
	 	}else{
	 		if(lastKey == keyPower){
	    		dictionary.changeState((byte) 31, 
	    				(byte) 26);
	    	}else if(lastKey == keyBack){
	    		dictionary.changeState((byte) 47, 
	    				(byte) 26);
	    	}
	 	}
    	repaintOnce();
    }
	
    void showApplicationLogo(){
    	final byte destinationState = controller.consumeState();
    	startTime = dictionary.getTime();		

    	if(destinationState == 4 ||
    			controller.isIdle()){
    		dictionary.changeState((byte) 28, 
    				(byte) 27);
    		
    	}else if(destinationState == 5){
			
			dictionary.changeState((byte) 73, 
					(byte) 27);
		}	
    	else{
    		if((startTime>3000L)){
	    		if(dictionary.changeState((byte) 29, 
	    				(byte) 27)){
	    			try{
	    				logoImage = Image.createImage("/res/images/logos/Application.png");
	        			}catch(final Exception e){
	        				
	        		}    				
	    		}		
	    	}
    	}
		
    	repaintOnce();
    }
    
void showApplicationLogoTimed(){
		
		if(startTime + dictionary.getTime()>3000L){
	 		if(dictionary.changeState((byte) 29, 
	 				(byte) 28)){
	 			try{
	 				logoImage = Image.createImage("/res/images/logos/Application.png");
	     			}catch(final Exception e){
	     				
	     		}    				
	 		}		
	 	}else{
	 		if(lastKey == keyPower){
	    		dictionary.changeState((byte) 31, 
	    				(byte) 28);
	    	}else if(lastKey == keyBack){
	    		dictionary.changeState((byte) 47, 
	    				(byte) 28);
	    	}
	 	}
    	repaintOnce();		
    }

	void skipIntro(){
		final byte destinationState = controller.consumeState();
		if(destinationState >= -1){
			
			// Decide what to do based on the result of the game loop
			if((destinationState == 4) || 
					 controller.isIdle()){
				
	    		startTime = dictionary.getTime();
				
				dictionary.changeState((byte) 30, 
						(byte) 29);
			}
			else if(destinationState == 5){
				
				dictionary.changeState((byte) 73, 
						(byte) 29);
			}
		}
		
		repaintOnce();
	}
	
void advancePhase(){
		
		if(startTime + dictionary.getTime()>3000L){
			
	 		dictionary.changeState((byte) 31, 
	 				(byte) 30);
	 		
	 	}else{
	 		if(lastKey == keyPower){
	    		dictionary.changeState((byte) 31, 
	    				(byte) 30);
	    	}else if(lastKey == keyBack){
	    		dictionary.changeState((byte) 47, 
	    				(byte) 30);
	    	}
	 	}
		
		repaintOnce();
	}
		
	/**
	 * Requests a single repaint and waits for it.
	 * Does nothing while a previous repaint is still pending.
	 */
	void repaintOnce(){
		if(repaintReady){
			repaintReady = false;
			repaint();
			serviceRepaints();
		}
	}
	
	public void paint(Graphics g){
		// Painting done: allow further repaints
		try{
		if(SurvivalDictionary.currentState>-31){
			if(!this.isShown()){
				return;
			}
			
			g.setClip(0, 0, width, height);
			
			switch(SurvivalDictionary.currentState){
			
			// White background and logo.	
			case 24:
			case 25:
			case 27:
				if(logoImage!=null){
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, width, height);
					g.drawImage(logoImage, width/2, height/2, 
							Graphics.VCENTER | Graphics.HCENTER);
				}
				break;
			// White background, logo and triangle
			case 26:
			case 28:
				g.setColor(0xFFFFFF);
				g.fillRect(0,0,width,height);
				
				g.drawImage(logoImage, width/2, height/2, 
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(triangleImage, width-10, height-10, 
						Graphics.VCENTER | Graphics.HCENTER);	
				break;
				
			case 29:
			case 30:
				g.setColor(0xFFFFFF);
				g.fillRect(0,0,width,height);
								
				g.drawImage(logoImage, width/2, height/2, 
						Graphics.VCENTER | Graphics.HCENTER);
				
				g.drawImage(triangleImage, width-10, height-10, 
						Graphics.VCENTER | Graphics.HCENTER);	
				break;
				
			}
		}
		repaintReady = true;
		}catch(Exception e){
			repaintReady = true;
			}finally{
				
				repaintReady = true;
			}
	}
	
	protected void hideNotify() { 
		repaintReady = false;
	}

	protected void showNotify() {
		repaintReady = true;
	}
	
	public void keyPressed(int keyCode){
		String keyName = getKeyName(keyCode);
		
		// Remember which of the two handled keys was pressed last
		switch(keyCode){
		case -7:
			lastKey = keyPower;
			break;
		default:
			if(keyName.equals("ON/OFF")){
				lastKey = keyBack;
			}
		}
	}
	
	
    
}
