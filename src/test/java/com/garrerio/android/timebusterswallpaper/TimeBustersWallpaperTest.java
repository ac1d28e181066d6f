/*
 * Robolectric tests that run the wallpaper through the GL stub. They check that the service is
 * offered to the wallpaper picker, and that the planes get bitmaps and turn while shown but stop
 * when hidden or destroyed. They also check that failed decodes show toasts and leave planes bare,
 * and that the field of view follows orientation. One test checks that a frame issues its GL calls
 * in order. m_Gl is a recording proxy that logs each call as its name plus arguments and keeps the
 * glFrustumf arguments for fieldOfView.
 */
package com.garrerio.android.timebusterswallpaper;

import static org.junit.Assert.*;

import android.app.WallpaperInfo;
import android.content.*;
import android.content.pm.*;
import android.content.res.Resources;
import android.graphics.*;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TimeBustersWallpaperTest {
	private final List<String> m_Calls = new ArrayList<>();
	private Object[] m_Frustum;
	/**
	 * Logs calls as, for example, glTranslatef[0.0, 0.0, -28.0] and returns null.
	 */
	private final GL10 m_Gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
		if(method.getName().equals("glFrustumf")) {
			m_Frustum = args;
		}
		m_Calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
		return null;
	});

	@Test
	public void pickerOffersTheWallpaper() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// get(0) throws if no service answers the wallpaper intent.
		ResolveInfo found = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals("android.permission.BIND_WALLPAPER", found.serviceInfo.permission);
		WallpaperInfo info = new WallpaperInfo(context, found);
		assertEquals(TimeBustersWallpaper.class.getName(), info.getServiceName());
		assertEquals("Time Busters Wallpaper", info.loadLabel(pm));
		assertEquals(context.getString(R.string.description), info.loadDescription(pm));
		assertNotNull(info.loadThumbnail(pm));
	}

	@Test
	public void shownWallpaperTurnsItsPlanesUntilHidden() {
		var engine = WallpaperStart.show(1080, 1920, 1);
		for(C3DObj_Plane plane : planes(engine.renderer)) {
			assertEquals(64, plane.m_Bitmap.getWidth());
		}
		float angle = engine.renderer.m_ColourWheel.rz;
		// Frames come every 16 ms, so one second runs about 62 of them. At one degree down per
		// frame starting from 0, that would land near 298.
		assertTrue(angle > 290 && angle < 310);
		// Hiding cancels the pending frame, so another second of looper time must leave the angle
		// unchanged.
		engine.onVisibilityChanged(false);
		assertStill(engine.renderer);
	}

	@Test
	@Config(shadows = FailingDecode.class)
	public void failedDecodeLeavesPlanesBareAndStillRuns() {
		WorldRenderer renderer = WallpaperStart.show(1080, 1920, 1).renderer;
		// The exception's message follows "Image load fail: ", while an OutOfMemoryError gets its
		// own memory message.
		assertTrue(ShadowToast.showedToast("Image load fail: no stars"));
		assertTrue(ShadowToast.showedToast("Not enough memory on this device to setup live wallpaper"));
		for(C3DObj_Plane plane : planes(renderer)) {
			assertNull(plane.m_Bitmap);
		}
		// Bare planes skip drawing, but the renderer still turns them.
		assertTrue(renderer.m_ColourWheel.rz > 0);
	}

	@Test
	public void fieldOfViewFollowsOrientation() {
		// Portrait gives a 45 degree vertical angle, and landscape narrows it to 27.
		assertEquals(45, fieldOfView(1080, 1920), 1e-3);
		assertEquals(27, fieldOfView(1920, 1080), 1e-3);
	}

	@Test
	public void frameDrawsThePlanesInOrderAndWrapsTheirAngles() {
		WorldRenderer renderer = new WorldRenderer();
		C3DObj_Plane[] planes = planes(renderer);
		float[] angles = { 0.5f, 359.99f, 359.9f };
		List<String> expected = new ArrayList<>();
		for(int i = 0; i < 3; i++) {
			planes[i].setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			planes[i].setTextureCoordinates(new float[8]);
			planes[i].rz = angles[i];
			// Per plane: reset, move 28 units back, turn, then bind twice because the first draw
			// binds once to upload and once to draw. The draw is GL_TRIANGLE_STRIP (5) on
			// GL_TEXTURE_2D (3553). The name is 0 because the proxy's glGenTextures fills nothing.
			expected.addAll(Arrays.asList("glLoadIdentity", "glTranslatef[0.0, 0.0, -28.0]", "glRotatef[" + angles[i] + ", 0.0, 0.0, 1.0]",
				"glBindTexture[3553, 0]", "glBindTexture[3553, 0]", "glDrawArrays[5, 0, 4]"));
		}
		renderer.onDrawFrame(m_Gl);
		// Enable and pointer calls are dropped so that only the order-bearing calls are compared.
		m_Calls.removeIf(call -> !call.matches("gl(LoadIdentity|Translatef|Rotatef|BindTexture|DrawArrays).*"));
		assertEquals(expected, m_Calls);
		// The expected values trace one frame. The colour wheel loses one degree, 0.5 becomes -0.5
		// and wraps to 359.5. The stars gain about 0.045 and 0.145 and wrap past 360: 359.99
		// becomes 0.035 and 359.9 becomes 0.045.
		assertEquals(359.5f, planes[0].rz, 1e-4);
		assertEquals(0.035f, planes[1].rz, 1e-3);
		assertEquals(0.045f, planes[2].rz, 1e-3);
	}

	@Test
	public void destroyStopsDrawingAndRecyclesTheBitmaps() {
		var engine = WallpaperStart.show(1080, 1920, 1);
		WorldRenderer renderer = engine.renderer;
		// Kept before destroy clears the field.
		Bitmap bitmap = renderer.m_StarWheelTop.m_Bitmap;
		engine.onDestroy();
		assertStill(renderer);
		assertTrue(bitmap.isRecycled());
		for(C3DObj_Plane plane : planes(renderer)) {
			assertNull(plane.m_Bitmap);
		}
		// A second destroy must complete without throwing.
		engine.onDestroy();
	}

	private double fieldOfView(int width, int height) {
		new WorldRenderer().onSurfaceChanged(m_Gl, width, height);
		// glFrustumf takes left, right, bottom, top, near, far, so top/near is the tangent of half
		// the vertical angle.
		return Math.toDegrees(2 * Math.atan((Float) m_Frustum[3] / (Float) m_Frustum[4]));
	}

	private static C3DObj_Plane[] planes(WorldRenderer renderer) {
		return new C3DObj_Plane[] { renderer.m_ColourWheel, renderer.m_StarWheelBottom, renderer.m_StarWheelTop };
	}

	private static void assertStill(WorldRenderer renderer) {
		float angle = renderer.m_ColourWheel.rz;
		// About 62 frames would run in this second if any were still scheduled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(angle, renderer.m_ColourWheel.rz, 0);
	}

	// Bottom stars throw with a message; top stars run out of memory.
	@Implements(BitmapFactory.class)
	public static class FailingDecode extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
			if(id == R.drawable.bg_stars) {
				throw new IllegalStateException("no stars");
			}
			if(id == R.drawable.bg_stars2) {
				throw new OutOfMemoryError();
			}
			return ShadowBitmapFactory.decodeResource(res, id, opts);
		}
	}
}
