/*
 * Supplies the JSON key strings through which the table row classes read and write their fields.
 * Constants come in pairs: the one ending in Web holds the spelled-out name, and its partner holds
 * a one- or two-character code. A row class uses the Web member of each pair in fromJsonWeb and
 * toJsonWeb and the partner in fromJsonLocal and toJsonLocal. Editing a value here changes both
 * what that class writes and what it can read back, and data stored under an old value then makes
 * getInt or getString throw JSONException.
 */
package com.calvitor.fa.model.config.table;

// Short keys are used in local table files, the *Web keys in server data.
public class TableKeys {

    /**
     * A class writes all of its local codes into one object, so the codes it uses together must
     * differ. If two of its fields shared a code, put would overwrite the first value and both
     * fields would read back the second.
     */
    public static final String sids = "u";
    public static final String sidsWeb = "sids";

    /**
     * Several local codes differ only by letter case, such as ratio's code against levelExp's and
     * rate's against itemratio's. JSON keys compare case-sensitively, so each stays a separate
     * key.
     */
    public static final String ratioWeb = "ratio";
    public static final String ratio = "0b";

    /**
     * Shared by Reward and Target, which both read objectType, objectid and amount under these
     * same keys, so a change here affects both classes.
     */
    public static final String objectTypeWeb = "objectType";
    public static final String objectType = "e";

    public static final String timeWeb = "time";
    public static final String time = "U";

    public static final String rateWeb = "rate";
    public static final String rate = "0c";

    public static final String weaponidWeb = "weaponid";
    public static final String weaponid = "P";

    public static final String clothidWeb = "clothid";
    public static final String clothid = "0V";

    public static final String headwearidWeb = "headwearid";
    public static final String headwearid = "0J";

    /**
     * rid is Reward's key field and the value Reward.getKey returns. A changed code here breaks
     * reading local Reward rows written under the old one.
     */
    public static final String rid = "08";
    public static final String ridWeb = "rid";

    /**
     * Read and written by TreasureBoxs.
     */
    public static final String imageidWeb = "imageid";
    public static final String imageid = "a";

    /**
     * ResourceUrl reads its key field, id, through this pair.
     */
    public static final String idWeb = "id";
    public static final String id = "h";

    /**
     * validate and versionMin are read and written by all six row classes here, each with getInt.
     * Every local row file of those classes therefore depends on these two codes staying
     * unchanged.
     */
    public static final String validateWeb = "validate";
    public static final String validate = "2";

    public static final String versionMinWeb = "versionMin";
    public static final String versionMin = "1";

    public static final String midWeb = "mid";
    public static final String mid = "4";

    public static final String amountWeb = "amount";
    public static final String amount = "k";

    public static final String preidWeb = "preid";
    public static final String preid = "0h";

    public static final String nameWeb = "name";
    public static final String name = "b";

    /**
     * Skills reads its type field through this pair, alongside level, needLevel and needCoin.
     */
    public static final String typeWeb = "type";
    public static final String type = "8";

    public static final String descriptionWeb = "description";
    public static final String description = "K";

    public static final String qualityWeb = "quality";
    public static final String quality = "d";

    /**
     * Target stores useCrystal as an int read through this pair.
     */
    public static final String useCrystalWeb = "useCrystal";
    public static final String useCrystal = "R";

    public static final String sellCoinsWeb = "sellCoins";
    public static final String sellCoins = "c";

    public static final String needLevelWeb = "needLevel";
    public static final String needLevel = "9";

    public static final String needCoinWeb = "needCoin";
    public static final String needCoin = "0r";

    public static final String attackWeb = "attack";
    public static final String attack = "j";

    public static final String defenceWeb = "defence";
    public static final String defence = "L";

    /**
     * Reward reads exp through this pair.
     */
    public static final String expWeb = "exp";
    public static final String exp = "H";

    public static final String iconidWeb = "iconid";
    public static final String iconid = "C";

    public static final String tipsWeb = "tips";
    public static final String tips = "s";

    public static final String itemratioWeb = "itemratio";
    public static final String itemratio = "0C";

    public static final String crateridWeb = "craterid";
    public static final String craterid = "0P";

    public static final String powerupWeb = "powerup";
    public static final String powerup = "0i";

    public static final String eidWeb = "eid";
    public static final String eid = "i";

    public static final String iidWeb = "iid";
    public static final String iid = "0H";

    public static final String valueWeb = "value";
    public static final String value = "Q";

    public static final String backImageidWeb = "backImageid";
    public static final String backImageid = "15";

    public static final String chapterWeb = "chapter";
    public static final String chapter = "0X";

    public static final String heightWeb = "height";
    public static final String height = "E";

    public static final String widthWeb = "width";
    public static final String width = "o";

    public static final String genderWeb = "gender";
    public static final String gender = "G";

    public static final String avataridWeb = "avatarid";
    public static final String avatarid = "16";

    public static final String hpWeb = "hp";
    public static final String hp = "D";

    public static final String speedWeb = "speed";
    public static final String speed = "Z";

    public static final String enduranceWeb = "endurance";
    public static final String endurance = "J";

    public static final String sceneWeb = "scene";
    public static final String scene = "x";

    public static final String nidWeb = "nid";
    public static final String nid = "A";

    public static final String lidWeb = "lid";
    public static final String lid = "5";

    public static final String wingidWeb = "wingid";
    public static final String wingid = "O";

    public static final String ringidWeb = "ringid";
    public static final String ringid = "07";

    public static final String totalExpWeb = "totalExp";
    public static final String totalExp = "T";

    public static final String mobidWeb = "mobid";
    public static final String mobid = "3";

    public static final String bulletidWeb = "bulletid";
    public static final String bulletid = "0Y";

    public static final String basicCrystalsWeb = "basicCrystals";
    public static final String basicCrystals = "13";

    public static final String basicCoinsWeb = "basicCoins";
    public static final String basicCoins = "14";

    public static final String basicDamageWeb = "basicDamage";
    public static final String basicDamage = "12";

    public static final String battleExpWeb = "battleExp";
    public static final String battleExp = "11";

    public static final String littleMobidWeb = "littleMobid";
    public static final String littleMobid = "0A";

    public static final String summonNumWeb = "summonNum";
    public static final String summonNum = "Y";

    public static final String preSfxWeb = "preSfx";
    public static final String preSfx = "0g";

    public static final String sfxWeb = "sfx";
    public static final String sfx = "01";

    public static final String accuracyRateWeb = "accuracyRate";
    public static final String accuracyRate = "1b";

    public static final String bloodWeb = "blood";
    public static final String blood = "0Z";

    public static final String craterWeb = "crater";
    public static final String crater = "0Q";

    public static final String powerratioWeb = "powerratio";
    public static final String powerratio = "0j";

    public static final String animTypeWeb = "animType";
    public static final String animType = "18";

    public static final String bigSfxWeb = "bigSfx";
    public static final String bigSfx = "10";

    public static final String separateWeb = "separate";
    public static final String separate = "02";

    public static final String luckWeb = "luck";
    public static final String luck = "0z";

    public static final String conditionTypeWeb = "conditionType";
    public static final String conditionType = "0S";

    public static final String npcTypeWeb = "npcType";
    public static final String npcType = "0n";

    /**
     * Read by both Reward and Target, together with objectType and amount.
     */
    public static final String objectidWeb = "objectid";
    public static final String objectid = "f";

    /**
     * coins and crystals are used by both RankReward and Reward, so a changed code here must match
     * the stored local data of both classes.
     */
    public static final String coinsWeb = "coins";
    public static final String coins = "7";

    public static final String crystalsWeb = "crystals";
    public static final String crystals = "6";

    /**
     * Used by Reward alongside exp.
     */
    public static final String scoresWeb = "scores";
    public static final String scores = "04";

    /**
     * The key field of Skills; Skills.getKey returns the value read under one of these two keys.
     */
    public static final String sidWeb = "sid";
    public static final String sid = "v";

    /**
     * nextSid, level, sendCount and rageCost are among the eleven keys Skills reads and writes,
     * with damage further down.
     */
    public static final String nextSidWeb = "nextSid";
    public static final String nextSid = "0o";

    public static final String levelWeb = "level";
    public static final String level = "g";

    public static final String sendCountWeb = "sendCount";
    public static final String sendCount = "03";

    public static final String rageCostWeb = "rageCost";
    public static final String rageCost = "0e";

    /**
     * tid, actionType and action are Target's own keys; tid also feeds Target.getKey.
     */
    public static final String tidWeb = "tid";
    public static final String tid = "V";

    public static final String actionTypeWeb = "actionType";
    public static final String actionType = "m";

    public static final String actionWeb = "action";
    public static final String action = "n";

    public static final String levelExpWeb = "levelExp";
    public static final String levelExp = "0B";

    public static final String textWeb = "text";
    public static final String text = "t";

    public static final String userLevelWeb = "userLevel";
    public static final String userLevel = "q";

    /**
     * needScore and bid are used by TreasureBoxs, with bid as the value its getKey returns.
     */
    public static final String needScoreWeb = "needScore";
    public static final String needScore = "0q";

    public static final String bidWeb = "bid";
    public static final String bid = "N";

    public static final String targetMobidWeb = "targetMobid";
    public static final String targetMobid = "W";

    public static final String item0Web = "item0";
    public static final String item0 = "0E";

    public static final String criticalWeb = "critical";
    public static final String critical = "M";

    public static final String comboWeb = "combo";
    public static final String combo = "0T";

    public static final String item1Web = "item1";
    public static final String item1 = "0D";

    public static final String sequencyWeb = "sequency";
    public static final String sequency = "w";

    /**
     * RankReward reads rank through this pair and returns it from getKey.
     */
    public static final String rankWeb = "rank";
    public static final String rank = "0d";

    /**
     * The local code for gs is declared here, apart from gsWeb further down. The two still form
     * one pair, and declaration order has no effect on the values.
     */
    public static final String gs = "F";

    public static final String widWeb = "wid";
    public static final String wid = "p";

    public static final String mapidWeb = "mapid";
    public static final String mapid = "B";

    public static final String nextLidWeb = "nextLid";
    public static final String nextLid = "0p";

    public static final String closeLevelWeb = "closeLevel";
    public static final String closeLevel = "0W";

    public static final String gsWeb = "gs";
    
    /**
     * In Java, final static is the same pair of modifiers as static final, so these constants
     * behave exactly like the ones above.
     */
    public final static String orientationWeb = "orientation";
    public final static String orientation = "z";
    public final static String positionWeb = "position";
    public final static String position = "y";
    
    public final static String aid = "l";
    
    public final static String aidWeb = "aid";
    
    public final static String mobLevelWeb = "mobLevel";
    public final static String mobLevel = "0u";
    
    public final static String targetidWeb = "targetid";
    public final static String targetid = "X";
    
    public final static String skillTypeWeb = "skillType";
    public final static String skillType = "00";
    
    public final static String  roundWeb = "round";
    public final static String round = "06";

    public static final String roundNumWeb = "roundNum";
    public static final String roundNum = "05";

    public static final String pidWeb = "pid";
    public static final String pid = "0m";

    public static final String aftidWeb = "aftid";
    public static final String aftid = "1a";

    public static final String angleAdjustRatioWeb = "angleAdjustRatio";
    public static final String angleAdjustRatio = "19";

    public static final String attackDistanceWeb = "attackDistance";
    public static final String attackDistance = "17";

    public static final String coinRateWeb = "coinRate";
    public static final String coinRate = "0U";

    public static final String countWeb = "count";
    public static final String count = "0R";

    public static final String crystalRateWeb = "crystalRate";
    public static final String crystalRate = "0O";

    /**
     * Skills reads damage through this pair.
     */
    public static final String damageWeb = "damage";
    public static final String damage = "0N";

    public static final String damageRateWeb = "damageRate";
    public static final String damageRate = "0M";

    public static final String destinationWeb = "destination";
    public static final String destination = "0L";

    public static final String durationWeb = "duration";
    public static final String duration = "1d";

    public static final String errorCodeWeb = "errorCode";
    public static final String errorCode = "I";

    public static final String eyeglassidWeb = "eyeglassid";
    public static final String eyeglassid = "0K";

    public static final String healRateWeb = "healRate";
    public static final String healRate = "0I";

    public static final String initialAngleJitterWeb = "initialAngleJitter";
    public static final String initialAngleJitter = "0G";

    public static final String initialPowerJitterWeb = "initialPowerJitter";
    public static final String initialPowerJitter = "0F";

    /**
     * md5 and url are ResourceUrl's two string fields, read with getString; every other key the
     * row classes here read goes through getInt.
     */
    public static final String md5Web = "md5";
    public static final String md5 = "0y";

    public static final String minLevelWeb = "minLevel";
    public static final String minLevel = "0x";

    public static final String mobDefenceWeb = "mobDefence";
    public static final String mobDefence = "0w";

    public static final String mobHpWeb = "mobHp";
    public static final String mobHp = "0v";

    public static final String mobTypeWeb = "mobType";
    public static final String mobType = "0t";

    public static final String moveDistanceWeb = "moveDistance";
    public static final String moveDistance = "0s";

    public static final String powerAdjustRatioWeb = "powerAdjustRatio";
    public static final String powerAdjustRatio = "0l";

    public static final String powermaxWeb = "powermax";
    public static final String powermax = "0k";

    /**
     * rWeb's value is the same string as title's local code. An object that mixed Web names and
     * local codes could store both under one entry, so each object should keep to one set of keys.
     */
    public static final String rWeb = "r";
    public static final String r = "0f";

    public static final String rewardExpWeb = "rewardExp";
    public static final String rewardExp = "0a";

    public static final String rewardidWeb = "rewardid";
    public static final String rewardid = "09";

    public static final String slotIndexWeb = "slotIndex";
    public static final String slotIndex = "1c";

    public static final String titleWeb = "title";
    public static final String title = "r";

    public static final String urlWeb = "url";
    public static final String url = "S";

}
