/*
 * Drives the game's OpenGL lifecycle hooks. create parses the cover texture group, builds every
 * font, adds an extra scene view and then opens the Cover scene. loadGLResource reloads registered
 * textures and resumes the background resource parser. render clears the colour and depth buffers
 * each frame, resets the shared renderer and lets the scene view manager draw. onResume and
 * onPause each call resign on the shared text pool when one exists.
 */
package com.calvitor.fa;

import android.content.Context;
import android.graphics.Typeface;

import com.calvitor.fa.application.ui.widget.layout.Screen;
import com.calvitor.fa.base.BaseGraphics;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.texture.EmptyTextureFile;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

public class FAGraphics extends BaseGraphics {
	public FAGraphics(Context c) {
		super(c);
	}

	@Override
	public void create() {
		// Runs before createFonts, which looks up each bitmap font's texture by name in this same
		// texture manager.
		HUB.textureManager.parseTextures(TextureGroups.COVER_TEXTURES);
		createFonts();
		HUB.sceneViewManager.createAdditionalView();
		createUI();
	}

	@Override
	public void loadGLResource() {
		// The parser thread is created paused, so this resume is what lets it move on to texture
		// parsing; after a pause it continues from the texture where it stopped.
		HUB.textureManager.reloadTextures();
		HUB.activity.getResourceParserManager().resume();
	}


	@Override
	public void onResize() {
		// The result of this check is not used here; it runs with the new width and height before
		// the scene views resize.
		Screen.isSupported(width, height, true);
		HUB.sceneViewManager.onResize();
	}

	@Override
	public void render(GL10 gl) {
		// Set depthMask to true to clear whole depth buffer
		gl.glDepthMask(true);
		// glClear honours the write masks, so all four colour channels are enabled first;
		// otherwise a mask left off by earlier drawing would leave part of the colour buffer
		// uncleared.
		gl.glColorMask(true, true, true, true);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Reset once per frame, after the clear and before any scene draws.
		HUB.renderer.reset();
		HUB.sceneViewManager.draw(gl);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pool exists only once createFonts has called creatTextPool, and this hook can run
		// before create, so the null check avoids a NullPointerException.
		if (FontManager.getInstance().getTextPool()!=null) {
			FontManager.getInstance().getTextPool().resign();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (FontManager.getInstance().getTextPool()!=null) {
			FontManager.getInstance().getTextPool().resign();
		}
	}
	
	private void createUI() {
		// Scene switch comes first, then the scene manager's log is cleared.
		HUB.sceneManager.switchTo(SceneEnum.Cover, false);
		HUB.sceneManager.clearLog();
	}
	/**
	 *  Load fonts which are used in game.
	 *  There are two ways to load fonts here: TrueType fonts loaded through the Android device into a shared text pool,
	 *  and bitmap fonts built from textures.
	 */
	// 字体暂所有放一张共享纹理上
	private void createFonts() {
		// Clears font manager state before the text pool and the fonts below are created and
		// registered.
		FontManager.reset();
		
		// A 512 by 1024 empty texture file backs the shared text buffer; the Texture spans its
		// whole wrapped size from origin 0,0, and is registered with the manager before load is
		// called.
		EmptyTextureFile textureFile = new EmptyTextureFile("fonts/textbuffer.jpg", 512, 1024);
		Texture texture = new Texture("fonts/textbuffer", textureFile, 0, 0, textureFile.getWrappedWidth(), textureFile.getWrappedHeight());
		HUB.textureManager.registerTextureFile(textureFile);
		HUB.textureManager.registerTexture(texture);
		texture.load();
		
		// The pool is built on the shared texture and receives three TrueType faces from the
		// assets, each stored under the key passed to addFont.
		TextPool pool = FontManager.getInstance().creatTextPool(texture);
		pool.addFont("arial_0", Typeface.createFromAsset(HUB.fileManager.getAssetManager(), "fonts/arial_0.ttf"));
		pool.addFont("ARLRDBD", Typeface.createFromAsset(HUB.fileManager.getAssetManager(), "fonts/ARLRDBD.TTF"));
		pool.addFont("comic_0", Typeface.createFromAsset(HUB.fileManager.getAssetManager(), "fonts/comic_0.ttf"));
		
		
		// In every bitmap font here the third argument equals the length of the character string,
		// for example 10 for the ten digits; the fourth argument varies between fonts (0, -3, -5
		// or 5). Each font's name is set to its texture name before it is registered.
		BitmapFont countdown1 = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/countdown_1"), "0123456789", 10, -5);
		countdown1.name = "fonts/texturefont/countdown_1";
		FontManager.getInstance().registFont(countdown1);
		
		BitmapFont countdown2 = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/countdown_2"), "012345", 6, -5);
		countdown2.name = "fonts/texturefont/countdown_2";
		FontManager.getInstance().registFont(countdown2);
		
		// 6-1 gives 5, which matches the five characters in "01234".
		BitmapFont wind4 = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/wind_4"), "01234", 6-1, 5);
		wind4.name = "fonts/texturefont/wind_4";
		FontManager.getInstance().registFont(wind4);
		
		BitmapFont font_accounts_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/accounts_n"), "0123456789+", 11, 0);
		font_accounts_n.name = "fonts/texturefont/accounts_n";
		FontManager.getInstance().registFont(font_accounts_n);
		
		BitmapFont font_accounts_total_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/accounts_total_n"), "0123456789+", 11, -5);
		font_accounts_total_n.name = "fonts/texturefont/accounts_total_n";
		FontManager.getInstance().registFont(font_accounts_total_n);
		
		BitmapFont font_attack_n_s = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/attack_n_s"), "0123456789-", 11, -3);
		font_attack_n_s.name = "fonts/texturefont/attack_n_s";
		FontManager.getInstance().registFont(font_attack_n_s);
		
		BitmapFont font_attack_n_b = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/attack_n_b"), "0123456789-", 11, -5);
		font_attack_n_b.name = "fonts/texturefont/attack_n_b";
		FontManager.getInstance().registFont(font_attack_n_b);
		
		BitmapFont font_level_up= new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/level_up"),  "0123456789", 10, -5);
		font_level_up.name = "fonts/texturefont/level_up";
		FontManager.getInstance().registFont(font_level_up);
		
		BitmapFont font_personal_right_tab_solution_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/personal_right_tab_solution_n"),  "0123456789", 10, -5);
		font_personal_right_tab_solution_n.name = "fonts/texturefont/personal_right_tab_solution_n";
		FontManager.getInstance().registFont(font_personal_right_tab_solution_n);
		
		BitmapFont font_total_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/total_n"), "0123456789+", 11, 0);
		font_total_n.name = "fonts/texturefont/total_n";
		FontManager.getInstance().registFont(font_total_n);
		
		BitmapFont font_bloon = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/font_bloon"), "0123456789", 10, 0);
		font_bloon.name = "fonts/texturefont/font_bloon";
		FontManager.getInstance().registFont(font_bloon);
		
		BitmapFont font_pow = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/font_pow"), "0123456789", 10, 0);
		font_pow.name = "fonts/texturefont/font_pow";
		FontManager.getInstance().registFont(font_pow);
		
		BitmapFont pve_map_font = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/pve_map_font"), "0123456789-", 11, -5);
		pve_map_font.name = "fonts/texturefont/pve_map_font";
		FontManager.getInstance().registFont(pve_map_font);
		
		//排名
		BitmapFont ranking_font = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/ranking_font"), "0123456789x+", 12, -3);
		ranking_font.name = "fonts/texturefont/ranking_font";
		FontManager.getInstance().registFont(ranking_font);
		//等级
		BitmapFont lv_font = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/lv_font"), "0123456789", 10,0);
		lv_font.name = "fonts/texturefont/lv_font";
		FontManager.getInstance().registFont(lv_font);
		
		BitmapFont skill_upgrade_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/skill_upgrade_n"), "0123456789", 10,0);
		skill_upgrade_n.name = "fonts/texturefont/skill_upgrade_n";
		FontManager.getInstance().registFont(skill_upgrade_n);
		

		BitmapFont font_mall_item_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/mall_item_n"), "0123456789+", 11, 0);
		font_mall_item_n.name = "fonts/texturefont/mall_item_n";
		FontManager.getInstance().registFont(font_mall_item_n);
		
		BitmapFont font_win_font = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/win_font"), "0123456789", 10, 0);
		font_win_font.name = "fonts/texturefont/win_font";
		FontManager.getInstance().registFont(font_win_font);
		
		BitmapFont charge_coin_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/charge_coin_n"), "0123456789", 10, 0);
		charge_coin_n.name = "fonts/texturefont/charge_coin_n";
		FontManager.getInstance().registFont(charge_coin_n);
		
		BitmapFont charge_crystal_n = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/charge_crystal_n"), "0123456789", 10, 0);
		charge_crystal_n.name = "fonts/texturefont/charge_crystal_n";
		FontManager.getInstance().registFont(charge_crystal_n);

		// Eleven glyphs: the ten digits plus ':'.
		BitmapFont ued_time = new BitmapFont(HUB.textureManager.getTextureByName("fonts/texturefont/ued_time"), "0123456789:", 11, 0);
		ued_time.name = "fonts/texturefont/ued_time";
		FontManager.getInstance().registFont(ued_time);
	}
}
