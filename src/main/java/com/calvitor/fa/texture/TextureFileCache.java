/*
 * Keeps TextureFile objects keyed by uri, so that each picture file is one shared GL texture.
 * Creating or putting a uri that is already present throws TextureException and does not replace
 * the stored file.
 */
package com.calvitor.fa.texture;

import com.calvitor.fa.file.FileHandle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TextureFileCache {
    /** keyed by the texture file uri; synchronized, as the parser thread creates files while the GL thread reads them */
    protected final Map<String, TextureFile> cache = Collections.synchronizedMap(new HashMap<String, TextureFile>());

    TextureFileCache() {
    }

    TextureFile create(FileHandle fileHandle) {
        if (fileHandle == null || cache.containsKey(fileHandle.getUri())) {
            throw new TextureException("duplicated texture file uri: " + fileHandle);
        }
        TextureFile file = new TextureFile(fileHandle);
        cache.put(file.getUri(), file);
        // Hands back the instance now held in the map under that uri.
        return cache.get(fileHandle.getUri());
    }

    TextureFile create(FileHandle fileHandle, int wrappedWidth, int wrappedHeight) {
        if (fileHandle == null || cache.containsKey(fileHandle.getUri())) {
            throw new TextureException("duplicated texture file uri: " + fileHandle);
        }
        TextureFile file = new TextureFile(fileHandle, wrappedWidth, wrappedHeight);
        cache.put(file.getUri(), file);
        return cache.get(fileHandle.getUri());
    }

    /**
     * A file without a FileHandle is rejected, since it has no uri to use as a key.
     */
    TextureFile put(TextureFile file) {
        if (file == null) {
            throw new TextureException("can't put a null textureFile to the cache");
        }
        if (file.getFile() == null || cache.containsKey(file.getUri())) {
            throw new TextureException("duplicated texture file: " + file.getFile());
        }
        cache.put(file.getUri(), file);
        return cache.get(file.getUri());
    }

    TextureFile getByUri(String uri) {
        return cache.get(uri);
    }
}
