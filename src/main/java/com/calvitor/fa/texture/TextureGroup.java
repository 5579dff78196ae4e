/*
 * Composite texture holding other ATextures, nested groups included, and passing load and unload
 * to each child in the order they were added. contains searches the children recursively and never
 * matches the group's own name.
 */
package com.calvitor.fa.texture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * group some atextures, group can also have sub group.
 */
public class TextureGroup extends ATexture {

    private final ArrayList<ATexture> children = new ArrayList<ATexture>();

    public TextureGroup(String name) {
        super(name);
    }

    /**
     * Duplicates are kept, so a texture added twice is queued for load twice when the group loads.
     */
    public void add(ATexture texture) {
        children.add(texture);
    }

    public void add(List<? extends ATexture> textures) {
        children.addAll(textures);
    }

    public void add(ATexture... textures) {
        add(Arrays.asList(textures));
    }

    public void remove(ATexture texture) {
        // Only the first occurrence is removed.
        children.remove(texture);
    }

    public void remove(List<? extends ATexture> textures) {
        // Every occurrence of each listed texture is removed.
        children.removeAll(textures);
    }

    public void remove(ATexture... textures) {
        remove(Arrays.asList(textures));
    }

    @Override
    public void load() {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).load();
        }
    }

    @Override
    public void unload() {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).unload();
        }
    }

    @Override
    public boolean contains(String textureName) {
        boolean found;
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).contains(textureName)) {
                found = true;
                return found;
            }
        }
        return false;
    }
}
