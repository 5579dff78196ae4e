/*
 * Runs a turn-based artillery battle on a destructible terrain bitmap: it owns the landform, the
 * shared player list, a pool of sixteen bullet trajectories, and the per-turn skill flags,
 * critical bits and wind. Setup comes either from raw map and crater streams (init) or from
 * objects already built (initForClient, or reload, which also replays old craters). Each turn,
 * calcPlayerPosition replays the active player's steps, calcCraterPosition steps the shot in 20 ms
 * ticks and calls calcDamage on each impact, and getChangedPlayersStatus reports the players it
 * touched and clears the turn. The simulateAI methods run those same paths on saved state and then
 * restore it, and the static getPowAngleByTwoPoints solves for the power that reaches a target.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.ai.AIMoveSimulateResult;
import com.calvitor.fa.ai.AIPlaneSimulateResult;
import com.calvitor.fa.ai.AIShootSimulateResult;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.config.MapConfig;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.WeaponConfig;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.Skill;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.skill.npc.ChangeDirection;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.model.skill.npc.PlayerHeal;
import com.calvitor.fa.model.skill.npc.SetEffect;
import com.calvitor.fa.model.skill.npc.SetEffectDataUnit;
import com.calvitor.fa.model.skill.npc.Teleportation;
import com.calvitor.fa.util.ReadCommon;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BattleModel
{
    /**
     * Immutable record of one hit: the critical flag, the victim id and the amount dealt.
     * calcDamage and playerDamage append these to the turn list, and simulateAIShoot copies them
     * before that list is cleared.
     */
    public static class DamageInfo
    {
        private boolean isCritical;
        private long playerId;
        private int damage;

        public DamageInfo(boolean isCritical, long playerId, int damage)
        {
            this.isCritical = isCritical;
            this.playerId = playerId;
            this.damage = damage;
        }

        public boolean isCritical()
        {
            return isCritical;
        }

        public long getPlayerId()
        {
            return playerId;
        }

        public int getDamage()
        {
            return damage;
        }

        @Override
        public String toString()
        {
            return "{isCritical=" + isCritical + ",playerid=" + playerId + ",damage=" + damage + "}";
        }
    }

    /**
     * Snapshot of the fields a simulated shot can change on one player. simulateAIShoot takes one
     * for every player and writes them back afterwards.
     */
    private class PlayerChangeableData
    {
        int hp;
        int state;
        int power;
        float x;
        float y;
        boolean isDead;

        public PlayerChangeableData(int hp, int state, int power, float x, float y, boolean isDead)
        {
            this.hp = hp;
            this.state = state;
            this.power = power;
            this.x = x;
            this.y = y;
            this.isDead = isDead;
        }

    }

    /**
     * Table names passed to IConfigHolder.getConfigByKey. The columns read from them are "r",
     * "imageid", "width", "height", "crater" and the skill fields read in getSkillFromConfig.
     */
    public static final String BULLET_TABLE = "cfg_battle_bullet";
    public static final String MOB_INFO_TABLE = "cfg_mob_info";
    public static final String CRATER_TABLE = "cfg_battle_crater";
    public static final String WEAPONS_TABLE = "cfg_weapons";
    public static final String WEAPONS_IMAGE_TABLE = "cfg_weapons_image";
    public static final String SKILLS_TABLE = "cfg_skills";

    /**
     * Step codes carried in StepInfo.type. The move codes -1 and 1 double as orientation values
     * handed straight to setOrientation. Item codes 20 and 21 become item slots 0 and 1 by
     * subtracting PLAYER_ITEM_ONE.
     */
    public static final int PLAYER_LAY = 0;
    public static final int PLAYER_MOVE_LEFT = -1;
    public static final int PLAYER_MOVE_RIGHT = 1;
    public static final int PLAYER_FALL = 2;
    public static final int PLAYER_COMBO = 10;
    public static final int PLAYER_SEPARATE = 11;
    public static final int PLAYER_POWER_UP = 12;
    public static final int PLAYER_POWER_MAX = 13;
    public static final int PLAYER_ITEM_ONE = 20;
    public static final int PLAYER_ITEM_TWO = 21;
    public static final int PLAYER_PLANE = 30;
    public static final int PLAYER_TURN_LEFT = 40;
    public static final int PLAYER_TURN_RIGHT = 41;

    public static final int PVE_MODE = 2;
    public static final int PVP_MODE = 1;

    /**
     * Passed to every BulletParabola. reload replays saved craters onto the landform only in
     * DESTORY_LAND_MODE.
     */
    public static final int DESTORY_LAND_MODE = 0;
    public static final int CANNOT_DESTORY_LAND_MODE = 1;

    /**
     * Fixed tick in milliseconds for every simulation loop here. Durations are consumed in whole
     * ticks, so a 50 ms step runs three updates (at 50, 30 and 10 remaining), that is 60 ms.
     */
    public static final int CHECK_INTERVAL = 20;

    /**
     * Simulated time between combo volleys. With 20 ms ticks, the next volley leaves after 25
     * passes of the shot loop.
     */
    public static final int COMBO_LAUNCH_INTERVAL = 500;

    /**
     * Number of trajectory slots. A combo volley starts at slot (comboSum - comboNum) * bulletNum,
     * so comboSum times bulletNum must stay within 16; four volleys of four bullets fill slots 0
     * to 15 exactly.
     */
    public static final int BULLET_PARABOLA_SIZE = 16;

    /**
     * calcCraterPosition uses the MISS_INCREASE_POWER values and HIT_POWER at the end of a shot: 8
     * on a miss with any skill armed, 5 on a plain miss, and 30 on any hit.
     */
    public static final int MISS_USE_SKILL = 8;
    public static final int MISS_NOT_USE_SKILL = 5;
    public static final int MISS_INCREASE_POWER_USE_SKILL = 8;
    public static final int MISS_INCREASE_POWER_NO_SKILL = 5;
    public static final int HIT_POWER = 30;

    /**
     * A victim other than the shooter gains damage * 100 / maxHp power, so 250 damage on 1000 max
     * hp gives 25.
     */
    public static final int DAMAGE_TO_POWER_RATE = 100;

    public static final int BULLET_MODEL_RADIUS = 25;

    /**
     * Ids whose status must be sent at turn end. It is filled by calcPlayerPosition, by calcDamage
     * outside simulation, by forcePlayerToDie and by the NPC effect handlers, and drained by
     * getChangedPlayersStatus. Being a set, it reports a player hit twice only once.
     */
    private HashSet<Long> _changedPlayersId = new HashSet<Long>();

    private int _width;
    private int _height;

    /**
     * The caller's list object is stored as is and passed to every BulletParabola, so later
     * additions and removals act on that same list.
     */
    private List<Player> _playerList;// 所有的玩家
    /**
     * Keyed by weapon id: the bullet's collision mask, and the crater mask it stamps into the
     * landform.
     */
    private HashMap<Integer, MapModel> _bulletsModel;
    private HashMap<Integer, MapModel> _cratersModel;

    private int _landformMode;

    private int _weaponSkillType;
    /**
     * Queue of pending critical outcomes, one per bit. isCritical consumes the lowest bit on each
     * call.
     */
    private int _critical;
    /**
     * Bullets per launch; launchValidBullet fires only for values 1 to 4. resetSkill sets it to 1
     * and setSeprate raises it.
     */
    private int _bulletNum;
    private List<BulletParabola> _bulletParabola;
    private PlayerBattleStatistics _statistics;
    /**
     * Damage events of the current turn. It is cleared at the start of calcPlayerPosition and
     * calcCraterPosition and in getChangedPlayersStatus, and getEachTurnDamageInfo hands out this
     * live list.
     */
    private List<DamageInfo> _eachTurnDamageInfo;
    /**
     * A 10 by 10 mask with every bit set, used as the bullet shape while the player rides the
     * plane.
     */
    private MapModel _planeMapModel;

    private Random _r;
    /**
     * Remaining and total combo volleys for this turn. Their difference picks the slot block for
     * the next volley in launchValidBullet.
     */
    private int _comboNum;
    private int _comboSum;
    private boolean _isCombo;
    private boolean _isSeprate;
    private boolean _isPowerUp;
    private boolean _isPowerMax;

    /**
     * Plane flag: the shooter rides trajectory slot 0, impacts leave no crater and deal no damage,
     * and a miss with no skill gives no power.
     */
    private boolean _isPlane;

    private Landform _landform;
    private IConfigHolder _configHolder;

    /**
     * Config cells may arrive as Number or String. A String is parsed, so a non-numeric text or a
     * null cell ends in NumberFormatException, and any other type in ClassCastException.
     */
    private int getInt(Object value)
    {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt((String) value);
    }

    /**
     * Wraps each weapon's byte arrays in streams, with a null array becoming a null stream. The
     * arrays keep weapon order, so the private init pairs crater stream i with weapon id i.
     */
    public void init(MapConfig mapConfig, List<Player> playerList, WeaponConfig[] weaponConfigs, IConfigHolder configHolder, int landformMode)
            throws IOException
    {

        int[] weaponIdSet = new int[weaponConfigs.length];
        InputStream[] bulletsSet = new InputStream[weaponConfigs.length];
        InputStream[] cratersSet = new InputStream[weaponConfigs.length];
        for (int i = 0; i < weaponConfigs.length; i++)
        {
            weaponIdSet[i] = weaponConfigs[i]._weaponId;
            bulletsSet[i] = convertBytesToStream(weaponConfigs[i]._bulletData);
            cratersSet[i] = convertBytesToStream(weaponConfigs[i]._craterData);
        }
        init(convertBytesToStream(mapConfig._transparentData), convertBytesToStream(mapConfig._destoryData), playerList, weaponIdSet, bulletsSet,
                cratersSet, configHolder, landformMode);
    }

    /**
     * Builds a 2r by 2r mask holding a filled disc of radius r centred at (r, r). For r = 25, cell
     * (25, 0) is exactly 25 away and is set, while corner (0, 0) is about 35.4 away and stays
     * clear.
     */
    private MapModel getBulletModel(int bulletRadius)
    {
        MapModel bulletModel = new MapModel(bulletRadius * 2, bulletRadius * 2);
        TwoDimensionBitSet tbs = bulletModel.getTransparentSet();
        for (int i = 0; i < tbs.getArrayLength(); i++)
        {
            for (int j = 0; j < tbs.getNbits(); j++)
            {
                if (Math.sqrt((i - bulletRadius) * (i - bulletRadius) + (j - bulletRadius) * (j - bulletRadius)) <= bulletRadius)
                {
                    tbs.set(i, j);
                }
            }
        }
        return bulletModel;
    }

    /**
     * Radius from column "r" of the bullet table, keyed by the bullet image id.
     */
    private int getBulletRadius(int bulletImageId, IConfigHolder configHolder)
    {
        return getInt(configHolder.getConfigByKey(BULLET_TABLE, bulletImageId).get("r"));
    }

    /**
     * The image key is the weapon id followed by "_1", so weapon 7 is looked up as "7_1".
     */
    private int getBulletId(int weaponId, IConfigHolder configHolder)
    {
        return getInt(configHolder.getConfigByKey(WEAPONS_IMAGE_TABLE, weaponId + "_1").get("imageid"));
    }

    /**
     * Chains weapon id to image id, image id to radius, and radius to a disc mask.
     */
    private MapModel getBulletModel(int weaponId, IConfigHolder configHolder)
    {
        int bulletId = getBulletId(weaponId, configHolder);
        int bulletRadius = getBulletRadius(bulletId, configHolder);
        return getBulletModel(bulletRadius);
    }

    /**
     * The order matters. initData reads width and height from the transparent stream, builds the
     * landform and closes the stream, and initPlayerPosition needs every player to already hold
     * that landform. Skills come last because they depend only on config.
     */
    private void init(InputStream transparent, InputStream destory, List<Player> playerList, int[] weaponIds, InputStream[] bulletsModel,
            InputStream[] cratersModel, IConfigHolder configHolder, int landformMode) throws IOException
    {
        initData(transparent, destory, playerList, weaponIds, bulletsModel, cratersModel, landformMode, configHolder);
        initPlayerPosition(transparent);
        setPlayerSkills(configHolder);
    }

    /**
     * Gives each player its four skill objects, resolved from the player's skill ids.
     */
    private void setPlayerSkills(IConfigHolder configHolder)
    {
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            player.setComboSkill(getSkillFromConfig(player.getComboSid(), configHolder));
            player.setSeparateSkill(getSkillFromConfig(player.getSeparateSid(), configHolder));
            player.setPowerupSkill(getSkillFromConfig(player.getPowerupSid(), configHolder));
            player.setPowermaxSkill(getSkillFromConfig(player.getPowermaxSid(), configHolder));
        }
    }

    /**
     * Damage is stored in thousandths, so a config value of 1500 becomes 1.5f. Id 0 skips the
     * table lookup and yields a placeholder Skill with sendCount 1, rageCost 111 and damage 0.
     */
    private Skill getSkillFromConfig(int sid, IConfigHolder configHolder)
    {
        Skill skill;
        if (sid != 0)
        {
            Map<String, Object> skillConfig = configHolder.getConfigByKey(SKILLS_TABLE, sid);
            skill = new Skill(getInt(skillConfig.get("sid")), getInt(skillConfig.get("level")), getInt(skillConfig.get("needLevel")),
                    getInt(skillConfig.get("needCoin")), getInt(skillConfig.get("type")), getInt(skillConfig.get("sendCount")),
                    getInt(skillConfig.get("rageCost")), getInt(skillConfig.get("damage")) / 1000f);
        }
        else
        {
            skill = new Skill(0, 0, 0, 0, 0, 1, 111, 0);
        }
        return skill;
    }

    /**
     * Client-side setup from objects already built. Unlike init, it does not adjust player
     * positions.
     */
    public void initForClient(int width, int height, Landform landform, List<Player> playerList, HashMap<Integer, MapModel> bulletsModel,
            HashMap<Integer, MapModel> cratersModel, IConfigHolder configHolder, int landformMode)
    {
        initDataForClient(width, height, landform, playerList, bulletsModel, cratersModel, landformMode, configHolder);
        setPlayerSkills(configHolder);
    }

    /**
     * Each player snaps its own start position against the landform set in initData.
     */
    private void initPlayerPosition(InputStream transparent) throws IOException
    {
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            player.adjustInitPosition();
        }
    }

    /**
     * Stores width, height, the landform and both mask maps by reference, then rebuilds the turn
     * state. That means sixteen fresh trajectories sharing the landform and player list, new
     * statistics keyed by the current ids, an empty damage list, the plane mask and cleared skill
     * flags.
     */
    private void initDataForClient(int width, int height, Landform landform, List<Player> playerList, HashMap<Integer, MapModel> bulletsModel,
            HashMap<Integer, MapModel> cratersModel, int landformMode, IConfigHolder configHolder)
    {
        _configHolder = configHolder;
        _landformMode = landformMode;

        _width = width;
        _height = height;

        _landform = landform;

        _playerList = playerList;
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            player.setLandform(_landform);

            // Player type 0 keeps its own size. Any other type is a key into the mob table for
            // width and height.
            if (player.getPlayerType() != 0)
            {
                setMonsterSize(configHolder, player);
            }
        }

        _bulletParabola = new ArrayList<BulletParabola>();
        for (int i = 0; i < BULLET_PARABOLA_SIZE; i++)
        {
            _bulletParabola.add(new BulletParabola(_landform, _playerList, landformMode));
        }

        List<Long> playersId = new ArrayList<Long>(_playerList.size());
        for (int i = 0; i < _playerList.size(); i++)
        {
            playersId.add(_playerList.get(i).getId());
        }
        _statistics = new PlayerBattleStatistics(playersId);
        _eachTurnDamageInfo = new ArrayList<DamageInfo>();

        _bulletsModel = bulletsModel;
        _cratersModel = cratersModel;

        _r = new Random();
        // An empty 10 by 10 set, flipped, becomes fully set.
        _planeMapModel = new MapModel(10, 10);
        _planeMapModel.getTransparentSet().flip();
        resetSkill();
    }

    private void setMonsterSize(IConfigHolder configHolder, Player player)
    {
        Map<String, Object> monsterDetail = configHolder.getConfigByKey(MOB_INFO_TABLE, player.getPlayerType());
        player.setWidth(getInt(monsterDetail.get("width")));
        player.setHeight(getInt(monsterDetail.get("height")));
    }

    /**
     * The transparent stream starts with width, then height, as ints, and Landform reads the rest
     * together with the destroy stream. Each crater mask read from its stream is inverted before
     * it is stored.
     */
    private void initData(InputStream transparent, InputStream destory, List<Player> playerList, int[] weaponIds, InputStream[] bulletsModel,
            InputStream[] cratersModel, int landformMode, IConfigHolder configHolder) throws IOException
    {
        _configHolder = configHolder;
        _landformMode = landformMode;

        // These two values must be read before Landform consumes the stream.
        _width = ReadCommon.readInt(transparent);
        _height = ReadCommon.readInt(transparent);

        _landform = new Landform(transparent, destory, _width);

        _playerList = playerList;
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            player.setLandform(_landform);
            if (player.getPlayerType() != 0)
            {
                setMonsterSize(configHolder, player);
            }
        }

        _bulletParabola = new ArrayList<BulletParabola>();
        for (int i = 0; i < BULLET_PARABOLA_SIZE; i++)
        {
            _bulletParabola.add(new BulletParabola(_landform, _playerList, landformMode));
        }

        List<Long> playersId = new ArrayList<Long>(_playerList.size());
        for (int i = 0; i < _playerList.size(); i++)
        {
            playersId.add(_playerList.get(i).getId());
        }
        _statistics = new PlayerBattleStatistics(playersId);
        _eachTurnDamageInfo = new ArrayList<DamageInfo>();

        // Bullet masks come from config radii, while each crater mask comes from the stream at the
        // same index as its weapon id.
        _bulletsModel = new HashMap<Integer, MapModel>(weaponIds.length);
        _cratersModel = new HashMap<Integer, MapModel>(weaponIds.length);
        for (int i = 0; i < weaponIds.length; i++)
        {
            _bulletsModel.put(weaponIds[i], getBulletModel(weaponIds[i], configHolder));

            MapModel crater = MapModel.getMapModelFromData(cratersModel[i]);
            crater.getTransparentSet().flip();
            _cratersModel.put(weaponIds[i], crater);
        }

        _r = new Random();
        _planeMapModel = new MapModel(10, 10);
        _planeMapModel.getTransparentSet().flip();
        resetSkill();
        // Only the transparent stream is closed here.
        transparent.close();
    }

    /**
     * Client re-initialisation followed, in destroyable mode, by stamping each saved crater back
     * into the landform in list order. Later craters therefore cut into the terrain left by
     * earlier ones.
     */
    public void reload(int width, int height, Landform landform, List<Player> playerList, HashMap<Integer, MapModel> bulletsModel,
            HashMap<Integer, MapModel> cratersModel, List<CraterInfo> craterList, IConfigHolder configHolder, int landformMode)
    {
        initDataForClient(width, height, landform, playerList, bulletsModel, cratersModel, landformMode, configHolder);
        setPlayerSkills(configHolder);

        if (landformMode == DESTORY_LAND_MODE)
        {
            for (int j = 0; j < craterList.size(); j++)
            {
                CraterInfo craterInfo = craterList.get(j);
                MapModel crater = _cratersModel.get(craterInfo.getWeaponId());
                Vector2f position = craterInfo.getPosition();
                // Before destroy is called, the crater's stored position is shifted left by half
                // the mask width and along +y by half its height.
                _landform.destroy(crater, position.x - crater.getWidth() / 2, position.y + crater.getHeight() / 2);
            }
        }
    }

    /**
     * Passes null through, so optional data stays absent.
     */
    private InputStream convertBytesToStream(byte[] bytes)
    {
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    /**
     * Advances every player in the list by the same interval, dead or alive.
     */
    public void updatePlayers(long interval)
    {
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            player.update(interval);
        }
    }

    /**
     * index is a trajectory slot from 0 to 15, as returned by launchBullet.
     */
    public void updateBullet(long interval, int index)
    {
        BulletParabola bullet = _bulletParabola.get(index);
        bullet.update(interval);
    }

    /**
     * Sets both facing and movement direction to -1 or 1.
     */
    public void playerMove(long playerId, int orientation)
    {
        Player player = getPlayerById(playerId);
        player.setOrientation(orientation);
        player.setMoveOrientation(orientation);
        // 1: moving
        player.setState(1);
    }

    public void playerStop(long playerId)
    {
        Player player = getPlayerById(playerId);
        // 0: standing
        player.setState(0);
    }

    public void destoryLandform(int index)
    {
        _bulletParabola.get(index).destroyLandform();
    }

    public int getPlayerFigureTypeById(long playerId)
    {
        return getPlayerById(playerId).getAvatarType();
    }

    public float getPlayerPositionXById(long playerId)
    {
        Player player = getPlayerById(playerId);
        return player.getX();
    }

    public float getPlayerPositionYById(long playerId)
    {
        Player player = getPlayerById(playerId);
        return player.getY();
    }

    public int getPlayerOrientById(long playerId)
    {
        Player player = getPlayerById(playerId);
        return player.getOrientation();
    }

    public int getPlayerHpById(long playerId)
    {
        Player player = getPlayerById(playerId);
        return player.getHp();
    }

    public int getPlayerMaxHpById(long playerId)
    {
        return getPlayerById(playerId).getMaxHp();
    }

    /**
     * Linear scan that returns the first player with this id, or null. The getters here
     * dereference the result directly, so an unknown id ends in a NullPointerException there.
     */
    public Player getPlayerById(long playerId)
    {
        Player player = null;
        for (int i = 0; i < _playerList.size(); i++)
        {
            player = _playerList.get(i);
            if (player.getId() == playerId)
            {
                return player;
            }
        }
        return null;
    }

    public float getPlayerHitRate(long playerId)
    {
        return _statistics.getPlayerHitRate(playerId);
    }

    /**
     * Aims at a point pow units from (x, y) along the angle in degrees; pow 80 at 45 degrees aims
     * 56.57 right and 56.57 up. With several bullets, the aim points fan out vertically by 50
     * units per 320 units of horizontal distance, so two bullets over 320 units aim 50 above and
     * 50 below. Returns the slots used; a bulletNum outside 1 to 4 launches nothing and returns
     * {0}.
     */
    private int[] launchValidBullet(float x, float y, float pow, float angle, long playerId, MapModel bulletModel, MapModel craterModel)
    {
        float destinationX = (float) ((x + pow * Math.cos(angle * Math.PI / 180)));
        float destinationY = (float) ((y + pow * Math.sin(angle * Math.PI / 180)));
        int index = 0;
        // Without combo, every launch reuses the block starting at slot 0. With comboSum 3 and two
        // bullets per launch, the volleys use slots 0-1, 2-3 and 4-5, and each call spends one
        // combo.
        if (_isCombo)
        {
            index = (_comboSum - _comboNum) * _bulletNum;
            _comboNum--;
        }

        int[] result;

        if (_bulletNum == 1)
        {
            _bulletParabola.get(index).launch(x, y, destinationX, destinationY, playerId, _isPlane, bulletModel, craterModel);
            result = new int[] { index };
        }
        else if (_bulletNum == 2)
        {
            _bulletParabola.get(index).launch(x, y, destinationX, destinationY + 50 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            _bulletParabola.get(index + 1).launch(x, y, destinationX, destinationY - 50 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            result = new int[] { index, index + 1 };
        }
        else if (_bulletNum == 3)
        {
            _bulletParabola.get(index).launch(x, y, destinationX, destinationY + 100 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            _bulletParabola.get(index + 1).launch(x, y, destinationX, destinationY, playerId, _isPlane, bulletModel, craterModel);
            _bulletParabola.get(index + 2).launch(x, y, destinationX, destinationY - 100 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            result = new int[] { index, index + 1, index + 2 };
        }
        else if (_bulletNum == 4)
        {
            _bulletParabola.get(index).launch(x, y, destinationX, destinationY + 150 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            _bulletParabola.get(index + 1).launch(x, y, destinationX, destinationY + 50 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            _bulletParabola.get(index + 2).launch(x, y, destinationX, destinationY - 50 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            _bulletParabola.get(index + 3).launch(x, y, destinationX, destinationY - 150 * Math.abs(destinationX - x) / 320, playerId, _isPlane,
                    bulletModel, craterModel);
            result = new int[] { index, index + 1, index + 2, index + 3 };
        }
        else
        {
            result = new int[1];
        }
        return result;
    }

    /**
     * Launches from the player's position plus its launch offset. On the plane, the weapon's
     * crater mask is kept but the bullet shape becomes the fixed plane mask.
     */
    public int[] launchBullet(long playerId, float pow, float angle, int weaponId)
    {
        Player player = getPlayerById(playerId);
        float x = player.getX() + player.getLaunchOffsetX();
        float y = player.getY() + player.getLaunchOffsetY();
        return _isPlane ? launchValidBullet(x, y, pow, angle, playerId, _planeMapModel, _cratersModel.get(weaponId)) : launchValidBullet(x, y, pow,
                angle, playerId, _bulletsModel.get(weaponId), _cratersModel.get(weaponId));
    }

    public float getBulletPositionX(int index)
    {
        return _bulletParabola.get(index).getX();
    }

    public float getBulletPositionY(int index)
    {
        return _bulletParabola.get(index).getY();
    }

    public float getCollisionX(int index)
    {
        return _bulletParabola.get(index).getCollisonX();
    }

    public float getCollisionY(int index)
    {
        return _bulletParabola.get(index).getCollisionY();
    }

    public boolean isBulletCollision(int index)
    {
        return _bulletParabola.get(index).is_isCollision();
    }

    public boolean isBulletOut(int index)
    {
        return _bulletParabola.get(index).is_isOut();
    }

    /**
     * Read from slot 0. decideWind and setWind write the same value to every slot.
     */
    public int getWind()
    {
        return _bulletParabola.get(0).getWind();
    }

    /**
     * Consumes the duration in CHECK_INTERVAL ticks, rounding up. A zero or negative duration runs
     * no tick.
     */
    private void updatePlayerByStepInfo(Player player, int startTime)
    {
        while (startTime > 0)
        {
            player.update(CHECK_INTERVAL);
            startTime -= CHECK_INTERVAL;
        }
    }

    /**
     * Replays the active player's recorded steps in order on the live model and returns where the
     * player ends up. Movement and fall steps tick the player for their duration, skill steps arm
     * flags only when the player can use them, and turn steps change facing only. Any other code
     * is treated as item slot code - PLAYER_ITEM_ONE. The call starts the turn by clearing the
     * change set and the damage list.
     */
    public PlayerStatus calcPlayerPosition(long playerId, StepInfo[] stepInfos)
    {
        _changedPlayersId.clear();
        _eachTurnDamageInfo.clear();
        _changedPlayersId.add(playerId);
        Player player = getPlayerById(playerId);
        for (int i = 0; i < stepInfos.length; i++)
        {
            // A rest step still runs Player.update for its whole duration.
            if (stepInfos[i].type == BattleModel.PLAYER_LAY)
            {
                player.setState(0);

                updatePlayerByStepInfo(player, stepInfos[i].duration);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_FALL)
            {
                // 2: falling
                player.setState(2);
                // The fall is simulated for the recorded time, then the player is forced back to
                // standing.
                updatePlayerByStepInfo(player, stepInfos[i].duration);
                player.setState(0);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_MOVE_LEFT || stepInfos[i].type == BattleModel.PLAYER_MOVE_RIGHT)
            {
                // The move code doubles as the facing value.
                player.setOrientation(stepInfos[i].type);
                player.setMoveOrientation(stepInfos[i].type);
                player.setState(1);

                updatePlayerByStepInfo(player, stepInfos[i].duration);
                player.setState(0);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_COMBO)
            {
                // Skill steps only arm flags; the launch itself happens later in
                // calcCraterPosition.
                setCombo(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_SEPARATE)
            {
                setSeprate(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_POWER_UP)
            {
                setPowerUp(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_POWER_MAX)
            {
                setPowerMax(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_PLANE)
            {
                // Arming the plane clears any skills armed by earlier steps in this list.
                usePlane();
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_TURN_LEFT)
            {
                Player activePlayer = getPlayerById(playerId);
                activePlayer.setOrientation(PLAYER_MOVE_LEFT);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_TURN_RIGHT)
            {
                Player activePlayer = getPlayerById(playerId);
                activePlayer.setOrientation(PLAYER_MOVE_RIGHT);
            }
            else
            {
                // Statistics are counted from the slot's item type before useItem runs. Item types
                // other than 1 and 2 are used without being counted.
                BattleItem[] items = getPlayerById(playerId).getItems();
                // item type 1: life bottle, 2: power bottle
                if (items[stepInfos[i].type - BattleModel.PLAYER_ITEM_ONE].getType() == 1)
                {
                    _statistics.addUseLifeBottleCount(playerId);
                }
                else if (items[stepInfos[i].type - BattleModel.PLAYER_ITEM_ONE].getType() == 2)
                {
                    _statistics.addUsePowerBottleCount(playerId);
                }
                useItem(playerId, stepInfos[i].type - PLAYER_ITEM_ONE);
            }
        }

        // One tick always runs, then ticking continues until the player stands or dies, so the
        // returned position is settled. The loop ends only once Player.update reaches one of those
        // two outcomes.
        player.update(CHECK_INTERVAL);
        while (!player.isDead() && player.getState() != 0)
        {
            player.update(CHECK_INTERVAL);
        }

        return new PlayerStatus(playerId, player.getHp(), player.getOrientation(), player.getX(), player.getY(), player.getPower());

    }

    /**
     * Simulates the active player's whole shot and returns the impact points where craters were
     * made. It launches the first volley, then in 20 ms passes fires pending combo volleys, moves
     * players and bullets, and handles at most one finished bullet per pass: stamping its crater,
     * applying damage and invalidating it. Once every bullet and volley is spent, it waits for
     * players to settle and grants the shooter power.
     */
    public List<Vector2f> calcCraterPosition(long activePlayerId, float pow, float angle)
    {
        int increasePower = 0;
        boolean isHit = false;
        _eachTurnDamageInfo.clear();

        // Only real shots count toward launch statistics; AI trials and plane flights do not.
        if (!isSimulation && !_isPlane)
        {
            _statistics.addLaunchCount(activePlayerId);
        }

        List<Vector2f> result = new ArrayList<Vector2f>();
        Player activePlayer = getPlayerById(activePlayerId);
        int weaponId = activePlayer.getWeaponId();

        // Saved so that a plane flight leaving the map can put the player back.
        float originalX = activePlayer.getX();
        float originalY = activePlayer.getY();
        int comboLaunchPassTime = 0;
        launchBullet(activePlayerId, pow, angle, weaponId);
        boolean hasBullet = true;
        // State 3 marks the rider; the loop below pins it to slot 0.
        if (isOnPlane())
        {
            // 3: riding the plane
            activePlayer.setState(3);
        }
        // Runs until a pass finds an inactive finished slot while no bullet is active and no combo
        // volley is pending.
        while (hasBullet)
        {
            // comboLaunchPassTime starts at 0 after the first launch, so the second volley leaves
            // on the pass where it has reached 500, after 25 ticks.
            if (isCombo() && getComboNum() > 0 && comboLaunchPassTime >= COMBO_LAUNCH_INTERVAL)
            {
                launchBullet(activePlayerId, pow, angle, weaponId);
                comboLaunchPassTime = 0;
            }

            comboLaunchPassTime += BattleModel.CHECK_INTERVAL;
            updatePlayers(BattleModel.CHECK_INTERVAL);

            for (int i = 0; i < _bulletParabola.size(); i++)
            {
                if (_bulletParabola.get(i).isValid())
                {
                    _bulletParabola.get(i).update(BattleModel.CHECK_INTERVAL);

                    // While riding, the player is moved to slot 0's position after that slot
                    // updates.
                    if (activePlayer.getState() == 3 && i == 0)
                    {
                        activePlayer.setX(getBulletPositionX(0));
                        activePlayer.setY(getBulletPositionY(0));
                    }
                }
                if (isBulletOut(i) || isBulletCollision(i))
                {
                    // A finished slot is handled once. After invalidateBullet it fails this check
                    // and only feeds the end-of-shot test below.
                    if (isBulletParabolaValidate(i))
                    {
                        // Plane impacts neither make craters nor deal damage.
                        if (isBulletCollision(i) && !isOnPlane())
                        {
                            result.add(new Vector2f(getCollisionX(i), getCollisionY(i)));
                            destoryLandform(i);
                            // calcDamage returns this bullet's power share. The first positive
                            // share marks the shot as a hit for statistics.
                            increasePower += calcDamage(i, activePlayer);
                            if (!isHit && increasePower > 0)
                            {
                                if (!isSimulation && !_isPlane)
                                {
                                    _statistics.addHitCount(activePlayerId);
                                }
                                isHit = true;
                            }
                        }
                        invalidateBullet(i);

                        // Ends the plane ride. If slot 0 left the map, the player returns to the
                        // saved origin; otherwise Player.offPlaneAdjustPosition places it near the
                        // landing point.
                        if (activePlayer.getState() == 3)
                        {
                            if (isBulletOut(0))
                            {
                                activePlayer.setX(originalX);
                                activePlayer.setY(originalY);
                            }
                            else
                            {
                                activePlayer.offPlaneAdjustPosition();
                            }
                            activePlayer.setState(0);
                        }
                        // Only one finished bullet is handled per pass; any other is found on a
                        // later pass.
                        break;
                    }
                    else
                    {
                        // Slot order does not matter here, because hasBullet scans the whole pool.
                        if (!hasBullet() && (!isCombo() || getComboNum() == 0))
                        {
                            hasBullet = false;
                            break;
                        }
                    }
                }
            }
        }

        // Terrain destroyed by this shot can leave players in a non-standing state. Ticking
        // continues until every living player has state 0.
        while (!isAllPlayersLayOrDead())
        {
            updatePlayers(CHECK_INTERVAL);
        }
        // The summed shares only decide hit or miss. Any hit grants 30; a miss grants 8 with a
        // skill armed, 5 without, and 0 for a plane ride with no skill.
        if (increasePower == 0)
        {
            if (_isCombo || _isSeprate || _isPowerUp || _isPowerMax)

            {
                increasePower = MISS_INCREASE_POWER_USE_SKILL;
            }
            else
            {
                if (_isPlane)
                {
                    increasePower = 0;
                }
                else
                {
                    increasePower = MISS_INCREASE_POWER_NO_SKILL;
                }
            }
        }
        else
        {
            increasePower = HIT_POWER;
        }
        activePlayer.increacePower(increasePower);
        return result;
    }

    /**
     * Dead players are skipped, so an empty list, or one holding only dead players, yields true.
     */
    public boolean isAllPlayersLayOrDead()
    {
        boolean result;
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            if (!player.isDead())
            {
                if (player.getState() != 0)
                {
                    result = false;
                    return result;
                }
            }
        }
        result = true;
        return result;
    }

    public List<DamageInfo> getEachTurnDamageInfo()
    {
        return _eachTurnDamageInfo;
    }

    /**
     * The weapon row's "crater" column names the crater row whose size defines the damage area.
     */
    private int getCraterIdByWeaponId(int weaponId)
    {
        return getInt(_configHolder.getConfigByKey(WEAPONS_TABLE, weaponId).get("crater"));
    }

    /**
     * Half the crater width, used as the horizontal semi-axis of the damage oval; a width of 60
     * gives 30.0.
     */
    public float getDamageHalfWidth(int weaponId)
    {
        int craterId = getCraterIdByWeaponId(weaponId);
        return getInt(_configHolder.getConfigByKey(CRATER_TABLE, craterId).get("width")) / 2f;
    }

    public float getDamageHalfHeight(int weaponId)
    {
        int craterId = getCraterIdByWeaponId(weaponId);
        return getInt(_configHolder.getConfigByKey(CRATER_TABLE, craterId).get("height")) / 2f;
    }

    /**
     * Half the crater mask width in whole units, so a mask 61 wide gives 30.
     */
    public int getDamageRadiusByWeaponId(int weaponId)
    {
        return _cratersModel.get(weaponId).getWidth() / 2;
    }

    private float getDistanceBetweenTwoPoints(float ax, float ay, float bx, float by)
    {
        return (float) Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
    }

    /**
     * Tests whether an axis-aligned rectangle touches an oval centred at the given point, with
     * semi-axes ovalWidth and ovalHeight. Coordinates are first made relative to the centre. A
     * rectangle wholly outside the oval's bounding box is rejected. A rectangle lying in one
     * quadrant is tested by its corner nearest the centre, and any other overlapping rectangle
     * counts as a hit.
     */
    public boolean checkCollisionBetweenRectAndOval(float ovalPositionX, float ovalPositionY, float ovalWidth, float ovalHeight,
            float rectLeftX, float rectRightX, float rectBottomY, float rectTopY)
    {

        float ax, ay, bx, cy, dx;

        // ax and dx are the left and right edges, and ay and cy the top and bottom, all relative
        // to the centre; bx equals dx.
        ax = rectLeftX - ovalPositionX;
        ay = rectTopY - ovalPositionY;
        bx = rectRightX - ovalPositionX;
        cy = rectBottomY - ovalPositionY;
        dx = rectRightX - ovalPositionX;

        // Distance from the centre to each focus, sqrt(|a^2 - b^2|); semi-axes 5 and 3 give 4.
        // Equal axes give 0, and the test becomes a plain circle check.
        float distanceBetweenTwoFoucs = (float) Math.sqrt(Math.abs(ovalWidth * ovalWidth - ovalHeight * ovalHeight));
        // Bounding-box rejection: the bottom lies beyond the oval's top, the top below its bottom,
        // the left edge past its right side, or the right edge past its left side.
        if (cy > ovalHeight || ay < -ovalHeight || ax > ovalWidth || bx < -ovalWidth)
        {
            return false;
        }
        // Left and bottom edges both sit on the positive side of the centre, so the left-bottom
        // corner is nearest. A point is inside when its distances to the two foci sum to at most
        // twice the major semi-axis. With semi-axes 5 and 3, corner (4, 0) sums to 0 + 8 = 8, so
        // it is inside; corner (5, 2) sums to about 2.24 + 9.22 = 11.46, more than 10, so it is
        // outside.
        if (ax >= 0 && ax <= ovalWidth && cy >= 0 && cy <= ovalHeight)
        {
            if (ovalWidth > ovalHeight)
            {
                return getDistanceBetweenTwoPoints(ax, cy, distanceBetweenTwoFoucs, 0)
                        + getDistanceBetweenTwoPoints(ax, cy, -distanceBetweenTwoFoucs, 0) > ovalWidth * 2 ? false : true;
            }
            else
            {
                return getDistanceBetweenTwoPoints(ax, cy, 0, distanceBetweenTwoFoucs)
                        + getDistanceBetweenTwoPoints(ax, cy, 0, -distanceBetweenTwoFoucs) > ovalHeight * 2 ? false : true;
            }
        }
        else if (ax >= 0 && ax <= ovalWidth && ay <= 0 && ay >= -ovalHeight)
        {
            if (ovalWidth > ovalHeight)
            {
                return getDistanceBetweenTwoPoints(ax, ay, distanceBetweenTwoFoucs, 0)
                        + getDistanceBetweenTwoPoints(ax, ay, -distanceBetweenTwoFoucs, 0) > ovalWidth * 2 ? false : true;
            }
            else
            {
                return getDistanceBetweenTwoPoints(ax, ay, 0, distanceBetweenTwoFoucs)
                        + getDistanceBetweenTwoPoints(ax, ay, 0, -distanceBetweenTwoFoucs) > ovalHeight * 2 ? false : true;
            }
        }
        else if (dx <= 0 && dx >= -ovalWidth && ay <= 0 && ay >= -ovalHeight)
        {
            if (ovalWidth > ovalHeight)
            {
                return getDistanceBetweenTwoPoints(dx, ay, distanceBetweenTwoFoucs, 0)
                        + getDistanceBetweenTwoPoints(dx, ay, -distanceBetweenTwoFoucs, 0) > ovalWidth * 2 ? false : true;
            }
            else
            {
                return getDistanceBetweenTwoPoints(dx, ay, 0, distanceBetweenTwoFoucs)
                        + getDistanceBetweenTwoPoints(dx, ay, 0, -distanceBetweenTwoFoucs) > ovalHeight * 2 ? false : true;
            }
        }
        else if (dx <= 0 && dx >= -ovalWidth && cy >= 0 && cy <= ovalHeight)
        {
            if (ovalWidth > ovalHeight)
            {
                return getDistanceBetweenTwoPoints(dx, cy, distanceBetweenTwoFoucs, 0)
                        + getDistanceBetweenTwoPoints(dx, cy, -distanceBetweenTwoFoucs, 0) > ovalWidth * 2 ? false : true;
            }
            else
            {
                return getDistanceBetweenTwoPoints(dx, cy, 0, distanceBetweenTwoFoucs)
                        + getDistanceBetweenTwoPoints(dx, cy, 0, -distanceBetweenTwoFoucs) > ovalHeight * 2 ? false : true;
            }
        }
        else
        {
            // Reached when the rectangle overlaps the bounding box and straddles the vertical or
            // horizontal line through the centre. It then holds a point of that axis that lies
            // inside the oval.
            return true;
        }
    }

    /**
     * Applies one bullet's impact. The damage area is an oval at the bullet position, sized by
     * half the weapon's crater. Each player with hp left who is not invincible, and whose box
     * (narrowed by 5 units on each side) touches the oval, takes damage. Returns the shooter's
     * power share summed over all victims.
     */
    private int calcDamage(int index, Player activePlayer)
    {
        int increasePower = 0;
        float x = getBulletPositionX(index);
        float y = getBulletPositionY(index);
        // One critical bit is consumed per impact, so every player hit by this bullet shares the
        // same outcome.
        boolean isCritical = isCritical();

        float halfWidth = getDamageHalfWidth(activePlayer.getWeaponId());
        float halfHeight = getDamageHalfHeight(activePlayer.getWeaponId());

        for (int i = 0; i < getPlayerList().size(); i++)
        {
            Player player = getPlayerList().get(i);
            if (player.getHp() > 0 && !player.isInvincible())
            {

                if (checkCollisionBetweenRectAndOval(x, y, halfWidth, halfHeight, player.getX() - player.getWidth() / 2 + 5,
                        player.getX() + player.getWidth() / 2 - 5, player.getY() + 0, player.getY() + player.getHeight() - 0))
                {
                    // Integer formula attack^2 / (attack + defence): attack 100 against defence
                    // 100 gives 50. A zero sum throws ArithmeticException.
                    int damage = activePlayer.getAttack() * activePlayer.getAttack() / (activePlayer.getAttack() + player.getDefence());

                    // Varies damage by up to 5 percent up or down. The compound assignment
                    // truncates back to int, so 50 * 1.03 becomes 51.
                    if (_r.nextInt(2) == 1)
                    {
                        damage *= 1 + (Math.random() / 20);
                    }
                    else
                    {
                        damage *= 1 - (Math.random() / 20);
                    }

                    // Multipliers apply in this order, truncating after each: critical 1.5, then
                    // each armed skill's damage percent.
                    if (isCritical)
                    {
                        damage *= 1.5;
                    }

                    if (isCombo())
                    {
                        damage *= activePlayer.getComboDamagePercent();
                    }

                    if (isSeprate())
                    {
                        damage *= activePlayer.getSeprateDamagePercent();
                    }

                    if (isPowerUp())
                    {
                        damage *= activePlayer.getPowerupDamagePercent();
                    }
                    if (isPowerMax())
                    {
                        damage *= activePlayer.getPowermaxDamagePercent();
                    }

                    // A member of the shooter's group, the shooter included, is left with at least
                    // 1 hp: 60 damage on 40 hp becomes 39, and at 1 hp the damage becomes 0. Other
                    // players lose at most their current hp.
                    if (activePlayer.getGroup() == player.getGroup())
                    {
                        if (damage > player.getHp() - 1)
                        {
                            damage = player.getHp() - 1;
                        }
                    }
                    else if (damage > player.getHp())
                    {
                        damage = player.getHp();
                    }
                    // Self-damage and AI trials stay out of the damage statistics.
                    if (activePlayer.getId() != player.getId() && !isSimulation)
                    {
                        _statistics.addDamageInfo(activePlayer.getId(), damage);
                    }
                    player.decreaseHp(damage);
                    _eachTurnDamageInfo.add(new DamageInfo(isCritical, player.getId(), damage));
                    // Victims other than the shooter gain power in proportion to the damage taken
                    // relative to their max hp.
                    if (player.getId() != activePlayer.getId())
                    {
                        player.increacePower(damage * DAMAGE_TO_POWER_RATE / player.getMaxHp());
                    }

                    // The shooter's share per victim is damage * 120 / maxHp, but at least 1 for
                    // any damage: 50 on 1000 max hp gives 6, and 5 gives 1.
                    increasePower += damage > 0 ? Math.max(1, damage * 120 / player.getMaxHp()) : 0;

                    if (!isSimulation)
                    {
                        _changedPlayersId.add(player.getId());
                    }

                    // A kill adds one defeat to every player in the shooter's group, the shooter
                    // included, before the victim is marked dead.
                    if (player.getHp() <= 0)
                    {
                        for (int j = 0; j < _playerList.size(); j++)
                        {
                            if (_playerList.get(j).getGroup() == activePlayer.getGroup())
                            {
                                if (!isSimulation)
                                {
                                    _statistics.addDefeatCount(_playerList.get(j).getId());
                                }
                            }
                        }
                        player.setDead(true);
                    }
                }
            }
        }
        return increasePower;
    }

    /**
     * Kills the player outright regardless of hp and marks it for the next status report.
     */
    public void forcePlayerToDie(long playerId)
    {
        Player player = getPlayerById(playerId);
        player.setHp(0);
        player.setDead(true);
        _changedPlayersId.add(playerId);
    }

    /**
     * Removes the first player with this id. Dropping it from the change set keeps
     * getChangedPlayersStatus from looking up an id that no longer exists.
     */
    public void removePlayer(long playerId)
    {
        for (int i = 0; i < _playerList.size(); i++)
        {
            if (_playerList.get(i).getId() == playerId)
            {
                _changedPlayersId.remove(playerId);
                _playerList.remove(i);
                break;
            }
        }
    }

    /**
     * True while any of the sixteen slots is still active.
     */
    public boolean hasBullet()
    {
        boolean result;
        for (int i = 0; i < _bulletParabola.size(); i++)
        {
            if (_bulletParabola.get(i).isValid())
            {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    /**
     * The chance per bit is luck^0.525 * 1.02 percent. Luck 100 gives 100^0.525 ≈ 11.22, times
     * 1.02 ≈ 11.45, so about 0.1145. Luck of zero or less gives 0.
     */
    private double getCriticalRate(long activePlayerId)
    {
        int luck = getPlayerById(activePlayerId).getLuck();
        return luck <= 0 ? 0 : Math.pow(luck, 0.525) * 1.020 / 100;

    }

    /**
     * Rolls 31 independent bits, bits 0 to 30, each set with the critical rate, so the mask stays
     * non-negative. The mask is stored and returned; setCritical installs a given mask instead.
     */
    public int decideCritical(long activePlayerId)
    {
        _critical = 0;
        double rate = getCriticalRate(activePlayerId);
        for (int i = 0; i < 31; i++)
        {
            if (Math.random() < rate)
            {
                _critical |= (1 << i);
            }
        }
        return _critical;
    }

    /**
     * Picks a wind from -3 to 3 and gives it to every slot, so all bullets of a volley share the
     * same wind.
     */
    public int decideWind()
    {
        int wind = getNextRandomWind();
        for (int i = 0; i < _bulletParabola.size(); i++)
        {
            _bulletParabola.get(i).setWind(wind);
        }
        return wind;
    }

    /**
     * Ends the turn. Builds a status for each changed player, then resets skill flags, clears the
     * damage list and empties the change set, so read getEachTurnDamageInfo before calling this.
     * The order follows HashSet iteration, not the order of events.
     */
    public List<PlayerStatus> getChangedPlayersStatus()
    {
        List<PlayerStatus> result = new ArrayList<PlayerStatus>();
        for (Iterator<Long> iterator = _changedPlayersId.iterator(); iterator.hasNext();)
        {
            long id = iterator.next();
            result.add(new PlayerStatus(id, getPlayerHpById(id), getPlayerOrientById(id), getPlayerPositionXById(id), getPlayerPositionYById(id),
                    getPlayerById(id).getPower()));
        }
        // This reset is what disarms the skills armed during calcPlayerPosition once the shot has
        // been reported.
        resetSkill();
        _eachTurnDamageInfo.clear();
        _changedPlayersId.clear();
        return result;
    }

    public float getTangentAngle(int index)
    {
        return _bulletParabola.get(index).getTangentAngle();
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public List<Player> getPlayerList()
    {
        return _playerList;
    }

    /**
     * Forwarded to the player together with the follow-up action code.
     */
    public void setPlayerDestination(long playerId, float destinationX, float destinationY, int nextAction)
    {
        Player player = getPlayerById(playerId);
        player.setDestination(destinationX, destinationY, nextAction);
    }

    public boolean isBulletParabolaValidate(int index)
    {
        return _bulletParabola.get(index).isValid();
    }

    public void invalidateBullet(int index)
    {
        _bulletParabola.get(index).inValidate();
    }

    public void invalidateAllBullet()
    {
        for (int i = 0; i < _bulletParabola.size(); i++)
        {
            _bulletParabola.get(i).inValidate();
        }
    }

    public void setWind(int wind)
    {
        for (int i = 0; i < _bulletParabola.size(); i++)
        {
            _bulletParabola.get(i).setWind(wind);
        }
    }

    /**
     * nextInt(7) gives 0 to 6, so the wind ranges from -3 to 3.
     */
    private int getNextRandomWind()
    {
        return _r.nextInt(7) - 3;
    }

    /**
     * Pops the lowest bit of the critical mask. 5 (binary 101) returns true and leaves 2, then
     * false leaving 1, then true leaving 0, and from then on always false.
     */
    public boolean isCritical()
    {
        boolean result = true;
        if (_critical % 2 == 1)
        {
            _critical = _critical / 2;
        }
        else
        {
            _critical = _critical / 2;
            result = false;
        }
        return result;
    }

    public void setCritical(int critical)
    {
        _critical = critical;
    }

    public int getWeaponSkillType()
    {
        return _weaponSkillType;
    }

    public void setWeaponSkillType(int type)
    {
        _weaponSkillType = type;
    }

    /**
     * Arms combo only if the player can use it. The player's combo count becomes both the
     * remaining and the total volley count.
     */
    public void setCombo(long activePlayerId)
    {
        Player activePlayer = getPlayerById(activePlayerId);
        if (activePlayer.canUseCombo())
        {
            _isCombo = true;
            activePlayer.useCombo();
            _comboNum = activePlayer.getComboNum();
            _comboSum = activePlayer.getComboNum();
        }
    }

    /**
     * Arms the split shot only if the player can use it, and takes the bullet count per launch
     * from the player.
     */
    public void setSeprate(long activePlayerId)
    {
        Player activePlayer = getPlayerById(activePlayerId);
        if (activePlayer.canUseSeprate())
        {
            _isSeprate = true;
            activePlayer.useSeprate();
            _bulletNum = activePlayer.getSeprateNum();
        }
    }

    public void setPowerUp(long activePlayerId)
    {
        Player activePlayer = getPlayerById(activePlayerId);
        if (activePlayer.canUsePowerUp())
        {
            _isPowerUp = true;
            activePlayer.usePowerUp();
        }
    }

    public void setPowerMax(long activePlayerId)
    {
        Player activePlayer = getPlayerById(activePlayerId);
        if (activePlayer.canUsePowerMax())
        {
            _isPowerMax = true;
            activePlayer.usePowerMax();
        }
    }

    public void useItem(long activePlayerId, int index)
    {
        Player player = getPlayerById(activePlayerId);
        player.useItem(index);
    }

    public boolean isCombo()
    {
        return _isCombo;
    }

    public boolean isSeprate()
    {
        return _isSeprate;
    }

    public boolean isPowerUp()
    {
        return _isPowerUp;
    }

    public boolean isPowerMax()
    {
        return _isPowerMax;
    }

    public int getComboNum()
    {
        return _comboNum;
    }

    /**
     * Clears every skill flag and the plane flag and restores one bullet per launch. Combo
     * counters and the critical mask are left as they are.
     */
    public void resetSkill()
    {
        _isCombo = false;
        _isPowerUp = false;
        _isPowerMax = false;
        _isSeprate = false;
        _isPlane = false;
        _bulletNum = 1;
    }

    public int getPlayerMadeDamage(long playerId)
    {
        return _statistics.getPlayerMadeDamage(playerId);
    }

    public int getPlayerDefeatCount(long playerId)
    {
        return _statistics.getPlayerDefeatCount(playerId);
    }

    public int getPlayerUseLifeBottleCount(long playerId)
    {
        return _statistics.getPlayerUseLifeBottleCount(playerId);
    }

    public int getPlayerUsePowerBottleCount(long playerId)
    {
        return _statistics.getPlayerUsePowerBottleCount(playerId);
    }

    public List<BulletParabola> getBulletParabola()
    {
        return _bulletParabola;
    }

    public int getBulletNum()
    {
        return _bulletNum;
    }

    /**
     * Plane mode discards the skills armed so far.
     */
    public void usePlane()
    {
        resetSkill();
        _isPlane = true;
    }

    public boolean isOnPlane()
    {
        return _isPlane;
    }

    public int getBulletParabolaSize()
    {
        return BULLET_PARABOLA_SIZE;
    }

    /**
     * Captures the turn state: skill and plane flags, combo counters, bullet count, critical mask,
     * and the wind read from slot 0.
     */
    public RoundSnapshot getRoundSnapshot()
    {
        RoundSnapshot snapshot = new RoundSnapshot(_isCombo, _isSeprate, _isPowerUp, _isPowerMax, _isPlane, _comboNum, _comboSum, _bulletNum,
                _critical, _bulletParabola.get(0).getWind());
        return snapshot;
    }

    public PlayerBattleStatistics getStatistics()
    {
        return _statistics;
    }

    /**
     * Reverse of getRoundSnapshot; the wind is pushed to every slot.
     */
    public void setRoundSnapshot(RoundSnapshot snapshot)
    {
        _isCombo = snapshot._isCombo;
        _isSeprate = snapshot._isSeprate;
        _isPowerUp = snapshot._isPowerUp;
        _isPowerMax = snapshot._isPowerMax;

        _isPlane = snapshot._isPlane;
        _comboNum = snapshot._comboNum;
        _comboSum = snapshot._comboSum;
        _bulletNum = snapshot._bulletNum;
        _critical = snapshot._critical;
        setWind(snapshot._wind);
    }

    /**
     * Applies each NPC damage unit in order through the private overload.
     */
    public void playerDamage(PlayerDamage playerDamage)
    {
        DamageHealDataUnit[] playerDamages = playerDamage.getPlayerDamages();
        for (int i = 0; i < playerDamages.length; i++)
        {
            playerDamage(playerDamages[i].getPlayerId(), playerDamages[i].getValue());
        }
    }

    public void playerHeal(PlayerHeal playerHeal)
    {
        DamageHealDataUnit[] playerHeals = playerHeal.getPlayerHeals();
        for (int i = 0; i < playerHeals.length; i++)
        {
            playerHeal(playerHeals[i].getPlayerId(), playerHeals[i].getValue());
        }
    }

    public void setEffect(SetEffect setEffect)
    {
        SetEffectDataUnit[] setEffects = setEffect.getSetEffects();
        for (int i = 0; i < setEffects.length; i++)
        {
            setEffect(setEffects[i].getPlayerId(), setEffects[i].getEffect(), setEffects[i].getFlag());
        }
    }

    /**
     * Each new player gets the landform, snaps its start position, is sized from the mob table
     * whatever its type, and is appended to the shared list.
     */
    public void addPlayer(AddPlayer addPlayer)
    {
        Player[] players = addPlayer.getPlayers();
        for (int i = 0; i < players.length; i++)
        {
            players[i].setLandform(_landform);
            players[i].adjustInitPosition();
            setMonsterSize(_configHolder, players[i]);
            addPlayer(players[i]);
        }
    }

    /**
     * Moves the player directly, with no landform check and no change-set entry.
     */
    public void teleport(Teleportation teleportation)
    {
        Player player = getPlayerById(teleportation.getPlayerId());
        player.setX(teleportation.getX());
        player.setY(teleportation.getY());
    }

    public void changeDirection(ChangeDirection changeDirection)
    {
        Player player = getPlayerById(changeDirection.getPlayerId());
        player.setOrientation(changeDirection.getDirection());
    }

    /**
     * Unlike calcDamage, this does not cap the value at current hp. Power grows by value * 60 /
     * maxHp, so 200 on 1000 max hp gives 12.
     */
    private void playerDamage(long playerId, int value)
    {
        Player player = getPlayerById(playerId);
        player.decreaseHp(value);
        player.increacePower(value * 60 / player.getMaxHp());
        if (player.getHp() <= 0)
        {
            player.setDead(true);
        }
        _eachTurnDamageInfo.add(new DamageInfo(false, playerId, value));
        _changedPlayersId.add(playerId);
    }

    /**
     * Healing itself is done by Player.increaseHp; here the player is only marked for reporting.
     */
    private void playerHeal(long playerId, int value)
    {
        getPlayerById(playerId).increaseHp(value);
        _changedPlayersId.add(playerId);
    }

    private void setEffect(long playerId, int effect, int flag)
    {
        getPlayerById(playerId).setEffect(effect, flag);
        _changedPlayersId.add(playerId);
    }

    private void addPlayer(Player player)
    {
        _playerList.add(player);
    }

    public int getLandformMode()
    {
        return _landformMode;
    }

    public Landform getLandform()
    {
        return _landform;
    }

    /**
     * True while simulateAIShoot or simulateAIPlane runs. During that time, calcCraterPosition and
     * calcDamage skip statistics and change-set updates.
     */
    private boolean isSimulation = false;

    /**
     * Trial-walks the AI player from the given origin using only the move steps and ignoring all
     * other codes. Reports code 1 with the end point, or 0 if the player died. If the walk ends
     * mid-fall, it keeps ticking until landing or death and appends a PLAYER_FALL step with the
     * measured time. Hp, state, position and the dead flag are restored afterwards.
     */
    public AIMoveSimulateResult simulateAIMove(long playerId, float originX, float originY, StepInfo[] stepInfos)
    {
        AIMoveSimulateResult result = null;

        Player aiPlayer = getPlayerById(playerId);
        int hp = aiPlayer.getHp();
        int state = aiPlayer.getState();
        float x = aiPlayer.getX();
        float y = aiPlayer.getY();
        aiPlayer.setX(originX);
        aiPlayer.setY(originY);

        // Unlike calcPlayerPosition, the state is not reset to standing between steps.
        for (int i = 0; i < stepInfos.length; i++)
        {
            if (stepInfos[i].type == BattleModel.PLAYER_MOVE_LEFT || stepInfos[i].type == BattleModel.PLAYER_MOVE_RIGHT)
            {
                aiPlayer.setMoveOrientation(stepInfos[i].type);
                aiPlayer.setState(1);
                updatePlayerByStepInfo(aiPlayer, stepInfos[i].duration);
            }
        }

        // result code 0: dead, 1: succeeded
        if (aiPlayer.isDead())
        {
            result = new AIMoveSimulateResult(0, aiPlayer.getX(), aiPlayer.getY(), stepInfos);
        }
        else
        {
            // States 0 and 1 mean the walk ended on the ground; state 2 is a fall still in
            // progress.
            if (aiPlayer.getState() == 1 || aiPlayer.getState() == 0)
            {
                result = new AIMoveSimulateResult(1, aiPlayer.getX(), aiPlayer.getY(), stepInfos);
            }
            else if (aiPlayer.getState() == 2)
            {
                aiPlayer.setLastStateBeforeFall(0);
                StepInfo step = new StepInfo(PLAYER_FALL, 0);
                while (!aiPlayer.isDead() && aiPlayer.getState() != 0)
                {
                    // Each tick adds 20 ms to the appended step, so seven ticks record 140.
                    step.duration += CHECK_INTERVAL;
                    aiPlayer.update(CHECK_INTERVAL);
                }

                // Builds a copy one entry longer than the input, leaving the caller's array
                // untouched.
                StepInfo[] newStepInfos = new StepInfo[stepInfos.length + 1];
                for (int i = 0; i < stepInfos.length; i++)
                {
                    newStepInfos[i] = stepInfos[i];
                }
                newStepInfos[newStepInfos.length - 1] = step;

                if (aiPlayer.isDead())
                {
                    result = new AIMoveSimulateResult(0, aiPlayer.getX(), aiPlayer.getY(), newStepInfos);
                }
                else
                {
                    result = new AIMoveSimulateResult(1, aiPlayer.getX(), aiPlayer.getY(), newStepInfos);
                }
            }
        }

        // Restoring clears the dead flag unconditionally.
        aiPlayer.setHp(hp);
        aiPlayer.setState(state);
        aiPlayer.setX(x);
        aiPlayer.setY(y);
        aiPlayer.setDead(false);

        return result;
    }

    /**
     * Trial-fires a shot for the AI player. It saves every player's changeable fields, the turn
     * fields and a clone of the terrain bits, clears skills, then re-arms them from the step list,
     * where move and turn steps only set facing. The shot runs through calcCraterPosition with
     * isSimulation set, the damage list is copied into the result, and everything saved is written
     * back.
     */
    public AIShootSimulateResult simulateAIShoot(long playerId, float pow, float angle, StepInfo[] stepInfos)
    {
        isSimulation = true;
        Player aiPlayer = getPlayerById(playerId);
        HashMap<Long, PlayerChangeableData> datas = new HashMap<Long, PlayerChangeableData>();
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            datas.put(player.getId(),
                    new PlayerChangeableData(player.getHp(), player.getState(), player.getPower(), player.getX(), player.getY(), player.isDead()));
        }
        int orientation = aiPlayer.getOrientation();

        // These locals shadow the fields of the same name; the restore below writes them back
        // through this.
        boolean _isCombo = this._isCombo;
        int _comboNum = this._comboNum;
        int _comboSum = this._comboSum;
        boolean _isSeprate = this._isSeprate;
        int _bulletNum = this._bulletNum;
        boolean _isPowerUp = this._isPowerUp;
        boolean _isPowerMax = this._isPowerMax;
        boolean _isPlane = this._isPlane;
        // The critical mask is saved because calcDamage consumes its bits.
        int _critical = this._critical;
        // The clone lets setTransparentSet replace the terrain cut by the trial in one step.
        TwoDimensionBitSet backup = (TwoDimensionBitSet) _landform.getTransparentSet().clone();
        resetSkill();

        for (int i = 0; i < stepInfos.length; i++)
        {
            if (stepInfos[i].type == BattleModel.PLAYER_COMBO)
            {
                setCombo(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_SEPARATE)
            {
                setSeprate(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_POWER_UP)
            {
                setPowerUp(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_POWER_MAX)
            {
                setPowerMax(playerId);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_TURN_LEFT || stepInfos[i].type == BattleModel.PLAYER_MOVE_LEFT)
            {
                aiPlayer.setOrientation(PLAYER_MOVE_LEFT);
            }
            else if (stepInfos[i].type == BattleModel.PLAYER_TURN_RIGHT || stepInfos[i].type == BattleModel.PLAYER_MOVE_RIGHT)
            {
                aiPlayer.setOrientation(PLAYER_MOVE_RIGHT);
            }
        }

        List<Vector2f> craterPositions = calcCraterPosition(playerId, pow, angle);
        List<DamageInfo> damageInfos = new ArrayList<DamageInfo>();
        // Copies are needed because the shared damage list is cleared before returning.
        for (int i = 0; i < _eachTurnDamageInfo.size(); i++)
        {
            DamageInfo info = _eachTurnDamageInfo.get(i);
            damageInfos.add(new DamageInfo(info.isCritical, info.playerId, info.damage));
        }

        // result code 0: hit, 1: missed, 2: no crater
        AIShootSimulateResult result;
        // No crater means every bullet left the map.
        if (craterPositions.size() == 0)
        {
            result = new AIShootSimulateResult(2, craterPositions, damageInfos);
        }
        else
        {
            if (_eachTurnDamageInfo.size() == 0)
            {
                result = new AIShootSimulateResult(1, craterPositions, damageInfos);
            }
            else
            {
                result = new AIShootSimulateResult(0, craterPositions, damageInfos);
            }
        }
        // Cleared so that trial damage does not leak into the real turn's list.
        _eachTurnDamageInfo.clear();

        // Players present before the trial get their saved fields back by id.
        for (int i = 0; i < _playerList.size(); i++)
        {
            Player player = _playerList.get(i);
            PlayerChangeableData data = datas.get(player.getId());
            player.setHp(data.hp);
            player.setState(data.state);
            player.setPower(data.power);
            player.setX(data.x);
            player.setY(data.y);
            player.setDead(data.isDead);
        }
        aiPlayer.setOrientation(orientation);
        this._isCombo = _isCombo;
        this._comboNum = _comboNum;
        this._comboSum = _comboSum;
        this._isSeprate = _isSeprate;
        this._bulletNum = _bulletNum;
        this._isPowerUp = _isPowerUp;
        this._isPowerMax = _isPowerMax;
        this._isPlane = _isPlane;
        this._critical = _critical;
        _landform.setTransparentSet(backup);
        isSimulation = false;
        return result;
    }

    /**
     * Trial plane flight with the given facing. Reports 0 if the player died, 2 if slot 0 (which
     * carried the player) left the map, and 1 otherwise, with the landing point. The player's hp,
     * state, facing and position and the turn flags are restored. With the plane flag set,
     * calcCraterPosition never calls destoryLandform or calcDamage, so no terrain backup or
     * critical restore is taken.
     */
    public AIPlaneSimulateResult simulateAIPlane(long playerId, float pow, float angle, int orientation)
    {
        isSimulation = true;
        Player aiPlayer = getPlayerById(playerId);

        int hp = aiPlayer.getHp();
        int state = aiPlayer.getState();
        int ori = aiPlayer.getOrientation();
        float x = aiPlayer.getX();
        float y = aiPlayer.getY();

        boolean _isCombo = this._isCombo;
        int _comboNum = this._comboNum;
        int _comboSum = this._comboSum;
        boolean _isSeprate = this._isSeprate;
        int _bulletNum = this._bulletNum;
        boolean _isPowerUp = this._isPowerUp;
        boolean _isPowerMax = this._isPowerMax;
        boolean _isPlane = this._isPlane;

        // Clears all skills and turns on the plane before the shot.
        usePlane();
        aiPlayer.setOrientation(orientation);

        // The outcome is read from the player's state and slot 0 after the ride has ended.
        calcCraterPosition(playerId, pow, angle);

        // result code 0: dead, 1: succeeded, 2: out of map
        AIPlaneSimulateResult result;

        if (aiPlayer.isDead())
        {
            result = new AIPlaneSimulateResult(0, aiPlayer.getX(), aiPlayer.getY());
        }
        else
        {
            if (isBulletOut(0))
            {
                result = new AIPlaneSimulateResult(2, aiPlayer.getX(), aiPlayer.getY());
            }
            else
            {
                result = new AIPlaneSimulateResult(1, aiPlayer.getX(), aiPlayer.getY());
            }
        }

        aiPlayer.setHp(hp);
        aiPlayer.setState(state);
        aiPlayer.setX(x);
        aiPlayer.setY(y);
        aiPlayer.setDead(false);
        aiPlayer.setOrientation(ori);
        this._isCombo = _isCombo;
        this._comboNum = _comboNum;
        this._comboSum = _comboSum;
        this._isSeprate = _isSeprate;
        this._bulletNum = _bulletNum;
        this._isPowerUp = _isPowerUp;
        this._isPowerMax = _isPowerMax;
        this._isPlane = _isPlane;

        isSimulation = false;
        return result;

    }

    /**
     * For a fixed angle in degrees, finds the power in 0 to 100 that carries a bullet from start
     * to destination, returning {pow, angle} or null. Launch speed is taken as pow /
     * velocityPerPow under gravity g. Without wind, the range equation gives pow directly; with
     * wind, a quartic in pow^2 is solved through its resolvent cubic.
     */
    public static float[] getPowAngleByTwoPoints(float startX, float startY, float destinationX, float destinationY, int wind, float angle)
    {
        float velocityPerPow = BulletParabola._velocityPerPow;
        float g = BulletParabola._g;
        float x = destinationX - startX;
        float y = destinationY - startY;
        float sina = (float) Math.sin(angle * Math.PI / 180);
        float cosa = (float) Math.cos(angle * Math.PI / 180);
        float tana = (float) Math.tan(angle * Math.PI / 180);

        if (wind == 0)
        {
            // The range equation solved for pow: pow^2 = v^2 g x^2 / (2 cos^2 a (x tan a - y)). At
            // 45 degrees with y = 0 this is v^2 g x, so pow = v sqrt(g x). A target on or above
            // the line of the launch angle gives a NaN or infinite result.
            float pow = (float) Math.sqrt(velocityPerPow * velocityPerPow * g * x * x / (2 * cosa * cosa * (tana * x - y)));
            // NaN fails both comparisons, so an unreachable target falls through to null.
            if(pow>= 0 && pow<=100)
            {
                return new float[] { pow, angle };
            }
        }
        else
        {
            // sin a cos a pow^2 / (v^2 g) is the horizontal distance to the apex, and with pow 100
            // its numerator becomes 10000. A target not below the start, and no farther than the
            // apex at full power, is tried with the windless formula first.
            if (Math.abs(x) <= Math.abs(sina * cosa * 10000 / (velocityPerPow * velocityPerPow * g)))
            {
                if (y >= 0)
                {
                    float pow =  (float) Math.sqrt(velocityPerPow * velocityPerPow * g * x * x / (2 * cosa * cosa * (tana * x - y)));
                    if(pow>= 0 && pow<=100)
                    {
                        // Accepted only if the target lies before the apex at the power found.
                        if (Math.abs(x) <= Math.abs(sina * cosa * pow * pow / (velocityPerPow * velocityPerPow * g)))
                        {
                            return new float[] { pow, angle };
                        }
                    }
                }
            }

            double windRatio = BulletParabola._windRatio;
            // The wind is made relative to the shot, so a leftward shot sees the opposite sign.
            if (!(x >= 0))
            {
                wind = -wind;
            }
            // quartic in pow^2, normalized by its leading coefficient
            double e = -Math.pow(wind, 2) * Math.pow(sina, 6) * Math.pow(cosa, 2);
            double f = 2 * y * Math.pow(wind, 2) * Math.pow(sina, 4) * Math.pow(velocityPerPow, 2) * Math.pow(cosa, 2) * g - wind * 4
                    * Math.pow(sina, 4) * Math.pow(velocityPerPow, 2) * g * windRatio * Math.pow(cosa, 2);
            double h = 8 * y * wind * Math.pow(sina, 2) * Math.pow(velocityPerPow, 4) * Math.pow(g, 2) * windRatio * Math.pow(cosa, 2);
            double j = 8 * y * Math.pow(velocityPerPow, 6) * Math.pow(g, 3) * Math.pow(windRatio, 2) * Math.pow(cosa, 2) - 8 * x * sina
                    * Math.pow(velocityPerPow, 6) * Math.pow(g, 3) * Math.pow(windRatio, 2) * cosa;
            double k = 4 * Math.pow(velocityPerPow, 8) * Math.pow(g, 4) * Math.pow(windRatio, 2) * Math.pow(x, 2);

            // Dividing by the leading coefficient gives X^4 + f X^3 + h X^2 + j X + k = 0 with X =
            // pow^2. e is zero when sin a or cos a is zero, which makes these values infinite or
            // NaN.
            f = f / e;
            h = h / e;
            j = j / e;
            k = k / e;

            // resolvent cubic, solved with Shengjin's formulas
            double m = 8;
            // Coefficients of Ferrari's resolvent for that quartic: 8y^3 - 4h y^2 + (2fj - 8k) y +
            // (4hk - kf^2 - j^2).
            double n = -4 * h;
            double p = 2 * f * j - 8 * k;
            double q = 4 * h * k - k * f * f - j * j;

            // d, c and t are the A, B and C of Shengjin's method, and f2 is its discriminant B^2 -
            // 4AC, which picks the branch below.
            double d = n * n - 3 * m * p;
            double c = n * p - 9 * m * q;
            double t = p * p - 3 * n * q;
            double f2 = c * c - 4 * d * t;

            // When A = B = 0, the cubic has the triple root -n / (3m).
            if (d == 0 && c == 0)
            {
                double x0 = -n / (3 * m);
                double[] pow = calcPow(x0, f, h, j);

                for (int i = 0; i < pow.length; i++)
                {
                    if (pow[i] >= 0 && pow[i] <= 100)
                    {
                        // Keeps a candidate only on the descending part of the flight. The apex
                        // distance sin a cos a pow^2 / (v^2 g) must fall short of the target, and
                        // the apex height sin^2 a pow^2 / (2 v^2 g) must lie above it.
                        if (Math.abs(sina * cosa * pow[i] * pow[i] / (velocityPerPow * velocityPerPow * g)) < Math.abs(x))
                        {
                            if (sina * sina * pow[i] * pow[i] / (2 * velocityPerPow * velocityPerPow * g) > y)
                            {
                                return new float[] { (float) pow[i], angle };
                            }
                        }
                    }
                }
            }
            else if (f2 > 0)
            {
                // A positive discriminant means one real root, built from the two values Y1 and
                // Y2.
                double y1 = d * n + 3 * m * ((-c + Math.sqrt(f2)) / 2);
                double y2 = d * n + 3 * m * ((-c - Math.sqrt(f2)) / 2);

                // Math.pow returns NaN for a negative base with a fractional exponent, so the sign
                // is split off to take a real cube root.
                double y1CubicRoot = y1 >= 0 ? Math.pow(y1, 0.33333334f) : -Math.pow(-y1, 0.33333334f);
                double y2CubicRoot = y2 >= 0 ? Math.pow(y2, 0.33333334f) : -Math.pow(-y2, 0.33333334f);

                double x0 = (-n - y1CubicRoot - y2CubicRoot) / (3 * m);
                double[] pow = calcPow(x0, f, h, j);

                for (int i = 0; i < pow.length; i++)
                {
                    if (pow[i] >= 0 && pow[i] <= 100)
                    {
                        if (Math.abs(sina * cosa * pow[i] * pow[i] / (velocityPerPow * velocityPerPow * g)) < Math.abs(x))
                        {
                            if (sina * sina * pow[i] * pow[i] / (2 * velocityPerPow * velocityPerPow * g) > y)
                            {
                                return new float[] { (float) pow[i], angle };
                            }
                        }
                    }
                }
            }
            else if (f2 == 0)
            {
                // A zero discriminant gives the roots -n/m + K and a double root -K/2, with K = B
                // / A; both are tried in turn.
                double K = c / d;
                double x1 = -n / m + K;

                double[] pow = calcPow(x1, f, h, j);

                for (int i = 0; i < pow.length; i++)
                {
                    if (pow[i] >= 0 && pow[i] <= 100)
                    {
                        if (Math.abs(sina * cosa * pow[i] * pow[i] / (velocityPerPow * velocityPerPow * g)) < Math.abs(x))
                        {
                            if (sina * sina * pow[i] * pow[i] / (2 * velocityPerPow * velocityPerPow * g) > y)
                            {
                                return new float[] { (float) pow[i], angle };
                            }
                        }
                    }
                }
                double x2 = -K / 2;
                pow = calcPow(x2, f, h, j);

                for (int i = 0; i < pow.length; i++)
                {
                    if (pow[i] >= 0 && pow[i] <= 100)
                    {
                        if (Math.abs(sina * cosa * pow[i] * pow[i] / (velocityPerPow * velocityPerPow * g)) < Math.abs(x))
                        {
                            if (sina * sina * pow[i] * pow[i] / (2 * velocityPerPow * velocityPerPow * g) > y)
                            {
                                return new float[] { (float) pow[i], angle };
                            }
                        }
                    }
                }
            }
            else if (f2 < 0)
            {
                // A negative discriminant gives three real roots in trigonometric form, with T =
                // (2An - 3mB) / (2 A^(3/2)). Each is tried in order, and the first acceptable
                // power wins.
                double T = (2 * d * n - 3 * m * c) / (2 * Math.sqrt(d * d * d));
                double theta = Math.acos(T);
                double x1 = (-n - 2 * Math.sqrt(d) * Math.cos(theta / 3)) / (3 * m);
                double x2 = (-n + Math.sqrt(d) * (Math.cos(theta / 3) + Math.sqrt(3) * Math.sin(theta / 3))) / (3 * m);
                double x3 = (-n + Math.sqrt(d) * (Math.cos(theta / 3) - Math.sqrt(3) * Math.sin(theta / 3))) / (3 * m);

                double[] pow = calcPow(x1, f, h, j);

                for (int i = 0; i < pow.length; i++)
                {
                    if (pow[i] >= 0 && pow[i] <= 100)
                    {
                        if (Math.abs(sina * cosa * pow[i] * pow[i] / (velocityPerPow * velocityPerPow * g)) < Math.abs(x))
                        {
                            if (sina * sina * pow[i] * pow[i] / (2 * velocityPerPow * velocityPerPow * g) > y)
                            {
                                return new float[] { (float) pow[i], angle };
                            }
                        }
                    }
                }

                pow = calcPow(x2, f, h, j);

                for (int i = 0; i < pow.length; i++)
                {
                    if (pow[i] >= 0 && pow[i] <= 100)
                    {
                        if (Math.abs(sina * cosa * pow[i] * pow[i] / (velocityPerPow * velocityPerPow * g)) < Math.abs(x))
                        {
                            if (sina * sina * pow[i] * pow[i] / (2 * velocityPerPow * velocityPerPow * g) > y)
                            {
                                return new float[] { (float) pow[i], angle };
                            }
                        }
                    }
                }

                pow = calcPow(x3, f, h, j);

                for (int i = 0; i < pow.length; i++)
                {
                    if (pow[i] >= 0 && pow[i] <= 100)
                    {
                        if (Math.abs(sina * cosa * pow[i] * pow[i] / (velocityPerPow * velocityPerPow * g)) < Math.abs(x))
                        {
                            if (sina * sina * pow[i] * pow[i] / (2 * velocityPerPow * velocityPerPow * g) > y)
                            {
                                return new float[] { (float) pow[i], angle };
                            }
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * Tries the angles in the given order and returns the first that yields a power, or null if
     * none does.
     */
    public static float[] getPowAngleByTwoPoints(float startX, float startY, float destinationX, float destinationY, int wind, float[] angles)
    {
        for (int i = 0; i < angles.length; i++)
        {
            float[] powAngle = getPowAngleByTwoPoints(startX, startY, destinationX, destinationY, wind, angles[i]);
            if (powAngle != null)
            {
                return powAngle;
            }
        }
        return null;

    }

    // splits the quartic into two quadratics in pow^2 and returns all four roots for pow
    private static double[] calcPow(double x0, double e, double f, double j)
    {
        // Here e, f and j carry the caller's normalised f, h and j. b2 is f^2 + 8y - 4h for the
        // resolvent root y, and the quartic factors into the two quadratics 2X^2 + (f ± sqrt(b2))
        // X + 2y ± 2(fy - j) / sqrt(b2).
        double b2 = e * e + 8 * x0 - 4 * f;
        double a2 = 2;
        double b2_ = e + Math.sqrt(b2);
        double c2_ = 2 * x0 + 2 * (e * x0 - j) / Math.sqrt(b2);
        double a1 = 2;
        double b1_ = e - Math.sqrt(b2);
        double c1_ = 2 * x0 - 2 * (e * x0 - j) / Math.sqrt(b2);

        double[] pow = new double[4];
        // Each quadratic root X is a candidate pow^2, and its square root is returned. A negative
        // or complex X becomes NaN, which the caller's range checks reject.
        pow[0] = Math.sqrt((-b2_ + Math.sqrt(b2_ * b2_ - 4 * a2 * c2_)) / (2 * a2));
        pow[1] = Math.sqrt((-b2_ - Math.sqrt(b2_ * b2_ - 4 * a2 * c2_)) / (2 * a2));
        pow[2] = Math.sqrt((-b1_ + Math.sqrt(b1_ * b1_ - 4 * a1 * c1_)) / (2 * a1));
        pow[3] = Math.sqrt((-b1_ - Math.sqrt(b1_ * b1_ - 4 * a1 * c1_)) / (2 * a1));

        return pow;
    }
}
