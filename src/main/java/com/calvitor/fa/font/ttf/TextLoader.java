/*
 * Places styled text runs into free rectangles of one GL texture and records each placement as a
 * draw command. It then rasterizes those commands into the texture and builds the quad buffers
 * that draw them. appendText fills _commands while reserving space in TextSpace. load draws each
 * command's characters on a scratch canvas and uploads them. bindChars turns the same commands
 * into vertex and texture-coordinate bytes, and initText hands those bytes to the frame.
 * startBinding and resetCmd clear the counters, while cachLoad keeps commands across runs.
 */
package com.calvitor.fa.font.ttf;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.FloatMath;
import android.util.Log;

import com.calvitor.fa.font.ttf.frame.DrawableText;
import com.calvitor.fa.font.ttf.util.FillBuffers;
import com.calvitor.fa.font.ttf.util.FrameFiller;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.util.BufferUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextLoader {
	
	public static final int CMD_DRAW=0;
	
	/**
	 * Eight ints per command: type, style index, char start, char end, texture x, y, width and
	 * height; 1536 ints allow 192 commands.
	 */
	public int[] _commands;
	
	public int[] _commandCach;
	public int _cachCount;
	
	public int _cmdcount;
	public int _cmdstart;
	public int _partcount;
	private int _bufferRects;
	

	public static final int RECT_OFFSET=8;
	public byte[] _vbuffer;
	public byte[] _tbuffer;
	
	private Texture _glImage;
	private TextSpace _space;
	private Paint _Paint;
	
	public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private BytesCanvas[] canvas;
	private BytesCanvas exceed;
	
	private static final int SMALL_HEIGHT=50;
	
	public TextLoader(Texture glImage,TextPool textPool){
		_glImage=glImage;
		_space=new TextSpace(textPool,_glImage.getWidth()-SMALL_HEIGHT, _glImage.getHeight()-200);
		_Paint=new Paint();
		_Paint.setAntiAlias(true);
		
		_commands=new int[8*4*6*8];
		_commandCach=new int[8*256];
		_cachCount=0;
		
		// Each rectangle takes 48 texture bytes and 72 vertex bytes, so these 8192-byte buffers
		// hold at most 113 rectangles between startBinding calls.
		_tbuffer=new byte[8*1024];
		_vbuffer=new byte[8*1024];
		
		canvas = new BytesCanvas[]{
				new BytesCanvas(128, SMALL_HEIGHT, 1),
				new BytesCanvas(256, SMALL_HEIGHT, 1),
				new BytesCanvas(384, SMALL_HEIGHT, 1),
				new BytesCanvas(glImage.getWidth(), SMALL_HEIGHT, 1),
		};
		
		exceed=new BytesCanvas(glImage.getWidth(),glImage.getHeight()/2, 1,false);
		
	}
	
	public void startBinding(){
		_bufferRects=0;
		_cachCount=0;
	}
	
	public void resetCmd(){
		_cmdcount=0;
	}
	
	public void load(ParsedStyle styleText,GL10 gl){
		int margin=_space.getMargin();
		final char[] chars=styleText.getChars();
		for(int i=0;i<_cmdcount;i+=8){
			// Runs taller than a small canvas minus top and bottom margin go through the
			// half-texture canvas and a temporary bitmap; others use the narrowest fitting small
			// canvas.
			if(_commands[i+7]>SMALL_HEIGHT-margin*2){
				Bitmap temp=Bitmap.createBitmap(_commands[i+6]+margin*2, _commands[i+7]+margin*2, Bitmap.Config.RGB_565);
				styleText.applyPaint(_Paint, _commands[i+1]);
				
				exceed.draw(temp, chars, _commands[i+2], _commands[i+3], styleText._styles[_commands[i+1]]._ascentI, _Paint);
				temp.recycle();
				exceed.load(_glImage, gl, _commands[i+4], _commands[i+5], _commands[i+6], _commands[i+7]);
			}else{
				BytesCanvas canvas=findCanvas(_commands[i+6]);
				styleText.applyPaint(_Paint, _commands[i+1]);
				
				canvas.draw(chars, _commands[i+2], _commands[i+3], styleText._styles[_commands[i+1]]._ascentI, _Paint);
				canvas.load(_glImage, gl, _commands[i+4], _commands[i+5], _commands[i+6], _commands[i+7]);
			}
		}
	}
	
	private void printChars(char[] chars){
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<chars.length;i++){
			builder.append(chars[i]);
		}
		
		Log.e("TextLoader", "load text: "+builder.toString());
	}
	
	private BytesCanvas findCanvas(int width){
		for(int i=0;i<canvas.length;i++){
			// Strict comparison: a 128-pixel run goes to the 256 canvas, and any run at least 384
			// wide uses the last one.
			if(width<canvas[i].getWidth()){
				return canvas[i];
			}
		}
		
		return canvas[canvas.length-1];
	}
	
	public void saveTextBitmap(Bitmap bt){
		
	}
	
	public void addDrawArea(int style,int cstart,int cend,int startx,int starty,int width,int height){
		this._commands[_cmdcount]=CMD_DRAW;
		_commands[_cmdcount+1]=style;
		_commands[_cmdcount+2]=cstart;
		_commands[_cmdcount+3]=cend;
		
		_commands[_cmdcount+4]=startx;
		_commands[_cmdcount+5]=starty;
		_commands[_cmdcount+6]=width;
		_commands[_cmdcount+7]=height;
		_cmdcount+=8;
	}
	
	public void printDrawCmd(ParsedStyle style){
		for(int i=0;i<this._cmdcount;i+=8){
			
		}
	}
	
	public void bindChars(FontStyle[] styles,ParsedStyle styleChars,float linex,float liney,float topHeight){
		for(int i=0;i<_cmdcount;i+=8){
			float width=styleChars.measureTextWidth(_commands[i+2], _commands[i+3]);
			// Commands are laid out left to right: each quad starts where the previous command's
			// measured width ended, with y shifted by the style's ascent.
			appandBuffer(linex, styles[_commands[i+1]]._ascentI+liney-topHeight, _commands[i+4], _commands[i+5], _commands[i+6], _commands[i+7]);
			linex+=width;
		}
	}
	
	private void appandBuffer(float linex,float liney,int rectx,int recty,int rectwidth,int rectheight){
		FillBuffers flocal=FillBuffers.getFillBuffer();
		FrameFiller fm=flocal._fFiller;
		fm.clear();
		fm.addTexturePoints(_glImage.getPicX(rectx), _glImage.getPicY(recty + rectheight), 
				_glImage.getPicX(rectx + rectwidth), _glImage.getPicY(recty));
		fm.addVectorPoints(linex, liney-rectheight, linex+rectwidth, liney);
		
		// Offsets follow the per-rectangle sizes: six vertices of 12 bytes and six texture points
		// of 8 bytes.
		fm.appendTrianglesV(_vbuffer, _bufferRects*72);
		fm.appendTrianglesT(_tbuffer, _bufferRects*48);
		
		_bufferRects++;
		
	}
	
	//光栅化text段落
	public void appendText(float[] widths,int start,int end,int style,int height){
		int drawx=0;
		int drawy=0;
		int drawW=0;
		int drawH=0;
		
		while(start<end){
			drawx=_space.getSolidX();
			drawy=_space.getSolidY();
			drawW=_space.getDrawableWidth();
			drawH=_space.getDrawableHeight();
			
			// When the run is taller than the space left, the whole remaining area is handed to
			// TextSpace and the loop retries at the next position.
			if(height>drawH){
				_space.append(drawx, drawy, drawW, drawH);
				continue;
			}
		
			float w=0;
			int count=start;
			
			while(count<end){//寻找等于和恰好大于的位置
				w+=widths[count];
				if(w>drawW){
					break;
				}
				count++;
			}
			
			// Not even the first character fits the remaining width, so that width is appended
			// with height -margin and no command is added.
			if(count==start){//0 长度文字段  -space  mar满行
				_space.append(drawx, drawy, drawW, -_space.getMargin());
			}else{
				if(count<end){
					// Drops the character that overflowed, e.g. widths 10,10,10 with drawW 25
					// break at count 2 with w 30, leaving 20 pixels for chars 0 and 1; the next
					// pass starts at char 2.
					w-=widths[count];
				}
				_space.append(drawx, drawy, (int) FloatMath.ceil(w), height);
				addDrawArea(style, start, count, drawx, drawy, (int) FloatMath.ceil(w), height);
				
				start=count;
			}
		}
	}
	
	public <E extends ParsedStyle> void initText(DrawableText<E> st){
		// Only the filled bytes are copied, each buffer is rewound to position 0, and the frame is
		// told six vertices per rectangle.
		ByteBuffer bf=BufferUtils.createByteBuffer(_bufferRects*48);
		ByteBuffer vf=BufferUtils.createByteBuffer(_bufferRects*72);
		
		bf.put(_tbuffer, 0, _bufferRects*48);
		bf.position(0);
		
		vf.put(_vbuffer, 0, _bufferRects*72);
		vf.position(0);
		
		st.rebind(bf,vf,_bufferRects*6);
	}
	
	public void loadCmd(int[] commands,int count){
		System.arraycopy(commands, 0, _commands, 0, count);
		_cmdcount=count;
	}
	
	public void cachLoad(){
		// Appends rather than replaces, so runs accumulate until startBinding clears _cachCount;
		// the 2048-int cache holds 256 commands.
		System.arraycopy(_commands, 0, _commandCach, _cachCount, _cmdcount);
		_cachCount+=_cmdcount;
	}
	
}
