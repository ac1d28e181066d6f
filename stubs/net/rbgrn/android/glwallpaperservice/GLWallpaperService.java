// Stand-in for the GLWallpaperService library, which no registry serves: the members this project
// calls. No GPU: the GL10 handed to the renderer takes every call and draws nothing.
package net.rbgrn.android.glwallpaperservice;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine {
		public static final int RENDERMODE_CONTINUOUSLY = 1;
		private final Handler m_Handler = new Handler(Looper.getMainLooper());
		private Renderer m_Renderer;
		private int m_RenderMode;
		private boolean m_Visible, m_HasSurface;
		/**
		 * Frames run on the main looper every 16 ms (1000/60 in integer division) here, unlike the
		 * library, which renders on its own GL thread.
		 */
		private final Runnable m_Frame = () -> {
			m_Renderer.onDrawFrame(GL);
			schedule();
		};

		public void setRenderer(Renderer renderer) {
			m_Renderer = renderer;
		}

		public void setRenderMode(int renderMode) {
			m_RenderMode = renderMode;
			schedule();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			m_HasSurface = true;
			// Passes a null EGLConfig, where the library passes the configuration it chose.
			m_Renderer.onSurfaceCreated(GL, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			m_Renderer.onSurfaceChanged(GL, width, height);
			schedule();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			m_Visible = visible;
			schedule();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			m_HasSurface = false;
			schedule();
		}

		@Override
		public void onDestroy() {
			onSurfaceDestroyed(null);
		}

		private void schedule() {
			m_Handler.removeCallbacks(m_Frame);
			if(m_Visible && m_HasSurface && m_RenderMode == RENDERMODE_CONTINUOUSLY) {
				m_Handler.postDelayed(m_Frame, 1000 / 60);
			}
		}
	}
}
