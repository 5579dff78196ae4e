package com.calvitor.fa.texture;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TextureCache {
    /** keyed by the texture name; synchronized, as the parser thread registers while the GL thread looks up */
    protected final Map<String, ATexture> cache = Collections.synchronizedMap(new HashMap<String, ATexture>());

    TextureCache() {
    }

    /**
     * Putting a second texture with the same name replaces the first one.
     */
    void put(ATexture texture) {
        if (texture == null) {
            throw new TextureException("can't put a null texture to the cache");
        }
        String name = texture.getName();
        cache.put(name, texture);
    }

    /**
     * Stops with an exception at the first null, after the earlier entries are already stored.
     */
    void put(ATexture[] textures) {
        for (int i = 0; i < textures.length; i++) {
            put(textures[i]);
        }
    }

    ATexture getByName(String name) {
        return cache.get(name);
    }
}
