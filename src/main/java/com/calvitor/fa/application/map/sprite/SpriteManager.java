/*
 * Creates battle-map visuals through one lazily made instance: bullets, looping animations built
 * from numbered textures, animations parsed from XML (some hiding themselves when finished), hero
 * sprites with their info widget and monster animation, crater sprites, and the map's scenery
 * sprites read from a text map file into a PlayStage's background and terrain layers.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.FrameAnimation;
import com.calvitor.fa.animation.SceneNodeAnimation;
import com.calvitor.fa.animation.parser.FlashDataParser;
import com.calvitor.fa.application.map.sprite.effect.MapEffect;
import com.calvitor.fa.application.map.sprite.monster.BoarBossAnimationSprite;
import com.calvitor.fa.application.map.sprite.monster.BoarBrotherAnimationSprite;
import com.calvitor.fa.application.map.sprite.monster.InquisitorAnimationSprite;
import com.calvitor.fa.application.map.sprite.monster.OgreAnimationSprite;
import com.calvitor.fa.application.map.sprite.monster.SnowmanBossAnimationSprite;
import com.calvitor.fa.application.map.sprite.monster.SnowmanBrotherAnimationSprite;
import com.calvitor.fa.application.map.sprite.monster.TankAnimationSprite;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.util.PathManager;
import com.calvitor.fa.application.util.StringUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.particle.parser.PlistEmitterParser;
import com.calvitor.fa.scene.flat.QuadFiller;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;

public class SpriteManager {
	/**
	 * These match the order of the array that createCraterSprites returns: index 0 the alpha
	 * sprite, 1 the color sprite.
	 */
	public static final int CRATER_ALPHA = 0;
	public static final int CRATER_COLOR = 1;
	private static SpriteManager _instance;

	private SpriteManager() {
	}

	public static SpriteManager getInstance() {
		if (_instance == null) {
			_instance = new SpriteManager();
		}
		return _instance;
	}

	/**
	 * The configured animation type picks the body: 1 parses battlemap/bullet/<id>.xml, 2 parses
	 * battlemap/common/10<id>.xml (id 5 gives 105.xml) with man resources, and any other value
	 * gives a static sprite. Animated bodies start at once. The body is anchored at its corner
	 * inside a wrapper of the same size that is anchored at its centre.
	 */
	public BulletSprite createBulletSprite(int bulletId) {
		SceneNode bulletBody;
		int animType = ConfigManager.getInstance().getBulletAnimType(bulletId);
		switch (animType) {
		case 1:
			bulletBody = FlashDataParser
					.getInstance()
					.getFrameAnimNode(
							FileManager.getInstance().FileHandle(
									"battlemap/bullet/" + bulletId + ".xml"),
							"battlemap/bullet/");
			bulletBody.getAnimation().start();
			break;
		case 2:
			bulletBody = FlashDataParser.getInstance().getNodeAnimNode(
					FileManager.getInstance().FileHandle(
							"battlemap/common/" + "10" + bulletId + ".xml"),
					"battlemap/common/man/");
			bulletBody.getAnimation().start();
			break;
		default:
			bulletBody = new Sprite(PathManager.getInstance().getBulletPath(
					bulletId));
			break;
		}
		bulletBody.setAnchorPoint(0, 0);
		BulletSprite bullet = new BulletSprite();
		bullet.setWidthHeight(bulletBody.getWidth(), bulletBody.getHeight());
		bullet.setBulletAnim(bulletBody);
		bullet.setAnchorPoint(0.5f, 0.5f);
		return bullet;
	}

	public ParticleEmitter creatParticleEmitter() {
		ParticleEmitter emitter = PlistEmitterParser
				.parse(HUB.fileManager
						.FileHandle("battlemap/particle/"
								+ "huojiandan_weiyan.particle"));
		return emitter;
	}

	/**
	 * No extension is added, so action must name the file in full; the face plays once.
	 */
	public SceneNode createFace(String action) {
		String path = "battlemap/face/" + action;
		SceneNode node = FlashDataParser.getInstance().getFrameAnimNode(
				FileManager.getInstance().FileHandle(path), "battlemap/face/");
		node.getAnimation().setRepeatCount(1);
		return node;
	}

	/**
	 * Textures prop_01 to prop_07 at 0.1 s each: a 0.7 s loop.
	 */
	public SceneNode createPropEffect() {
		SceneNode propeffect = getInstance().createFrameAnimation(
				"battlemap/effect/prop_", 1, 7, 0.1f, true);
		return propeffect;
	}

	public SceneNode createLoaddingBulletEffect() {
		SceneNode bulletEffect = getInstance().createFrameAnimation(
				"ui/vsloadding/campaign_battle_animation_effect_", 1, 4, 0.1f, true);
		return bulletEffect;
	}

	/**
	 * windfg_01 to windfg_03 at 0.2 s each loop every 0.6 s.
	 */
	public SceneNode createWindRoll() {
		SceneNode windRoll = getInstance().createFrameAnimation(
				"ui/battle/windfg_", 1, 3, 0.2f, true);
		windRoll.getAnimation().setRepeatCount(-1);
		return windRoll;
	}

	public SceneNode createFrameAnimationFromXML(String xml, String resDir) {
		SceneNode node = FlashDataParser.getInstance().getFrameAnimNode(
				FileManager.getInstance().FileHandle(xml), resDir);
		return node;
	}

	/**
	 * The parsed animation is moved onto a new MapEffect and retargeted at it, so it drives the
	 * effect; the parsed node only lends its size.
	 */
	public MapEffect createFrameAnimEffect(String xml, String resDir) {
		SceneNode node = createFrameAnimationFromXML(xml, resDir);
		MapEffect effect = new MapEffect();
		effect.setAnimation(node.getAnimation());
		((SceneNodeAnimation) effect.getAnimation()).setTarget(effect);
		effect.setWidthHeight(node.getWidth(), node.getHeight());
		return effect;
	}

	/**
	 * Plays once; on stop the effect is hidden and stopped but stays attached to its parent.
	 */
	public MapEffect createSelfRemoveFrameAnimEffect(String xml, String resDir) {
		final MapEffect node = createFrameAnimEffect(xml, resDir);
		node.getAnimation().setRepeatCount(1);
		node.getAnimation().setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {
					@Override
					public void onStop() {
						node.setVisible(false);
						node.getAnimation().stop();
					}
				});
		return node;
	}
	
	public SceneNode createSelfRemoveFrameAnimationFromeXML(String xml, String resDir) {
		final SceneNode node = createFrameAnimationFromXML(xml, resDir);
		node.getAnimation().setRepeatCount(1);
		node.getAnimation().setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {
					@Override
					public void onStop() {
						node.setVisible(false);
						node.getAnimation().stop();
					}
				});
		return node;
	}

	public SceneNode createFrameAnimation(String baseKey, int beginIndex,
			int endIndex, float frameDuration) {
		return createFrameAnimation(baseKey, beginIndex, endIndex,
				frameDuration, false);
	}

	/**
	 * Duration is frame count times frameDuration, and repeat -1 is passed in. Padding adds a 0
	 * only below 10: index 3 gives baseKey03, 12 gives baseKey12. The node takes its size from
	 * frame 0, so beginIndex must not exceed endIndex.
	 */
	public SceneNode createFrameAnimation(String baseKey, int beginIndex,
			int endIndex, float frameDuration, boolean zeroPadding) {
		SceneNode node = new SceneNode();
		FrameAnimation anim = null;
		int repeatCount = -1;
		anim = new FrameAnimation((endIndex - beginIndex + 1) * frameDuration,
				repeatCount);
		for (int i = beginIndex; i <= endIndex; i++) {
			String key;
			if (i < 10 && zeroPadding) {
				key = baseKey + "0" + i;
			} else {
				key = baseKey + i;
			}
			Texture texture = HUB.textureManager.getTextureByName(key);
			SimpleEntity entity = QuadFiller.getInstance().getEntity(texture,
					texture.getWidth(), texture.getHeight());
			FrameAnimation.Frame frame = new FrameAnimation.Frame(new SceneNode(entity), frameDuration);
			anim.addKeyFrame(frame);
		}
		anim.setTarget(node);
		node.setAnimation(anim);
		node.setWidthHeight(anim.getKeyFrame(0).getDrawable().getTexture()
				.getWidth(), anim.getKeyFrame(0).getDrawable().getTexture()
				.getHeight());
		node.setAnchorPoint(0.5f, 0.5f);
		return node;
	}

	public Sprite createMarkerSprite() {
		String path = "battlemap/marker/" + "1";
		return new Sprite(path);
	}

	/**
	 * Only the first two paths are used, so getCraterPath must return at least two.
	 */
	public Sprite[] createDestorySprite(int pathId) {
		String[] paths = PathManager.getInstance().getCraterPath(pathId);
		Sprite[] destorySprites = { getSimpleSpriteByPath(paths[0]),
				getSimpleSpriteByPath(paths[1]) };
		return destorySprites;
	}

	public Sprite getSimpleSpriteByPath(String path) {
		return new Sprite(path);
	}

	/**
	 * Type 0 gets a human animation, other types a monster chosen by config. The widget's bar
	 * depends on player group versus myGroup, and the size is applied last, after every part is
	 * attached.
	 */
	public HeroSprite createPlayerSprite(Player player, int myGroup) {
		HeroSprite heroSprite = new HeroSprite(player.getX(), player.getY());
		FlashAnimationSprite flashSprite;
		if (player.getPlayerType() == 0) {
			flashSprite = new ManAnimationSprite(player.getPlayerInfo());
		} else {
			flashSprite = createMonsterAnimationSprite(player.getPlayerType());
		}
		flashSprite.initDefaultActions();
		heroSprite.setFlashAnimationSprite(flashSprite);
		SceneNode propEffect = createPropEffect();
		heroSprite.setPropEffect(propEffect);
		Sprite marker = createMarkerSprite();
		heroSprite.setMarker(marker);
		heroSprite.setPlaneSprite(new Sprite("battlemap/plane/paperplane"));
		heroSprite.setPlayerInfoWidget(new PlayerInfoWidget(player.getGroup(), myGroup));
		heroSprite.setChargeBarWidget(new ChargeBarWidget());
		heroSprite.updateWidthHeight(player.getWidth(), player.getHeight());
		return heroSprite;
	}
	
	/**
	 * Image ids not listed here return null.
	 */
	public FlashAnimationSprite createMonsterAnimationSprite(int playerType) {
		FlashAnimationSprite flashSprite = null;
		int imageId = ConfigManager.getInstance().getMonsterImageId(playerType);
		switch (imageId) {
		case 2101:
			flashSprite = new BoarBossAnimationSprite();
			break;
		case 2102:
			flashSprite = new BoarBrotherAnimationSprite();
			break;
		case 2201:
			flashSprite = new OgreAnimationSprite();
			break;
		case 2301:
			flashSprite = new SnowmanBossAnimationSprite();
			break;
		case 2302:
			flashSprite = new SnowmanBrotherAnimationSprite();
			break;
		case 2401:
			flashSprite = new TankAnimationSprite();
			break;
		case 2501:
			flashSprite = new InquisitorAnimationSprite();
			break;
		default:
			break;
		}
		return flashSprite;
	}

	/**
	 * Reads the map line by line. A canvas line gives the height in token 2, so it must precede
	 * the sprite lines, or y is flipped against 0. A sprite line gives the file in token 1 and x,
	 * y in tokens 3 and 4; y is flipped, so height 640 and y 100 place the sprite at 540. Sprites
	 * after exactly one layer line go to the background layer, all others to terrain. Non-numeric
	 * tokens make parseInt throw.
	 */
	public void initBattleMap(PlayStage stage, int mapId) {
		String[] mapData = StringUtil.split(
				HUB.fileManager.FileHandle(
						PathManager.getInstance().getMapPath(mapId))
						.readString(), "\n");
		int layerIndex = 0;
		int mapHeight = 0;
		for (int i = 0; i < mapData.length; i++) {
			if (mapData[i].contains("canvas")) {
				String[] canvas = mapData[i].split(" ");
				Integer.parseInt(canvas[1]);
				mapHeight = Integer.parseInt(canvas[2]);
			} else if (mapData[i].contains("sprite")) {
				String[] spriteInfo = mapData[i].split(" ");
				String path = getResourcePath(spriteInfo);
				Sprite sprite = getInstance().getSimpleSpriteByPath(path);
				sprite.setAnchorPoint(0, 1);
				int spriteX = Integer.parseInt(spriteInfo[3]);
				int spriteY = Integer.parseInt(spriteInfo[4]);
				sprite.setPosition(spriteX, mapHeight - spriteY);
				if (layerIndex == 1) {
					stage.getBackgroundLayer().addChild(sprite);
				} else {
					stage.getTerrainLayer().addChild(sprite);
				}
			} else if (mapData[i].contains("layer")) {
				layerIndex++;
			}

		}
	}

	/**
	 * The folder is the file token cut before "." and then before "_", and the file is the token
	 * cut before ".": tree_2.png gives <map resource path>tree/tree_2.
	 */
	private String getResourcePath(String[] spriteInfo) {
		String path = PathManager.getInstance().getMapResourcePath()
				+ StringUtil.substringBefore(
						StringUtil.substringBefore(spriteInfo[1], "."), "_")
				+ "/" + StringUtil.substringBefore(spriteInfo[1], ".");
		return path;
	}

	/**
	 * Plays once.
	 */
	public SceneNode getBulletExplodeEffect(int id) {
		SceneNode node = createFrameAnimationFromXML("battlemap/explode/" + id
				+ ".xml", "battlemap/explode/");
		node.getAnimation().setRepeatCount(1);
		return node;
	}

	public SceneNode getBullet(int id) {
		SceneNode bullet = createBulletSprite(id);
		bullet.setAnchorPoint(0.5f, 0.5f);
		return bullet;
	}

	public Sprite[] createCraterSprites(int craterType) {
		Sprite spriteDestoryAlpha = new Sprite("battlemap/crater/" + craterType
				+ "/" + "destroyalpha");
		// Only the alpha sprite gets vertex Z 3.
		spriteDestoryAlpha.setVertexZ(3);
		spriteDestoryAlpha.setAnchorPoint(0.5f, 0.5f);
		Sprite spriteDestoryColor = new Sprite("battlemap/crater/" + craterType
				+ "/" + "destroycolor");
		spriteDestoryColor.setAnchorPoint(0.5f, 0.5f);
		return new Sprite[] { spriteDestoryAlpha, spriteDestoryColor };

	}
}
