/*
 * Named texture resource; subclasses decide how it loads and unloads, and which texture names it
 * answers to.
 */
package com.calvitor.fa.texture;

/**
 * base class of textures
 */
public abstract class ATexture {

    protected final String name;

    public ATexture(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
    public abstract boolean contains(String textureName);

    public abstract void load();

    public abstract void unload();
}
