/*
 * Turns an asset uri into Texture objects. Plist and json files go to the atlas parser factory,
 * and any other extension is read as one picture that fills a single texture. For a single picture
 * an existing TextureFile for the uri is reused, otherwise one is created, and the picture size
 * comes from a decode that reads only the bounds.
 */
package com.calvitor.fa.texture;

import android.graphics.BitmapFactory;

import com.calvitor.fa.application.download.IOUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.texture.parser.AtlasParserFactory;
import com.calvitor.fa.texture.parser.BaseAtlasParser;

import java.io.InputStream;
import java.util.ArrayList;

public class TextureParser {
    /**
     * Shared by every call: parse clears it and returns it, so a second call replaces the list the
     * first caller received.
     */
    private static ArrayList<Texture> textureList = new ArrayList<Texture>();

    public static ArrayList<Texture> parse(String uri) {
        FileHandle file = FileManager.getInstance().FileHandle(uri, FileManager.FileType.Asset);
        textureList.clear();

        // 1. parse atlas file
        String exten = file.getExtension();
        if (exten.equals("plist") || exten.equals("json")) {
            BaseAtlasParser parser = AtlasParserFactory.parse(file);
            textureList.addAll(parser.getTextures());
        }
        // 2. parse single pic file
        else {
            Texture texture = parseSimple(file);
            textureList.add(texture);
        }
        return textureList;
    }

    /**
     * normal pic file,such as jpg, png, and so on.
     */
    public static Texture parseSimple(FileHandle fileHandle) {
        BitmapFactory.Options opts = getOptions(fileHandle);
        // Cut at the first dot of the whole path, e.g. "ui/bg.png" gives "ui/bg" and "v1.0/bg.png"
        // gives "v1".
        String name = generateNameFromUri(fileHandle.getPath());

        TextureFile file = HUB.textureManager.getTextureFileByUri(fileHandle.getUri());
        if (file == null) {
            file = HUB.textureManager.createTextureFile(fileHandle);
        }
        // The texture covers the picture's own size, not the wrapped size; e.g. a 300 by 200
        // picture in a 512 by 256 file gets u1 = 300/512.
        return new Texture(name, file, 0, 0, opts.outWidth, opts.outHeight);
    }

    // ---------------- util ----------------
    private static String generateNameFromUri(String uri) {
        String fileName = uri;
        // remove ext
        int pos = fileName.indexOf(".");
        if (pos != -1) {
            fileName = fileName.substring(0, pos);
        }
        return fileName;
    }

    public static BitmapFactory.Options getOptions(FileHandle file) {
        InputStream is = file.read();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no bitmap is allocated.
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(is, null, opts);
        } finally {
            // The stream is closed even if the decode throws.
            IOUtil.closeQuiet(is);
        }
        return opts;
    }

}
