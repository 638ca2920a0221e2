/*
 * Builds the challenge setup form: a duration picker cycling through 6, 12, 24 and 48 hours, an
 * optional level picker shown only when GameCore.levelSelect is set, and confirm and cancel items.
 * The arrow labels and buttons are pushed onto the menu's focusItems, so selectedIndex counts
 * focus stops. With levels, stops 0/1 are the duration arrows, 2/3 the level arrows, 4 confirm and
 * 5 cancel. Without levels, stops 0/1 are the duration arrows, 2 confirm and 3 cancel. Confirm
 * starts ChallengeStartThread or DefaultLevelChallengeThread, and the thread reads durationField,
 * challengeTitle and the chosen level. The static levels, selectedLevelId and backState fields are
 * shared across instances.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class ChallengeSetupScreen extends BaseScreen {
	private Container menu;
	/**
	 * Index into durationOptions; onAction keeps it within 0..3.
	 */
	private int durationIndex = 0;
    private final String[] durationOptions = new String[]{"6", "12", "24", "48"};
    private int challengeType = 1;
    public LabeledItem durationField;
	public static String challengeTitle;
    public static int backState;
    /**
     * ProfileData entries, loaded once when first null and then reused by later screens.
     */
    public static Vector levels; 
    public static String selectedLevelId;
    public int levelIndex=0;
    private LabeledItem levelField;

    public ChallengeSetupScreen() 
    {
        this.title = "发起挑战";
        this.style = 2;
        this.levelIndex=0;
        // Loaded only when level selection is on, so levels stays null in the other mode.
        if(levels==null &&GameCore.levelSelect){
        	levels = GameCore.getLevels();
        	UiUtils.log("++++++======="+levels.size());
        	
        }
        

         // 创建容器控件实例
        this.menu = new Container();

          //初始化容器
        this.menu.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        this.menu.bordered = false;
        this.menu.spacing = 6;
        this.menu.margin = 8;

         //创建字体实例
        this.font = UiUtils.defaultFont;

        // 4/5 of the menu width. The duration box gets a quarter of that: a 200 px menu gives 160
        // px, then 40 px.
        int fieldWidth;
        fieldWidth = this.menu.width;
        fieldWidth <<= 2;
        fieldWidth /= 5;

         // 创建菜单项
        MenuItem durationLabel = new MenuItem(0, "持续时间：", UiUtils.defaultFont);
        this.menu.addItem(durationLabel);
        this.menu.addLabel("＜", 0x59A9DE, UiUtils.defaultFont);
        // Registering the label just added as a focus item makes this arrow selectable, as focus
        // stop 0.
        this.menu.focusItems.addElement(this.menu.items.lastElement());
        this.durationField = new LabeledItem(null, this.font, fieldWidth >> 2);
        this.durationField.text = this.durationOptions[this.durationIndex];
        this.menu.appendItem(this.durationField);
        this.menu.appendLabel("＞", UiUtils.defaultFont);
        // The right arrow becomes focus stop 1, while the "小时" label after it is not focusable.
        this.menu.focusItems.addElement(this.menu.items.lastElement());
        this.menu.addLabel("小时", 0, UiUtils.defaultFont);
        
        if(GameCore.levelSelect){
        	MenuItem levelLabel = new MenuItem(0, "选择关卡：", UiUtils.defaultFont);
            this.menu.addItem(levelLabel);
           this.menu.addLabel("＜", 0x59A9DE, UiUtils.defaultFont);
            this.menu.focusItems.addElement(this.menu.items.lastElement());
            UiUtils.log("+++++++++++"+selectedLevelId);
            // selectedLevelId must be non-null here, since equals is called on it. The last
            // matching id wins, and with no match levelIndex stays 0.
            for(int i=0;i<levels.size();i++){
     			if(selectedLevelId.equals(((ProfileData)levels.elementAt(i)).id)){
     				levelIndex = i;
     			}
     		}
            String levelName = ((ProfileData)ChallengeSetupScreen.levels.elementAt(this.levelIndex)).name;
            // The field is sized to the first shown name, so later, longer names keep this width.
            this.levelField = new LabeledItem(null, UiUtils.defaultFont, UiUtils.defaultFont.stringWidth(levelName));
            this.levelField.setInputWidth(UiUtils.defaultFont.stringWidth(levelName));
            this.levelField.text = levelName;
            this.menu.appendItem(this.levelField);
            this.menu.appendLabel("＞", UiUtils.defaultFont);
            this.menu.focusItems.addElement(this.menu.items.lastElement());
            
        }
        MenuItem confirmItem = new MenuItem(0x59A9DE, "确定", this.menu.font);
        this.menu.addItem(confirmItem);
        this.menu.focusItems.addElement(this.menu.items.lastElement());
        MenuItem cancelItem  = new MenuItem(0x59A9DE, "取消", this.menu.font);
        this.menu.appendItem(cancelItem);
        // Shifted 10 px right after appendItem places it, leaving a gap after the confirm item.
        cancelItem.x += 10;
        this.menu.focusItems.addElement(this.menu.items.lastElement());
        this.addComponent(this.menu);
        this.menu.select(0);
        this.addComponent(this.menu);
        
        this.menu.focused = true;
        
    }

	/**
	 * Focus-stop numbering differs between the two branches, so each branch maps the same index to
	 * a different control.
	 */
	public final void onAction(Object sourceMenu, int code) {
		super.onAction(sourceMenu, code);
		if(GameCore.levelSelect){
			if (sourceMenu == this.menu) {
				if (this.menu.selectedIndex == 0) { // 上一个
					// Bounds checks make the arrows stop at the ends instead of wrapping: at 6
					// hours the left arrow does nothing.
					if (this.durationIndex - 1 >= 0) {
						--this.durationIndex;
						this.durationField.text = this.durationOptions[this.durationIndex];
					}
				} else if (this.menu.selectedIndex == 1) { // 下一个
					if (this.durationIndex + 1 <= this.durationOptions.length - 1) {
						++this.durationIndex;
						this.durationField.text = this.durationOptions[this.durationIndex];
					}
				} else if (this.menu.selectedIndex == 2) {  // 上一个
					if (this.levelIndex - 1 >= 0) {
						--this.levelIndex;
					this.levelField.text = ((ProfileData) levels.elementAt(levelIndex)).name;

					}
				} else if (this.menu.selectedIndex == 3) {  // 下一个
					if (this.levelIndex + 1 <= levels.size() - 1) {
						++this.levelIndex;
						this.levelField.text = ((ProfileData) levels.elementAt(levelIndex)).name;
					}
		        } else if (this.menu.selectedIndex == 4){  // 发起挑战
		        	// Debounce: a confirm within 1000 ms of the last accepted one is ignored. The
		        	// first click passes because lastClickTime starts at 0.
		        	if (System.currentTimeMillis() - this.lastClickTime < 1000L) {
						return;
					}
		        	this.lastClickTime = System.currentTimeMillis();
		        	GameCore.showLoading();
		        	new ChallengeStartThread(this).start();
		        }else if (this.menu.selectedIndex == 5) {  // 取消
		        	GameCore.navigator.state = backState;
		        }
			}
		}else{
				if (sourceMenu == this.menu) {
					if (this.menu.selectedIndex == 0) {//跳转到上一个
						if (this.durationIndex - 1 >= 0) {
							--this.durationIndex;
							this.durationField.text = this.durationOptions[this.durationIndex];
						}
						
					} else if (this.menu.selectedIndex == 1) {//跳转到下一个
						if (this.durationIndex + 1 <= this.durationOptions.length - 1) {
							this.durationIndex += 1;
							this.durationField.text = this.durationOptions[this.durationIndex];
						}
					} else if (this.menu.selectedIndex == 2) {//发起挑战
						if (System.currentTimeMillis() - this.lastClickTime < 1000L) {
							return;
						}

						this.lastClickTime = System.currentTimeMillis();
						GameCore.showLoading();
						new DefaultLevelChallengeThread(this).start();
					} else if (this.menu.selectedIndex == 3) {//取消
						GameCore.navigator.state = backState;
					}
				}

		}					
	}

	/**
	 * Maps up/down keys between rows of focus stops. DOWN from 0–1 goes to 2. UP from 2–3 goes to
	 * 0. DOWN from 2–3 goes to 4. UP from 4–5 goes back to 2.
	 */
	public final void update() {
		super.update();
		if (this.menu.selectedIndex <= 1 && Keys.pressedKey == Canvas.DOWN) {
			this.menu.select(2);
		} else if (this.menu.selectedIndex > 1 && this.menu.selectedIndex <= 3 && Keys.pressedKey == Canvas.UP) {
			this.menu.select(0);
		} else if (this.menu.selectedIndex > 1 && this.menu.selectedIndex <= 3 && Keys.pressedKey == Canvas.DOWN) {
			this.menu.select(4);
		} else if (this.menu.selectedIndex > 3 && this.menu.selectedIndex <= 5 && Keys.pressedKey == Canvas.UP) {
			this.menu.select(2);
		}

		// The menu update runs after the remapping, so it sees the new selection in the same
		// frame.
		this.menu.update();
	}

	public final void onShow() {
		super.onShow();
	}

	public final void onHide() {
		super.onHide();
	}

	public final void goBack() {
		GameCore.navigator.state = backState;
	}

	

    /**
     * Time of the last accepted confirm press, compared in onAction.
     */
    private long lastClickTime = 0;

	/**
	 * challengeType starts at 1 and the shown code never changes it.
	 */
	static int getChallengeType(ChallengeSetupScreen screen) {
		return screen.challengeType;
	}

	/**
	 * The error dialog is a ChallengeErrorDialog, so its choice 1 moves to state 3.
	 */
	static void showError(ChallengeSetupScreen screen, String message) {
		ChallengeErrorDialog dialog = new ChallengeErrorDialog();
		dialog.leftLabel = "查看";
		dialog.rightLabel = "返回";
		dialog.setMessage(message);
		// Stored in slot 1 of GameCore.dialogs, the slot FriendListScreen also uses, replacing
		// whatever dialog reference was there.
		GameCore.dialogs[1] = dialog;
	}
}
