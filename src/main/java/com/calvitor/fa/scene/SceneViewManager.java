/*
 * A stage that holds scene views and swaps between them. switchTo adds the next view hidden and
 * either finishes the swap at once or, with dynamic loading, lets update poll the texture manager
 * until all textures are loaded. On completion the views rotate from new to current to old. In
 * Sequence mode the old view is hidden first and the new one is shown only once update removes the
 * hidden old view; Parallel mode hides and shows together. The stage also fits its logical size to
 * the screen's aspect ratio and holds an overlay with an indicator, a guide arrow and log text.
 */
package com.calvitor.fa.scene;

import android.graphics.Color;

import com.calvitor.fa.application.ui.widget.IndicatorView;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.scene.flat.Stage;

public class SceneViewManager extends Stage {
	
	private SceneView oldSceneView;
	private SceneView currSceneView;
	private SceneView newSceneView;
	
	private boolean isDynamicLoad = false;
	
	/**
	 * Sequence shows the new view only after the old one has been hidden and removed; Parallel
	 * shows it as the old view starts hiding.
	 */
	private IAnimationView.AnimTriggerType animTriggerType = IAnimationView.AnimTriggerType.Sequence;
	
	private boolean isLoading = false;
	private boolean isSwitched = false;
	private PlainText logText;
	private IndicatorView indicatorView;
	private Sprite guideArrow;
	
	private static final float DEFAULT_WIDTH = 800.0f;
	private static final float DEFAULT_HEIGHT = 480.0f;		// 800 x 480
	
	public boolean isLoading() {
		return isLoading;
	}
	
	public boolean isSwitched() {
		return isSwitched;
	}
	
	public void createAdditionalView(){
		FontStyle fontStyle = new FontStyle("arial_0", 20, true, Color.MAGENTA);
		logText = FontManager.getInstance().getTextPool().getPlainText(fontStyle);
		logText.setText("");
		logText.setVisible(false);
		
		indicatorView = new IndicatorView();
		// Sized to the stage's current size; onResize resizes it again when the stage changes.
		indicatorView.resize(_width, _height);
		indicatorView.setVisible(false);
		
		guideArrow = new Sprite("ui/guide/bg2");
		guideArrow.setAnchorPoint(0.5f, 0.5f);
		guideArrow.setVisible(false);
		
		// The three overlay items share one node, added to the stage after any scene views present
		// at that time.
		SceneNode node = new SceneNode();
		node.addChild(indicatorView);
		node.addChild(guideArrow);
		node.addChild(logText);
		addChild(node);
	}
	
	public PlainText getLogText() {
		return logText;
	}
	
	public IndicatorView getIndicatorView() {
		return indicatorView;
	}
	
	public Sprite getGuideArrow() {
		return guideArrow;
	}
	
	public SceneView getCurrentSceneView() {
		return currSceneView;
	}
	
	public SceneView getOldScene() {
		return oldSceneView;
	}
	
	public void switchTo(SceneView sceneView, boolean isDynamicLoad) {
		this.isDynamicLoad = isDynamicLoad;
		
		newSceneView = sceneView;
		
		newSceneView.getWindowManager().setWindow(newSceneView.getScene().getDefaultWindow());
		newSceneView.setVisible(false);
		// The new view stays hidden, and update skips it for as long as loading is in progress.
		addChild(newSceneView, -2);
		
		isLoading = true;
		isSwitched = false;
		
		if(isDynamicLoad == true) {
			HUB.textureManager.setLoadDynamic(true);
		}
		else {
			HUB.textureManager.setLoadDynamic(false);
			
			// Without dynamic loading the whole switch completes inside this call.
			onResourcesLoaded();
		}
	}
	
	private void onResourcesLoaded() {
		oldSceneView = currSceneView;
		currSceneView = newSceneView;
		newSceneView = null;
		
		HUB.textureManager.setLoadDynamic(false);
		
		isLoading = false;
		
		switch(animTriggerType) {
		case Sequence:
			if(oldSceneView != null) {
				// The new view is not shown here; removeOldView shows it once update finds the old
				// view hidden.
				oldSceneView.hide();
			}
			else {
				showNewSceneView();
			}
			break;
		case Parallel:
			if(oldSceneView != null) {
				oldSceneView.hide();
			}
			
			showNewSceneView();
			break;
		}
		
		// On a synchronous switch with extra children, every child except the last two is removed.
		// For example, five children means indices 0 to 2 are removed. The new view is then shown
		// directly if it has not been shown yet.
		if(isDynamicLoad == false && getChildCount() > 2) {
			int childCount = getChildCount();
			
			for(int i=childCount-1; i>=0; --i) {
				if(i < childCount - 2) {
					removeChild(i);
				}
			}
			
			if(isSwitched == false) {
				showNewSceneView();
			}
		}
	}
	
	private void showNewSceneView() {
		currSceneView.show();
		
		isSwitched = true;
		oldSceneView = null;
		
		HUB.sceneManager.onViewSwitched();
		
		LogUtil.d(this, "new Scene switched: " + currSceneView);
	}
	
	@Override
	public void update(long dt) {
		if(_children != null){
			for(int i=0; i<_children.size(); ++i){
				SceneNode node = (SceneNode)(_children.get(i));
				// While loading, the incoming view is skipped so it does not run before its
				// textures are ready.
				if(isLoading == false || node != newSceneView){
					node.update(dt);
				}
			}
		}
		
		if(isDynamicLoad == true && isLoading == true) {
			if(HUB.textureManager.isAllTextureLoaded() == true) {
				onResourcesLoaded();
			}
		}
		
		if(isLoading == false && _children != null) {
			// Walks backwards so removing a child does not shift the indices still to be visited.
			// With the Immediately style, a hidden old view is removed on the first update after
			// the switch completes.
			for(int i=_children.size()-1; i>=0; --i) {
				FlatNode node = (FlatNode)(_children.get(i));
				
				if(node instanceof SceneView) {
					SceneView sceneView = (SceneView)node;
					
					if(sceneView.isHidden() == true && sceneView != currSceneView) {
						removeOldView(sceneView);
					}
				}
			}
		}
	}
	
	private void removeOldView(SceneView oldSceneView) {
		this.removeChild(oldSceneView);
		
		if(animTriggerType == IAnimationView.AnimTriggerType.Sequence) {
			// In Sequence mode only the tracked old view may be removed here, and this removal is
			// what shows the new view.
			if(oldSceneView == this.oldSceneView) {
				showNewSceneView();
			}
			else {
				throw new RuntimeException("view not the old view: " + oldSceneView + " old: " + this.oldSceneView);
			}
		}
	}

	@Override
	public void onResize() {
		super.onResize();
		
		// The design size is 800 x 480, whose height/width ratio is 0.6. A taller screen keeps
		// width 800 and extends height, so 1024 x 768 (0.75) gives 800 x 600. A wider screen keeps
		// height 480 and extends width, so 1280 x 720 (0.5625) gives about 853.3 x 480.
		float rate = (float)HUB.graphics.getHeight() / (float)HUB.graphics.getWidth();
		float base = 0.6f;
		float w = DEFAULT_WIDTH;
		float h = DEFAULT_HEIGHT;
		if(rate > base){
			h = w * rate;
		}
		else{
			w = h / rate;
		}
		camera.setOrtho(w, h);
		setWidthHeight(w, h);
		setAnchorPoint(0.0f, 0.0f);
		setPosition(0.0f, 0.0f);
		// The eye is centred so the ortho view covers the stage from its origin.
		camera.setEye(getWidth() / 2, getHeight() / 2);
		
		if(indicatorView != null) {
			indicatorView.resize(_width, _height);
		}
		
		final int len = getChildCount();
		for(int i=0; i<len; ++i){
			FlatNode node = (FlatNode)(_children.get(i));
			if(node instanceof SceneView){
				((SceneView)node).onResize();
			}
		}
	}
	
	public float getWidthScale() {
		// Logical size relative to the 800 x 480 design; for example, 853.3 / 800 is about 1.067.
		return _width / DEFAULT_WIDTH;
	}
	
	public float getHeightScale() {
		return _height / DEFAULT_HEIGHT;
	}
	
	public float getScreenWidthScale() {
		// Screen pixels per logical unit; for a 1280 x 720 screen this is 1280 / 853.3 = 1.5.
		return HUB.graphics.getWidth() / _width;
	}
	
	public float getScreenHeightScale() {
		return HUB.graphics.getHeight() / _height;
	}
}
