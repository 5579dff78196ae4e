/*
 * Numeric result codes that the client compares against server replies, in two families. The final
 * int fields starting at JAVA_OK are large values for login, room, battle and chat operations,
 * grouped by operation. The static int fields starting at PHP_OK are small values for the account,
 * mission, friend, bag, ranking, payment, avatar, message and sign-in requests. The value ranges
 * of the two families never overlap, but their success codes differ: JAVA_OK is 268435456 while
 * PHP_OK is 0.
 */
package com.calvitor.fa.application.client;

public class ErrorCode
{

    /**
     * Success in this family is a nonzero value. A reply from this side must be compared with
     * JAVA_OK, because a test for 0 would never match a success.
     */
    public static final int JAVA_OK                                                  = 268435456;
    
    //登录
    public static final int LOG_IN_ELSEWHERE                                         = 268500996;//顶号断线的代码
    public static final int REQUEST_USER_ID_MISMATCH                                 = 268500997;//顶号以后，原来的客户端，再向服务器继续发送请求的时候，服务器断开链接
    public static final int SERVER_IN_MAINTAINENCE                                   = 268566529;//服务器正在维护的错误码
    public static final int USER_VERIFICATION_FAIL                                   = 268500995;//用户验证失败的错误码
    
    //进入房间
    public static final int ENTER_ROOM_INVALID_ROOM_TYPE                             = 537001986;//roomType非法，目前服务器支持1-4(1、标准模式；2、推荐模式（排位）；3、推荐模式（普通）；4、推荐模式（全解锁）)
	public static final int ENTER_ROOM_INVALID_STAGE_ID                              = 537001987;//stageId非法，向服务器获取stageId取值
	public static final int ENTER_ROOM_LOCKED_STAGE                                  = 537001988;//stage(stageId)未进行解锁
	public static final int ENTER_ROOM_NONEXISTENT_ROOM                              = 537001989;//房间不存在
	public static final int ENTER_ROOM_ROOM_FULL                                     = 537001990;//房间已满
	public static final int ENTER_ROOM_ROOM_STATE_NOT_WAITING                        = 537001991;//房间状态不是WAITING
	
	//创建房间
	public static final int CREATE_ROOM_INVALID_ROOM_TYPE                            = 537001992;//roomType非法，目前服务器支持1-4(1、标准模式；2、推荐模式（排位）；3、推荐模式（普通）；4、推荐模式（全解锁）)
	/**
	 * Codes in a group are not always consecutive: CREATE_ROOM_LOCKED_STAGE is 537002000 while its
	 * neighbour is 537001993, and USER_UNREADY_ROOM_STATE_NOT_WAITING is 537133078 beside
	 * 537002007. Identify a code by comparing it with the named field, never by a numeric range.
	 */
	public static final int CREATE_ROOM_INVALID_STAGE_ID                             = 537001993;//stageId非法，向服务器获取stageId取值
	public static final int CREATE_ROOM_LOCKED_STAGE                                 = 537002000;//stage(stageId)未进行解锁
	
	//房间【准备】
	public static final int USER_READY_ROOM_STATE_NOT_WAITING                        = 537002004;//房间状态不是WAITING
	/**
	 * The master rules run in opposite directions. Ready and unready fail when the sender is the
	 * room master, while matching, kicking and slot toggling fail when the sender is not the
	 * master.
	 */
	public static final int USER_READY_USER_IS_MASTER                                = 537002005;//用户已是房间的主人
	
	//房间【取消准备】
	public static final int USER_UNREADY_ROOM_STATE_NOT_WAITING                      = 537133078;//房间状态不是WAITING
	/**
	 * Each operation has its own "room not WAITING" value: enter, ready, unready, match, kick,
	 * slot on and slot off. A handler has to test the one for the operation it sent, because no
	 * single shared value covers them all.
	 */
	public static final int USER_UNREADY_USER_IS_MASTER                              = 537002007;//用户已是房间的主人
	
	//房间【开始匹配】
	public static final int USER_MATCH_ROOM_STATE_NOT_WAITING                        = 537133080;//房间状态不是WAITING
	public static final int USER_MATCH_USER_NOT_MASTER                               = 537133081;//用户不是房间的主人
	public static final int USER_MATCH_NOT_ALL_READY                                 = 537002016;//所有用户都必须是准备状态才能进行匹配
	public static final int USER_MATCH_MATCH_FAILED                                  = 537002017;//匹配时未发现可对战的房间
	
	//BATTLE【初始化】
	public static final int BATTLE_INIT_CREATE_FAIL                                  = 805437443;//创建BATTLE失败
	/**
	 * Create failure, match timeout and load timeout are three distinct values (805437443 to
	 * 805437445), so a battle that does not start can be told apart by cause.
	 */
	public static final int BATTLE_INIT_MATCH_TIMEOUT                                = 805437444;//匹配超时
	public static final int BATTLE_INIT_LOAD_TIMEOUT                                 = 805437445;//加载超时
	
	//BATTLE【重连完毕】
	public static final int RESUME_BATTLE_BATTLE_ALREADY_END                         = 805437447;//对战已经结束
	
	//BATTLE【聊天】
	public static final int BATTLE_CHAT_INVALID_TARGET_USER                          = 805437442;//无效目标用户
	
	//房间【聊天】
	public static final int ROOM_CHAT_INVALID_TARGET_USER                            = 537002024;//无效目标用户
	
	//房间【踢出用户】
	public static final int KICK_USER_ROOM_STATE_NOT_WAITING                         = 537133073;//房间状态不是WAITING
	public static final int KICK_USER_INVALID_TARGET_USER                            = 537002003;//无效目标用户
	public static final int KICK_USER_FROM_USER_NOT_MASTER                           = 537133074;//发起踢出用户的用户非房主
	
	//房间【开启槽位】
	public static final int TURNON_SLOT_ROOM_INVALID_SLOT                            = 537002023;//无效槽位
	public static final int TURNON_SLOT_ROOM_STATE_NOT_WAITING                       = 537133093;//房间状态不是WAITING
	/**
	 * Slot on and slot off each have their own three-code set, mirrored field for field but with
	 * different values. Checking against the wrong set therefore matches none of its errors.
	 */
	public static final int TURNON_SLOT_ROOM_USER_NOT_MASTER                         = 537133094;//用户不是房间的主人
	
	//房间【关闭槽位】
	public static final int TURNOFF_SLOT_ROOM_INVALID_SLOT                           = 537002020;//无效槽位
	public static final int TURNOFF_SLOT_ROOM_STATE_NOT_WAITING                      = 537133090;//房间状态不是WAITING
	/**
	 * ROOM_NOT_EXISTS, which follows, is distinct from ENTER_ROOM_NONEXISTENT_ROOM (537001989), so
	 * one comparison cannot catch both kinds of missing-room reply.
	 */
	public static final int TURNOFF_SLOT_ROOM_USER_NOT_MASTER                        = 537133091;//用户不是房间的主人
	
	//房间不存在
	public static final int ROOM_NOT_EXISTS                                          = 537133057;
	
	//战斗不存在
	public static final int BATTLE_NOT_EXISTS                                        = 805568513;
	
	/**
	 * Equals Integer.MAX_VALUE, the largest int. It is unrelated to Commands.SERVER_ERROR
	 * (990001), which shares only the name.
	 */
	public static final int SERVER_ERROR                                             = 2147483647;
	
    /**
     * These fields are static but not final, so they are not compile-time constants. They cannot
     * serve as switch case labels, and any code can reassign them at runtime, which would change
     * what every later comparison checks against.
     */
    public static int PHP_OK = 0;                                                //* 成功
    public static int FAIL = 1;                                                  //* 失败
    public static int CLIENT_VERSION_LOW = 2;                                    //* 客户端版本太低，无法与服务器通信
    public static int SERVER_STATE_MAINTAIN = 3;                                 //* 服务器处于维护状态
    public static int SESSION_INVALID = 4;                                       //* session检查失败
    public static int ILLEGAL_REQUEST = 5;                                       //* 非法请求
    public static int REQUEST_PARAM_NULL = 6;                                    //* 参数不足
    public static int COMMAND_EXCEPTION = 7;                                     //* 命令异常
    public static int REQUEST_PARAM_INVALID = 8;                                 //* 非法参数
    public static int REQUEST_VERIFY_INVALID = 9;                                //* 签名错误
    public static int SERVER_WRONG = 10;                                         //* 服务器配置错误
    public static int DYNAMODB_OPERATE_FALSE = 11;                               //* DB操作失败
    /**
     * The general codes jump from 11 to 20, so 12 to 19 are unassigned.
     */
    public static int REQUEST_OPERATE_FALSE = 20;                                //* 其他操作错误
    
    //用户
    public static int PASSPORT_FORMAT_INVALID = 1001;                         //* 用户名或密码过长过短
    /**
     * Each feature block below takes its own thousand: 1xxx user, 2xxx mission, 3xxx friend, 4xxx
     * bag, 5xxx ranking, 6xxx payment, 7xxx avatar, 8xxx message, 9xxx sign-in. A new code for a
     * feature belongs in that feature's thousand.
     */
    public static int PASSPORT_EXIST = 1002;                                  //* 已经存在 此用户名
    public static int PASSPORT_INVALID = 1003;                                //* 用户不存在
    public static int PASSWORD_INVALID = 1004;                                //* 密码不正确
    public static int NOT_ARRAY = 1005;                                       //* 不是数组
    public static int KEY_NOTEXIST = 1006;                                    //* put指定的key不存在
    public static int NOTHING_UPDATE = 1007;                                  //* put没有命中任何更新(如扣除失败、update指定数据不存在)
    public static int MINUS_ASSETS = 1008;                                    //* 无法进行减法操作(如负数)
    public static int REQUIRE_NOT_EXIST_ITEM = 1009;                          //* 尝试使用不存在的道具
    public static int COIN_CRYSTAL_NEED_MORE = 1010;                          //* 货币不足
    public static int USER_LEVEL_LIMIT = 1011;                                //* 用户等级不足
    public static int SELECT_SERVER_NULL = 1012;                              //* 未选到服务器
    public static int SKILL_LEVEL_MAX = 1013;                                 //* 技能等级达到上限
    public static int SKILL_UPGREAD_INVALID = 1014;                           //* 技能升级失败
    public static int ACCOUNT_BIND_FAIL = 1015;                               //* 绑定失败
    public static int FB_ACCOUNT_ACESS_FAIL = 1016;                           //* Facebook账户验证失败
    public static int UPDATEPUT_NOT_EXIST = 1017;                             //* 字段没有找到匹配的项
    /**
     * The user block skips from 1017 to 1022, leaving 1018 to 1021 unassigned.
     */
    public static int ATTRIBUTE_NOT_EXIST = 1022;                             //* 字段不存在
    public static int NOT_NUM = 1023;                                         //* 非数
    public static int NOT_STRING = 1024;                                      //* 非字符串
    public static int BOSS_LEVEL_ILLEGAL = 1025;                              //* 当前不是BOSS层
    public static int RANK_REWARD_OUT_TIME = 1026;                            //* 当前不在领取奖励时间段
    
    //任务
    public static int REWARD_MISSION_INVALID = 2001;                          //*奖励条件未达成，奖励不可用
    public static int MISSION_TARGET_REMAIN_0 = 2002;                         //*任务目标未达成0
    
    //好友
    public static int ALREADY_FRIEND = 3001;                                  //* 所要添加的用户已经为好友
    public static int FRIEND_NUM_UP_LIMIT_REACH = 3002;                       //* 当前好友数量已经达到上限
    public static int NOT_FRIEND = 3003;                                      //* 目标用户并不在双方好友列表中
    public static int GENDER_ALREADY_SET = 3004;                                       //* GENDER已经设定
    
    
    //背包
    public static int EQUIP_ITEM_SLOT_USED_OUT = 4001;                        //*该槽位已有道具
    public static int SOLT_USED_OUT = 4002;                                   //*物品栏已满
    public static int NEEDLEVEL_NOT_REACH = 4003;                             //*未达到装备所需等级
    public static int CRYNUM_NOT_CONSISTENT = 4004;                           //*两件装备水晶数不同无法合成
    public static int CAN_NOT_STRENTHEN_ITEM = 4005;                          //*该装备不可强化
    public static int NO_NEED_TO_REPAIR = 4006;                               //*未损坏无需维修
    public static int CAN_NOT_REPAIR_ITEM = 4007;                             //*该装备不可维修
    public static int NOT_IN_PACK = 4008;                                     //*该装备不在背包中
    public static int EQUIP_WRONG_TYPE_EQUIPMENT = 4009;                      //*相同类型装备不可同时装备
    
    //排行榜
    public static int CANNOT_FETCH = 5001;                                    //*排行榜未开放，无法获取
    /**
     * 5002 is unassigned in the ranking block. Despite its name, this field is 5003 and has
     * nothing to do with the JAVA family's SERVER_ERROR.
     */
    public static int SERVER_ERROR_DATA_FAULT = 5003;                         //*排行榜数据错误
        
    //谷歌支付
    public static int VERIFY_NONCE_INVALID = 6001;                            //*nonce校验失败
    public static int VERIFY_SIGNDATA_INVALID = 6002;                         //*sign校验失败
    public static int PURCHASE_ORDERS_NULL = 6003;                            //*未生成有效订单
    
    //头像
    public static int ICON_TYPE_NOT_PERMIT = 7001;                            //*头像类型不可传
    public static int ICON_SIZE_NOT_PERMIT = 7002;                            //*头像size超限
    public static int ICON_UPLOAD_FAIL = 7003;                                //*头像上传失败
    
    //消息
    public static int MESSAGE_NULL = 8001;                                    //*消息为空
    public static int RECEIVER_NULL = 8002;                                   //*接收方未指定
    public static int MESSAGE_TOO_LONG = 8003;                                //*消息超长
    
    //签到
    public static int MISSION_REQUEST_ILLEGAL = 9001;                         // 领取累计登陆奖励非法(不在今日的奖励范围)
    public static int OPEN_BOX_STATE_ILLEGAL = 9002;                          // 还未到可以领取宝箱的时间
}
