/*
 * Builds and animates a flat rectangular grid mesh centered on the origin for fixed-function
 * OpenGL ES drawing. The main constructor fills the vertex, index and texture-coordinate arrays,
 * then copies each into a direct native-order buffer that draw passes to GL. initWaved, doWave and
 * initPlain change only the z values in vertices and recopy them through setVertices, and bIsWaved
 * records whether the grid currently holds a wave. Until loadTexture runs, draw uses a translucent
 * red color instead of the texture.
 */
package com.renvorix.aComb;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MusicPaper {

	private FloatBuffer verticesBuffer = null;
	private ShortBuffer indicesBuffer = null;
	
	private FloatBuffer mTextureBuffer;
	
	int[] textureIDs = new int[1];
	
	private int numOfIndices = -1;
	/**
	 * Vertex counts per row and per column, each one more than the segment count.
	 */
	private int mW = 0;
	private int mH = 0;
	
	float[] vertices;
	short[] indices;
	float[] texture;
	
	float[] transform_pts;
	
	private boolean bUseTexture = false;
	
	public boolean bIsWaved = false;
	
	/**
	 * Vertices are laid out row by row from the bottom-left corner: with width 25 and 44 segments,
	 * x runs from -12.5 to 12.5 in steps of 25/44. Each cell adds two triangles, and texture u =
	 * x/widthSegments, v = y/heightSegments, so both run from 0 to 1 across the sheet.
	 */
	public MusicPaper (float width, float height, int widthSegments, int heightSegments) {
		
		mW = widthSegments +1;
		mH = heightSegments +1;
		
		transform_pts = new float [(widthSegments+1) * (heightSegments+1) * 3];

		vertices = new float [(widthSegments+1) * (heightSegments+1) * 3];
		indices = new short [(widthSegments+1) * (heightSegments+1) * 6];
		texture = new float [(widthSegments+1) * (heightSegments+1) * 2];
		
		float wHalf = width / -2f;
		float hHalf = height / -2f;
		
		float segW = width / widthSegments;
		float segH = height / heightSegments;
		
		int currentVertex = 0;
		int currentIndex = 0;
		int currentUVMap = 0;
		
		// Row stride in the vertex grid, so i + w is the vertex directly above i.
		short w = (short)(widthSegments+1);
		short i1, i2, i3, i4;
		
		for (int y = 0; y < heightSegments +1; y++) {
			for (int x = 0; x < widthSegments +1; x++) {
				vertices[currentVertex] = (x * segW + wHalf);
				vertices[currentVertex+1] = (y * segH + hHalf);
				vertices[currentVertex+2] = 0.0f;
				
				currentVertex += 3;
				
				texture[currentUVMap] = 1.0f/(widthSegments)*x;
				texture[currentUVMap+1] = 1.0f/(heightSegments)*y;
				currentUVMap += 2;
				
				int i = y * (widthSegments+1) + x;
				// Only vertices below the top row and left of the last column start a cell.
				if (y < heightSegments  &&  x < widthSegments) {
//  i1-------i2
//  |     /  |
//	|  /     |
//	i3-------i4
					i1 = (short) i;
					i2 = (short) (i + 1);
					i3 = (short) (i + w);
					i4 = (short) (i + 1 + w);
					indices[currentIndex] = i1;
					indices[currentIndex + 1] = i2;
					indices[currentIndex + 2] = i3;
					
					indices[currentIndex + 3] = i2;
					indices[currentIndex + 4] = i4;
					indices[currentIndex + 5] = i3;
					
					currentIndex += 6;	
				}
				
			}
		}
		
		setIndices(indices);
		setVertices(vertices);
		setTextureCoordinates(texture);
	}
	
	public MusicPaper (){
		this(1f, 1f, 1, 1);
	}
	
	public MusicPaper (float width, float height) {
		this(width, height, 1, 1);
	}
	
	public void initWaved () {
		int currentVertex = 0;
		for (int y = 0; y < mH; y++) {
			for (int x = 0; x < mW; x++) {
				// Height depends only on the column: the angle is x/0.8*40 degrees, so x=1 gives
				// sin(50 degrees) ≈ 0.766, and the wave repeats every 7.2 columns, the same in
				// every row.
				vertices[currentVertex+2] = (float)Math.sin(x / 0.8f * 40f / 360f * Math.PI*2);
				currentVertex += 3;
			}
		}
		setVertices(vertices);
		bIsWaved = true;
	}
	
	public void initPlain () {
		int currentVertex = 0;
		for (int y = 0; y < mH; y++) {
			for (int x = 0; x < mW; x++) {
				vertices[currentVertex+2] = 0.0f;
				currentVertex += 3;
			}
		}
		setVertices(vertices);
		bIsWaved = false;
	}
	
	float hold;
	public void doWave () {
		int currentVertex = 0;
		// Each pass rotates the z values of the next mW vertices one place toward the start and
		// puts the first one at the end. The pass stops on that last vertex, so consecutive runs
		// share one vertex, and mH + 1 passes are made.
		for (int y = -1; y < mH; y++) {
			
			// shift the wave heights one vertex along the row, wrapping the first to the end
			hold = vertices[currentVertex+2];
			for (int x = 0; x < mW-1; x++) {
				vertices[currentVertex+2] = vertices[currentVertex+5];
				currentVertex += 3;
			}
			vertices[currentVertex+2] = hold;
		}
		
		setVertices(vertices);
	}
	
	public void draw (GL10 gl) {
		gl.glFrontFace(GL10.GL_CCW);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		
		if (bUseTexture) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		}
		else {
			gl.glColor4f(1f, 0f, 0f, 0.5f);
		}
		
		
		gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	public void loadTexture(GL10 gl, Bitmap bmpText) {
		bUseTexture = true;
		gl.glGenTextures(1, textureIDs, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR_MIPMAP_NEAREST);
		
		if (gl instanceof GL11) {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
		}
		
		// Uploads the bitmap into the texture bound above, so the caller can recycle the bitmap
		// afterwards.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmpText, 0);
	}
	
	// set stuff
	protected void setVertices(float[] vertices) {
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		verticesBuffer = vbb.asFloatBuffer();
		verticesBuffer.put(vertices);
		verticesBuffer.position(0);
	}
	
	protected void setIndices(short[] indices){
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indicesBuffer = ibb.asShortBuffer();
		indicesBuffer.put(indices);
		indicesBuffer.position(0);
		
		numOfIndices = indices.length;
	}
	
	protected void setTextureCoordinates(float[] textureCoords) {

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(textureCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mTextureBuffer = byteBuf.asFloatBuffer();
		mTextureBuffer.put(textureCoords);
		mTextureBuffer.position(0);
	}
}
