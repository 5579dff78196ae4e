/*
 * Parses a line-based text atlas whose tokens are separated by spaces. A "file" line sets the
 * image and its size, a "trim_edges" line switches how later "texture" lines are read, and each
 * "texture" line adds one unrotated entry; lines starting with any other token are ignored.
 * Because the trim mode is state carried across lines, a "trim_edges True" line affects only the
 * texture lines that follow it. reset turns the mode off before each parse, so it never carries
 * over between atlases. Streams are closed once reading ends.
 */
package com.calvitor.fa.texture.parser;

import com.calvitor.fa.file.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class RacingAtlasParser extends BaseAtlasParser {
	
	private static final String TRIM_EDGES = "trim_edges";
	private static final String ATLAS ="file";
	private static final String TEXTURE ="texture";
	private static RacingAtlasParser INSTANCE;

	public static RacingAtlasParser getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RacingAtlasParser();
		}
		return INSTANCE;
	}
	
	/**
	 * Whether texture lines carry untrimmed size and offset fields; set only by a trim_edges line.
	 */
	private boolean trimEdges = false;

	@Override
	protected void parseAtlasFile(FileHandle file) {
		super.parseAtlasFile(file);
		try {
			parse(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void reset() {
		super.reset();
		trimEdges = false;
	}

	private void parse(FileHandle file) throws IOException {
		final InputStream fileIn = file.read();
		final BufferedReader buffer = new BufferedReader(new InputStreamReader(
				fileIn), 8192);
		try {
			String line;
			while ((line = buffer.readLine()) != null) {
				// The tokenizer skips runs of spaces, and empty or blank lines yield zero tokens
				// and are skipped.
				StringTokenizer parts = new StringTokenizer(line, " ");
				int numTokens = parts.countTokens();
				if (numTokens != 0) {
					final String type = parts.nextToken();
					if (type.equals(ATLAS)) {
						String imageName = parts.nextToken();
						mImageFile = getTextureFile(imageName);
						// Size tokens look like "w=512", and the text after the last '=' is
						// parsed; a token without '=' is parsed whole.
						String[] splits = parts.nextToken().split("=");
						mImageFileWidth = Integer
								.parseInt(splits[splits.length - 1]);
						splits = parts.nextToken().split("=");
						mImageFileHeight = Integer
								.parseInt(splits[splits.length - 1]);
					} else if (type.equals(TEXTURE)) {
						final TextureData data = allocateTextureData();
						data.imageFile = mImageFile;
						data.imageWidth = mImageFileWidth;
						data.imageHeight = mImageFileHeight;
						// Trimmed layout: name, original width, original height, offset x, offset
						// y, width, height, u, v.
						if (trimEdges) {
							// texture name
							data.name = parts.nextToken();
							data.original_width = Integer
									.parseInt(parts.nextToken());
							data.original_height = Integer.parseInt(parts
									.nextToken());
							data.offset_x = Integer.parseInt(parts.nextToken());
							data.offset_y = Integer.parseInt(parts.nextToken());
							data.width = Integer.parseInt(parts.nextToken());
							data.height = Integer.parseInt(parts.nextToken());
							data.u0_coord = Integer
									.parseInt(parts.nextToken());
							data.v0_coord = Integer
									.parseInt(parts.nextToken());
							data.isTrimmed = true;
							data.isRotated = false;
						} else {
							// Untrimmed layout: name, width, height, u, v.
							data.name = parts.nextToken();
							data.width = Integer.parseInt(parts.nextToken());
							data.height = Integer.parseInt(parts.nextToken());
							data.u0_coord = Integer
									.parseInt(parts.nextToken());
							data.v0_coord = Integer
									.parseInt(parts.nextToken());
							data.isTrimmed = false;
							data.isRotated = false;
						}
					} else if (type.equals(TRIM_EDGES)) {
						final String trimedString = parts.nextToken();
						// Only the exact, case-sensitive token "True" enables trimming; any other
						// value disables it.
						trimEdges = trimedString.equals("True");
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		buffer.close();
		fileIn.close();
	}
}
