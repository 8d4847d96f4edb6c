/*
 * Wraps a LinkedHashMap kept in access order, so each get moves a bitmap to the most recent end
 * and the eldest entry is always the least recently used.
 */
package com.sysato.kankan.view;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cover textures by bitmap, least recently used first. Only the GL thread touches it; an evicted
 * texture is deleted there. clear() follows a new GL context, whose old names are gone already.
 */
final class TextureCache {
	// 7 drawn covers and 3 preloaded on each side
	private static final int MAX_TEXTURES = 16;

	private final LinkedHashMap map = new LinkedHashMap(MAX_TEXTURES, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			// The put that makes 17 entries deletes the eldest texture's GL name, on that
			// texture's own GL, before the map drops the entry.
			if (size() <= MAX_TEXTURES) {
				return false;
			}
			GlTexture texture = (GlTexture) eldest.getValue();
			texture.gl.glDeleteTextures(1, texture.ids, 0);
			return true;
		}
	};

	TextureCache(CoverFlowOpenGL view) {
	}

	Object get(Bitmap bitmap) {
		return map.get(bitmap);
	}

	void put(Bitmap bitmap, GlTexture texture) {
		map.put(bitmap, texture);
	}

	void clear() {
		map.clear();
	}
}
