// Stand-in for the game's server: battles up to their start (play now, normal PVE levels, room matches; socket 10170, 10300, 10180); rounds in BattleRounds.
package com.calvitor.stubs.server;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONObject;

/**
 * Makes a battle and sends each player in it 10111 GameLoading {long load timeout, long battle, int
 * type 1 PVP / 2 PVE, int landform, int map, int n, n x Player}. Play now matches the player with a
 * robot (a copy of him); a normal PVE level (id &gt; 100, open for the player) and a room's match with
 * the stage's monsters. When every player of the battle has sent 10180 LoadReady, each gets 10291
 * GameStart {long battle}; the rounds are played by {@link BattleRounds}.
 */
public class Battles {
	public static final int PLAY_NOW = 10170;
	public static final int PLAY_NORMAL_PVE = 10300;
	public static final int LOAD_READY = 10180;
	public static final int GAME_LOADING = 10111;
	public static final int GAME_START = 10291;

	public static final int TYPE_PVP = 1;
	public static final int TYPE_PVE = 2;
	/** The time the client is given to load (ms); LoadBattleWindow counts down 15 s. */
	public static final long LOAD_MILLIS = 15000;
	/** PVP maps: battlemap/scene 6-10 (1-5 are the PVE chapters', 11 the guide battle's). */
	public static final int FIRST_PVP_MAP = 6;
	public static final int LAST_PVP_MAP = 10;
	/** The only monster with art (battlemap/monster/2102). */
	public static final int MONSTER = 2102;
	/** A player's size and walking speed, as the client's own battles use (PlayerUtil, GuideBattleInitializer). */
	static final int MAN_WIDTH = 52;
	static final int MAN_HEIGHT = 90;
	static final float MAN_SPEED = 0.065f;
	/** Each strengthen level multiplies a stat by this, rounded up (the client's ConfigManager). */
	static final float STRENGTHEN_PERCENT = 1.05f;
	/** Robots and monsters get ids from here, away from user ids. */
	static final long NPC_IDS = 1000000000L;
	/** Where the first fighter of a side stands, and the space between fighters. */
	static final int EDGE = 500;
	static final int SPACING = 150;

	/** One fighter as the Player layout sends it. */
	public static class Fighter {
		public int playerType;
		public long id;
		public int hp;
		public int level;
		public int gender = 1;
		public int width = MAN_WIDTH;
		public int height = MAN_HEIGHT;
		public float speed = MAN_SPEED;
		public int orient;
		public float x;
		public float y;
		public int group;
		public int weapon;
		public int glasses;
		public int wing;
		public int headwear;
		public int cloth;
		public int ring;
		public int attack;
		public int defence;
		public int luck;
		public int combo;
		public int separate;
		public int powerup;
		public int powermax;
		/** Two battle items, each {iid, type, value, coins, crystals, imageid, equiped, ugid}; iid 0 = empty. */
		public final int[][] items = new int[2][8];
		public String name;

		Fighter copy() {
			Fighter copy = new Fighter();
			copy.playerType = playerType;
			copy.hp = hp;
			copy.level = level;
			copy.gender = gender;
			copy.width = width;
			copy.height = height;
			copy.speed = speed;
			copy.weapon = weapon;
			copy.glasses = glasses;
			copy.wing = wing;
			copy.headwear = headwear;
			copy.cloth = cloth;
			copy.ring = ring;
			copy.attack = attack;
			copy.defence = defence;
			copy.luck = luck;
			copy.combo = combo;
			copy.separate = separate;
			copy.powerup = powerup;
			copy.powermax = powermax;
			return copy;
		}
	}

	public static class Battle {
		public final long id;
		public final int type;
		public final int landform;
		public final int map;
		public final List<Fighter> fighters = new ArrayList<Fighter>();
		/** The players' user ids; robots and monsters are ready at once. */
		public final List<Long> players = new ArrayList<Long>();
		public final Set<Long> loaded = new HashSet<Long>();
		public boolean started;
		/** The PVE level played (a normal level, or a PVE room's boss stage; 0 for PVP). */
		public int level;
		/** The rounds once started (BattleRounds). */
		BattleRounds.State rounds;

		Battle(long id, int type, int landform, int map) {
			this.id = id;
			this.type = type;
			this.landform = landform;
			this.map = map;
		}
	}

	private final SocketServer sockets;
	private final AssetManager assets;
	private final Random random = new Random();
	private final Map<Long, Battle> byPlayer = new LinkedHashMap<Long, Battle>();
	private final BattleRounds rounds;
	private long nextId = 1;
	private long nextNpc = NPC_IDS;

	Battles(SocketServer sockets, AssetManager assets) {
		this.sockets = sockets;
		this.assets = assets;
		this.rounds = new BattleRounds(sockets, assets);
	}

	/** The battle the player is in, or null. */
	public Battle battleOf(long userid) {
		synchronized (sockets.lock) {
			return byPlayer.get(userid);
		}
	}

	/** The player is out of the battle. */
	void leave(Battle battle, long userid) {
		if (byPlayer.get(userid) == battle) {
			byPlayer.remove(userid);
		}
		battle.players.remove(userid);
	}

	boolean handle(PlayerState player, SocketServer.Frame frame) {
		IoBuffer in = frame.body;
		if (rounds.handle(player, frame, byPlayer.get(player.userid))) {
			return true;
		}
		switch (frame.type) {
		case PLAY_NOW: {
			Battle battle = new Battle(nextId++, TYPE_PVP, 0,
					FIRST_PVP_MAP + random.nextInt(LAST_PVP_MAP - FIRST_PVP_MAP + 1));
			Fighter me = man(player);
			Fighter robot = me.copy();
			robot.id = nextNpc++;
			robot.name = "Robot" + (robot.id - NPC_IDS + 1);
			place(battle, me, 1);
			place(battle, robot, 2);
			load(battle);
			return true;
		}
		case PLAY_NORMAL_PVE: {
			in.getLong();
			int level = in.getInt();
			if (level <= 100 || !player.pveLevels.containsKey(level)) {
				sockets.sendError(player.userid, Rooms.ENTER_ROOM_LOCKED_STAGE, Rooms.ERROR_TYPE_ROOM, 0);
				return true;
			}
			Battle battle = new Battle(nextId++, TYPE_PVE, 1, level / 100);
			battle.level = level;
			place(battle, man(player), 1);
			for (int i = 0; i < level % 100; i++) {
				place(battle, monster(MONSTER), 2);
			}
			load(battle);
			return true;
		}
		case LOAD_READY: {
			in.getLong();
			Battle battle = byPlayer.get(player.userid);
			if (battle != null && battle.id == in.getLong()) {
				battle.loaded.add(player.userid);
				if (!battle.started && battle.loaded.containsAll(battle.players)) {
					battle.started = true;
					sockets.sendAll(battle.players, new SocketServer.Out(GAME_START).putLong(battle.id).frame());
					rounds.start(battle);
				}
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** The room's players against the monsters of its stage (PVE, one per player) or robots (PVP). */
	void startRoom(Rooms.Room room) {
		boolean pve = room.type == 4;
		Battle battle = new Battle(nextId++, pve ? TYPE_PVE : TYPE_PVP, pve ? 1 : 0,
				pve ? room.stage / 10 : FIRST_PVP_MAP + random.nextInt(LAST_PVP_MAP - FIRST_PVP_MAP + 1));
		if (pve) {
			battle.level = room.stage;
		}
		List<Fighter> men = new ArrayList<Fighter>();
		for (long userid : room.members()) {
			Fighter man = man(sockets.server.players().byId(userid));
			place(battle, man, 1);
			men.add(man);
		}
		for (Fighter man : men) {
			Fighter other;
			if (pve) {
				other = monster(MONSTER);
			} else {
				other = man.copy();
				other.id = nextNpc++;
				other.name = "Robot" + (other.id - NPC_IDS + 1);
			}
			place(battle, other, 2);
		}
		load(battle);
	}

	/** A player as his state makes him: base stats, what he has equipped, his skills and items. */
	private Fighter man(PlayerState player) {
		ServerConfig config = sockets.server.config();
		Fighter man = new Fighter();
		man.id = player.userid;
		man.name = player.name;
		man.level = player.level;
		man.gender = player.gender;
		man.hp = player.hp;
		man.attack = player.attack;
		man.defence = player.defence;
		man.luck = player.critical;
		for (PlayerState.PackageItem item : player.items) {
			if (!item.equipped || item.type == 3) {
				continue;
			}
			JSONObject row = config.row(item.type == 1 ? "cfg_equipments" : "cfg_weapons", item.id);
			if (item.endurance > 0) {
				man.hp += strengthened(row.optInt("hp"), item.strength);
				man.attack += strengthened(row.optInt("attack"), item.strength);
				man.defence += strengthened(row.optInt("defence"), item.strength);
				man.luck += strengthened(row.optInt("critical"), item.strength);
			}
			switch (row.optInt("position")) {
			case 1:
				man.weapon = item.id;
				man.attack += row.optInt("basicDamage");
				break;
			case 2:
				man.cloth = item.id;
				break;
			case 3:
				man.glasses = item.id;
				break;
			case 4:
				man.wing = item.id;
				break;
			case 5:
				man.headwear = item.id;
				break;
			case 6:
				man.ring = item.id;
				break;
			default:
				break;
			}
		}
		man.powerup = skill(player, 1);
		man.combo = skill(player, 2);
		man.separate = skill(player, 3);
		man.powermax = skill(player, 4);
		int[] ugids = { player.item0, player.item1 };
		for (int i = 0; i < ugids.length; i++) {
			for (PlayerState.PackageItem item : player.items) {
				if (item.type == 3 && item.ugid == ugids[i] && ugids[i] != 0) {
					JSONObject row = config.row("cfg_items", item.id);
					man.items[i] = new int[] { item.id, row.optInt("type"), row.optInt("value"), row.optInt("coins"),
							row.optInt("crystals"), row.optInt("imageid"), 1, item.ugid };
				}
			}
		}
		return man;
	}

	private Fighter monster(int mobid) {
		JSONObject row = sockets.server.config().row("cfg_mob_info", mobid);
		Fighter monster = new Fighter();
		monster.playerType = mobid;
		monster.id = nextNpc++;
		monster.name = "Mob" + mobid;
		monster.hp = row.optInt("mobHp");
		monster.level = row.optInt("mobLevel");
		monster.width = row.optInt("width");
		monster.height = row.optInt("height");
		monster.speed = (float) row.optDouble("speed");
		monster.attack = row.optInt("attack");
		monster.defence = row.optInt("mobDefence");
		monster.luck = row.optInt("luck");
		monster.combo = row.optInt("combo");
		monster.separate = row.optInt("separate");
		monster.powerup = row.optInt("powerup");
		monster.powermax = row.optInt("powermax");
		return monster;
	}

	private static int skill(PlayerState player, int type) {
		Integer sid = player.skills.get(type);
		return sid == null ? 0 : sid;
	}

	private static int strengthened(int value, int strength) {
		for (int i = 1; i < strength; i++) {
			value = (int) Math.ceil(value * STRENGTHEN_PERCENT);
		}
		return value;
	}

	/** Group 1 stands from the left edge facing right, group 2 from the right facing left, on the ground. */
	private void place(Battle battle, Fighter fighter, int group) {
		int index = 0;
		for (Fighter other : battle.fighters) {
			if (other.group == group) {
				index++;
			}
		}
		Ground ground = ground(battle.map);
		fighter.group = group;
		fighter.orient = group == 1 ? 1 : -1;
		fighter.x = group == 1 ? EDGE + SPACING * index : ground.width - EDGE - SPACING * index;
		fighter.y = ground.surfaceY((int) fighter.x);
		battle.fighters.add(fighter);
		if (fighter.playerType == 0 && fighter.id < NPC_IDS) {
			battle.players.add(fighter.id);
		}
	}

	private void load(Battle battle) {
		SocketServer.Out loading = new SocketServer.Out(GAME_LOADING).putLong(LOAD_MILLIS).putLong(battle.id)
				.putInt(battle.type).putInt(battle.landform).putInt(battle.map).putInt(battle.fighters.size());
		for (Fighter f : battle.fighters) {
			putFighter(loading, f, f.hp, f.orient, f.x, f.y, 0);
		}
		for (long userid : battle.players) {
			byPlayer.put(userid, battle);
		}
		sockets.sendAll(battle.players, loading.frame());
	}

	/** One fighter in the Player layout, with his hp, facing, place and power now. */
	static void putFighter(SocketServer.Out out, Fighter f, int hp, int orient, float x, float y, int power) {
		out.putInt(f.playerType).putLong(f.id).putInt(hp).putInt(f.hp).putInt(f.level).putInt(f.gender)
				.putInt(f.width).putInt(f.height).putFloat(f.speed).putInt(orient).putFloat(x).putFloat(y)
				.putInt(f.group).putInt(0).putInt(f.weapon).putInt(f.glasses).putInt(f.wing).putInt(f.headwear)
				.putInt(f.cloth).putInt(f.ring).putInt(f.attack).putInt(f.defence).putInt(f.luck).putInt(power)
				.putInt(f.combo).putInt(f.separate).putInt(f.powerup).putInt(f.powermax).putInt(f.items.length);
		for (int[] item : f.items) {
			for (int value : item) {
				out.putInt(value);
			}
		}
		out.putString(f.name);
	}

	/** A battle map's ground (battlemap/scene/&lt;id&gt;/data: map size, then the landform's bit grid). */
	private static final class Ground {
		int width;
		int modelWidth;
		int height;
		int xOffset;
		int yOffset;
		int grid;
		int columns;
		byte[] bits;

		/**
		 * The y (up from the bottom) of the top ground pixel in column x, as Landform.transY counts it
		 * (MapModel.getLandformFromData: the landform is height + yOffset high, rows unshifted).
		 */
		float surfaceY(int x) {
			int column = (x - xOffset) / grid;
			for (int row = 0; row * columns < bits.length * 8; row++) {
				int n = row * columns + column;
				if ((bits[n / 8] & (0x80 >> (n % 8))) != 0) {
					return height + yOffset - 1 - row * grid;
				}
			}
			return 0;
		}
	}

	private Ground ground(int map) {
		try (DataInputStream in = new DataInputStream(assets.open("battlemap/scene/" + map + "/data"))) {
			Ground ground = new Ground();
			ground.width = in.readInt();
			in.readInt();
			ground.modelWidth = in.readInt();
			ground.height = in.readInt();
			ground.xOffset = in.readInt();
			ground.yOffset = in.readInt();
			ground.grid = in.readInt();
			ground.bits = new byte[in.readInt()];
			in.readFully(ground.bits);
			ground.columns = (ground.modelWidth + ground.grid - 1) / ground.grid;
			return ground;
		} catch (IOException e) {
			throw new IllegalStateException("no battle map " + map, e);
		}
	}
}
