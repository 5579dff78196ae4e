// Stand-in for the game's server: the rounds of a started battle (socket 10150, 10160, 10220, 10190, 10200; sends 10121, 10151, 10161, 10251, 10141, 10191, 10201).
package com.calvitor.stubs.server;

import android.content.res.AssetManager;

import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.model.skill.npc.ChangeDirection;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.model.skill.npc.NpcSkillEffect;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.util.ReadCommon;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a battle's rounds on the game's shared battle model (com.calvitor.fa.model.BattleModel, the
 * same rules the client replays): the server decides wind and whose turn it is (10121), replays a
 * player's steps (10150 -> 10151), flies each shot and sends its power, angle, craters and damage
 * (10160 -> 10161; each damage {byte critical, long id, int damage}, read into BattleModel.DamageInfo),
 * so the client's own flight lands on the same craters. Each round's criticals are the model's
 * decideCritical mask for the active player, sent in 10121. A robot shoots at the nearest enemy at
 * {@link #NPC_ANGLE}, off by up to {@link #ROBOT_ERROR}; a monster turns to him and hits him by NPC
 * skill effects (10251), committed on the model as the client commits them. When one side has no one
 * alive, 10141 GameEnd goes out: exp (a tenth of the damage made, plus {@link #WIN_EXP} for a win), PTS
 * in PVP, a win, 8 coin cards; a won PVE level is passed and the next opened; a boss level cools down
 * for {@link #BOSS_COOLDOWN_MILLIS}. A resume (10190) gets the battle as it stands (10191).
 */
public class BattleRounds {
	public static final int ROUND_START = 10121;
	public static final int MOVE = 10150;
	public static final int MOVE_DONE = 10151;
	public static final int SHOOT = 10160;
	public static final int SHOOT_DONE = 10161;
	public static final int PASS = 10220;
	public static final int QUIT = 10200;
	public static final int QUIT_DONE = 10201;
	public static final int GAME_END = 10141;
	public static final int RESUME = 10190;
	public static final int RESUME_DONE = 10191;
	public static final int NPC_SKILL_EFFECT = 10251;
	/** A round's time (ms). */
	public static final long ROUND_MILLIS = 20000;
	/** The angle a robot shoots at, mirrored when it faces left. */
	public static final float NPC_ANGLE = 45;
	/** How far a robot's aim may miss its target, either way, so some of its shots hit and some miss. */
	public static final float ROBOT_ERROR = 150;
	/** The skill a monster's attack names in 10251 (chapter 1's are 10x0; the client reads none for 2102). */
	static final int MONSTER_SKILL = 1020;
	/** How long a boss level (id below 100) cools down after its battle (ms). */
	public static final long BOSS_COOLDOWN_MILLIS = 30000;
	/** Exp: a tenth of the damage made, plus this for a win; PTS (battleScore) won or lost in PVP. */
	static final int WIN_EXP = 20;
	static final int WIN_PTS = 10;
	static final int LOSE_PTS = -5;
	/** The 8 cards of CardWindow: coins (type 0), card i worth COINS_PER_CARD x (i + 1) x level; the first card turned shows the last, which the player gets. */
	static final int CARDS = 8;
	static final int COINS_PER_CARD = 10;
	/** Mission actions counted for a win (cfg_target action): any battle, a scenario (PVE) level. */
	static final int ACTION_WIN_BATTLE = 1;
	static final int ACTION_WIN_SCENARIO = 2;

	/** The rounds' state, kept on the battle. */
	static final class State {
		BattleModel model;
		int round;
		long active = -1;
		int wind;
		boolean over;
		/** Every crater so far: weapon, x, y. */
		final List<float[]> craters = new ArrayList<float[]>();
	}

	private final SocketServer sockets;
	private final AssetManager assets;
	private final Random random = new Random();

	BattleRounds(SocketServer sockets, AssetManager assets) {
		this.sockets = sockets;
		this.assets = assets;
	}

	/** Builds the battle's model as the client builds its own (NetBattleInitializer) and starts round 1. */
	void start(Battles.Battle battle) {
		State state = new State();
		state.model = new BattleModel();
		List<Player> players = new ArrayList<Player>();
		for (Battles.Fighter f : battle.fighters) {
			players.add(player(f));
		}
		try (InputStream in = assets.open("battlemap/scene/" + battle.map + "/data")) {
			int width = ReadCommon.readInt(in);
			int height = ReadCommon.readInt(in);
			Landform landform = new Landform(in, null, width);
			HashMap<Integer, MapModel> bullets = new HashMap<Integer, MapModel>();
			HashMap<Integer, MapModel> craters = new HashMap<Integer, MapModel>();
			for (Player p : players) {
				int weapon = p.getWeaponId();
				if (weapon > 0 && !bullets.containsKey(weapon)) {
					bullets.put(weapon, bullet(weapon));
					craters.put(weapon, crater(weapon));
				}
			}
			for (Player p : players) {
				p.setLandform(landform);
			}
			state.model.initForClient(width, height, landform, players, bullets, craters, holder(), battle.landform);
		} catch (IOException e) {
			throw new IllegalStateException("no battle map " + battle.map, e);
		}
		battle.rounds = state;
		nextRound(battle);
	}

	boolean handle(PlayerState player, SocketServer.Frame frame, Battles.Battle battle) {
		IoBuffer in = frame.body;
		switch (frame.type) {
		case MOVE: {
			long battleId = in.getLong();
			int round = in.getInt();
			long uid = in.getLong();
			StepInfo[] steps = new StepInfo[in.getInt()];
			for (int i = 0; i < steps.length; i++) {
				steps[i] = new StepInfo(in.getInt(), in.getInt());
			}
			State state = battle == null ? null : battle.rounds;
			if (state == null || state.over || battleId != battle.id || round != state.round || uid != state.active) {
				return true;
			}
			PlayerStatus status = state.model.calcPlayerPosition(uid, steps);
			SocketServer.Out out = new SocketServer.Out(MOVE_DONE).putLong(battle.id).putInt(state.round).putLong(uid)
					.putInt(steps.length);
			for (StepInfo step : steps) {
				out.putInt(step.type).putInt((int) step.duration);
			}
			putStatus(out, status);
			sockets.sendAll(battle.players, out.frame());
			return true;
		}
		case SHOOT: {
			long battleId = in.getLong();
			int round = in.getInt();
			long uid = in.getLong();
			float power = in.getFloat();
			float angle = in.getFloat();
			State state = battle == null ? null : battle.rounds;
			if (state == null || state.over || battleId != battle.id || round != state.round || uid != state.active) {
				return true;
			}
			shoot(battle, uid, power, angle);
			return true;
		}
		case PASS: {
			long battleId = in.getLong();
			int round = in.getInt();
			long uid = in.getLong();
			State state = battle == null ? null : battle.rounds;
			if (state != null && !state.over && battleId == battle.id && round == state.round && uid == state.active) {
				nextRound(battle);
			}
			return true;
		}
		case RESUME: {
			long uid = in.getLong();
			long battleId = in.getLong();
			State state = battle == null ? null : battle.rounds;
			if (state != null && !state.over && battleId == battle.id && uid == player.userid) {
				sockets.send(uid, resume(battle));
			}
			return true;
		}
		case QUIT: {
			long battleId = in.getLong();
			long uid = in.getLong();
			if (battle == null || battleId != battle.id || uid != player.userid) {
				return true;
			}
			sockets.battles().leave(battle, uid);
			State state = battle.rounds;
			boolean running = state != null && !state.over;
			boolean npcTurn = false;
			if (running) {
				// the client removes no active hero: his turn goes on before the others hear of the quit
				state.model.getPlayerById(uid).setDead(true);
				if (uid == state.active && winner(state) == 0) {
					npcTurn = startRound(battle);
				}
				state.model.removePlayer(uid);
			}
			SocketServer.Out out = new SocketServer.Out(QUIT_DONE).putLong(battle.id).putLong(uid).put((byte) 0);
			sockets.sendAll(battle.players, out.frame());
			if (running && !endIfDecided(battle) && npcTurn) {
				npcTurn(battle);
			}
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * 10191: the battle as it stands: landform, type, battle state 1 (running), player state 1 (in it),
	 * map, round, active player, round time, the fighters now (10111's Player layout), every crater,
	 * and the round's skills, critical and wind.
	 */
	private byte[] resume(Battles.Battle battle) {
		State state = battle.rounds;
		SocketServer.Out out = new SocketServer.Out(RESUME_DONE).putLong(battle.id).putInt(battle.landform)
				.putInt(battle.type).putInt(1).putInt(1).putInt(battle.map).putInt(state.round).putLong(state.active)
				.putLong(ROUND_MILLIS).putInt(battle.fighters.size());
		for (Battles.Fighter f : battle.fighters) {
			Player p = state.model.getPlayerById(f.id);
			Battles.putFighter(out, f, p == null ? 0 : p.getHp(), p == null ? f.orient : p.getOrientation(),
					p == null ? f.x : p.getX(), p == null ? f.y : p.getY(), p == null ? 0 : p.getPower());
		}
		out.putInt(state.craters.size());
		for (float[] crater : state.craters) {
			out.putInt((int) crater[0]).putFloat(crater[1]).putFloat(crater[2]);
		}
		RoundSnapshot snapshot = state.model.getRoundSnapshot();
		out.put((byte) (snapshot._isCombo ? 1 : 0)).put((byte) (snapshot._isSeprate ? 1 : 0))
				.put((byte) (snapshot._isPowerUp ? 1 : 0)).put((byte) (snapshot._isPowerMax ? 1 : 0))
				.put((byte) (snapshot._isPlane ? 1 : 0)).putInt(snapshot._comboNum).putInt(snapshot._comboSum)
				.putInt(snapshot._bulletNum).putInt(snapshot._critical).putInt(snapshot._wind);
		return out.frame();
	}

	/** The shot flown on the model; its craters and damage go to every player. */
	private void shoot(Battles.Battle battle, long uid, float power, float angle) {
		State state = battle.rounds;
		List<Vector2f> craters = state.model.calcCraterPosition(uid, power, angle);
		List<BattleModel.DamageInfo> damages = state.model.getEachTurnDamageInfo();
		SocketServer.Out out = new SocketServer.Out(SHOOT_DONE).putLong(battle.id).putInt(state.round).putLong(uid)
				.putFloat(power).putFloat(angle).putInt(craters.size());
		int weapon = state.model.getPlayerById(uid).getWeaponId();
		for (Vector2f crater : craters) {
			out.putFloat(crater.x).putFloat(crater.y);
			state.craters.add(new float[] { weapon, crater.x, crater.y });
		}
		out.putInt(damages.size());
		for (BattleModel.DamageInfo damage : damages) {
			out.put((byte) (damage.isCritical() ? 1 : 0)).putLong(damage.getPlayerId()).putInt(damage.getDamage());
		}
		sockets.sendAll(battle.players, out.frame());
		if (!endIfDecided(battle)) {
			nextRound(battle);
		}
	}

	/** The next living fighter after the active one gets the round; a robot or monster acts at once. */
	private void nextRound(Battles.Battle battle) {
		if (startRound(battle)) {
			npcTurn(battle);
		}
	}

	/** Sends 10121 for the next living fighter after the active one; true when a robot or monster has it. */
	private boolean startRound(Battles.Battle battle) {
		State state = battle.rounds;
		List<Player> alive = new ArrayList<Player>();
		int after = 0;
		for (Player p : state.model.getPlayerList()) {
			boolean living = !p.isDead() && p.getHp() > 0;
			if (p.getId() == state.active) {
				after = alive.size() + (living ? 1 : 0);
			}
			if (living) {
				alive.add(p);
			}
		}
		Player next = alive.get(after % alive.size());
		List<PlayerStatus> statuses = state.model.getChangedPlayersStatus();
		state.round++;
		state.active = next.getId();
		state.model.invalidateAllBullet();
		state.wind = state.model.decideWind();
		int critical = state.model.decideCritical(state.active);
		state.model.resetSkill();
		SocketServer.Out out = new SocketServer.Out(ROUND_START).putLong(battle.id).putInt(state.round)
				.putLong(ROUND_MILLIS).putLong(state.active).putInt(state.wind).putInt(statuses.size());
		for (PlayerStatus status : statuses) {
			putStatus(out, status);
		}
		out.putInt(critical).putInt(0);
		sockets.sendAll(battle.players, out.frame());
		return !battle.players.contains(state.active);
	}

	/**
	 * The active robot shoots at the nearest enemy, off by a random error; the active monster turns to
	 * him and hits him (its attack against his defence): effects 5 and 0 of 10251.
	 */
	private void npcTurn(Battles.Battle battle) {
		State state = battle.rounds;
		Player npc = state.model.getPlayerById(state.active);
		Player target = nearestEnemy(state.model, npc);
		if (target != null && npc.getPlayerType() != 0) {
			int damage = Math.min(target.getHp(),
					npc.getAttack() * npc.getAttack() / (npc.getAttack() + target.getDefence()));
			NpcSkillEffect[] effects = { new ChangeDirection(npc.getId(), target.getX() < npc.getX() ? -1 : 1),
					new PlayerDamage(new DamageHealDataUnit[] { new DamageHealDataUnit(target.getId(), damage) }) };
			SocketServer.Out out = new SocketServer.Out(NPC_SKILL_EFFECT).putLong(battle.id).putInt(state.round)
					.putLong(npc.getId()).putInt(MONSTER_SKILL).putInt(effects.length);
			for (NpcSkillEffect effect : effects) {
				effect.commit(state.model);
				putEffect(out, effect);
			}
			sockets.sendAll(battle.players, out.frame());
			if (!endIfDecided(battle)) {
				nextRound(battle);
			}
			return;
		}
		float angle = npc.getOrientation() < 0 ? 180 - NPC_ANGLE : NPC_ANGLE;
		float x = target == null ? 0 : target.getX() + (2 * random.nextFloat() - 1) * ROBOT_ERROR;
		float[] aim = target == null ? null
				: BattleModel.getPowAngleByTwoPoints(npc.getX(), npc.getY(), x, target.getY(), state.wind, angle);
		if (aim == null) {
			nextRound(battle);
		} else {
			shoot(battle, npc.getId(), aim[0], aim[1]);
		}
	}

	/** One effect in 10251's layout: its type, then a change of direction or a damage list. */
	private static void putEffect(SocketServer.Out out, NpcSkillEffect effect) {
		out.putInt(effect.getType());
		if (effect instanceof ChangeDirection) {
			ChangeDirection turn = (ChangeDirection) effect;
			out.putLong(turn.getPlayerId()).putInt(turn.getDirection());
		} else {
			DamageHealDataUnit[] damages = ((PlayerDamage) effect).getPlayerDamages();
			out.putInt(damages.length);
			for (DamageHealDataUnit damage : damages) {
				out.putLong(damage.getPlayerId()).putInt(damage.getValue());
			}
		}
	}

	private static Player nearestEnemy(BattleModel model, Player shooter) {
		Player nearest = null;
		for (Player p : model.getPlayerList()) {
			if (p.getGroup() != shooter.getGroup() && !p.isDead() && p.getHp() > 0 && (nearest == null
					|| Math.abs(p.getX() - shooter.getX()) < Math.abs(nearest.getX() - shooter.getX()))) {
				nearest = p;
			}
		}
		return nearest;
	}

	/** The group left alone alive, or 0 while both have someone alive. */
	private static int winner(State state) {
		boolean[] alive = new boolean[3];
		for (Player p : state.model.getPlayerList()) {
			if (!p.isDead() && p.getHp() > 0) {
				alive[p.getGroup()] = true;
			}
		}
		return alive[1] && alive[2] ? 0 : alive[1] ? 1 : 2;
	}

	/** Ends the battle when one group has no one alive: 10141 and the players' rewards. */
	private boolean endIfDecided(Battles.Battle battle) {
		State state = battle.rounds;
		int winner = winner(state);
		if (winner == 0) {
			return false;
		}
		state.over = true;
		ServerConfig config = sockets.server.config();
		SocketServer.Out out = new SocketServer.Out(GAME_END).putInt(0).putLong(battle.id).putInt(winner)
				.putInt(battle.players.size());
		long day = System.currentTimeMillis() / RankRpc.DAY_MS;
		for (long userid : battle.players) {
			PlayerState player = sockets.server.players().byId(userid);
			Player p = state.model.getPlayerById(userid);
			boolean win = p != null && p.getGroup() == winner;
			int battleExp = state.model.getPlayerMadeDamage(userid) / 10;
			int winExp = win ? WIN_EXP : 0;
			int pts = battle.type != Battles.TYPE_PVP ? 0 : win ? WIN_PTS : LOSE_PTS;
			player.gainExp(config, battleExp + winExp);
			player.battleScore = Math.max(0, player.battleScore + pts);
			if (battle.level > 0 && battle.level < 100) {
				player.pveCooldowns.put(battle.level, System.currentTimeMillis() + BOSS_COOLDOWN_MILLIS);
			}
			if (win && battle.type == Battles.TYPE_PVP) {
				player.pvpWin++;
			}
			if (win) {
				player.winsByDay.merge(day, 1, Integer::sum);
				try {
					MissionRpc.count(player, config, ACTION_WIN_BATTLE, 0, 1);
					if (battle.level != 0) {
						MissionRpc.count(player, config, ACTION_WIN_SCENARIO, battle.level, 1);
						passLevel(player, config, battle.level);
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			out.putLong(userid).putInt(battle.type).putInt(win ? 1 : 0).putInt(pts).putInt(battleExp).putInt(winExp)
					.putInt(0).putInt(0).putInt(100).putInt(CARDS);
			for (int i = 0; i < CARDS; i++) {
				out.putInt(0).putInt(0).putInt(0).putInt(COINS_PER_CARD * (i + 1) * player.level);
			}
			player.coins += COINS_PER_CARD * CARDS * player.level;
			out.putInt(0);
		}
		sockets.sendAll(battle.players, out.frame());
		for (long userid : new ArrayList<Long>(battle.players)) {
			sockets.battles().leave(battle, userid);
		}
		return true;
	}

	/**
	 * The level is passed (2) and the levels after it (cfg_mob_npc_unlock nextLid, ";"-joined) open: a
	 * normal level as 1, a boss as 2, the only state from which the client makes a boss touchable.
	 */
	private static void passLevel(PlayerState player, ServerConfig config, int level) {
		player.pveLevels.put(level, 2);
		JSONObject row = config.row("cfg_mob_npc_unlock", level);
		String next = row == null ? "" : row.optString("nextLid");
		for (String part : next.split(";")) {
			int lid = part.trim().isEmpty() ? 0 : Integer.parseInt(part.trim());
			// "0" (after the last boss) opens nothing
			if (lid > 0 && !player.pveLevels.containsKey(lid)) {
				player.pveLevels.put(lid, lid < 100 ? 2 : 1);
			}
		}
	}

	private static void putStatus(SocketServer.Out out, PlayerStatus status) {
		out.putLong(status.id).putInt(status.hp).putInt(status.orientation).putFloat(status.x).putFloat(status.y)
				.putInt(status.power);
	}

	/** A fighter as the client reads him from 10111 (PlayerUtil.readBuffer). */
	private static Player player(Battles.Fighter f) {
		BattleItem[] items = new BattleItem[f.items.length];
		for (int i = 0; i < items.length; i++) {
			int[] it = f.items[i];
			items[i] = it[0] == 0 ? null : new BattleItem(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7], 0);
		}
		Player p = new Player(f.id, f.hp, f.hp, f.group, f.width, f.height, 0, f.weapon, f.glasses, f.wing,
				f.headwear, f.cloth, f.ring, f.attack, f.defence, f.luck,
				new PlayerSkill(f.combo, f.separate, f.powerup, f.powermax), items, f.level, f.name, f.gender, f.speed);
		p.setPlayerType(f.playerType);
		p.setOrientation(f.orient);
		p.setX(f.x);
		p.setY(f.y);
		p.setPower(0);
		return p;
	}

	/** A weapon's bullet: a disc of its bullet's radius (cfg_weapons_image "id_1" -> cfg_battle_bullet r). */
	private MapModel bullet(int weapon) {
		ServerConfig config = sockets.server.config();
		int image = config.row("cfg_weapons_image", weapon + "_1").optInt("imageid");
		int r = config.row("cfg_battle_bullet", image).optInt("r");
		MapModel bullet = new MapModel(r * 2, r * 2);
		TwoDimensionBitSet bits = bullet.getTransparentSet();
		for (int i = 0; i < bits.getArrayLength(); i++) {
			for (int j = 0; j < bits.getNbits(); j++) {
				if (Math.sqrt((i - r) * (i - r) + (j - r) * (j - r)) <= r) {
					bits.set(i, j);
				}
			}
		}
		return bullet;
	}

	/** A weapon's crater model (battlemap/crater/&lt;cfg_weapons crater&gt;/data), flipped as the client flips it. */
	private MapModel crater(int weapon) throws IOException {
		int type = sockets.server.config().row("cfg_weapons", weapon).optInt("crater");
		try (InputStream in = assets.open("battlemap/crater/" + type + "/data")) {
			MapModel crater = MapModel.getMapModelFromData(in);
			crater.getTransparentSet().flip();
			return crater;
		}
	}

	/** The shipped config's rows as the model reads them. */
	private IConfigHolder holder() {
		ServerConfig config = sockets.server.config();
		return (table, key) -> {
			JSONObject row = config.row(table, key);
			Map<String, Object> values = new HashMap<String, Object>();
			if (row != null) {
				for (Iterator<String> names = row.keys(); names.hasNext();) {
					String name = names.next();
					values.put(name, row.opt(name));
				}
			}
			return values;
		};
	}
}
