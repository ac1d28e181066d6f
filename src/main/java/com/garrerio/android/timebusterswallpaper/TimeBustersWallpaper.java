/*
 * Runs an OpenGL live wallpaper in which each engine decodes three drawable bitmaps and hands
 * them, with one shared texture-coordinate array, to the three planes of its own WorldRenderer.
 * Rendering then runs continuously, even when a decode failed and the planes were left without
 * bitmaps. On destroy the engine releases the planes and drops its renderer.
 */
package com.garrerio.android.timebusterswallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;
import android.widget.Toast;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class TimeBustersWallpaper extends GLWallpaperService {

	@Override
	public WallpaperService.Engine onCreateEngine() {
	    
		// Every call builds a new engine with its own renderer, so separate wallpaper instances
		// share no plane state.
		return new TimeBustersWallpaperEngine();
	}

	class TimeBustersWallpaperEngine extends GLEngine {
		WorldRenderer renderer = new WorldRenderer();
		
		public TimeBustersWallpaperEngine() {
	        super();
	        
	        Bitmap ColourWheel = null;
	        Bitmap StarSetBottom = null;
	        Bitmap StarSetTop = null;
	        
			// Each decode has its own try, so one failure, including an OutOfMemoryError, does not
			// stop the other bitmaps from loading; the toast is skipped when the error has no
			// message.
			try {
				ColourWheel = BitmapFactory.decodeResource(TimeBustersWallpaper.this.getResources(),R.drawable.bg_colours);
			} 
			catch(Exception | OutOfMemoryError e){
				String result = e.getMessage();
				if(result != null ) {
					Toast.makeText(TimeBustersWallpaper.this.getApplicationContext(), "Image load fail: " + result, Toast.LENGTH_LONG).show();
				}
				
				ColourWheel = null;
				
			}
			
			try {
				StarSetBottom = BitmapFactory.decodeResource(TimeBustersWallpaper.this.getResources(),R.drawable.bg_stars);
			} 
			catch(Exception | OutOfMemoryError e){
				String result = e.getMessage();
				if(result != null ) {
					Toast.makeText(TimeBustersWallpaper.this.getApplicationContext(), "Image load fail: " + result, Toast.LENGTH_LONG).show();
				}
				
				StarSetBottom = null;
			}
			
			try {
				StarSetTop = BitmapFactory.decodeResource(TimeBustersWallpaper.this.getResources(),R.drawable.bg_stars2);
			} 
			catch(Exception | OutOfMemoryError e){
				String result = e.getMessage();
				if(result != null ) {
					Toast.makeText(TimeBustersWallpaper.this.getApplicationContext(), "Image load fail: " + result, Toast.LENGTH_LONG).show();
				}
				
				StarSetTop = null;
				
			}
	      
			// All three bitmaps are needed; if any one is missing, no plane gets a bitmap.
			if(ColourWheel != null && StarSetBottom != null && StarSetTop != null) {			
				renderer.m_ColourWheel.setBitmap(ColourWheel);
				renderer.m_StarWheelBottom.setBitmap(StarSetBottom);
				renderer.m_StarWheelTop.setBitmap(StarSetTop);
					
				float txtCoords[] = {
					0f, 1f,
					1.f, 1.f,
					0.f, 0.f,      
					1.f, 0.f
				};
				
				renderer.m_ColourWheel.setTextureCoordinates(txtCoords);
				renderer.m_StarWheelBottom.setTextureCoordinates(txtCoords);
				renderer.m_StarWheelTop.setTextureCoordinates(txtCoords);
			} else {
				Toast.makeText(TimeBustersWallpaper.this.getApplicationContext(), "Not enough memory on this device to setup live wallpaper", Toast.LENGTH_LONG).show();			
			}
	        // setRenderMode comes after setRenderer because it acts on the render thread that
	        // setRenderer starts.
	        setRenderer(renderer);
	        setRenderMode(RENDERMODE_CONTINUOUSLY);
	    }
		
		@Override
		public void onDestroy() {
		    super.onDestroy();
		    // The null check keeps a second onDestroy from failing once renderer has been cleared.
		    if(renderer != null) {
		    	renderer.release();
		    }
		    renderer = null;
		}		
	}
}
