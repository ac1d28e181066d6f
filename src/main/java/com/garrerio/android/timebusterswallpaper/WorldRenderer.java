/*
 * Draws three textured planes every frame, spinning them about the z axis at different rates. The
 * owning engine fills the public plane fields before attaching the renderer. The GL thread then
 * calls onSurfaceCreated, onSurfaceChanged and onDrawFrame, and release frees the planes on
 * destroy.
 */
package com.garrerio.android.timebusterswallpaper;

import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class WorldRenderer implements GLWallpaperService.Renderer {
    public WorldRenderer() {
    	m_ColourWheel = new C3DObj_Plane(28, 28);
    	m_StarWheelBottom = new C3DObj_Plane(28, 28);
    	m_StarWheelTop = new C3DObj_Plane(28, 28);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        // The matrix is reset before each plane so the translations do not add up to -56 and -84;
        // the draw order layers the star planes over the colour wheel.
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -28);
        m_ColourWheel.draw(gl);
        
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -28);
        m_StarWheelBottom.draw(gl);
        
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -28);
        m_StarWheelTop.draw(gl);
        
        // Each angle stays in [0, 360). For example, an rz of 0.5 becomes -0.5 and then 359.5, and
        // at 0.045 per frame the bottom stars take 8000 frames per turn.
        this.m_ColourWheel.rz -= 1;
        
        if(m_ColourWheel.rz < 0) {
        	m_ColourWheel.rz += 360;
        }
        
        this.m_StarWheelBottom.rz += 0.045;
        if(m_StarWheelBottom.rz >= 360) {
        	m_StarWheelBottom.rz -= 360;
        }
        
        this.m_StarWheelTop.rz += 0.145;
        if(m_StarWheelTop.rz >= 360) {
        	m_StarWheelTop.rz -= 360;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // Narrower field of view in landscape orientation
        float fov = width > height ? 27.f : 45.f;

        // A 1920x1080 surface gives an fov of 27 and an aspect of about 1.78, and the planes at 28
        // units sit inside the kept depth range of 1 to 100.
        GLU.gluPerspective(gl, fov, (float) width / height, 1, 100);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0.5f);

        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        gl.glEnable(GL10.GL_BLEND);
        // The source is added unscaled and the destination scaled by one minus source alpha, which
        // is premultiplied-alpha blending.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void release() {
    	m_ColourWheel.release();
    	m_StarWheelBottom.release();
    	m_StarWheelTop.release();
    }
    
    public C3DObj_Plane m_ColourWheel = null ;
    public C3DObj_Plane m_StarWheelBottom = null ;
    public C3DObj_Plane m_StarWheelTop = null ;
}
