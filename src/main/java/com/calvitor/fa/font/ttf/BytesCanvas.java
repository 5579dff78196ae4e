/*
 * Draws a run of text with an Android Paint into a bitmap, copies the pixels into a byte array,
 * and uploads a region of those bytes into a GL texture. load repacks the bytes the last draw left
 * behind, so it must follow draw. Stored width and height include a margin on each side, which
 * getWidth and getHeight remove.
 */
package com.calvitor.fa.font.ttf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureUtil;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BytesCanvas {
    private int width, height, margin;
    private Bitmap bitmap;
    private Canvas canvas;
    private byte[] corebytes;
    private ByteBuffer byteBuffer;
    private boolean _initbitmap;

    public BytesCanvas(int w, int h, int margin) {
        this(w, h, margin, true);
    }

    public BytesCanvas(int w, int h, int margin, boolean initbitmap) {
        width = w;
        height = h;
        this.margin = margin;
        _initbitmap = initbitmap;

        if (initbitmap) {
            bitmap = Bitmap.createBitmap(w, h, TextLoader.BITMAP_CONFIG);
            canvas = new Canvas(bitmap);
        } else {
            canvas = new Canvas();
        }
        // Four bytes per pixel across the whole canvas.
        corebytes = new byte[(w * h) << 2];
        byteBuffer = ByteBuffer.wrap(corebytes);
    }

    public void draw(char[] chars, int start, int end, int baseline, Paint paint) {
        // Needs the bitmap created when initbitmap is true; the text origin is shifted by margin
        // on both axes.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawText(chars, start, end - start, margin, baseline + margin, paint);
        byteBuffer.clear();
        bitmap.copyPixelsToBuffer(byteBuffer);
    }

    public void draw(Bitmap b, char[] chars, int start, int end, int baseline, Paint paint) {
        b.eraseColor(Color.TRANSPARENT);
        canvas.setBitmap(b);
        canvas.drawText(chars, start, end - start, margin, baseline + margin, paint);
        byteBuffer.clear();
        b.copyPixelsToBuffer(byteBuffer);
    }

    public void load(Texture texture, GL10 gl10, int x, int y, int w, int h) {
        int height = h + (margin << 1);
        int rowWidth = w + (margin << 1);
        int stride = this.width;
        int destripe = rowWidth;
        int buflen = rowWidth << 2;
        // pack the drawn rows into a contiguous block of rowWidth pixels per row
        for (int i = 1; i < height && _initbitmap; i++) {
            // Row i sits at i * width pixels in the full bitmap and moves to i * rowWidth; with
            // width 64, w 10 and margin 1, row 1 moves from byte 256 to byte 48. Row 0 is already
            // in place, and arraycopy copes with the overlap.
            System.arraycopy(corebytes, stride << 2, corebytes, destripe << 2, buflen);
            stride += this.width;
            destripe += rowWidth;
        }
        byteBuffer.flip();
        byteBuffer.limit((rowWidth * height) << 2);
        TextureUtil.loadSubtexture(texture.getTextureFile(), byteBuffer, x - margin, y - margin, w + (margin << 1), h + (margin << 1));
    }

    public int getHeight() {
        return this.height - (margin << 1);
    }

    public int getWidth() {
        return this.width - (margin << 1);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
