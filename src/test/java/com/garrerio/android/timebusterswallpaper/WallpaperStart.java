/*
 * Plays the wallpaper host's part by making the lifecycle calls in order and letting main-looper
 * time pass so that posted frames run. show returns a running engine for the tests. start reads
 * its size and duration from system properties and prints the three plane angles and the latest
 * toast. It then hides the engine, destroys the surface and destroys the engine.
 */
package com.garrerio.android.timebusterswallpaper;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// The start: plays the wallpaper system's part, as the README shows.
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	/**
	 * Frames are scheduled only after the surface exists and the engine is visible, and the size
	 * reaches the renderer before the first frame.
	 */
	static TimeBustersWallpaper.TimeBustersWallpaperEngine show(int width, int height, int seconds) {
		var engine = (TimeBustersWallpaper.TimeBustersWallpaperEngine) Robolectric.setupService(TimeBustersWallpaper.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		return engine;
	}

	@Test
	public void start() {
		// Read from -Dwidth, -Dheight and -Dseconds, defaulting to 1080 by 1920 for 2 seconds.
		var engine = show(Integer.getInteger("width", 1080), Integer.getInteger("height", 1920), Integer.getInteger("seconds", 2));
		WorldRenderer r = engine.renderer;
		System.out.println("angles " + r.m_ColourWheel.rz + ", " + r.m_StarWheelBottom.rz + ", " + r.m_StarWheelTop.rz
			+ "; toast: " + ShadowToast.getTextOfLatestToast());
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}
}
