/*
 * Holds asset paths as four public constant string arrays: COVER_TEXTURES, MAIN_TEXTURES,
 * VS_TEXTURES and BATTLE_TEXTURES. Each entry is a relative resource path, either a .json
 * descriptor or a .jpg or .png image. The arrays only hold the paths and load nothing themselves,
 * so code that reads a group decides when and how its files are loaded.
 */
package com.calvitor.fa;

public class TextureGroups {
    /**
     * Largest group: paths under ui/cover, ui/common, ui/both and ui/guide, then images under
     * fonts/texturefont. The blank lines inside the initializer only separate entries, and the
     * comma before the closing brace is legal Java.
     */
    public static final String[] COVER_TEXTURES = {
            "ui/cover/cover.json",
            "ui/cover/cover_bg.jpg",
            "ui/common/common.json",
            "ui/common/black.jpg",
            "ui/common/room_bg_white.png",
            "ui/common/room_bg_yellow.png",
            "ui/common/white.jpg",
            "ui/both/both.json",
            "ui/common/common_bg.jpg",
            "ui/guide/guid.json",


            "fonts/texturefont/countdown_2.png",
            "fonts/texturefont/personal_right_tab_solution_n.png",
            "fonts/texturefont/font_bloon.png",
            "fonts/texturefont/charge_crystal_n.png",
            "fonts/texturefont/pve_map_font.png",

            "fonts/texturefont/skill_upgrade_n.png",
            "fonts/texturefont/countdown.png",
            "fonts/texturefont/total_n.png",


            "fonts/texturefont/attack_n_b.png",
            "fonts/texturefont/charge_coin_n.png",
            "fonts/texturefont/accounts_n.png",
            "fonts/texturefont/accounts_total_n.png",
            "fonts/texturefont/blood_add.png",
            "fonts/texturefont/crit_bg.png",
            "fonts/texturefont/lv_font.png",
            "fonts/texturefont/mall_item_n.png",
            "fonts/texturefont/font_pow.png",
            "fonts/texturefont/pow_add.png",
            "fonts/texturefont/wind_4.png",
            "fonts/texturefont/countdown_1.png",
            "fonts/texturefont/ranking_font.png",
            "fonts/texturefont/win_font.png",
            "fonts/texturefont/level_up.png",
            "fonts/texturefont/attack_n_s.png",
            "fonts/texturefont/ued_time.png",

    };

    /**
     * Eleven entries, every one a .json path, spread over the main, pvemap, rank, setting,
     * achievement and charge folders.
     */
    public static final String[] MAIN_TEXTURES = {
            "ui/main/main_1.json",
            "ui/main/main_2.json",
            "ui/main/main_3.json",
            "ui/main/main_4.json",
            "ui/main/main_room.json",
            "ui/pvemap/pve.json",
            "ui/rank/rank.json",
            "ui/setting/setting.json",
            "ui/achievement/achieve.json",
            "ui/charge/charge_1.json",
            "ui/charge/charge_2.json"
    };

    public static final String[] VS_TEXTURES = {
            "ui/vsloadding/vs.json"
    };

    /**
     * Two .json paths. As with every group here, final fixes the array reference but not its
     * elements.
     */
    public static final String[] BATTLE_TEXTURES = {
            "ui/battle/battle.json",
            "ui/battle/battle_2.json"
    };
}
