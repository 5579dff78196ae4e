/*
 * Converts primitives, arrays and strings to and from bytes for streams, byte arrays and NIO
 * buffers. The stream and plain array helpers write big-endian by hand, most significant byte
 * first, while the toBytes family follows the platform's native order by choosing between writeInt
 * and writeIntLittleEnding. The buffer factories allocate direct buffers and set native order
 * before creating typed views. Arrays and strings use a length-prefixed layout: a 4-byte count,
 * then the elements, with -1 standing for null, so each read must pair with the matching write.
 * The fillBuffer methods repeat a pattern into a buffer and rewind it to position 0.
 */
package com.calvitor.fa.font.ttf.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class ByteUtil {

	/**
	 * The order must be set before asFloatBuffer, because the view takes the byte buffer's order
	 * when it is created; the result holds count floats.
	 */
	public static FloatBuffer floatBuffer(int count){
		ByteBuffer vbb = ByteBuffer.allocateDirect(count * 4);//4 is number of bytes for float
		vbb.order(ByteOrder.nativeOrder());
		return vbb.asFloatBuffer();
	}
	
	/**
	 * Changes the order of the caller's buffer itself, and the float view covers bb's bytes from
	 * its current position to its limit.
	 */
	public static FloatBuffer asFloatBuffer(ByteBuffer bb) {
		bb.order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}
	
	public static IntBuffer intBuffer(int count){
		ByteBuffer vbb = ByteBuffer.allocateDirect(count * 4);//4 is number of bytes for integer
		vbb.order(ByteOrder.nativeOrder());
		return vbb.asIntBuffer();
	}
	
	public static IntBuffer asIntBuffer(ByteBuffer bb){
		bb.order(ByteOrder.nativeOrder());
		return bb.asIntBuffer();
	}
	
	/**
	 * Two bytes per short, so count shorts need count*2 bytes.
	 */
	public static ShortBuffer shortBuffer(int count){
		ByteBuffer vbb = ByteBuffer.allocateDirect(count * 2);//2 is number of bytes for 16-bit short
		vbb.order(ByteOrder.nativeOrder());
		return vbb.asShortBuffer();
	}
	
	public static ShortBuffer asShortBuffer(ByteBuffer bb){
		bb.order(ByteOrder.nativeOrder());
		return bb.asShortBuffer();
	}
	
	/**
	 * Native order only affects multi-byte get and put calls on the returned buffer.
	 */
	public static ByteBuffer byteBuffer(int count){
		ByteBuffer vbb = ByteBuffer.allocateDirect(count);//1 is number of bytes for 8-bit byte
		vbb.order(ByteOrder.nativeOrder());
		return vbb;
	}
	
	/**
	 * Round-trip check: writes val big-endian into 4 bytes, reads it back and throws with the
	 * value as message if the two differ.
	 */
	public static void testInt(final int val){
		byte[] bytes = new byte[4];
		writeInt(val, bytes);
		int val2 = readInt(bytes);
		if(val!=val2) throw new RuntimeException(val+"");
	}
	
	/**
	 * Same round trip for shorts; only the first two of the four bytes are used.
	 */
	public static void testShort(short val){
		byte[] bytes = new byte[4];
		writeShort(val, bytes);
		short val2 = readShort(bytes);
		if(val!=val2) throw new RuntimeException(val+"");
	}
	
	/**
	 * High byte first: 0x1234 writes 0x12 then 0x34. The 0xff mask clears the sign bits that the
	 * arithmetic shift copies in.
	 */
	public static void writeShort(final OutputStream out, final short val) throws IOException{
		int b1 = 0xff&(val>>8);
		out.write(b1);
		
		int b2 = 0xff&val;
		out.write(b2);
	}
	
	/**
	 * The final cast restores the sign: bytes 0xFF, 0xFE give 65534 as an int and -2 as a short.
	 */
	public static short readShort(final InputStream in) throws IOException{
		int val = (0xff&in.read())<<8;
		val += (0xff&in.read());
		return (short)val;
	}
	
	/**
	 * Writes bytes[0] and bytes[1] only, so the array needs at least two entries.
	 */
	public static void writeShort(final short val, final byte[] bytes){
		int b1 = 0xff&(val>>8);
		bytes[0] = (byte)b1;
		int b2 = 0xff&val;
		bytes[1] = (byte)b2;
	}
	
	public static void writeShort(final short val, final byte[] bytes, final int offset){
		int b1 = 0xff&(val>>8);
		bytes[offset+0] = (byte)b1;
		int b2 = 0xff&val;
		bytes[offset+1] = (byte)b2;
	}
	
	/**
	 * Low byte first: 0x1234 gives 0x34 at offset and 0x12 at offset+1; the byte cast keeps only
	 * the low 8 bits, so the first byte needs no mask.
	 */
	public static void writeShortLittleEnding(final short val, final byte[] bytes, final int offset){
		bytes[offset+0] = (byte)val;
		int b1 = 0xff&(val>>8);
		bytes[offset+1] = (byte)b1;
	}
	
	public static short readShort(final byte[] bytes){
		int val = (0xff&bytes[0])<<8;
		val += (0xff&bytes[1]);
		return (short)val;
	}
	
	/**
	 * Four bytes most significant first: 0x01020304 writes 1, 2, 3, 4.
	 */
	public static void writeInt(final OutputStream out, final int val) throws IOException{
		int b1 = 0xff&(val>>24);
		out.write(b1);
		
		int b2 = 0xff&(val>>16);
		out.write(b2);
		
		int b3 = 0xff&(val>>8);
		out.write(b3);
		
		int b4 = 0xff&val;
		out.write(b4);
	}
	
	/**
	 * Writes single bytes, so the result is big-endian whatever order the buffer is set to, unlike
	 * putInt; the position advances by 4.
	 */
	public static void writeInt(final ByteBuffer out, final int val){
		int b1 = 0xff&(val>>24);
		out.put((byte)b1);
		
		int b2 = 0xff&(val>>16);
		out.put((byte)b2);
		
		int b3 = 0xff&(val>>8);
		out.put((byte)b3);
		
		int b4 = 0xff&val;
		out.put((byte)b4);
	}
	
	/**
	 * Writes the IEEE 754 bit pattern as a big-endian int; floatToIntBits maps every NaN to one
	 * canonical pattern.
	 */
	public static void writeFloat(final OutputStream out, final float val)throws IOException{
		int vi = Float.floatToIntBits(val);
		writeInt(out, vi);
	}
	
	public static void writeFloat(final ByteBuffer out, final float val){
		int vi = Float.floatToIntBits(val);
		writeInt(out, vi);
	}
	
	/**
	 * Rebuilds four big-endian bytes; the top byte shifted by 24 carries the sign, so 0xFF, 0xFF,
	 * 0xFF, 0xFE gives -2. Adding acts like OR because the shifted bytes never overlap.
	 */
	public static int readInt(final InputStream in) throws IOException{
		int val = (0xff&in.read()) << 24;
		val += (0xff&in.read()) << 16;
		val += (0xff&in.read())<<8;
		val += (0xff&in.read());
		return val;
	}
	
	public static float readFloat(final InputStream in) throws IOException{
		int vi = readInt(in);
		return Float.intBitsToFloat(vi);
	}
	
	/**
	 * Takes 4 bytes big-endian through readInt(ByteBuffer) and ignores the buffer's order setting.
	 */
	public static float readFloat(final ByteBuffer in){
		int vi = readInt(in);
		return Float.intBitsToFloat(vi);
	}
	
	public static float readFloat(byte[] bytes){
		int val = readInt(bytes);
		return Float.intBitsToFloat(val);
	}
	
	/**
	 * Reads bytes[start] to bytes[start+3] as a big-endian float.
	 */
	public static float readFloat(byte[] bytes, int start){
		int vi = readInt(bytes, start);
		return Float.intBitsToFloat(vi);
	}
	
	/**
	 * Fills bytes[0..3] in the layout that readInt(byte[]) expects.
	 */
	public static void writeInt(final int val, final byte[] bytes){
		
		int b1 = 0xff&(val>>24);
		bytes[0] = (byte)b1;
		
		int b2 = 0xff&(val>>16);
		bytes[1] = (byte)b2;
		
		int b3 = 0xff&(val>>8);
		bytes[2] = (byte)b3;
		
		int b4 = 0xff&val;
		bytes[3] = (byte)b4;
	}
	
	public static void writeInt(final int val, final byte[] bytes, final int offset){
		
		int b1 = 0xff&(val>>24);
		bytes[offset] = (byte)b1;
		
		int b2 = 0xff&(val>>16);
		bytes[offset+1] = (byte)b2;
		
		int b3 = 0xff&(val>>8);
		bytes[offset+2] = (byte)b3;
		
		int b4 = 0xff&val;
		bytes[offset+3] = (byte)b4;
	}
	
	/**
	 * Same bytes as writeInt in reverse: 0x01020304 stores 4, 3, 2, 1 from offset.
	 */
	public static void writeIntLittleEnding(final int val, final byte[] bytes, final int offset){
		int b1 = 0xff&(val>>24);
		bytes[offset+3] = (byte)b1;
		
		int b2 = 0xff&(val>>16);
		bytes[offset+2] = (byte)b2;
		
		int b3 = 0xff&(val>>8);
		bytes[offset+1] = (byte)b3;
		
		int b4 = 0xff&val;
		bytes[offset+0] = (byte)b4;
	}
	
	public static int readInt(final byte[] bytes){
		int val = (0xff&bytes[0]) << 24;
		val += (0xff&bytes[1]) << 16;
		val += (0xff&bytes[2])<<8;
		val += (0xff&bytes[3]);
		return val;
	}
	
	public static int readInt(final ByteBuffer buf){
		int val = (0xff&buf.get()) << 24;
		val += (0xff&buf.get()) << 16;
		val += (0xff&buf.get())<<8;
		val += (0xff&buf.get());
		return val;
	}
	
	/**
	 * start is a local copy, so the caller's index does not advance.
	 */
	public static int readInt(final byte[] bytes, int start){
		int val = (0xff&bytes[start++]) << 24;
		val += (0xff&bytes[start++]) << 16;
		val += (0xff&bytes[start++])<<8;
		val += (0xff&bytes[start++]);
		return val;
	}
	
	public static int readIntLittleEnding(final byte[] bytes){
		int val = (0xff&bytes[3]) << 24;
		val += (0xff&bytes[2]) << 16;
		val += (0xff&bytes[1])<<8;
		val += (0xff&bytes[0]);
		return val;
	}
	
	/**
	 * Reads from start+3 down to start, the inverse of writeIntLittleEnding.
	 */
	public static int readIntLittleEnding(final byte[] bytes, int start){
		int val = (0xff&bytes[start+3]) << 24;
		val += (0xff&bytes[start+2]) << 16;
		val += (0xff&bytes[start+1])<<8;
		val += (0xff&bytes[start]);
		return val;
	}

	/**
	 * data[0] is the high word and data[1] the low word; masking the low word with 0xffffffffL
	 * keeps a negative int from sign-extending into the high half, so {1, -1} gives 0x1FFFFFFFF.
	 */
	public static long getLong(int[] data){
		long val = ((long)(data[0]))<<32;
		val += (0xffffffffL&data[1]);
		return val;
	}
	
	/**
	 * The unsigned shift and int casts split val into exactly its high and low 32 bits, the
	 * inverse of getLong.
	 */
	public static void setLong(int[] data, final long val){
		int high = (int)(val>>>32);
		data[0] = high;
		int low = (int)val;
		data[1] = low;
	}
	
	/**
	 * Reads the high word first; the low word is masked so its sign bit does not carry into the
	 * high half.
	 */
	public static long readLong(final InputStream in) throws IOException{
		long high = ((long)readInt(in))<<32;
		long low = (0xffffffffL&readInt(in));
		return high+low;
	}
	
	public static void writeLong(OutputStream out, final long val) throws IOException
	{
		int high = (int)(val>>>32);
		writeInt(out, high);
		int low = (int)val;
		writeInt(out, low);
	}
	
	public static byte[] toBytes(float[] a){
		return toBytes(a,0,a.length);
	}
	
	public static byte[] toBytes(float[] a,int count){
		return toBytes(a,0,count);
	}
	
	/**
	 * Packs count floats from a[offset] into a new count*4 array in native order, matching the
	 * layout of a native-order buffer; on a little-endian device 1.0f (0x3F800000) becomes 00 00
	 * 80 3F.
	 */
	public static byte[] toBytes(float[] a,int offset,final int count){
		byte[] bytes = new byte[count*4];
		ByteOrder order = ByteOrder.nativeOrder();
		int boffset = 0;
		if(order==ByteOrder.BIG_ENDIAN){
			for(int i=offset;i<offset+count;i++){
				int val = Float.floatToIntBits(a[i]);
				writeInt(val, bytes, boffset);
				boffset += 4;
			}
		}
		else{
			for(int i=offset;i<offset+count;i++){
				int val = Float.floatToIntBits(a[i]);
				writeIntLittleEnding(val, bytes, boffset);
				boffset += 4;
			}
		}
		return bytes;
	}
	
	/**
	 * Same packing into a caller-supplied array from boffset; bytes needs boffset+count*4 entries,
	 * and the same array is returned.
	 */
	public static byte[] toBytes(float[] a, int offset, final int count, byte[] bytes, int boffset){
		ByteOrder order = ByteOrder.nativeOrder();
		if(order==ByteOrder.BIG_ENDIAN){
			for(int i=offset;i<offset+count;i++){
				int val = Float.floatToIntBits(a[i]);
				writeInt(val, bytes, boffset);
				boffset += 4;
			}
		}
		else{
			for(int i=offset;i<offset+count;i++){
				int val = Float.floatToIntBits(a[i]);
				writeIntLittleEnding(val, bytes, boffset);
				boffset += 4;
			}
		}
		return bytes;
	}
	
	/**
	 * Scatters floats into interleaved records, avCount floats wide, writing count floats per
	 * record at float slot avOffset for cycle records. With boffset 0, count 2, avOffset 3,
	 * avCount 5 and cycle 2, the values a[offset] to a[offset+3] go to bytes 12, 16, 32 and 36.
	 */
	public static byte[] toBytes(float[] a, int offset, int cycle, final int count, int avOffset, int avCount, byte[] bytes, int boffset){
		ByteOrder order = ByteOrder.nativeOrder();
		int c = 0;
		// toffset is the slot in the current record and toffset1 is the same slot in the next
		// record.
		int toffset = boffset+avOffset*4;
		int toffset1 = toffset+avCount*4;
		// From here cycle counts the floats that remain, not records.
		cycle = cycle*count;
		if(order==ByteOrder.BIG_ENDIAN){
			while(cycle>0){
				int val = Float.floatToIntBits(a[offset++]);
				writeInt(val, bytes, toffset);
				toffset+=4;
				c++;
				// After count floats, jump to the slot in the next record; the other bytes of each
				// record are left as they were.
				if(c==count){
					c=0;
					toffset = toffset1;
					toffset1+= avCount*4;
				}
				cycle--;
			}
		}
		else{
			while(cycle>0){
				int val = Float.floatToIntBits(a[offset++]);
				writeIntLittleEnding(val, bytes, toffset);
				toffset+=4;
				c++;
				if(c==count){
					c=0;
					toffset = toffset1;
					toffset1+= avCount*4;
				}
				cycle--;
			}
		}
		return bytes;
	}
	
	/**
	 * Two bytes per short in native order, into a new count*2 array.
	 */
	public static byte[] toBytes(short[] a, int offset, final int count){
		byte[] bytes = new byte[count*2];
		ByteOrder order = ByteOrder.nativeOrder();
		int boffset = 0;
		if(order==ByteOrder.BIG_ENDIAN){
			for(int i=offset;i<offset+count;i++){
				short val = a[i];
				writeShort(val, bytes, boffset);
				boffset += 2;
			}
		}
		else{
			for(int i=offset;i<offset+count;i++){
				short val = a[i];
				writeShortLittleEnding(val, bytes, boffset);
				boffset += 2;
			}
		}
		return bytes;
	}
	
	public static byte[] toBytes(short[] a){
		return toBytes(a,0,a.length);
	}
	
	/**
	 * Writes one float into bytes at offset, in native order.
	 */
	public static void toBytes(float value,byte[] bytes, int offset){
		ByteOrder order = ByteOrder.nativeOrder();
		if(order==ByteOrder.BIG_ENDIAN){
			int val = Float.floatToIntBits(value);
			writeInt(val, bytes, offset);
		}
		else{
			int val = Float.floatToIntBits(value);
			writeIntLittleEnding(val, bytes, offset);
		}
	}
	
	/**
	 * offset selects only the source floats; writing always starts at bytes[0]. Returns the byte
	 * count, count*4.
	 */
	public static int toBytes(float[] a, int offset, final int count, byte[] bytes){
		int boffset = 0;
		ByteOrder order = ByteOrder.nativeOrder();
		if(order==ByteOrder.BIG_ENDIAN){
			for(int i=offset;i<offset+count;i++){
				int val = Float.floatToIntBits(a[i]);
				writeInt(val, bytes, boffset);
				boffset += 4;
			}
		}
		else{
			for(int i=offset;i<offset+count;i++){
				int val = Float.floatToIntBits(a[i]);
				writeIntLittleEnding(val, bytes, boffset);
				boffset += 4;
			}
		}
		return count*4;
	}
	
	/**
	 * Puts the whole avalue array count times from the buffer's current position, then rewinds;
	 * without room for count*avalue.length shorts, put throws BufferOverflowException.
	 */
	public static void fillBuffer(ShortBuffer buffer, short[] avalue, int count){
		for(int i=0;i<count;i++){
			buffer.put(avalue);
		}
		((Buffer)buffer).position(0);
	}
	
	/**
	 * Each copy is shifted by offset more than the one before: avalue {0,1,2}, count 2 and offset
	 * 3 give 0,1,2,3,4,5. aoffset is a short, so the running sum wraps past 32767.
	 */
	public static void fillBuffer(ShortBuffer buffer, short[] avalue, int count, int offset){
		short aoffset = 0;
		int length = avalue.length;
		for(int i=0;i<count;i++){
			for(int j=0;j<length;j++){
				buffer.put((short)(avalue[j]+aoffset));
			}
			aoffset += offset;
		}
		((Buffer)buffer).position(0);
	}
	
	/**
	 * Same shifted repetition over the slice avalue[start] to avalue[start+length-1].
	 */
	public static void fillBuffer(ShortBuffer buffer, short[] avalue, int start, int length, int count, int offset){
		short aoffset = 0;
		int l = start+length;
		for(int i=0;i<count;i++){
			for(int j=start;j<l;j++){
				buffer.put((short)(avalue[j]+aoffset));
			}
			aoffset += offset;
		}
		((Buffer)buffer).position(0);
	}
	
	public static void fillBuffer(FloatBuffer buffer, float[] avalue, int count){
		for(int i=0;i<count;i++){
			buffer.put(avalue);
		}
		((Buffer)buffer).position(0);
	}
	
	/**
	 * Copies the slice avalue[start] to avalue[start+length-1] count times, then rewinds.
	 */
	public static void fillBuffer(FloatBuffer buffer, float[] avalue, int start, int length, int count){
		for(int i=0;i<count;i++){
			buffer.put(avalue, start, length);
		}
		((Buffer)buffer).position(0);
	}
	
	public static void writeBoolean(OutputStream out, boolean value) throws IOException{
		out.write(value?1:0);
	}
	
	/**
	 * Only a byte equal to 1 reads as true; any other value, including -1 at end of stream, reads
	 * as false.
	 */
	public static boolean readBoolean(final InputStream in) throws IOException{
		return in.read()==1;
	}
	
	/**
	 * Reads arr.length first, so this overload needs a non-null array; the four-argument form
	 * writes -1 for null.
	 */
	public static void writeIntArray(final OutputStream out, final int[] arr) throws IOException{
		writeIntArray(out, arr, 0, arr.length);
	}
	
	/**
	 * Big-endian len, then len ints from arr[start]; {5} writes 00 00 00 01 00 00 00 05.
	 */
	public static void writeIntArray(final OutputStream out, final int[] arr, int start, final int len) throws IOException{
		if(arr!=null){
			writeInt(out, len);
			for(int i=0;i<len;i++){
				writeInt(out, arr[start++]);
			}
		}
		else writeInt(out, -1);
	}
	
	/**
	 * putInt follows the buffer's own byte order, so this layout is big-endian only when the
	 * buffer is.
	 */
	public static void writeIntArray(final ByteBuffer out, final int[] arr, int start, final int len){
		if(arr!=null){
			out.putInt(len);
			for(int i=0;i<len;i++){
				out.putInt(arr[start++]);
			}
		}
		else out.putInt(-1);
	}
	
	public static void writeShortArray(final OutputStream out, final short[] arr) throws IOException{
		writeShortArray(out, arr, 0, arr.length);
	}
	
	/**
	 * The length prefix is a 4-byte int and each element takes 2 bytes.
	 */
	public static void writeShortArray(final OutputStream out, final short[] arr, int start, int len) throws IOException{
		if(arr!=null){
			writeInt(out, len);
			for(int i=0;i<len;i++){
				ByteUtil.writeShort(out, arr[start++]);
			}
		}
		else{
			writeInt(out, -1);
		}
	}
	
	/**
	 * Returns null for a -1 prefix; a prefix of 0 gives an empty array, not null.
	 */
	public static int[] readIntArray(final InputStream in) throws IOException{
		int len = readInt(in);
		int[] arr = null;
		if(len!=-1){
			arr = new int[len];
			for(int i=0;i<len;i++){
				arr[i] = readInt(in);
			}
		}
		return arr;
	}
	
	public static int[] readIntArray(final ByteBuffer in){
		int len = in.getInt();
		int[] arr = null;
		if(len!=-1){
			arr = new int[len];
			for(int i=0;i<len;i++){
				arr[i] = in.getInt();
			}
		}
		return arr;
	}
	
	public static int readIntArray(final InputStream in,final int[] arr) throws IOException{
		return readIntArray(in, arr, 0);
	}
	
	/**
	 * Fills the caller's array from start and returns the element count, or -1 with arr untouched;
	 * arr needs room for start+len entries.
	 */
	public static int readIntArray(final InputStream in,final int[] arr,int start) throws IOException{
		int len = readInt(in);
		if(len==-1){
			return len;
		}else{
			for(int i=0;i<len;i++){
				arr[start++] = readInt(in);
			}
		}
		return len;
	}
	
	public static int readShortArray(final InputStream in,final short[] arr) throws IOException{
		return readShortArray(in, arr, 0);
	}
	
	public static int readShortArray(final InputStream in,final short[] arr,int start) throws IOException{
		int len = readInt(in);
		if(len==-1){
			return len;
		}else{
			for(int i=0;i<len;i++){
				arr[start++] = readShort(in);
			}
		}
		return len;
	}
	
	/**
	 * Returns null for a -1 prefix, otherwise a new array of 2-byte elements.
	 */
	public static short[] readShortArray(final InputStream in) throws IOException{
		int len = readInt(in);
		short[] arr = null;
		if(len!=-1){
			arr = new short[len];
			for(int i=0;i<len;i++){
				arr[i] = readShort(in);
			}
		}
		return arr;
	}
	
	public static void writeFloatArray(final OutputStream out, final float[] arr)throws IOException{
		writeFloatArray(out, arr, 0, arr.length);
	}
	
	public static void writeFloatArray(final OutputStream out, final float[] arr, int start, final int len)throws IOException{
		if(arr!=null){
			writeInt(out, len);
			for(int i=0;i<len;i++){
				writeFloat(out, arr[start++]);
			}
		}
		else writeInt(out, -1);
	}
	
	public static float[] readFloatArray(final InputStream in) throws IOException{
		int len = readInt(in);
		float[] arr = null;
		if(len!=-1){
			arr = new float[len];
			for(int i=0;i<len;i++){
				arr[i] = readFloat(in);
			}
		}
		return arr;
	}
	
	public static int readFloatArray(final InputStream in,final float[] arr)throws IOException{
		return readFloatArray(in, arr,0);
	}
	
	/**
	 * Same contract as readIntArray with a start index: returns -1 for null, otherwise the count
	 * stored from arr[start].
	 */
	public static int readFloatArray(final InputStream in,final float[] arr,int start)throws IOException{
		int len = readInt(in);
		if(len==-1){
			return len;
		}
		else{
			for(int i=0;i<len;i++){
				arr[start++] = readFloat(in);
			}
		}
		return len;
	}
	
	/**
	 * Each element takes 8 bytes, high word first, as written by writeLongArray.
	 */
	public static long[] readLongArray(final InputStream in)throws IOException{
		long[] larr = null;
		int len = readInt(in);
		if(len!=-1){
			larr = new long[len];
			for(int i=0;i<len;i++){
				larr[i] = readLong(in);
			}
		}
		return larr;
	}
	
	public static int readLongArray(final InputStream in,final long[] larr)throws IOException{
		return readLongArray(in, larr, 0);
	}
	
	public static int readLongArray(final InputStream in,final long[] arr,int start)throws IOException{
		int len = readInt(in);
		if(len==-1){
			return len;
		}
		else{
			for(int i=0;i<len;i++){
				arr[start++] = readLong(in);
			}
		}
		return len;
	}
	
	public static void writeLongArray(final OutputStream out,final long[] arr)throws IOException{
		writeLongArray(out, arr, 0, arr.length);
	}
	
	/**
	 * Writes len, then each long as two big-endian ints, or only -1 for a null array.
	 */
	public static void writeLongArray(final OutputStream out,final long[] arr, int start, final int len)throws IOException{
		if(arr!=null){
			writeInt(out, len);
			for(int i=0;i<len;i++){
				writeLong(out, arr[start++]);
			}
		}
		else{
			writeInt(out,-1);
		}
	}
	
	/**
	 * Layout: -1 for null, otherwise a present flag of 1, the byte count and the bytes; "hi"
	 * writes 00 00 00 01 00 00 00 02 68 69. getBytes and readString both use the platform default
	 * charset.
	 */
	public static void writeString(final OutputStream out,final String string)throws IOException{
		if(string==null){
			writeInt(out, -1);
			return;
		}
		writeInt(out, 1);
		byte[] bits = string.getBytes();
		writeInt(out, bits.length);
		out.write(bits, 0, bits.length);
	}
	
	/**
	 * The first int is only a null flag; any value other than -1 is followed by the real byte
	 * count.
	 */
	public static String readString(final InputStream in) throws IOException{
		int len = readInt(in);
		if(len==-1){
			Log.w("ByteUtil.readString", "null");
			return null;
		}
		len = readInt(in);
		byte[] bits = new byte[len];
		// A single read may return fewer bytes than asked for, so keep reading until all arrive.
		int off = 0;
		while(off<len){
			int n = in.read(bits, off, len-off);
			// At end of stream the loop stops, and any unfilled bytes stay zero and are still
			// decoded.
			if(n<0) break;
			off += n;
		}
		return new String(bits);
	}
	
	/**
	 * Same layout as the stream form, but putInt follows the buffer's byte order.
	 */
	public static void writeString(final ByteBuffer out,final String string){
		if(string==null){
			out.putInt(-1);
			return;
		}
		out.putInt(1);
		byte[] bits = string.getBytes();
		out.putInt(bits.length);
		out.put(bits, 0, bits.length);
	}
	
	/**
	 * Reads the flag, then the count; get throws BufferUnderflowException if fewer than len bytes
	 * remain.
	 */
	public static String readString(final ByteBuffer in){
		int len = in.getInt();
		if(len==-1){
			Log.w("ByteUtil.readString", "null");
			return null;
		}
		len = in.getInt();
		byte[] bits = new byte[len];
		in.get(bits, 0, len);
		return new String(bits);
	}
	
}
