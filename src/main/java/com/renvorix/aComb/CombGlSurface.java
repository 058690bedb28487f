/*
 * Turns touches into comb sound: each touch picks a pitch band from its height and a slide ratio
 * from its width, drives the shared Comb through moveSlide, play and stop, and sets the renderer's
 * mSing flag alongside. Volume keys step the Comb's own volume. assignRenderer must be called
 * before the first touch, since the touch branches write renderer.mSing; ACombActivity does this
 * in onCreate.
 */
package com.renvorix.aComb;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public class CombGlSurface extends GLSurfaceView {
    
    private CombRenderer renderer;
    
    int mWidth = 0;
    int mHeight = 0;
    
    int buzzer = 0;
    int iLastPointer=0;

    Comb cmb;

    public CombGlSurface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
        // The size comes from the whole display, not this view, so touch fractions are relative to
        // the screen; both values are used as divisors below.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mWidth =  display.getWidth();
        mHeight =  display.getHeight();
        
        cmb = new Comb(context);
     
        this.requestFocus();
        this.setFocusableInTouchMode(true);
    }
    
    public void assignRenderer(CombRenderer renderer) {
        this.renderer = renderer;
    }
  
    /**
     * Consumes volume up and down so the Comb's volume moves in 0.1 steps; menu and every other
     * key go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
         
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        	cmb.volUp();
        	bRet = true;
        	break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	cmb.volDown();
        	bRet = true;
        	break;
        case KeyEvent.KEYCODE_MENU:
        	bRet = super.onKeyDown(keyCode, event);
        	break;
        default:
        	bRet = super.onKeyDown(keyCode, event);
        }
        
        return (bRet);
    }
  
    // This callback will be invoked for any touch event on the screen.
    // The screen is divided vertically into three slide regions;
    // if the finger is in one of them it moves the slide, otherwise the sound stops
  
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
  
            // Bands by fraction of the display height: below 0.15 or above 0.84 stops the sound,
            // 0.15 to 0.38 is partial 0, 0.38 to 0.51 partial 1, 0.51 to 0.84 partial 2; a touch
            // at 0.45 selects partial 1. The down, move and pointer-up branches each repeat this
            // mapping.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            		
            	if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
            	{
            		// iLastPointer is the pointer index that is followed, so a second finger moves
            		// tracking to index 1.
            		iLastPointer++;
            	}
            	
            	int iPart = 0;
            	final float fDeltaPosY = event.getY(iLastPointer)/ mHeight;
            	if (fDeltaPosY < 0.15f || fDeltaPosY > 0.84f ){
            		if (cmb.bIsRunning) {cmb.stop();}
            		renderer.mSing =false;
            		
            	}else{
                	
                	if (fDeltaPosY >= 0.15f && fDeltaPosY < 0.38f){ iPart = 0;}
                	else{ 
                		if (fDeltaPosY >= 0.38f && fDeltaPosY < 0.51f){ iPart=1;}
                			
                		else{ if (fDeltaPosY >= 0.51f && fDeltaPosY <= 0.84f){ iPart=2;}}
                		
                	}   
                	
                	// The horizontal fraction is the slide ratio: x 540 on a 1080 wide display
                	// gives 0.5.
                	cmb.moveSlide(event.getX(iLastPointer)/ mWidth, iPart);
                
                	
                	renderer.mSing = true;
                	
                	if (cmb.bIsRunning == false) {
                    	cmb.play();
                    }
                }
            	break;
            case MotionEvent.ACTION_UP:

                
                iLastPointer = 0;
                renderer.mSing = false;
                cmb.stop();
                
            	break;
                
            case MotionEvent.ACTION_MOVE:
                	final float fDelPosY = event.getY(iLastPointer)/ mHeight;
                	int iPP = 0;
                	// Unlike the down branch, mSing is cleared only when the sound was running and
                	// set only when playback is started here.
                	if (fDelPosY < 0.15f || fDelPosY > 0.84f ){
                		if (cmb.bIsRunning) {cmb.stop();renderer.mSing =false;}
                	}else {
                    	
                	if (fDelPosY >= 0.15f && fDelPosY < 0.38f){ iPP = 0;}
                	else{ 
                		if (fDelPosY >= 0.38f && fDelPosY < 0.51f){ iPP=1;}
                			
                		else{ if (fDelPosY >= 0.51f && fDelPosY <= 0.84f){ iPP=2;}}
                		
                	}   	
                	
                	cmb.moveSlide(event.getX(iLastPointer)/ mWidth, iPP);
                	if (cmb.bIsRunning == false) {
                        renderer.mSing = true;
                    	cmb.play();
                    }
                }
                break;
             
            case MotionEvent.ACTION_OUTSIDE:
            	// Cleanup happens here only when the event reports no pointers.
            	if (event.getPointerCount() == 0) {
            		if (cmb.bIsRunning) {
            		cmb.stop();
            		}
            		iLastPointer = 0;
                    renderer.mSing = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            	// A lifted pointer hands tracking back to the previous index, which is re-read and
            	// re-mapped; stop then play pauses and resumes the track even if it was already
            	// sounding.
            	if (iLastPointer > 0)
                	{
                	iLastPointer--;
                	float fDeltPosY = event.getY(iLastPointer)/ mHeight;
                	
                	int iPartSlide = 0;
                	if (fDeltPosY < 0.15f || fDeltPosY > 0.84f ){
                		if (cmb.bIsRunning) {cmb.stop();}
                		renderer.mSing =false;
                		
                	}else{
                    	
                    	if (fDeltPosY >= 0.15f && fDeltPosY < 0.38f){ iPartSlide = 0;}
                    	else{ 
                    		if (fDeltPosY >= 0.38f && fDeltPosY < 0.51f){ iPartSlide=1;}
                    			
                    		else{ if (fDeltPosY >= 0.51f && fDeltPosY <= 0.84f){ iPartSlide=2;}}
                    		
                    	}   
                    	
                    	cmb.moveSlide(event.getX(iLastPointer)/ mWidth, iPartSlide);
                	
                		cmb.stop();
                		renderer.mSing = true;
                		cmb.play();
                		
                	}
                }
                break;
            }        

            // Every touch is reported as handled, so none passes on to the parent view.
            return true;
       
        }
   
}
