/*
 * Registers textures by name and their files by uri, and queues load and unload requests that the
 * GL thread applies in updateTextures. Parsing an asset uri registers each texture it yields and
 * can add them to a group. Requests and the update pass share a lock, and a request opposite to
 * one still pending cancels it. On the update pass a file is uploaded when its reference count
 * goes from zero to one and deleted when it drops back to zero.
 */
package com.calvitor.fa.texture;

import android.util.Log;

import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.file.FileHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {

    public static final boolean PRINT_TEXTURE_LOAD_INFO = false;

    private final TextureCache textureCache = new TextureCache();
    private final TextureFileCache textureFileCache = new TextureFileCache();

    private final ArrayList<Texture> loadList = new ArrayList<Texture>();
    private final ArrayList<Texture> unloadList = new ArrayList<Texture>();

    private final ReentrantLock lock = new ReentrantLock();

    /**
     * When true, the load pass stops once it has run longer than 30 ms, so a long load list is
     * spread over several frames.
     */
    public boolean loadDynamic;

    /**
     * Number of files currently uploaded: raised on each upload and lowered on each delete.
     */
    private int loadCount = 0;
    private boolean loadCountChanged = false;

    public TextureManager() {
    }

    public void parseTextures(String[] uris) {
        parseTextures(uris, null);
    }

    public void parseTexture(String uris) {
        parseTexture(uris, null);
    }

    /**
     * add texture into group
     */
    public void parseTextures(String[] uris, TextureGroup group) {
        for (int i = 0; i < uris.length; i++) {
            String uri = uris[i];
            parseTexture(uri, group);
        }
    }

    public void parseTexture(String uri, TextureGroup group) {
        // The parser returns one shared list, so it is read fully before the next parse.
        ArrayList<Texture> textures = TextureParser.parse(uri);
        for (int j = 0, size = textures.size(); j < size; j++) {
            Texture texture = textures.get(j);
            registerTexture(texture);
            if (group != null) {
                group.add(texture);
            }
        }
    }

    public boolean containTexture(String name) {
        return textureCache.cache.containsKey(name);
    }

    public Texture getTextureByName(String name) {
        ATexture texture = textureCache.getByName(name);
        // Only logs a missing name; null is still returned.
        if (texture == null || !(texture instanceof Texture)) {
            LogUtil.d(this, "can't get texture: " + name);
        }
        return (Texture) texture;
    }

    /** register texture to textureMap */
    public void registerTexture(ATexture texture) {
        // If a name is registered twice, the first texture is kept and the later one is only
        // logged.
        if (textureCache.cache.containsKey(texture.getName())) {
            Log.e("textureManger", "texture already in cache: " + texture.getName());
        } else {
            textureCache.put(texture);
        }
    }

    public void registerTextureFile(TextureFile tex) {
        textureFileCache.put(tex);
    }

    public boolean containTextureFile(String name) {
        return textureFileCache.cache.containsKey(name);
    }

    public TextureFile getTextureFileByUri(String uri) {
        TextureFile file = textureFileCache.getByUri(uri);
        if (file == null) {
            LogUtil.d(this, "can't get textureFile: " + uri);
        }

        return file;
    }

    public TextureFile createTextureFile(FileHandle fileHandle) {
        return textureFileCache.create(fileHandle);
    }

    public TextureFile createTextureFile(FileHandle fileHandle, int w, int h) {
        return textureFileCache.create(fileHandle, w, h);
    }

    public void updateTextures(GL10 gl) {
        // The GL thread skips the pass instead of waiting while another thread holds the lock for
        // a load, unload or reload.
        if (lock.tryLock()) {
            try {
                updateTexturesImpl(gl);
            } finally {
                lock.unlock();
            }
        }
    }

    private void updateTexturesImpl(GL10 gl) {
        long beginTime = System.currentTimeMillis();
        // 1. load textures
        for (int i = loadList.size() - 1; i >= 0; i--) {
            Texture texture = loadList.get(i);
            TextureFile textureFile = texture.getTextureFile();
            // Only the first texture to reference a file uploads it; e.g. two regions of one atlas
            // give one upload, then refCount 1, then 2.
            if (textureFile.getRefCount() == 0) {

                System.currentTimeMillis();
                textureFile.uploadToHardware();
                loadCount++;
                loadCountChanged = true;
            }

            textureFile.increaseRefCount();
            loadList.remove(i);

            // An early return leaves the rest of the load list and the whole unload pass for a
            // later call.
            if (loadDynamic && System.currentTimeMillis() - beginTime > 30) {
                return;
            }
        }

        // 2. unload textures
        for (int i = unloadList.size() - 1; i >= 0; i--) {
            Texture texture = unloadList.get(i);
            TextureFile textureFile = texture.getTextureFile();

            // The file is deleted only once the last reference goes; e.g. refCount 2 becomes 1 and
            // stays on hardware, 1 becomes 0 and the file is deleted and its id reset to -1.
            textureFile.decreaseRefCount();
            unloadList.remove(i);
            if (textureFile.getRefCount() == 0) {
                TextureUtil.deleteTextureFromHardware(textureFile);
                loadCount--;
                loadCountChanged = true;
                textureFile.resetGlBindId();
            }
        }
    }

    public void load(Texture texture) {
        lock.lock();
        try {
            // A load that finds a pending unload of the same texture cancels it, so the file's
            // reference count never goes down and back up.
            int index = unloadList.indexOf(texture);
            if (index != -1) {
                unloadList.remove(index);
            } else {
                loadList.add(texture);
            }
        } finally {
            lock.unlock();
        }
    }

    public void unload(Texture texture) {
        lock.lock();
        try {
            int index = loadList.indexOf(texture);
            if (index != -1) {
                loadList.remove(index);
            } else {
                unloadList.add(texture);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * is dynamic load,that is load all the textures at once, or do it progress by progress.
     */
    public void setLoadDynamic(boolean dy) {
        loadDynamic = dy;
    }

    /**
     * Looks only at pending loads; pending unloads are not counted.
     */
    public boolean isAllTextureLoaded() {
        return loadList.size() == 0;
    }

    public void reloadTextures() {
        lock.lock();
        try {
            // Files with refCount above zero get a new GL id, e.g. after the GL surface is
            // rebuilt; the map is iterated while holding its monitor so that the parser thread
            // cannot change it mid-loop.
            Map<String, TextureFile> files = textureFileCache.cache;
            synchronized (files) {
                Iterator<Map.Entry<String, TextureFile>> iter = files.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, TextureFile> entry = iter.next();
                    TextureFile textueFile = entry.getValue();
                    if (textueFile.getRefCount() > 0) {
                        textueFile.uploadToHardware();
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

}
