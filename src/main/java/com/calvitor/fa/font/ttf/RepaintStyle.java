/*
 * A ParsedStyle whose characters can be overwritten in place, from the start or at the end,
 * without changing count or widths, and which copies the loader's cached draw commands when bound.
 */
package com.calvitor.fa.font.ttf;

public class RepaintStyle extends ParsedStyle {
	
	public int _cmdcount;
	
	public int[] _commands;
	
	public void update(String str){
		char[] cs=str.toCharArray();	
		System.arraycopy(cs, 0, _chars, 0, cs.length);
	}
	
	public void updateTail(String str){
		char[] cs=str.toCharArray();	
		System.arraycopy(cs, 0, _chars, _charsCount-cs.length, cs.length);
	}
	
	@Override
	public void onBinding(TextLoader loader) {
		_cmdcount=loader._cachCount;
		_commands=new int[_cmdcount];
		
		System.arraycopy(loader._commandCach, 0,_commands, 0, _cmdcount);
	}

	
}
