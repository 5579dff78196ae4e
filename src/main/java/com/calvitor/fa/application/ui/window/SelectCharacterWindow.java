/*
 * Shows a pop-up for choosing the character's gender and name. When it is shown with the guide
 * flag set, it picks female and a random name from NAME, but only on the first show. Without the
 * flag, it loads the gender and name already held in UserInfo. update counts time since the show,
 * and once 300 units have passed it posts message 1 with the edit box's screen rectangle. The OK
 * button reads the typed name, closes the window, stores the choices as edit values in UserInfo
 * and sends an RPC player update.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.scenes.BaseScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.SimpleScene;
import com.calvitor.fa.application.ui.widget.layout.GameLayout;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.Random;

public class SelectCharacterWindow extends JumpOutWindow implements BaseButton.ClickListener{

	private ImageView _bg;
	private ImageView _titleBg;
	private ImageView _title;
	private ImageView _highlight;
	private NinePatch _editBg;
	
	private BitmapButton _refresh;
	private BitmapButton _male;
	private BitmapButton _female;
	private BitmapButton _okButton;
	
	private String _editName;
	/**
	 * 1 means male and 2 means female. Only selectMale and selectFemale set it, and it goes into
	 * the RPC unchanged.
	 */
	private int _gender;
	/**
	 * genInitName and genName index this with nextInt(10), so that bound must stay equal to the
	 * array length, which is 10 now.
	 */
	private static final String[] NAME = {"Charles", "Dennis", "Edward", "Harrison", "Howard", "Jerome", "Kenneth", "Lance", "Lorin", "Olive"};
	
	/**
	 * Under the guide flag, this stops later shows from picking a new gender and a new random
	 * name.
	 */
	private boolean _isShowed = false;
	/**
	 * Makes sure message 1 is posted only once per show; onShowAnimationStart resets it.
	 */
	private boolean _isInputShow;
	
	private Random _random = new Random();
	
	/**
	 * Time summed from the dt values since the last show; it stops growing once it reaches 300.
	 */
	private int _timeCount;
	
	public SelectCharacterWindow( String name, float width, float high ) {
		super( name, width, high );
		
		setAnchorPoint(0.5f, 0.5f);
		
		_bg = new ImageView("ui/battle/card_bg");
		_titleBg = new ImageView("ui/main/select_title_bg");
		_title = new ImageView("ui/main/select_title");
		_highlight = new ImageView("ui/main/select_highlight");
		_editBg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/name_bg"), 2);
		_editBg.setStretchPadding(20, 15);
		_editBg.setWidthHeight(404, 47);
		_refresh = new BitmapButton("ui/main/select_refresh_a", "ui/main/select_refresh_b");
		_male = new BitmapButton("ui/main/select_male", "ui/main/select_male");
		_male.setAnchorPoint(0.5f, 0.5f);
		_female = new BitmapButton("ui/main/select_female", "ui/main/select_female");
		_female.setAnchorPoint(0.5f, 0.5f);
		
		_okButton = genOKButton();
		
		_okButton.setClickListener(this);
		
		_male.setClickListener(this);
		_female.setClickListener(this);
		_refresh.setClickListener(this);
		
		addChildElements();
	}
	
	private BitmapButton genOKButton()
	{
		return new TextBgButton("ui/main/select_ok_a", "ui/main/select_ok_b", "ui/main/select_ok");
	}
	
	@Override
	public void onShowAnimationStart( IAnimationView view )
	{
		super.onShowAnimationStart( view );
		if( GuideManager.getInstance().getGuideFlag() )
		{
			if(_isShowed)
			{
				return;
			}
			selectFemale();
			genInitName();
			_isShowed = true;
		}
		else
		{
			// 1 selects male; any other stored value falls back to female.
			if(UserInfo.getInstance().getGender() == 1)
			{
				selectMale();
			}
			else
			{
				selectFemale();
			}
			_editName = UserInfo.getInstance().getName();
			// Message 3 follows every change of _editName, the same as in genInitName and genName.
			HUB._handler.sendEmptyMessage(3);
		}
		// Resetting both fields means each show waits another 300 units before posting the input
		// message again.
		_timeCount = 0;
		_isInputShow = false;
	}
	
	@Override
	public void update( long dt )
	{
		// With dt of 16 per frame, the count reaches 288 after 18 frames and 304 on the 19th,
		// which posts the input. The cap keeps the sum from growing without bound.
		if(_timeCount < 300)
		{
			_timeCount += dt;
		}
		if(_timeCount >= 300 && !_isInputShow)
		{
			GameLayout gameLayout = (GameLayout)HUB.activity.getGameLayout();
			// show the name input over the edit box
			HUB._handler.obtainMessage(1, gameLayout.getScreenRect( _editBg, 20, 90, 0 )).sendToTarget();
			_isInputShow = true;
		}
		super.update( dt );
	}
	
	private void selectFemale()
	{
		// Choosing either gender enables OK.
		_okButton.isTouchable(true);
		_gender = 2;
		_female.setScale(1f);
		_male.setScale(0.85f);
		_highlight.setVisible(true);
		// The highlight is centred on the chosen button, which is drawn at full scale while the
		// other shrinks to 0.85.
		LayoutUtil.layout(_highlight, AlignType.CENTER, _female, AlignType.CENTER);
	}
	
	private void selectMale()
	{
		_okButton.isTouchable(true);
		_gender = 1;
		_male.setScale(1f);
		_female.setScale(0.85f);
		_highlight.setVisible(true);
		LayoutUtil.layout(_highlight, AlignType.CENTER, _male, AlignType.CENTER);
	}

	private void addChildElements() {
		addChild(_bg);
		addChild(_titleBg);
		addChild(_title);
		addChild(_male);
		addChild(_female);
		addChild(_highlight);
		addChild(_okButton);
		addChild(_editBg);
		addChild(_refresh);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(_bg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(_titleBg, AlignType.CENTER_TOP, _bg, AlignType.CENTER_TOP);
		LayoutUtil.layout(_title, AlignType.CENTER, _titleBg, AlignType.CENTER, 0, 7);
		LayoutUtil.layout(_okButton, AlignType.CENTER_BOTTOM, _bg, AlignType.CENTER_BOTTOM, 0, 30);
		// The offsets mirror each other (-180 from the right edge, +180 from the left), so the two
		// gender buttons sit symmetrically on the background.
		LayoutUtil.layout(_male, AlignType.CENTER, _bg, AlignType.RIGHT_CENTER, -180, 50);
		LayoutUtil.layout(_female, AlignType.CENTER, _bg, AlignType.LEFT_CENTER, 180, 50);
		// The edit box sits 20 above the OK button, and the refresh button sits 5 inside the box's
		// right end.
		LayoutUtil.layout(_editBg, AlignType.CENTER_BOTTOM, _okButton, AlignType.CENTER_TOP, 0, 20);
		LayoutUtil.layout(_refresh, AlignType.RIGHT_CENTER, _editBg, AlignType.RIGHT_CENTER, -5, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if(button == _okButton)
		{
			// The name is taken from the input dialog rather than from _editName, so anything the
			// player typed replaces the random pick.
			_editName = HUB.activity.getMessageInputDialog().getName();
			_editName = _editName.trim();
			// An empty name is acted on only in ProfileScene, which closes the window and shows a
			// notice. In any other scene nothing happens and the window stays open.
			if(_editName.length() == 0)
			{
				if(HUB.sceneManager.getCurrentScene() instanceof ProfileScene)
				{
					HUB.getCurrWindowManager().popWindow();
					// hide the name input
					HUB._handler.sendEmptyMessage(2);
					((SimpleScene)HUB.sceneManager.getCurrentScene()).doOnlyNotice(HUB.activity.getResources().getString(R.string.name_cannot_empty));
				}
			}
			else
			{
				HUB.getCurrWindowManager().popWindow();
				HUB._handler.sendEmptyMessage(2);
				
				// update user info for edition temporarily.
				UserInfo info = UserInfo.getInstance();
				// Only the edit fields are written here; setName and the stored gender are left as
				// they were.
				info.setEditGender(_gender);
				info.setEditName(_editName);
				
				// Outside the guide flag, an unchanged gender and name skip the RPC. Under the
				// flag the update is always sent.
				if( !GuideManager.getInstance().getGuideFlag() && _gender == info.getGender() && _editName.equals(info.getName()) )
				{
					return;
				}
				RpcClient.getInstance().batchUpdatePlayer(info.getUserId(), _gender, _editName);
				HUB.waitingWindowController.startWaitingForRpc( "Player.updatePlayerName" );
			}
		}
		else if(button == _male)
		{
			selectMale();
		}
		else if(button == _female)
		{
			selectFemale();
		}
		else if(button == _refresh)
		{
			genName();
		}
	}
	
	private void genInitName()
	{
		// Unlike genName, this writes the name itself through setName, not only the edit name.
		_editName = NAME[_random.nextInt(10)];
		
		UserInfo.getInstance().setName( _editName );
		HUB._handler.sendEmptyMessage(3);
	}
	
	private void genName()
	{
		_editName = NAME[_random.nextInt(10)];
		
		UserInfo.getInstance().setEditName( _editName );
		HUB._handler.sendEmptyMessage(3);
	}
	
	public String getEditName()
	{
		return _editName;
	}
	
	@Override
	protected boolean onKeyBack()
	{
		// Under the guide flag, Back ends the whole scene and consumes the key. Otherwise it hides
		// the name input and then defers to the default handling.
		if( GuideManager.getInstance().getGuideFlag() )
		{
			((BaseScene)getScene()).killMyself();
			return true;
		}
		HUB._handler.sendEmptyMessage(2);
		return super.onKeyBack();
	}

}
