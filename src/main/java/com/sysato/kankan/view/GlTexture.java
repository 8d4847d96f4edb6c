/*
 * Pairs a texture name array with its GL, so the cache can later delete the name on that GL.
 */
package com.sysato.kankan.view;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture name made by glGenTextures, with the GL that owns it.
 */
final class GlTexture {
	final int[] ids;
	final GL10 gl;

	GlTexture(int[] ids, GL10 gl) {
		this.ids = ids;
		this.gl = gl;
	}
}
