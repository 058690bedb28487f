/*
 * Renders a two-layer OpenGL ES scene: a flat textured background and a finely divided textured
 * sheet whose surface ripples while the public mSing flag is true. onSurfaceCreated builds both
 * MusicPaper meshes and uploads their bitmaps. onSurfaceChanged sets a 45-degree perspective that
 * matches the view's aspect. onDrawFrame clears the screen, moves both meshes 20 units into it and
 * draws them with additive blending. The sheet's bIsWaved flag decides whether a frame starts a
 * wave, advances it or flattens the sheet.
 */
package com.renvorix.aComb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CombRenderer implements GLSurfaceView.Renderer {
	
	private Context 	context;
	private MusicPaper	mMusicPaper;
	private MusicPaper	mBackground;
	/**
	 * Read on every frame: true makes the sheet ripple, false flattens it again.
	 */
	public boolean		mSing;
	
	private float[] lightAmbient = { 1.0f, 1.0f, 1.0f, 1.0f };
	private float[] lightDiffuse = { 0.35f, 0.35f, 1.0f, 1.0f };
	private float[] lightPosition = { 0.0f, 0.0f, 2.0f, 1.0f };
	
	public CombRenderer (Context cx) {
		context = cx;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Texturing, smooth shading and background color
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
		// Buffers
		gl.glClearDepthf(1.0f);
		
		// Remove Hidden Surface
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		
		// Perspective correction hints
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, lightAmbient, 0);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, lightDiffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPosition, 0);
		gl.glEnable(GL10.GL_LIGHT1);
		gl.glEnable(GL10.GL_LIGHT0);
		
		// bitmap music paper...
		Bitmap bmpPaper = BitmapFactory.decodeResource(context.getResources(), R.drawable.cpaper);
		// 25 by 10 units split into 44 by 44 cells, giving 45 by 45 = 2025 vertices for the wave
		// to move.
		mMusicPaper = new MusicPaper (25f, 10f, 44, 44);
		mMusicPaper.loadTexture(gl, bmpPaper);
		bmpPaper.recycle();
		
		// background...
		mBackground = new MusicPaper(30f, 20f);
		Bitmap bmpBack = BitmapFactory.decodeResource(context.getResources(), R.drawable.cmbbgr);
		mBackground.loadTexture(gl, bmpBack);
		bmpBack.recycle();
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.1f);
        // The source color, scaled by its alpha, is added to the framebuffer, so overlapping
        // layers brighten instead of hiding each other; blending itself is turned on in each
        // frame.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	}

	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		// background
		gl.glTranslatef(0.0f, 0.0f, -20f);
        mBackground.draw(gl);
        
        if (mSing) {
        	if (mMusicPaper.bIsWaved == false)
        		mMusicPaper.initWaved();
        	else
        		mMusicPaper.doWave();
        }
        else {
        	if (mMusicPaper.bIsWaved == true)
        		mMusicPaper.initPlain();
        }
        mMusicPaper.draw(gl);
        
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		gl.glViewport(0, 0, width, height);
		
		// For example, 1080 by 1920 gives 0.5625.
		float ratio = (float) width/height;
		
		// Select the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		
		// Reset the projection matrix
		gl.glLoadIdentity();
		
		// Calculate the aspect ration
		GLU.gluPerspective(gl, 45.0f, ratio, 0.1f, 100.0f);
		
		// Select the modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// Reset the modelview matrix
		gl.glLoadIdentity();
	}
	
}
