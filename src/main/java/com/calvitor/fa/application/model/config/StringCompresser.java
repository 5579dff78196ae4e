/*
 * Converts config text to and from one string form: the UTF-8 bytes are gzipped, then Base64
 * encoded. encode and decode are exact inverses. decode returns null for any input that is not in
 * this form, so its callers must check the result.
 */
package com.calvitor.fa.application.model.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Config text is stored gzipped and then Base64 encoded, so it fits a preferences string or a
 * text file (including the bundled asset config/config109).
 */
public class StringCompresser {

	public static String encode(String source) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The gzip stream writes into the byte buffer, which is read only after close.
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(source.getBytes(StandardCharsets.UTF_8));
		// Closing before toByteArray flushes the gzip trailer. Without it the output is cut short,
		// and decode would fail and return null.
		gzip.close();
		// The basic encoder adds no line breaks; the MIME decoder in decode reads its output as
		// well.
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	/**
	 * Returns null when the content is not in this format; the callers then fail to parse it as
	 * JSON and fall back to reloading the config.
	 */
	public static String decode(String content) {
		try {
			// The MIME decoder also accepts a line break at the end of the text file.
			byte[] data = Base64.getMimeDecoder().decode(content);
			// The constructor reads the gzip header at once, so Base64 text that is not gzip data
			// fails here and decode returns null.
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int read;
			while ((read = gzip.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}
			gzip.close();
			// The bytes are decoded as UTF-8, matching encode.
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Nothing is cached between calls, so there is nothing to release.
	 */
	public static void releaseAllResources() {
	}
}
