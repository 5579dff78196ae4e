/*
 * Shows every achievement from MissionsManager as an AchievementWidget, three per page, in a
 * horizontally scrolling view with one indicator dot per page, the user's money and a back button.
 * On each frame the ScrollView subclass updates which widgets are visible and which dot is lit.
 * update reloads all widgets when the manager raises its refresh flag. Leaving through the back
 * key or back button stores the scroll offset and page, and each layoutSelf pass restores them or
 * jumps to the page of the first achievement whose mission state is 2.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MissionsManager;
import com.calvitor.fa.application.ui.widget.AchievementWidget;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class AchievementWindow extends Window implements BaseButton.ClickListener {
	/**
	 * Pixel gap between indicator dots; it is used both for the dot row's width and for each dot's
	 * offset.
	 */
	private final int POINT_PADDING = 5;
	/**
	 * Widgets per page. As a float it makes the page count and the position formulas use
	 * floating-point division.
	 */
	private final float PAGE_COUNT = 3.0f;
	private ScrollView scrollView;
	private BitmapButton backButton;
	private List<AchievementWidget> achievementWidgetList = new ArrayList<AchievementWidget>();
	private List<ScrollViewPoint> scrollViewPoints = new ArrayList<ScrollViewPoint>();
	private MissionsManager missionsManager = ClientDataManager.getInstance().getMissionsManager();
	private SceneNode pointView;
	/**
	 * Container offset and page saved on exit and restored by goToRecordPostion.
	 */
	float scrollViewX;
	private Sprite bg;
	int page;
	/**
	 * Last page whose dots were drawn; dots are redrawn only when the computed page differs from
	 * it.
	 */
	int pageSave;
	private UserMoney _userMoney;
	public AchievementWindow(String name) {
		super(name);
		// Number of pages, rounded up: 7 achievements give ceil(7 / 3.0) = 3, so the container is
		// three window widths wide.
		int achieveCount = (int)Math.ceil(missionsManager.getAchievements().size()/PAGE_COUNT);
		float ScrollViewWH_W = getWidth()*achieveCount;
		float ScrollViewWH_H = getHeight();
		bg = new Sprite("ui/common/common_bg");

		backButton = genBackButton();
		backButton.setClickListener(this);

		// 設定金錢
		_userMoney = new UserMoney();
		setMoney();
        
    	ScrollView.ScrollParam p = new ScrollView.ScrollParam(ScrollView.FlickableDirection.Horizontal, 1000.0f, achieveCount);
    
		scrollView = new ScrollView(p) {
			// 当滚动时，重新布局
			@Override
			public void update(long dt) {
				super.update(dt);
				
				// 计算children的实际位置
				ArrayList<FlatNode> items = getContainer().getChildren();
				// 只有当items未溢出的时候才设置可见，否则不可见
				updateRankItemVisible(items, getContainer());
				
				// 取得當前在第幾頁
				reflashScrollViewPoint();
			}
		};

		ImageView achievementView = new ImageView(ScrollViewWH_W, ScrollViewWH_H);
		
		for (int i = 0; i < missionsManager.getAchievements().size(); i++) {
			AchievementWidget achieveWidget = new AchievementWidget();
			achieveWidget.setAchievementData((MissionData) missionsManager.getAchievements().get(i));
			achievementView.addChild(achieveWidget);
			achieveWidget.layout();
			achievementWidgetList.add(achieveWidget);
		}
		scrollView.setContainer(achievementView);
		
		// 設定scroll view指標
		pointView = new SceneNode();
		Texture texture = HUB.textureManager.getTextureByName("ui/achievement/achievement_point_a");
		// The dot row is (dot width + 5) × pages wide, matching the offsets layoutScrollPoints
		// gives each dot.
		pointView.setWidthHeight((texture.getWidth()+POINT_PADDING)*achieveCount, texture.getHeight());
		for(int i=0; i<achieveCount; i++){
			ScrollViewPoint scrollViewPoint = new ScrollViewPoint(i);
			pointView.addChild(scrollViewPoint);
			scrollViewPoints.add(scrollViewPoint);
		}

		this.addChild(bg);
		this.addChild(scrollView);
		this.addChild(_userMoney);
		this.addChild(backButton);
		this.addChild(pointView);

	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// Runs the reload once per raised flag, because the flag is reset right after it.
		if(missionsManager.isRefreshAchieveViewFlagOn()){
			reflashAchievement();
			missionsManager.resetRefreshAchieveViewFlag();
		}
		
	}
	/**
	 * Returns the first widget whose mission state is 2, or null if none matches.
	 */
	public AchievementWidget findAchieveFlishStateFromAchievementWidgets(){
		for(int i=0; i<achievementWidgetList.size(); i++){
			AchievementWidget achievementWidget = achievementWidgetList.get(i);
			if(achievementWidget.getMission().getState() == 2){
				return achievementWidget;
			}
		}
		return null;
	}
	public void setMoney(){
		_userMoney.setUserMoney();
	}
	
	/**
	 * 動態顯示rank item
	 * @param items
	 * @param container
	 */
	private void updateRankItemVisible(ArrayList<FlatNode> items, SceneNode container) {
		if (items == null)
			return;
		// An item counts as on screen when its x plus the container offset lies strictly between
		// -250 and the window width. With width 800, container x -800 and item x 900, the result
		// 100 is visible.
		float max = getWidth();
		float min = -250;
		
		for (int i = 0; i < items.size(); i++) {
			SceneNode rankItem = (SceneNode)items.get(i);
	    	float rankItemX = rankItem.getX() + container.getX();
			if (rankItemX > min && rankItemX < max) {
				rankItem.setVisible(true);
			} else {
				rankItem.setVisible(false);
			}
		}
	}
	
	private void reflashAchievement(){
		setMoney();
		for(int i =0;i <achievementWidgetList.size(); i++){
			AchievementWidget achieveWidget = achievementWidgetList.get(i);
			MissionData achieveMissionData =  missionsManager.findAchieveByChapter(achieveWidget.getChapter());
			achieveWidget.setAchievementData(achieveMissionData);
			achieveWidget.layout();
		}
	}
	/**
	 * Assumes a widget exists for the chapter's group, since the lookup result is used without a
	 * null check.
	 */
	public void reflashAchieveByChapter(MissionData missionData){
		AchievementWidget achievementWidget = findAchieveWidgetByChapter(missionData.getChapter());
		achievementWidget.setAchievementData(missionData);
		achievementWidget.layout();
	}
	private AchievementWidget findAchieveWidgetByChapter(int chapter){
		
		for(int i=0; i<achievementWidgetList.size(); i++){
			AchievementWidget achievementWidget = (AchievementWidget)achievementWidgetList.get(i);
			// Integer division groups chapters by tens, so 31 and 38 both match group 3, and the
			// first such widget wins.
			if(achievementWidget.getChapter()/10 == chapter/10){
				return achievementWidget;
			}
		}
		return null;
	}
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		bg.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		
		LayoutUtil.layout(backButton, AlignType.RIGHT_TOP,bg, AlignType.RIGHT_TOP, -10, 0);
		
		LayoutUtil.layout(_userMoney, AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP, 60, -20);

		LayoutUtil.layoutToParent(scrollView, AlignType.LEFT_BOTTOM,AlignType.LEFT_BOTTOM);

		LayoutUtil.layoutToParent(pointView,  AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 15);
		// These steps follow the bg layout because backButton and _userMoney are placed relative
		// to bg.
		layoutAchievementWidget();
		layoutScrollPoints();
		
		// Runs on every layout pass, re-applying the saved or jumped-to scroll offset each time.
		goToRecordPostion();
		
	}
	private void layoutScrollPoints(){
		for(int i=0; i<scrollViewPoints.size(); i++){
			ScrollViewPoint scrollViewPoint = scrollViewPoints.get(i);
			LayoutUtil.layoutToParent(scrollViewPoint, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, i*(scrollViewPoint.getWidth()+POINT_PADDING) , 0);
		}
	}
	private void layoutAchievementWidget(){
		// Widgets are repositioned only when the scroll view's width differs from the window's, so
		// later passes at the same width leave them in place.
		if(scrollView.getWidth() != getWidth()){
			
			scrollView.setWidthHeight(getWidth(), getHeight());
			for (int i = 0; i < achievementWidgetList.size(); i++) {
				AchievementWidget achieveWidget = achievementWidgetList.get(i);
				// x is the gap (W - 3w) / 4. With W 800 and w 200, x is 50, and widgets 0, 1, 2
				// and 3 land at 50, 316.7, 583.3 and 850, so the fourth starts the second page 50
				// in.
				float x = (getWidth() - achieveWidget.getWidth()*PAGE_COUNT)/(PAGE_COUNT+1);
				LayoutUtil.layoutToParent(achieveWidget, AlignType.LEFT_CENTER,AlignType.LEFT_CENTER, x*(1+i/PAGE_COUNT)+(achieveWidget.getWidth()+x)*i , -15);
			}
			scrollView.layout();

		}
	}
	private int checkScrollViewStopPostionAndGetPage(){
		// Adds half a window width to the scrolled distance so the page rounds to the nearest one.
		// Container x -500 with width 800 gives (500 + 400) / 800, which truncates to page 1.
		float x = -1.0f*scrollView.getContainer().getX() + getWidth()/2.0f;
		return (int)(x/(getWidth()));
	}
	private void reflashScrollViewPoint(){
		int page = checkScrollViewStopPostionAndGetPage();
		if(pageSave != page){
			showScrollViewPage(page);
			pageSave = page;
		}
	}
	private void showScrollViewPage(int page){
		for(int i=0; i<scrollViewPoints.size(); i++){
			ScrollViewPoint point = scrollViewPoints.get(i);
			if(point.getPointId()== page ){
				point.showPointLight();
			}else{
				point.showPointDark();
			}
		}
	}
	@Override
	protected boolean onKeyBack() {
		recordScrollViewPostion();
		HUB.sceneManager.switchTo(SceneEnum.Hall);

		return true;
	}
	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if(button == backButton){
			recordScrollViewPostion();
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
	}
	public void recordScrollViewPostion(){
		scrollViewX = scrollView.getContainer().getX();
		page = checkScrollViewStopPostionAndGetPage();
	}
	/**
	 * A state-2 achievement overrides the saved offset with its own page's offset, while the dots
	 * still show the saved page.
	 */
	public void goToRecordPostion(){
		AchievementWidget achieveWidget = findAchieveFlishStateFromAchievementWidgets();
		if(achieveWidget != null){
			scrollViewX = getScrollViewPostionFromWidgetPostion(achieveWidget);
		}
		scrollView.getHAxisData().setCurrMoveValue(scrollViewX);
		showScrollViewPage(page);
	}
	/**
	 * One indicator dot per page: the dark sprite is always shown and the light sprite, added
	 * after it, is toggled to mark the current page.
	 */
	class ScrollViewPoint extends AbstractWidget{
		private Sprite pointLight;
		private Sprite pointDark;
		private int pointId;

		public ScrollViewPoint(int pointId){
			this.pointId = pointId;
			
			pointLight = new Sprite("ui/achievement/achievement_point_a");
			pointDark = new Sprite("ui/achievement/achievement_point_b");
			
			pointLight.setVisible(false);
			
			addChild(pointDark);
			addChild(pointLight);
			
			// The dot's size comes from the dark sprite, and layoutScrollPoints spaces the dots by
			// it.
			setWidthHeight(pointDark.getWidth(), pointDark.getHeight());
		}
		public void showPointLight(){
			pointLight.setVisible(true);
		}
		public void showPointDark(){
			pointLight.setVisible(false);
		}
		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			
			LayoutUtil.layoutToParent(pointDark,  AlignType.CENTER, AlignType.CENTER);
			
			LayoutUtil.layoutToParent(pointLight,  AlignType.CENTER,AlignType.CENTER);
		}
		public int getPointId(){
			return pointId;
		}
	}


	/**
	 * Truncates the widget's x to a page of parent width and returns that page's negated offset. x
	 * 850 with width 800 gives page 1 and offset -800.
	 */
	public float getScrollViewPostionFromWidgetPostion(AchievementWidget achieveWidget){
		float widgetX = achieveWidget.getPostion().x;
		int page =(int) (widgetX/getParent().getWidth()); 
		return -1*(page*getParent().getWidth());
	}
	
}
