/*
 * Turns a string into a textured quad mesh held in a SimpleEntity, with four vertices and six
 * indices per character, and records the string's scaled width, height and origin offsets. parse
 * strips colour tags, grows the entity's buffers when they are too small, then walks the
 * characters with a pen that moves by each glyph's scaled advance. Call setTextScaleRemedy before
 * setTextScale, because setTextScale divides by the remedy at call time. Each thread gets its own
 * instance.
 */
package com.calvitor.fa.font.bitmapfont;

import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.Uv;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.math.Vector3f;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.util.BufferUtils;

import java.util.ArrayList;

//文字处理器，用来创建字符生成的模型
public class TextController {
	private static ThreadLocal<TextController> threadLocal = new ThreadLocal<TextController>() {
		protected TextController initialValue() {
			return new TextController();
		};
	};

	private static int VERTICES_NUM_FOR_A_TEXT = 4;
	private static int INDEX_NUM_FOR_A_TEXT = 6;

	private Vector3f normal = new Vector3f(0, 0, 1);
	private Color4f color = new Color4f();
	private Vector3f point = new Vector3f();
	private Uv textureUv = new Uv();

	private Vector2f textScale = new Vector2f(1,1); 
	
	private float textScaleRemedy = 1f;
	// 字符串的宽高，在parse的时候生成
	private float allWidth;
	private float allHeight;

	// 第一个文字的起始偏移，用做基于文字的某点来对齐布局
	private float allBearingX;
	private float allBearingY;

	private ColorTags colorTags = new ColorTags();

	private TextController() {

	}

	public static TextController get() {
		return threadLocal.get();
	}
	
	
	/**
	 * Example: with remedy 2, setTextScale(1) stores 0.5 on both axes; changing the remedy
	 * afterwards does not rescale.
	 */
	public void setTextScale(float textScale) {
		this.textScale.set(textScale/textScaleRemedy,textScale/textScaleRemedy);
	}
	
	//用于记录字体本身的缩放系数，生成文字后是按照这个系数进行放大的，要想实现文字的放大缩小，只能基于这个系数，不能从0，1开始自定义
	public void setTextScaleRemedy(float textScaleRemedy) {
		this.textScaleRemedy = textScaleRemedy;
	}

	public float getWidth() {
		return allWidth;
	}

	public float getHeight() {
		return allHeight;
	}

	public float getVerticesOriginX() {
		return allBearingX;
	}

	public float getVerticesOriginY() {
		return allBearingY;
	}
	
	public boolean hasColor(){
		return colorTags.hasColor();
	}

	public void parse(BitmapFont font, String text, SimpleEntity entity,
			boolean useVertexColor) {
		color.set(1, 1, 1, 1);

		colorTags.parseText(text);
		text = colorTags.getPlainText();
		
		// Only the vertex buffer's capacity is checked, at 12 floats per character, and the other
		// buffers are assumed to be sized in step. Example: 120 floats hold 10 characters, so an
		// 11-character string reallocates 132 vertex, 88 UV and 176 colour floats plus 66 indices;
		// shorter strings reuse the existing buffers.
		if (entity.getVerticesBuffer() == null
				|| text.length() > entity.getVerticesBuffer().capacity()
						/ (VERTICES_NUM_FOR_A_TEXT * 3)) {
			int count = text.length() * VERTICES_NUM_FOR_A_TEXT;
			entity.setVerticesBuffer(BufferUtils.createFloatBuffer(count * 3));

			entity.setTextureBuffer(BufferUtils.createFloatBuffer(count * 2));

			entity.setColorBuffer(BufferUtils.createFloatBuffer(count * 4));

			entity.setIndicesBuffer(BufferUtils.creatShortBuffer(count / 4 * 6));

		}

		// Writes must start at 0 because addGlyphToBuffer derives each quad's vertex base from the
		// index buffer position.
		entity.getColorBuffer().position(0);
		entity.getTextureBuffer().position(0);
		entity.getVerticesBuffer().position(0);
		entity.getIndicesBuffer().position(0);

		Pen pen = new Pen();

		allWidth = 0;
		allHeight = 0;
		allBearingX = 0;
		allBearingY = 0;
		ArrayList<ColorTags.Range> colorRanges =  colorTags.getTags();
		int currColorRangeIndex = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			CharGlyph charGlyph = font.getGlyph(c);
			
			// Ranges are walked in order, advancing at most one range per character. The colour
			// stays white until the first range starts and then holds until the next one. Example:
			// ranges starting at 0 and 3 give characters 0 to 2 the first colour and the rest the
			// second.
			if(colorRanges != null){
				if(currColorRangeIndex+1 < colorRanges.size()){
					if(i>=colorRanges.get(currColorRangeIndex+1).start)
						currColorRangeIndex++;
				}
				if(currColorRangeIndex < colorRanges.size()){
					if(i>=colorRanges.get(currColorRangeIndex).start)
						color.set(colorRanges.get(currColorRangeIndex).color);
				}
			}
			
			addGlyphToBuffer(pen, charGlyph, entity);

			// Height follows the tallest glyph, and the vertical origin offset comes from that
			// same glyph: height 20 and bearingY 16 at scale 1 give 4.
			if ((charGlyph.height * textScale.y) > allHeight) {
				allHeight = (charGlyph.height * textScale.y);
				allBearingY = (allHeight - charGlyph.bearingY * textScale.y);
			}
		
			allWidth += charGlyph.advanceX * textScale.x;
			// Only the first glyph's bearing sets the horizontal offset.
			if(i==0)
			allBearingX = charGlyph.bearingX* textScale.x;
				
		}

		// Rewound again so the renderer reads every buffer from the start.
		entity.getColorBuffer().position(0);
		entity.getTextureBuffer().position(0);
		entity.getVerticesBuffer().position(0);
		entity.getIndicesBuffer().position(0);
		entity.setUseIndices(true);
		entity.setUseVertexColor(useVertexColor);

		entity.setUseTexture(true);
		// GL_TRIANGLES
		entity.setRenderType(4);

		entity.setRenderCount(text.length() * INDEX_NUM_FOR_A_TEXT);
	}

	private void addGlyphToBuffer(Pen pen, CharGlyph charGlyph,
			SimpleEntity entity) {
		addGlyphToVertices(pen, charGlyph, entity);

		// add indices
		int count = entity.getIndicesBuffer().position();
		// There are six indices per quad, so position divided by 6 is the quad number k, and that
		// quad's vertices are 4k to 4k+3; position 12 gives indices 8, 9, 10, 10, 11, 8.
		count = count / 6;
		entity.getIndicesBuffer().put((short) (0 + count * 4)); // 0
		entity.getIndicesBuffer().put((short) (1 + count * 4)); // 1
		entity.getIndicesBuffer().put((short) (2 + count * 4)); // 2
		entity.getIndicesBuffer().put((short) (2 + count * 4)); // 2
		entity.getIndicesBuffer().put((short) (3 + count * 4)); // 3
		entity.getIndicesBuffer().put((short) (0 + count * 4)); // 0
	}

	private void addGlyphToVertices(Pen pen, CharGlyph charGlyph,
			SimpleEntity entity) {
		// Corners go top-left, bottom-left, bottom-right, top-right, matching the triangles 0-1-2
		// and 2-3-0; bearingY marks the top, so the height is subtracted. Example: pen at 0,0 with
		// bearingX 1, bearingY 16, width 10, height 20 and scale 1 gives x from 1 to 11 and y from
		// 16 to -4.
		float bearingX = pen.x + charGlyph.bearingX * textScale.x;
		float bearingY = pen.y + charGlyph.bearingY * textScale.y;
		float bearingX2 = bearingX + charGlyph.width * textScale.x;
		float bearingY2 = bearingY - charGlyph.height * textScale.y;

		point.set(bearingX, bearingY, 0f);
		textureUv.set(charGlyph.u0, charGlyph.v0);
		addVertex(point, textureUv, normal, color, entity);

		point.set(bearingX, bearingY2, 0f);
		textureUv.set(charGlyph.u0, charGlyph.v1);
		addVertex(point, textureUv, normal, color, entity);

		point.set(bearingX2, bearingY2, 0f);
		textureUv.set(charGlyph.u1, charGlyph.v1);
		addVertex(point, textureUv, normal, color, entity);

		point.set(bearingX2, bearingY, 0f);
		textureUv.set(charGlyph.u1, charGlyph.v0);
		addVertex(point, textureUv, normal, color, entity);

		pen.x += charGlyph.advanceX * textScale.x;
		pen.y += charGlyph.advanceY * textScale.y;
	}

	private void addVertex(Vector3f point, Uv uv, Vector3f normal,
			Color4f color, SimpleEntity entity) {
		entity.getVerticesBuffer().put(point.x); // x
		entity.getVerticesBuffer().put(point.y); // y
		entity.getVerticesBuffer().put(point.z); // z

		entity.getTextureBuffer().put(uv.u);// u
		entity.getTextureBuffer().put(uv.v); // v

		entity.getColorBuffer().put(color.r); // r
		entity.getColorBuffer().put(color.g); // g
		entity.getColorBuffer().put(color.b); // b
		entity.getColorBuffer().put(color.a); // a
	}
}
