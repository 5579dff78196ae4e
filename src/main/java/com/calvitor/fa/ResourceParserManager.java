/*
 * Runs resource loading on a background thread that the constructor creates, marks paused and
 * starts. Config loading and flash data restore run at once, because the pause flag is only
 * checked inside the texture loop; textures are parsed only after resume. Progress goes out as
 * type 4 messages: 7 before parsing, 6 when done, 18 if config fails to load. Pausing stops the
 * loop before the next texture, and the group and texture indexes keep the position for resume.
 */
package com.calvitor.fa;

import com.calvitor.fa.animation.parser.FlashAnimCache;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.texture.TextureGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ResourceParserManager {
	/**
	 * Rows 0 to 2 are parsed into groups[0] to groups[2]; row 3 has no matching group and is
	 * parsed without one.
	 */
	public final static String[][] TEXTURES_LIST = {
			TextureGroups.MAIN_TEXTURES,
			TextureGroups.VS_TEXTURES,
			TextureGroups.BATTLE_TEXTURES,
			DefaultTextures.value};
	
	
	public final TextureGroup coverGroup = new TextureGroup("cover_group");
	public final TextureGroup mainGroup   = new TextureGroup("main_group");
	public final TextureGroup vsGroup =  new TextureGroup("vs_group");
	public final TextureGroup battleGroup = new TextureGroup("battle_group");
	
	/**
	 * The order must match the first three TEXTURES_LIST rows; coverGroup is not part of this
	 * array.
	 */
	public TextureGroup[] groups = new TextureGroup[] { mainGroup, vsGroup, battleGroup };

	private ParserThread thread = null;

	public ResourceParserManager() {
		thread = new ParserThread();
		thread.pauseThread();
		thread.start();
	}
	
	public void pause() {
		thread.pauseThread();
	}
	
	public void resume() {
		thread.resumeThread();
	}

	private class ParserThread extends Thread {
		/**
		 * Starts true, and the constructor also pauses, so parsing waits for the first resume.
		 */
		private volatile boolean threadSuspended = true;
		private int groupIndex = 0;
		private int uriIndex = 0;
		
		/**
		 * No notify is needed, because the loop reads the volatile flag before each texture; a
		 * texture already being parsed finishes first.
		 */
		public void pauseThread() {
			if (!threadSuspended) {
				threadSuspended = true;
			}
		}

		public void resumeThread() {
			if (threadSuspended) {
				threadSuspended = false;
				// notify must hold the thread's own monitor, the same one wait() uses in
				// parseTextures.
				synchronized (this) {
					notify();
				}
			}
		}

		@Override
		public void run() {
			try {
				// message type 4: parse begin (7), parse end (6), configuration load failure (18)
				if (ConfigManager.getInstance().load()) {
					HUB.messageManager.sendSimpleMessage(4, 7);
					FileHandle flash = HUB.fileManager.FileHandle("flash.data");
					FlashAnimCache.getInstance().restoreMotionData(flash.read());
					parseTextures();
					HUB.messageManager.sendSimpleMessage(4, 6);
				} else {
					HUB.messageManager.sendSimpleMessage(4, 18);
				}
			} catch (InterruptedException e) {
				// An interrupt while waiting is rethrown unchecked and ends the thread without
				// sending the end message.
				throw new RuntimeException(e);
			}
		}
		
		@SuppressWarnings("unused")
    	private void cacheXml() {
        	FlashAnimCache.getInstance().initAnims();//解析flash
        	FileHandle data = HUB.fileManager.FileHandle("flash.data",FileManager.FileType.External);
    		File file = data.getFile();
    		try {
    			if (file.exists())
    				file.delete();
    			FlashAnimCache.getInstance().saveMotionData(new FileOutputStream(file));
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		}
		}

		private void parseTextures() throws InterruptedException {
			while (true) {
				// The flag is checked outside the lock so running passes skip locking; the inner
				// while loop checks it again after each wakeup.
				if (threadSuspended) {
					synchronized (this) {
						while (threadSuspended) {
							wait();
						}
					}
				}

				// Each row must be non-empty, since the element is read before any length check.
				String uri = TEXTURES_LIST[groupIndex][uriIndex];
				if (groupIndex < groups.length) {
					HUB.textureManager.parseTexture(uri, groups[groupIndex]);
				} else {
					HUB.textureManager.parseTexture(uri);
				}
				
				// With four rows, the last texture of row 3 sets groupIndex to 4, which equals
				// TEXTURES_LIST.length, so the loop exits.
				if (++uriIndex >= TEXTURES_LIST[groupIndex].length) {
					uriIndex = 0;
					if (++groupIndex >= TEXTURES_LIST.length) {
						break;
					}
				}
			}
		}
	}
}
