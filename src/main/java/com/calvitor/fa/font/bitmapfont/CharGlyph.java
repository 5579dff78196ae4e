/*
 * Holds one glyph's placement metrics, texture coordinates and advance, plus kerning pairs keyed
 * by character code.
 */
package com.calvitor.fa.font.bitmapfont;

import java.util.ArrayList;

public class CharGlyph {
	
	public int bearingX,bearingY;
	public int width,height;
	public float u0,v0,u1,v1;
	public float advanceX,advanceY;
	public int charCode;
	private ArrayList<KerningPair> kernings = null;
	
	public CharGlyph(){
		
	}
	
	public float getKerning(int charCode){
		if(kernings != null){
			// Scans from the end, so a later pair for the same code overrides an earlier one;
			// unknown codes give 0.
			for(int i=kernings.size()-1;i>=0;i--){
				if(kernings.get(i).charCode == charCode)
					return kernings.get(i).kerning;
			}
			return 0f;
		}else{
			return 0f;
		}
	}
	
	public void addKerningPair(KerningPair kerningPair){
		if(kernings==null){
			kernings = new ArrayList<KerningPair>();
		}
		kernings.add(kerningPair);
	}
}
