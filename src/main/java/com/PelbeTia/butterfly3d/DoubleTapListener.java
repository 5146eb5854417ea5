/*
 * Handles double taps on the wallpaper: while the engine is visible it opens StartActivity in a
 * new task, and if that activity cannot be found it falls back to the system live wallpaper
 * chooser.
 */
package com.PelbeTia.butterfly3d;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final PelbeTiaWallpaperService.WallpaperEngine engine;

    DoubleTapListener(PelbeTiaWallpaperService.WallpaperEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
    	// A hidden engine ignores the tap, but the tap is still reported as handled.
    	if(engine.visible) {
	    	try {
				Intent intent = new Intent().setClass(engine.renderer.context, StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				engine.renderer.context.startActivity(intent);
	    	} catch (ActivityNotFoundException e) {
	    	// If the chooser cannot start either, the failure is printed and otherwise ignored.
	    	try {
	    		   Intent wallpaper = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
	    		   wallpaper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		   engine.service.startActivity(wallpaper);				    
	        		 } catch (ActivityNotFoundException e2) {
	        	       e2.printStackTrace();
	        		}
	    	}
    	}
        return true;
    }
}
