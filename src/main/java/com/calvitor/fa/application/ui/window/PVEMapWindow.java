/*
 * Shows a horizontally scrolling PVE level map, built from background tiles and section titles
 * with a PVEMapView of level points layered on top in one scroll container. On each update it
 * polls the level manager's refresh flag and applies the server's level states through initPveMap.
 * The scroll offset is kept in scrollViewX: it is saved when the player leaves, and any later
 * layoutSelf pushes it back into the horizontal axis. goToMapPostionByMapId only sets scrollViewX,
 * so the jump takes effect on the next layout. During the guide, checkGuide locks scrolling and
 * the close button and points an animated arrow at level 101.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PVELevelManager;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PVEMapWindow extends Window implements BaseButton.ClickListener {

	/**
	 * The background tiles are spread evenly across the full map width, which is MAP_COUNT
	 * sections of 800 units each.
	 */
	public static final int MAP_BG_COUNT = 4;
	public static final int MAP_COUNT = 5;

	private ScrollView scrollView;
	private PVEMapView pveMapView;
	private PVELevelManager pveLevelManager;
	private SceneNode mapBg;
	float scrollViewX;
	float scrollViewY;
	private BitmapButton closeButton;

	public PVEMapWindow(String name) {
		super(name);

		ScrollView.ScrollParam scrollParam = new ScrollView.ScrollParam(ScrollView.FlickableDirection.Horizontal, 1000, 5);
		this.pveLevelManager = ClientDataManager.getInstance().getPveLevelManager();
		scrollView = new ScrollView(scrollParam);
		closeButton = genBackButton();
		closeButton.setClickListener(this);

		// 1.背景
		float blockWidht = 800f;
		float mapWidth = blockWidht * MAP_COUNT;
		float mapHeight = 480f;
		// With a width of 4000 over 4 tiles, bgBlock is 1000, so tiles start at x 0, 999, 1999 and
		// 2999; the -1 overlaps each tile one unit with its left neighbour.
		float bgBlock = mapWidth / MAP_BG_COUNT;
		mapBg = new SceneNode();
		mapBg.setWidthHeight(mapWidth, mapHeight);

		for (int i = 0; i < MAP_BG_COUNT; i++) {
			Sprite mapBgFrame = new Sprite("ui/pvemap/pve_map_" + (i + 1));
			if (i == 0) {
				mapBgFrame.setPosition(0, 0);
			} else {
				mapBgFrame.setPosition(-1 + i * bgBlock, 0);
			}
			mapBg.addChild(mapBgFrame);
		}

		for (int i = 0; i < MAP_COUNT; i++) {
			Sprite mapTitle = new Sprite("ui/pvemap/pve_map_title" + (i + 1));
			mapTitle.setAnchorPoint(0.5f, 0);
			// Titles are centred in each 800-wide section, at x 400, 1200 and so on up to 3600,
			// and sit at y 430.
			mapTitle.setPosition((blockWidht / 2) + i * blockWidht, mapHeight - 50f);
			mapBg.addChild(mapTitle);
		}
		// 地图点
		pveMapView = new PVEMapView();

		ImageView container = new ImageView(mapWidth, mapHeight);
		container.addChild(mapBg);
		container.addChild(pveMapView);

		scrollView.setContainer(container);

		addChild(scrollView);
		addChild(closeButton);
		layoutPVEMap();

	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// The flag is reset only after initPveMap returns normally; a JSONException is rethrown
		// unchecked, which skips the reset.
		if (pveLevelManager.isRefreshViewFlagOn()) {
			try {
				initPveMap(pveLevelManager.getServerLevelInfo());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			pveLevelManager.resetRefreshViewFlag();
		}

	}

	private void layoutPVEMap() {
		// Resizes the container to one window width per map, replacing the 800-based size set in
		// the constructor; mapBg is scaled by the scene's scale factors rather than resized.
		float mapWidth = getWidth() * 5;
		float mapHeight = getHeight();
		scrollView.getContainer().setWidthHeight(mapWidth, mapHeight);
		mapBg.setScaleX(HUB.sceneViewManager.getWidthScale());
		mapBg.setScaleY(HUB.sceneViewManager.getHeightScale());
		pveMapView.resize(mapWidth, mapHeight);
		scrollView.layout();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The map is rebuilt only when the width has changed, but the saved scroll position is
		// reapplied on every layout.
		if(scrollView.getWidth() != getWidth()){
			scrollView.setWidthHeight(getWidth(), getHeight());
			layoutPVEMap();
		}
		
		LayoutUtil.layoutToParent(scrollView, AlignType.LEFT_TOP,AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(closeButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP,-10,0);
		goToRecordMapPostion();
	}

	// 按关卡更新地图状态
	public void initPveMap(JSONArray pveLevelData) throws JSONException {
		for (int i = 0; i < pveLevelData.length(); i++) {
			JSONObject pveLevel = pveLevelData.getJSONObject(i);
			int pveId = pveLevel.getInt("lid");
			int pveState = pveLevel.getInt("state");
			float cdTime = (float) pveLevel.getDouble("cdTime");
			// State 1 unlocks the level and state 2 marks it passed; other values leave it
			// unchanged. A nonzero cdTime is truncated to a long before it is set.
			if (pveState == 1) {
				pveLevelManager.unLockLevelById(pveId);
			} else if (pveState == 2) {
				pveLevelManager.passLevelById(pveId);
			}
			if (cdTime != 0) {
				pveLevelManager
						.findMapLevelWidgetByMapId(pveId)
						.setCdTime((long) cdTime);
			}
		}
	}

	public void checkGuide() {
		if (GuideManager.getInstance().getGuideFlag()) {
			closeButton.isTouchable(false);
			scrollView.setMoveAble(false);
			Sprite arrow = HUB.sceneManager.getGuideArrow();
			HUB.sceneManager.showGuideArrow();
			Rectangle pveRect = Rectangle.getTemp();
			// Level 101 is the guide target; the 60x60 indicator is offset by 31 from the level's
			// bounding-box corner.
			pveMapView.findMapRoundWidgetByMapId(101).getWorldBoundingBox(pveRect);
			HUB.sceneManager.showIndicatorView(60, 60, pveRect.x - 31, pveRect.y - 31);

			// Killing earlier tweens on the shared arrow stops repeated guide calls from stacking
			// animations. The arrow then moves between y+100 and y+150 every 0.8 seconds, forever.
			HUB.tweenManager.killTarget(arrow);
			arrow.setRotation(0f);
			arrow.setPositionX(pveRect.x);
			arrow.setPositionY(pveRect.y + 100);
			Tween
					.to(arrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f)
					.target(pveRect.y + 150)
					.ease(Linear.INOUT)
					.repeatYoyo(Tween.INFINITY, 0f)
					.start(HUB.tweenManager);
			Rectangle.releaseTemp(pveRect);
		} else {
			closeButton.isTouchable(true);
			scrollView.setMoveAble(true);
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The position is saved before the scene switch so that returning restores it. The click
		// sound plays for any button.
		if (button == closeButton) {
			recordPveMapPostion();
			HUB.sceneManager.switchTo(SceneEnum.Profile);
		}
		HUB.soundManager.playSound(Sounds.snd_3);
	}

	@Override
	protected boolean onKeyBack() {
		// While the guide is active, back goes to the Task scene and the scroll position is not
		// recorded.
		if (GuideManager.getInstance().getGuideFlag()) {
			HUB.sceneManager.switchTo(SceneEnum.Task);
		} else {
			recordPveMapPostion();
			HUB.sceneManager.switchTo(SceneEnum.Profile);
		}
		return true;
	}
	
	
	@Override
	public void onShowAnimationStart(IAnimationView view) {
		super.onShowAnimationStart(view);
		UserInfo.getInstance().setPveMapId(0);
	}

	// 记录地图位置
	public void recordPveMapPostion() {
		scrollViewX = scrollView.getContainer().getX();
		scrollViewY = scrollView.getContainer().getY();
	}

	// 上次位置
	public void goToRecordMapPostion() {
		// Only the horizontal offset is restored; scrollViewY is recorded but not applied here.
		scrollView.getHAxisData().setCurrMoveValue(scrollViewX);
	}

	// 进入某一地图到当前屏幕居中
	public void goToMapPostionByMapId(int id) {
		// Ids of 101 or more use the hundreds digit and smaller ids use the tens digit: for
		// example 305 gives index 3 and 23 gives index 2. With a width of 800, index 3 gives a
		// jumpPos of -1600, which is kept only if it lies strictly inside the scroll extents.
		int mapIndex = (id/10);
		if(id>100){
			mapIndex = (id/100);
		}
		float jumpPos = getWidth() * (mapIndex - 1) * -1;
		if (jumpPos > scrollView.getMinXExtent() && jumpPos < scrollView.getMaxXExtent()) {
			scrollViewX = jumpPos;
		}
	}
}
