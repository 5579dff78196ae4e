/*
 * Converts texture pixel x and y separately into GL texture coordinates.
 */
package com.calvitor.fa.font.ttf.util;

/**
 * Maps a pixel position inside a texture to GL texture coordinates.
 */
public interface ITextureMapper {
	float getGLX(float x);

	float getGLY(float y);
}
