package com.calvitor.fa;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class color {
        public static final int change_color=0x7f070002;
        public static final int change_title=0x7f070003;
        public static final int transparent=0x7f070000;
        public static final int white=0x7f070001;
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int facebook_icon=0x7f020001;
        public static final int ic_launcher=0x7f020002;
    }
    public static final class id {
        public static final int confirm_password_input=0x7f080004;
        public static final int email_input=0x7f080002;
        public static final int game_view=0x7f080005;
        public static final int input_root=0x7f080000;
        public static final int name_input=0x7f080001;
        public static final int password_input=0x7f080003;
        public static final int room_msg=0x7f080006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int snd_1=0x7f040000;
        public static final int snd_11=0x7f040001;
        public static final int snd_12=0x7f040002;
        public static final int snd_13=0x7f040003;
        public static final int snd_14_1=0x7f040004;
        public static final int snd_14_2=0x7f040005;
        public static final int snd_15=0x7f040006;
        public static final int snd_16_1=0x7f040007;
        public static final int snd_16_2=0x7f040008;
        public static final int snd_17=0x7f040009;
        public static final int snd_18=0x7f04000a;
        public static final int snd_19=0x7f04000b;
        public static final int snd_2=0x7f04000c;
        public static final int snd_20=0x7f04000d;
        public static final int snd_21=0x7f04000e;
        public static final int snd_22=0x7f04000f;
        public static final int snd_23=0x7f040010;
        public static final int snd_24=0x7f040011;
        public static final int snd_29=0x7f040012;
        public static final int snd_3=0x7f040013;
        public static final int snd_30=0x7f040014;
        public static final int snd_31=0x7f040015;
        public static final int snd_4=0x7f040016;
        public static final int snd_5_1=0x7f040017;
        public static final int snd_5_2=0x7f040018;
        public static final int snd_6=0x7f040019;
        public static final int snd_7_1=0x7f04001a;
        public static final int snd_7_2=0x7f04001b;
        public static final int snd_8=0x7f04001c;
        public static final int snd_9=0x7f04001d;
    }
    public static final class string {
        public static final int account_attention=0x7f05003d;
        public static final int app_name=0x7f050002;
        public static final int atk=0x7f050023;
        public static final int battle_end_error=0x7f050055;
        public static final int billing_not_supported_message=0x7f05005e;
        public static final int billing_not_supported_title=0x7f05005d;
        public static final int bind_account=0x7f05003b;
        public static final int button_text_account=0x7f050020;
        public static final int button_text_bind=0x7f05001e;
        public static final int button_text_create=0x7f050021;
        public static final int button_text_edit=0x7f050019;
        public static final int button_text_enhance=0x7f050016;
        public static final int button_text_equip=0x7f050014;
        public static final int button_text_learn=0x7f05001a;
        public static final int button_text_no=0x7f050012;
        public static final int button_text_off=0x7f05001d;
        public static final int button_text_ok=0x7f050013;
        public static final int button_text_on=0x7f05001c;
        public static final int button_text_sell=0x7f050018;
        public static final int button_text_sighup=0x7f050022;
        public static final int button_text_switch=0x7f05001f;
        public static final int button_text_unequip=0x7f050015;
        public static final int button_text_upgrade=0x7f05001b;
        public static final int button_text_use=0x7f050017;
        public static final int button_text_yes=0x7f050011;
        public static final int career=0x7f050033;
        public static final int combat_exp=0x7f05004e;
        public static final int config_load_fail=0x7f050062;
        public static final int connection_fail=0x7f050046;
        public static final int cost=0x7f05002b;
        public static final int crt=0x7f050025;
        public static final int def=0x7f050024;
        public static final int dmg=0x7f050036;
        public static final int edit_name=0x7f050003;
        public static final int exit_battle=0x7f05005b;
        public static final int file_down_load_fail=0x7f050061;
        public static final int ga_trackingId=0x7f050000;
        public static final int gs=0x7f050035;
        public static final int guide_one=0x7f050047;
        public static final int guide_three=0x7f050049;
        public static final int guide_two=0x7f050048;
        public static final int hello=0x7f050001;
        public static final int help_url=0x7f050060;
        public static final int hp=0x7f050026;
        public static final int kick_out_game=0x7f05004d;
        public static final int learn_more=0x7f05005f;
        public static final int level=0x7f050032;
        public static final int life=0x7f050030;
        public static final int little_boar=0x7f050057;
        public static final int login_other_place=0x7f05004c;
        public static final int lv=0x7f050044;
        public static final int mall_full=0x7f050042;
        public static final int mall_refresh=0x7f050043;
        public static final int max=0x7f050034;
        public static final int mina_network_error=0x7f050008;
        public static final int mina_network_lost=0x7f050007;
        public static final int mina_reconnect_fail=0x7f050009;
        public static final int mina_reconnecting=0x7f05000a;
        public static final int music=0x7f050037;
        public static final int name=0x7f050031;
        public static final int name_cannot_empty=0x7f05005c;
        public static final int need=0x7f050029;
        public static final int needs_level=0x7f05002a;
        public static final int notice_apk_require_update=0x7f050059;
        public static final int notice_apk_version_low=0x7f050058;
        public static final int notice_buy_success=0x7f05000f;
        public static final int notice_coin_not_enough=0x7f05000d;
        public static final int notice_crystal_not_enough=0x7f05000e;
        public static final int num=0x7f05002d;
        public static final int package_cancel=0x7f050045;
        public static final int package_full=0x7f050041;
        public static final int php_network_error=0x7f050006;
        public static final int php_time_out=0x7f050005;
        public static final int player=0x7f05005a;
        public static final int player_not_in_battle=0x7f05000c;
        public static final int potion_double_exp=0x7f050063;
        public static final int potion_for=0x7f050064;
        public static final int potion_hour=0x7f050065;
        public static final int potion_minutes=0x7f050066;
        public static final int potion_xp=0x7f050067;
        public static final int pow=0x7f050028;
        public static final int power=0x7f050027;
        public static final int price=0x7f05003f;
        public static final int quit_app=0x7f050053;
        public static final int quit_battle=0x7f050052;
        public static final int quit_load_battle=0x7f050054;
        public static final int reconnect_Server=0x7f05004b;
        public static final int require_level=0x7f05002e;
        public static final int reset_notice=0x7f050040;
        public static final int rpc_queue_not_empty=0x7f050010;
        public static final int sell_confirm=0x7f05003e;
        public static final int sold_out=0x7f05002f;
        public static final int sound=0x7f050039;
        public static final int switch_account=0x7f05003c;
        public static final int team_reward=0x7f050050;
        public static final int time_out=0x7f05000b;
        public static final int tough_combat_exp=0x7f050051;
        public static final int unknown=0x7f05002c;
        public static final int user_in_battle=0x7f05004a;
        public static final int vibration=0x7f05003a;
        public static final int wait_for_other_player=0x7f050056;
        public static final int win=0x7f050038;
        public static final int wind_hint=0x7f050004;
        public static final int winning_exp=0x7f05004f;
    }
    public static final class style {
        public static final int Theme_Dialog_NoTitle=0x7f090000;
    }
}
