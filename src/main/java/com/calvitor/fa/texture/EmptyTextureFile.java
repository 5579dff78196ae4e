/*
 * Texture file with a given wrapped size and no picture data behind it, whose upload only
 * allocates an empty GL texture and keeps the returned id.
 */
package com.calvitor.fa.texture;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;

/**
 * empty texture file, no picData to upload to hardware
 */
public class EmptyTextureFile extends TextureFile {

    protected EmptyTextureFile(FileHandle file) {
        super(file);
    }

    public EmptyTextureFile(String path, int w, int h) {
        super(HUB.fileManager.FileHandle(path), w, h);
    }

    @Override
    public void uploadToHardware() {
        // The new id replaces any earlier one, as with a normal file after the GL surface is
        // rebuilt.
        int glId = TextureUtil.uploadEmptyTextureToHardware(this);
        glBindId = glId;
    }

}
