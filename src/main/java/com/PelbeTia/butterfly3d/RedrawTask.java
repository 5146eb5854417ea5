/*
 * Wraps the engine's redraw call in a Runnable, so any code that runs a Runnable can trigger a
 * redraw.
 */
package com.PelbeTia.butterfly3d;

class RedrawTask implements Runnable {
    final PelbeTiaWallpaperService.WallpaperEngine engine;

    RedrawTask(PelbeTiaWallpaperService.WallpaperEngine engine) {
    	this.engine = engine;
    }

    @Override
    public void run() {
        engine.redraw();
    }
}
