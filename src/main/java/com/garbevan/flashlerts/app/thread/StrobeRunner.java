/*
 * Blinks the camera flash in torch mode until asked to stop, as a Runnable shared through one
 * lazily created instance. Callers set delayOn and delayOff, start a thread on it and later call
 * stop. The volatile fields carry these requests across threads.
 */
package com.garbevan.flashlerts.app.thread;

import android.hardware.Camera;
import android.util.Log;

import com.garbevan.flashlerts.app.utils.Constant;

public class StrobeRunner implements Runnable{

	private static StrobeRunner instance = null;
	
	public volatile boolean requestStop = false;
	public volatile boolean isRunning = false;
	public volatile int delayOn = Constant.TIME_ON;
	public volatile int delayOff = Constant.TIME_OFF;

	public volatile String errorMessage = "";
	
	public static StrobeRunner getInstance() {
	      if(instance == null) {
	    	  Log.d("NEXTS", "new instannce");
	    	  instance = new StrobeRunner();
	      }
	      return instance;
	   }
    
	@SuppressWarnings("deprecation")
	@Override
	public void run() {

		// A run started while another is active returns at once, so only one thread holds the
		// camera.
		if(!isRunning){
			requestStop = false;
			isRunning = true;

			Camera cam = null;
			Camera.Parameters pon = null;
			Camera.Parameters poff = null;
			
			try{
				cam = Camera.open();
				pon = cam.getParameters();
				// Two separate parameter copies are kept so each phase just applies a prepared
				// torch-on or flash-off set.
				poff = cam.getParameters();

				pon.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				poff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

			}catch(Exception ex){
				ex.printStackTrace();
				if (cam != null) {
					cam.release();
				}
				isRunning = false;
				return;
			}

			// requestStop is read only here, so a stop takes effect after the current cycle: with
			// 800/500 ms, a stop at 2400 ms falls in the second off phase and the loop exits at
			// 2600 ms, after two flashes.
			while (!requestStop) {
				try {
					// Turns flash on.
					if (delayOn > 0) {
						cam.setParameters(pon);
						cam.startPreview();
						Thread.sleep(Math.round(delayOn));
					}
					// Turns flash off.
					if (delayOff > 0) {
						cam.stopPreview();
						cam.setParameters(poff);
						Thread.sleep(Math.round(delayOff));
					}
				} catch (InterruptedException e) {
				}
				catch (RuntimeException e)
				{
						requestStop = true;
						errorMessage = "Error setting camera flash status. Your device may be unsupported.";
				}
			}

			// The flash is left off and the camera released so it can be opened again, even when
			// turning the flash off fails.
			try {
				cam.stopPreview();
				cam.setParameters(poff);
			} catch (RuntimeException e) {
			}
			cam.release();

			Log.d("NEXTS", "camrelease");

			isRunning = false;
			requestStop = false;
		}
	}

	public void stop(){
		Log.d("NEXTS", "onStop");
		requestStop = true;
	}
	
}
