package com.calvitor.fa.texture;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.util.ITextureMapper;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Uv;
import com.calvitor.fa.math.Vector2f;

/**
 * the instance of <b>TextureFile</b> class.
 * support UV size calculate, UV rotate direction, UV trim area.
 * When texture trimmed,
 * return a {@link Rectangle} by getTrimmedRect() method.
 * trimmedWidth and trimmedHeight attribute represent the trimmed UV area,
 * this area is always in middle of the original UV area. When texture is trimmed,
 * offsetX and offsetY is the position of this UV area.
 */
public class Texture extends ATexture implements ITextureMapper {

    /** left border of the mapped square in the texture */
    public float u0 = 0.0f;

    /** top border of the mapped square of the texture */
    public float v0 = 0.0f;

    /** right border of the mapped square in the texture */
    public float u1 = 1.0f;

    /** bottom border of the mapped square in the texture */
    public float v1 = 1.0f;

    public final int width;
    public final int height;

    public final int trimmedWidth;
    public final int trimmedHeight;

    public final int x;
    public final int y;

    public final float offsetX;
    public final float offsetY;

    // this texture is rotated
    protected boolean isRotated = false;

    //this texture is trimmed
    protected boolean isTrimmed = false;

    // if this texture is rotated, (u0, v0) is in the up-right.
    // so we must return glY first.
    protected final TextureFile textureFile;

    public Texture(String name, TextureFile file,
        int x, int y,
        int trimmedW, int trimmedH,
        boolean isRotated,
        boolean isTrimmed,
        int offsetX, int offsetY,
        int originalW, int originalH) {
        // A null file is rejected here, because updateUVInfo divides by the file's wrapped size.
        super(name);
        if (file == null) {
            throw new TextureException("no file for " + name);
        }
        this.textureFile = file;
        this.width = originalW;
        this.height = originalH;
        this.trimmedWidth = trimmedW;
        this.trimmedHeight = trimmedH;
        this.x = x;
        this.y = y;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.isTrimmed = isTrimmed;
        this.isRotated = isRotated;
        // Must run last, after x, y and the trimmed size are set, since the UVs are derived from
        // them.
        updateUVInfo();
    }

    public Texture(String name, TextureFile file, int x, int y, int width, int height) {
        this(name, file, x, y, width, height, false);
    }

    public Texture(String name, TextureFile file, int x, int y, int width, int height, boolean isRotated) {
        // Untrimmed case: the trimmed size equals the original size and the offsets are zero.
        this(name, file, x, y, width, height, isRotated, false, 0, 0, width, height);
    }

    public TextureFile getTextureFile() {
        return textureFile;
    }

    public boolean isRotated() {
        return isRotated;
    }

    /**
     * Changing this does not recompute u0..v1, which never depend on rotation.
     */
    public void setRotated(boolean rotated) {
        isRotated = rotated;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTrimmedWidth() {
        return trimmedWidth;
    }

    public int getTrimmedHeight() {
        return trimmedHeight;
    }

    @Override
    public float getGLX(float x) {
        return getPicX(x);
    }

    @Override
    public float getGLY(float y) {
        // Flips y from the top-down layout to the bottom-up GL axis; y = 0 maps to height.
        return getPicY(height - y);
    }

    /**
     * calculate uv info, it is opengl coordinate
     */
    public void getUVInGL(float x, float y, Uv result) {
        // A rotated sprite is stored turned a quarter, so the u and v axes are swapped.
        if (isRotated) {
            result.u = getGLY(y);
            result.v = getGLX(x);
        } else {
            result.u = getGLX(x);
            result.v = getGLY(y);
        }
    }

    /**
     * calculate uv info, it is opengl coordinate
     */
    public void getUVInGL(Vector2f v, Uv result) {
        getUVInGL(v.x, v.y, result);
    }

    /**
     * it is the texture file u coordinate and , this coordinate has taking offsetX and offsetY into account
     */
    public float getPicX(float x) {
        // clampX only throws on out-of-range input; it never adjusts x.
        clampX(x);
        // Example, unrotated: x = 10, offsetX = 2, input 5 gives pixel 13, and 13/64 on a 64-wide
        // file.
        return isRotated ? textureFile.getTextureY(y - offsetX + x) : textureFile.getTextureX(this.x - offsetX + x);
    }

    /**
     * it is the texture file v coordinate ， this coordinate has taking offsetX and offsetY into account
     */
    public float getPicY(float y) {
        clampY(y);
        // Rotated: sprite y runs backwards along the file's x axis, starting from x + offsetY +
        // trimmedHeight.
        return isRotated ? textureFile.getTextureX(x + (offsetY + trimmedHeight) - y) : textureFile.getTextureY(
            this.y - offsetY + y);
    }

    /**
     * get the uv in texture file pic
     */
    public void getUVInPic(float x, float y, Uv result) {
        if (isRotated) {
            result.u = getPicY(y);
            result.v = getPicX(x);
        } else {
            result.u = getPicX(x);
            result.v = getPicY(y);
        }
    }

    private void clampX(float x) {
        // Valid range is [offsetX, offsetX + trimmedWidth], with both ends inclusive.
        if (x < offsetX || x > offsetX + trimmedWidth) {
            throw new RuntimeException("x value error: " + x + " texture: " + this);
        }
    }

    private void clampY(float y) {
        if (y < offsetY || y > offsetY + trimmedHeight) {
            throw new RuntimeException("y value error: " + y + " texture: " + this);
        }
    }

    /**
     * get the texture trim rect, the trim area separate the origin rect into 3 part，
     * the middle part is the resizable area if we use this origin rect as scale9 image .
     */
    public Rectangle getTrimmedRect(Rectangle result) {
        // The rectangle's y is measured from the bottom, hence height - offsetY - trimmedHeight.
        result.set(offsetX, height - offsetY - trimmedHeight, trimmedWidth, trimmedHeight);
        return result;
    }

    @Override
    public void load() {
        // Only queues the request; the GL upload happens later in TextureManager.updateTextures.
        HUB.textureManager.load(this);
    }

    @Override
    public void unload() {
        HUB.textureManager.unload(this);
    }

    @Override
    public boolean contains(String textureName) {
        return name.equals(textureName);
    }

    private void updateUVInfo() {
        // Example: x = 32 in a 128-wide file gives u0 = 0.25. The division uses the power-of-two
        // size, not the picture size.
        u0 = (float) x / textureFile.getWrappedWidth();
        v0 = (float) y / textureFile.getWrappedHeight();
        u1 = (float) (x + trimmedWidth) / textureFile.getWrappedWidth();
        v1 = (float) (y + trimmedHeight) / textureFile.getWrappedHeight();
    }

    @Override
    public String toString() {
        return "{ key: " + name + " isRotated: " + isRotated +
            " isTrimmed: " + isTrimmed +
            " trimmedWH: [" + trimmedWidth + ", " + trimmedHeight + "]" +
            " originalWH: [" + width + ", " + height + "]" +
            " offsetXY: [" + offsetX + ", " + offsetY + "]" +
            " UV0: [" + u0 + ", " + v0 + "]" +
            " UV1: [" + u1 + ", " + v1 + "]}";
    }
}
