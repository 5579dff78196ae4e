/*
 * Keeps one shared map from an XML path to its parsed animation data. initAnims() parses a fixed
 * list of paths up front, and getAnimData() parses and stores any other path on first request, so
 * later lookups of the same path reuse the stored object. The whole map can be written with Java
 * serialization and read back, which replaces it wholesale; every stored value must be
 * serializable for saving to succeed.
 */
package com.calvitor.fa.animation.parser;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class FlashAnimCache {

	private static FlashAnimCache INSTANCE = new FlashAnimCache();

	/**
	 * Paths parsed by initAnims(), passed to the parser as written.
	 */
	private static final String[] XMLS = { "battlemap/bullet/18.xml",
			"battlemap/common/1013.xml", "battlemap/common/1017.xml",
			"battlemap/effect/boar/explode.xml",
			"battlemap/effect/boar/show_brother.xml",
			"battlemap/effect/boar/smoke.xml",
			"battlemap/effect/boar/summon.xml",
			"battlemap/effect/movement/ball.xml",
			"battlemap/effect/movement/explode.xml",
			"battlemap/effect/movement/light.xml",
			"battlemap/explode/1.xml", "battlemap/explode/2.xml",
			"battlemap/face/anger.xml", "battlemap/face/arrogant.xml",
			"battlemap/face/brokenheart.xml", "battlemap/face/cry.xml",
			"battlemap/face/depressed.xml", "battlemap/face/disdain.xml",
			"battlemap/face/handdown.xml", "battlemap/face/handup.xml",
			"battlemap/face/risus.xml", "battlemap/face/sigh.xml",
			"battlemap/face/sweat.xml", "battlemap/face/titter.xml",
			"battlemap/face/tongue.xml", "battlemap/man/activate.xml",
			"battlemap/man/attack.xml", "battlemap/man/death.xml",
			"battlemap/man/excited.xml", "battlemap/man/move.xml",
			"battlemap/man/special_standby.xml",
			"battlemap/man/special_under_attack.xml",
			"battlemap/man/standby.xml", "battlemap/man/under_attack.xml",
			"battlemap/man/wink.xml",
			"battlemap/monster/2102/xml/attack.xml",
			"battlemap/monster/2102/xml/death.xml",
			"battlemap/monster/2102/xml/move.xml",
			"battlemap/monster/2102/xml/standby.xml",
			"battlemap/monster/2102/xml/under_attack.xml",
			"battlemap/showman/attack.xml",
			"battlemap/showman/special_standby.xml",
			"battlemap/showman/standby.xml", "battlemap/showman/wink.xml" };

	private HashMap<String, Object> cache = new HashMap<String, Object>();

	public static FlashAnimCache getInstance() {
		return INSTANCE;
	}

	public void initAnims() {
		int size = XMLS.length;
		for (int i = 0; i < size; ++i) {
			String xml = XMLS[i];
			registerAnim(xml);
		}

	}

	public Object getAnimData(String path) {

		// containsKey is used instead of a null check, so a path whose parse stored null is not
		// parsed again.
		if (!cache.containsKey(path)) {
			registerAnim(path);
		}

		return cache.get(path);
	}

	/**
	 * Parses again and overwrites any entry already stored under the same key.
	 */
	public void registerAnim(String key) {
		FlashXMLParser.FlashData anim = FlashXMLParser.getInstance().parseXML(
				key);
		cache.put(key, anim);
	}

	/**
	 * Returns false and prints the stack trace on any failure; on success closing the object
	 * stream also closes fos.
	 */
	public boolean saveMotionData(FileOutputStream fos) {
		boolean saved = false;
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(cache);
			oos.flush();
			oos.close();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}

	@SuppressWarnings("unchecked")
	public boolean restoreMotionData(InputStream is) {
		boolean restored = false;
		try {
			ObjectInputStream ois = new ObjectInputStream(is);
			// Replaces the whole map, dropping entries registered before; if reading fails the old
			// map is kept. The caller's stream is left open.
			cache = (HashMap<String, Object>) ois.readObject();
			restored = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return restored;
	}

}
