/*
 * Chooses an atlas parser by file extension, has it parse the file, and returns it.
 */
package com.calvitor.fa.texture.parser;

import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.texture.TextureException;

public class AtlasParserFactory {
	/**
	 * The parsers are singletons, so the next parse of the same format replaces this parser's
	 * entries. Extensions are matched case-sensitively, and any extension other than alt, plist or
	 * json throws TextureException.
	 */
	public static BaseAtlasParser parse(FileHandle file) {
		BaseAtlasParser parser;

		if (file.getExtension().equals("alt")) {
			RacingAtlasParser.getInstance().parseAtlasFile(file);
			parser = RacingAtlasParser.getInstance();
		} else if (file.getExtension().equals("plist")) {
			PListAtlasParser.getInstance().parseAtlasFile(file);
			parser = PListAtlasParser.getInstance();
		} else if (file.getExtension().equals("json")) {
			JSONAtlasParser.getInstance().parseAtlasFile(file);
			parser = JSONAtlasParser.getInstance();
		} else {
			throw new TextureException("can't find a parser for file: " + file);
		}
		return parser;
	}
}
