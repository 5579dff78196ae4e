/*
 * Describes one picture as a GL texture: its file handle, its size rounded up to powers of two,
 * the filter and wrap modes, the GL id it is bound under and a reference count. TextureManager
 * raises the count when a texture cut from this file is loaded, uploads the file when the count is
 * still zero, and deletes it from hardware when the count falls back to zero. Texture turns its
 * pixel positions into UVs through getTextureX and getTextureY, so every texture sharing the file
 * uses the same wrapped size as the denominator.
 */
package com.calvitor.fa.texture;

import android.graphics.BitmapFactory;

import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.math.FastMath;

import javax.microedition.khronos.opengles.GL10;

/**
 * a pic file used as an opengl texture.
 * When the GL surface is rebuilt, it is uploaded again to get a new glId.
 */
public class TextureFile {
    public enum TextureWrap {
        ClampToEdge(GL10.GL_CLAMP_TO_EDGE),
        Repeat(GL10.GL_REPEAT);

        final int glEnum;

        TextureWrap(int glEnum) {
            this.glEnum = glEnum;
        }

        public int getGLEnum() {
            return glEnum;
        }
    }

    public enum TextureFilter {
        Nearest(GL10.GL_NEAREST),
        Linear(GL10.GL_LINEAR),
        MipMap(GL10.GL_LINEAR_MIPMAP_LINEAR),
        MipMapNearestNearest(GL10.GL_NEAREST_MIPMAP_NEAREST),
        MipMapLinearNearest(GL10.GL_LINEAR_MIPMAP_NEAREST),
        MipMapNearestLinear(GL10.GL_NEAREST_MIPMAP_LINEAR),
        MipMapLinearLinear(GL10.GL_LINEAR_MIPMAP_LINEAR);

        final int glEnum;

        TextureFilter(int glEnum) {
            this.glEnum = glEnum;
        }

        /**
         * Every constant except Nearest and Linear counts as mipmapped; MipMap and
         * MipMapLinearLinear map to the same GL value.
         */
        public boolean isMipMap() {
            return glEnum != GL10.GL_NEAREST && glEnum != GL10.GL_LINEAR;
        }

        public int getGLEnum() {
            return this.glEnum;
        }
    }


    /**
     * Linear filtering and clamp-to-edge are what a file uses until setFilter or setWrap is
     * called.
     */
    TextureFilter minFilter = TextureFilter.Linear;
    TextureFilter magFilter = TextureFilter.Linear;

    TextureWrap uWrap = TextureWrap.ClampToEdge;
    TextureWrap vWrap = TextureWrap.ClampToEdge;

    protected final FileHandle file;

    /**
     * Power-of-two sizes of the GL texture, which can be larger than the picture itself.
     */
    protected int wrappedWidth;
    protected int wrappedHeight;

    /**
     * Holds -1 whenever the file is not on the hardware, both after construction and after it is
     * deleted.
     */
    protected int glBindId;
    /**
     * Counts how many loaded textures use this file; it is changed only through increaseRefCount
     * and decreaseRefCount.
     */
    protected int refCount;


    protected TextureFile(int wrappedWidth, int wrappedHeight) {
        file = null;
    }

    protected TextureFile(FileHandle file) {
        this.file = file;
        // Only the picture bounds are decoded here, so no pixels are read into memory.
        BitmapFactory.Options opts = TextureParser.getOptions(file);

        // round the pic size up to the next power of 2
        this.wrappedWidth = FastMath.nextPOT(opts.outWidth);
        this.wrappedHeight = FastMath.nextPOT(opts.outHeight);
        resetGlBindId();
    }

    protected TextureFile(FileHandle file, int wrappedWidth, int wrappedHeight) {
        this.file = file;
        this.wrappedWidth = wrappedWidth;
        this.wrappedHeight = wrappedHeight;
        resetGlBindId();
    }

    public FileHandle getFile() {
        return file;
    }

    public String getUri() {
        return file.getUri();
    }

    public int getGlBindId() {
        return glBindId;
    }

    public void setGlBindId(int glBindId) {
        this.glBindId = glBindId;
    }

    public void resetGlBindId() {
        this.glBindId = -1;
    }

    public int getRefCount() {
        return refCount;
    }

    public int getWrappedWidth() {
        return wrappedWidth;
    }

    public int getWrappedHeight() {
        return wrappedHeight;
    }

    public TextureFilter getMinFilter() {
        return minFilter;
    }

    public TextureFilter getMagFilter() {
        return magFilter;
    }

    public TextureWrap getUWrap() {
        return uWrap;
    }

    public TextureWrap getVWrap() {
        return vWrap;
    }

    public void setWrap(TextureWrap uWrap, TextureWrap vWrap) {
        this.uWrap = uWrap;
        this.vWrap = vWrap;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    // ----------------- for texture pic coordinate----------------------------

    public float getTextureX(float x) {
        // Turns a pixel position into a normalized coordinate, e.g. x = 128 in a 512-wide file
        // gives 0.25.
        return x / wrappedWidth;
    }

    public float getTextureY(float y) {
        return y / wrappedHeight;
    }

    /**
     * Stores whatever id the upload returns; TextureManager calls this again for every file still
     * in use when textures are reloaded.
     */
    public void uploadToHardware() {
        int glId = TextureUtil.uploadTextureToHardware(this);
        this.glBindId = glId;
    }

    public void increaseRefCount() {
        refCount++;
    }

    public void decreaseRefCount() {
        refCount--;
    }

    @Override
    public String toString() {
        return "file: " + file + " WH: " + wrappedWidth + " " + wrappedHeight + " glId: " + glBindId + " refCount: " + refCount;
    }
}
