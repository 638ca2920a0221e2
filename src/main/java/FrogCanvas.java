/*
 * Runs a frog lily-pad game as a screen state machine on one full-screen canvas: screenId picks
 * the screen, and the static subState holds the input code waiting to be handled. keyPressed and
 * pointerPressed only turn keys and touches into codes (6–9 directions, 10 left soft key, 11 right
 * soft key, 12 confirm). paint acts on the code, usually resets it to 0, and draws. A worker
 * thread repaints at a per-screen interval until threadStopped is set. Screen changes keep the
 * order stopThread, swap images, set screenId and subState, then startThread, because run reads
 * screenId once when each thread starts.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class FrogCanvas extends Canvas implements Runnable{
	/**
	 * Holds the single canvas, created on the first getInstance call.
	 */
	private static Displayable instance;
	
	/**
	 * Screen values used here are 21 game, 22 logo, 23 main menu, 24 credits, 25 help, 26 sound
	 * prompt, 28 exit and 30 high scores.
	 */
	private short screenId;		//控制播放哪个游戏场景
	/**
	 * Static, although it is mostly written through this. Input handlers set it and paint consumes
	 * it, so one press is handled on the next repaint.
	 */
	private static int subState;	//控制游戏场景中的具体实现
	public static boolean inputEnabled=true;		//输入是否使能
	/**
	 * Shared by every repaint thread. It starts true, so no loop runs until startThread clears it.
	 */
	private static boolean threadStopped=true;		//线程是否终止

	/**
	 * Counts paints on the logo and menu screens. The logo code resets it to 0 when it moves from
	 * the sound question to the animation.
	 */
	private int frame;								//控制图片帧
	private short logoDelay =1*100;				//logo画面刷新间隔(毫秒)
	private short menuDelay =1*100;			//主菜单刷新间隔(毫秒)
	private short soundAskDelay =1*100;	//是否开启音乐画面刷新间隔(毫秒)
	private short creditsDelay =1*100;		//版权说明刷新间隔(毫秒)
	private short helpDelay =1*100;		//帮助说明刷新间隔(毫秒)
	private short screen27Delay =1*100;			//场景27刷新间隔(毫秒)
	private short exitDelay =1*100;			//退出画面刷新间隔(毫秒)
	/**
	 * Non-null only while screen 21 is active. It is built on entering the game and cleared once
	 * the game reports recordSaved.
	 */
	private LilyPadGame game;
	private Image menuPlainBackground;		//菜单背景图
	private Image menuSwitchImage;			//菜单条目图
	private Image menuFlashImage;			//左右闪烁箭头
	private Image softKeyHintImage;		//菜单底部图
	private HighScorePanel scoreScreen;			//场景30的面板
	private Image menuBackground;			//主菜单背景
	private Image exitImage;				//退出画面背景图
	private Image textBackground;					//说明画面背景图
	private Image enterImage;				//说明画面返回键图
	private Image gameLogo;					//Logo 背景
	private Image soundAskImage;			//是否开启音乐提示图
	private Image background;				//logo 背景
	/**
	 * Filled from /logo0.png to /logo7.png in index order. releaseLogoImages replaces the whole
	 * array with null.
	 */
	private Image[] logoFrames=new Image[8];			//logo 动画
	private byte logoStage=0;			//logo画面阶段：0 询问音乐，1 播放动画
	
	//过场动画的静止位置
	private int leftX=24;	
	private int midX=95;
	private int rightX=166;
	private int lineY=130;

	/**
	 * Static so that the pause and resume callbacks and every screen see one switch.
	 */
	public static byte musicOn=0;		//背景音乐是否开启 1 开启 0 关闭
	
	/**
	 * The menu strip image is cut into this many equal horizontal bands, one for each menu item.
	 */
	private int itemCount=10;				//菜单图中条目个数
	/**
	 * Ranges from 0 to itemCount-1. handleAction wraps it at both ends.
	 */
	private int selectedItem;				//当前选中的菜单项	
	private byte exitStage=0;				//退出画面的阶段

	//提示文字
	private String exitPrompt="是否退出?";
	private String soundPrompt="是否开启音乐？";
	private String onLabel="开启";
	private String offLabel="关闭";
	private String yesLabel="是";
	private String noLabel="否";
	private String exitLabel="退出";

	//其它图文说明
	private String moreGamesLabel="更多精彩游戏";
	private String subtitleLabel="尽在游戏频道";
	private String siteHost="wap.example";
	private String creditsText = "示例游戏工作室\n" +
			"客服电话：000-00000000\n" +
			"客服邮箱：support@studio.example\n" +
			"示例游戏工作室为青蛙冒险的著作权人。\n" +
			"示例游戏工作室在中国移动从事本游戏的商业运营。\n" +
			"示例游戏工作室同时负责处理本游戏运营的相关客户服务及技术支持。 ";
	private String helpText = "小青蛙需要不重复的跳过所有的荷叶，而且在跳动过程中只能往前，往左，往右跳，不能忘后跳。只要跳完所有的荷叶游戏就胜利。\n" +
			"操作说明:方向键/2468键控制跳跃方向, 左软键：确定,  右软键：菜单/返回。\n"+
		 " 本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取。";					
	/**
	 * Text lines wrapped for the help or credits screen. They are dropped when that screen is
	 * left.
	 */
	private String[] scrollLines;			//滚动行的文字
	/**
	 * Set to 1 when the exit question is declined. The next paint of screen 28 then leaves for
	 * returnScreen.
	 */
	private byte backRequested=0;			//退出画面请求返回
	private short returnScreen;	//退出画面返回的场景
	/**
	 * Vertical offset of the scrolling text. Each tick lowers it by 1, so the text moves up.
	 */
	private int scrollY=160;	//滚动文字的位置
	
	private MidiPlayer soundPlayer=new MidiPlayer();	//音乐控制层
	/**
	 * Turned on when the load item finds no saved game. It is cleared again on the next menu frame
	 * that is a multiple of 30.
	 */
	private boolean noRecordShown;		//是否显示“当前无记录”
	/**
	 * Set by the load menu item. The menu paint branch then switches into the game with saved
	 * state.
	 */
	private boolean recordsPending;		//是否读取记录进入游戏
	
	/**
	 * Synchronized, so two first calls cannot both build a canvas.
	 */
	static synchronized Displayable getInstance(MIDlet midlet) {
		if(FrogCanvas.instance == null) {
			FrogCanvas.instance = new FrogCanvas();
		}
		return FrogCanvas.instance;
	}

	/**
	 * Starts on the logo screen, with images loaded before the thread so the first repaint can
	 * draw them. Saved high scores are copied into HighScorePanel.scores only when a record
	 * exists.
	 */
	public FrogCanvas(){
		this.setFullScreenMode(true);
		screenId=22;
		subState=0;
		this.loadLogoImages();
		this.startThread();
		if(RecordStorage.hasRecord()){
			HighScorePanel.scores=RecordStorage.loadInts();
			System.out.println("有记录");
		}
		StoryPanel.initData();
	}

	/**
	 * Stops playback when the canvas is hidden but leaves musicOn at 1, so showNotify knows to
	 * start the loop again.
	 */
	protected final void hideNotify(){
		super.hideNotify();
		//如果开启了音乐则关闭
		if(musicOn==1){
			this.soundPlayer.stop();
		}
	}

	protected final void showNotify(){
		super.showNotify();	
		//如果开启了音乐则开启
		if(musicOn==1){
			// -1 asks the player to loop forever.
			this.soundPlayer.load("game", -1);	//设置音乐播放次数为永久循环
			this.soundPlayer.play();
		}
		// On the game screen, coming back to view puts the game into screenState 2, the state
		// whose touch handling covers the in-game choices.
		if(this.screenId==21){
			this.game.screenState=2;
		}
	}	
		
	//显示主目录
	private void showMainMenu() {
		this.stopThread();
		inputEnabled = true;
		this.screenId=23;
		subState=0;
		loadMenuImages();
		this.startThread();
	}
	
	//播放音乐后显示主目录
	private void playMusicAndShowMenu() {
		this.stopThread();	
		inputEnabled = true;
		//播放音乐
		if(musicOn==1){
			this.soundPlayer.load("game", -1);
			this.soundPlayer.play();
		}
		this.screenId=23;
		subState=0;
		this.loadMenuImages();
		this.startThread();
	}
	
	//绘画主界面命令
	protected final void paint(Graphics graphics){
		graphics.setFont(UiFont.font);

		switch(this.screenId){
			case 21:
				//游戏界面运行
				switch(subState){
					case 0:
						this.game.paint(graphics);
						// pendingAction is the game's music request: 1 starts the loop and 2 stops
						// it. In both cases musicOn is updated to match.
						if(this.game.pendingAction==1){
							if(musicOn==0){
								this.soundPlayer.load("game", -1);
								this.soundPlayer.play();
								this.game.pendingAction=0;
								musicOn=1;
							}
						}else if(this.game.pendingAction==2){
							if(musicOn==1){
								this.soundPlayer.stop();
								musicOn=0;
								this.game.pendingAction=0;
							}
						}
						
						// Sets game to null before showMainMenu; nothing after this point in
						// screen 21 may use game.
						if(this.game.recordSaved){
							this.game.releaseImages();
							this.game=null;
							this.showMainMenu();
						}
						break;
					// Direction codes go to the game unchanged. A repaint is then requested so the
					// move shows without waiting for the next 50 ms tick.
					case 6:
					case 7:
					case 8:
					case 9:
						//方向键
						this.game.handleKey(subState);
						subState=0;
						this.repaint();
						break;
					case 10:
						//左软键
						this.game.confirm();
						subState=0;
						this.repaint();
						break;
					case 11:
						//右软键
						this.game.goBack();
						subState=0;
						this.repaint();
						break;
					case 12:
						//确定键
						this.game.activate();
						subState=0;
						this.repaint();
						break;
					default:
						break;
				}
				// The story overlay is drawn last so it covers the game.
				StoryPanel.drawStory(graphics);
				break;
			case 22:
				//logo画面
				switch(subState){
					case 0:
						// Stage 0 shows the logo and the sound question. Stage 1 plays the short
						// animation.
						switch(this.logoStage){
							case 0:
								graphics.setColor(0x000000);
								graphics.fillRect(0, 0, 240, 320);
								
								int logoWidth =gameLogo.getWidth();
								int logoHeight =gameLogo.getHeight();
								FrogCanvas.inputEnabled=false;//锁住输入键
								// Centres the image. For a 100 px wide logo, (240-100)>>1 gives x
								// 70.
								graphics.drawImage(gameLogo, (240 -logoWidth)>>1, (320 -logoHeight)>>1, 0);
								// Keys stay locked for the first 10 frames, about one second at
								// 100 ms. Wrapping frame back to 100 keeps it above 10, so the
								// prompt stays up and the count cannot overflow.
								if(this.frame >= 10){
									FrogCanvas.inputEnabled=true;
									graphics.drawImage(soundAskImage, (240 -soundAskImage.getWidth())>>1, 320 -soundAskImage.getHeight(), 0);
									if(frame > 10000){
										frame=100;
									}
								}
								frame++;
								break;
							case 1:
								FrogCanvas.inputEnabled=false;
								if(this.logoDelay !=100){
									this.logoDelay =100;
								}
								graphics.drawImage(background, 0, 0, 0);
								// Animation timeline in frames: 0–9 still pose, 10–14 all three
								// alternate images 6 and 7, 15–29 the pads settle left to right,
								// and 30 or more holds the end pose and leaves for the menu.
								if(this.frame < 10){
									graphics.drawImage(this.logoFrames[2], leftX, lineY, 0);
									graphics.drawImage(this.logoFrames[0], midX, lineY, 0);
									graphics.drawImage(this.logoFrames[1], rightX, lineY, 0);
								}
								//动画演示
								else if(frame < 15){
									if(this.frame==10){
										graphics.drawImage(this.logoFrames[5], leftX, lineY, 0);
										graphics.drawImage(this.logoFrames[5], midX, lineY, 0);
										graphics.drawImage(this.logoFrames[5], rightX, lineY, 0);
									}
									// The offsets put neighbouring pads out of phase. At frame 11
									// the left pad uses image 7, the middle 6 and the right 7.
									graphics.drawImage(this.logoFrames[6+frame%2],leftX, lineY, 0);
									graphics.drawImage(this.logoFrames[6+(this.frame +1)%2], midX, lineY, 0);
									graphics.drawImage(this.logoFrames[6+(this.frame +2)%2], rightX, lineY, 0);
								}
								else if(frame < 20) {
									graphics.drawImage(this.logoFrames[4], leftX, lineY, 0);
									graphics.drawImage(this.logoFrames[6+(this.frame +1)%2], midX, lineY, 0);
									graphics.drawImage(this.logoFrames[6+(this.frame +2)%2], rightX, lineY, 0);
								}
								else if(frame < 25) {
									graphics.drawImage(this.logoFrames[4], leftX, lineY, 0);
									graphics.drawImage(this.logoFrames[2], midX, lineY, 0);
									graphics.drawImage(this.logoFrames[6+(this.frame +2)%2], rightX, lineY, 0);
								}
								else if(frame < 30) {
									graphics.drawImage(this.logoFrames[4], leftX, lineY, 0);
									graphics.drawImage(this.logoFrames[2], midX, lineY, 0);
									graphics.drawImage(this.logoFrames[3], rightX, lineY, 0);
								} 
								else {
									graphics.drawImage(this.logoFrames[4], leftX, lineY, 0);
									graphics.drawImage(this.logoFrames[2], midX, lineY, 0);
									graphics.drawImage(this.logoFrames[3], rightX, lineY, 0);
									
									//动画结束，进入主菜单
									releaseLogoImages();
									// playMusicAndShowMenu calls stopThread from inside paint, so this paint
									// call blocks for a second. It also switches to screen 23, so
									// this branch never runs again after logoFrames is released.
									playMusicAndShowMenu();
								}					
								
								this.frame++;
								break;
							default:
								break;
						}
						break;
					// Soft-key answers to the sound question. handleSoundChoice ignores them once
					// the animation has begun.
					case 10:
						//确定选择
						this.handleSoundChoice(subState);
						subState= 0;
						break;
					case 11:
						//不开启音乐
						this.handleSoundChoice(subState);
						subState= 0;
						break;
					default:
						break;
				}
				break;			
			case 23:
				//主菜单
				switch(subState){
					case 0:
						graphics.drawImage(menuPlainBackground, (240 - menuPlainBackground.getWidth())>>1, 0, 0);
						graphics.drawImage(menuBackground, (240 - menuBackground.getWidth())>>1, 10, 0);
						// Copies one band of the strip. With a 300 px tall image, each band is 30
						// px, so item 3 reads from source y 90.
						RenderUtils.drawClippedImage(graphics, (240 -menuSwitchImage.getWidth())>>1, 280,
								menuSwitchImage.getWidth(), menuSwitchImage.getHeight()/itemCount, menuSwitchImage, 0, (menuSwitchImage.getHeight()/this.itemCount)*this.selectedItem);
						
						//闪烁效果
						if(this.frame %5 == 0){
							RenderUtils.drawClippedImage(graphics, 56, 282, 16, 18, menuFlashImage, 0, 0);
							RenderUtils.drawClippedImage(graphics, 166, 282, 16, 18, menuFlashImage, 16, 0);
						}							
						this.frame++;
						graphics.drawImage(softKeyHintImage, 0, 320-softKeyHintImage.getHeight(), 0);
						
						//提示当前无记录
						if(this.noRecordShown){
							RenderUtils.drawTitleBox(graphics, 40, "当前无记录", UiFont.font, 0xffffff);
						}
						if(frame % 30 == 0) {
							this.noRecordShown=false;
						}						
						// Loading a save swaps screens from inside paint. stateLoadPending tells
						// the new game to restore the stored state instead of starting fresh.
						if(recordsPending){
							//读取记录进入游戏
							this.stopThread();
							this.releaseMenuImages();
							this.screenId=21;
							subState=0;
							this.game = new LilyPadGame();
							this.game.stateLoadPending=true;
							this.startThread();
							recordsPending=false;
						}
						break;
					// On the menu, up and down are consumed without effect. Only left, right and
					// confirm reach handleAction.
					case 6:
						subState=0;
						break;
					case 7:
						subState=0;
						break;
					case 8:
						this.handleAction(subState);
						subState=0;
						break;
					case 9:
						this.handleAction(subState);
						subState=0;
						break;
					case 10:
						this.handleAction(subState);
						subState=0;
						break;
					case 11:
						subState=0;
						break;
					case 12:
						//确认进入菜单选项
						this.handleAction(subState);
						subState=0;
						break;
					default:
						break;
				}
				StoryPanel.drawStory(graphics);
				break;
			case 24:
				//版权说明
				switch(subState){
					// Up pulls the text up by 5 and down pushes it down by 10, on top of the 1 px
					// drift each tick.
					case 6:
						this.scrollY-=5;
						subState=0;
						break;
					case 7:
						this.scrollY+=10;
						subState=0;
						break;
					case 11:
						// Right soft key drops the text resources before returning, since the menu
						// does not use them.
						this.scrollLines = null;
						this.textBackground = null;
						this.enterImage = null;
						System.gc();
						
						this.showMainMenu();
						break;
					default:
						// Any other code, including 0, draws the page and advances the scroll.
						graphics.drawImage(textBackground, 0, 0, 0);
						graphics.drawImage(enterImage,240 -enterImage.getWidth(), 320 -enterImage.getHeight()-2, 0);
						RenderUtils.drawScrollingLines(graphics, this.scrollLines, UiFont.font, 38, 50, UiFont.lineHeight+2, 225, this.scrollY, 0xffffff, 0xafafaf, 0x5f5f5f, 0);
						this.scrollY--;
						// Restarts the text at 220 once it has scrolled past its height. For
						// example, with lineHeight 16 and 10 lines, it restarts when scrollY drops
						// below -160.
						if(this.scrollY<-UiFont.lineHeight*this.scrollLines.length){
							this.scrollY=220;
						}
						break;
				}				
				break;
			case 25:
				//帮助说明
				switch(subState){
					case 6:
						this.scrollY-=5;
						subState=0;
						break;
					case 7:
						this.scrollY+=10;
						subState=0;
						break;
					case 11:
						this.scrollLines = null;
						this.textBackground = null;
						this.enterImage = null;
						System.gc();
						
						this.showMainMenu();
						break;
					default:
						graphics.drawImage(textBackground, 0, 0, 0);
						graphics.drawImage(enterImage,240 -enterImage.getWidth(), 320 -enterImage.getHeight()-2, 0);
						RenderUtils.drawScrollingLines(graphics, this.scrollLines, UiFont.font, 38, 50, UiFont.lineHeight+2, 225, this.scrollY, 0xffffff, 0xafafaf, 0x5f5f5f, 0);
						this.scrollY--;
						if(this.scrollY<-UiFont.lineHeight*this.scrollLines.length){
							this.scrollY=220;
						}
						break;
				}				
				break;
			case 26:
				//是否开启音乐
				switch(subState){
					case 0:
						graphics.setColor(0x000000);
						graphics.fillRect(0, 0, 240, 320);
						graphics.setColor(0xffffff);
						// charWidth*7 is the width of the seven-character prompt, so the prompt is
						// centred horizontally.
						graphics.drawString(this.soundPrompt, (240-UiFont.charWidth*7)>>1, (320-UiFont.lineHeight)>>1, 0);
						graphics.drawString(this.onLabel, 0, 320 -UiFont.lineHeight, 0);
						graphics.drawString(this.offLabel,240 -UiFont.charWidth*2, 320 -UiFont.lineHeight, 0);
					break;
					case 10:
						//开启音乐
						musicOn=1;
						System.gc();
						this.playMusicAndShowMenu();
						break;
					case 11:
						//关闭音乐
						musicOn=0;
						System.gc();
						this.playMusicAndShowMenu();
						break;
					default:
						break;
				}
				break;
			case 28:
				//退出游戏界面运行
				switch(subState){
					case 0:
						// Stage 0 asks whether to quit. Stage 1 is the follow-up page with two
						// soft-key choices.
						switch(this.exitStage){
							case 0:
								graphics.setColor(0x000000);
								graphics.fillRect(0, 0, 240, 320);
								graphics.setColor(0xffffff);
								graphics.drawString(this.exitPrompt, (240-UiFont.charWidth*4)>>1, (320-UiFont.lineHeight)>>1, 0);
								graphics.drawString(this.yesLabel, 0, 320 -UiFont.lineHeight, 0);
								graphics.drawString(this.noLabel,240 -UiFont.charWidth*2, 320 -UiFont.lineHeight, 0);
								break;
							case 1:
								graphics.drawImage(exitImage, 0, 0, 0);
								graphics.setColor(0xffffff);
								graphics.drawString(this.moreGamesLabel, (240-UiFont.charWidth*6)>>1, (320-UiFont.lineHeight)>>1, 0);
								graphics.drawString(this.subtitleLabel, (240-UiFont.charWidth*6)>>1, ((320-UiFont.lineHeight)>>1)+UiFont.lineHeight+2, 0);
								graphics.drawString(this.siteHost, ((240-UiFont.charWidth*7)>>1)+3, ((320-UiFont.lineHeight)>>1)+(UiFont.lineHeight<<1)+2, 0);
								graphics.drawString(this.yesLabel, 0, 320 -UiFont.lineHeight, 0);
								graphics.drawString(this.exitLabel,240 -UiFont.charWidth*2, 320 -UiFont.lineHeight, 0);
								break;
							default:
								break;
						}
						// Only a return to the menu reloads its resources and restarts the thread.
						// Other return screens just get screenId set.
						if(this.backRequested==1){
							this.screenId=this.returnScreen;
							switch(this.returnScreen){
								case 23:
									this.showMainMenu();
									break;
								default:
									break;
							}
							System.gc();
							break;
						}
						break;
					case 10:
					case 11:
						this.handleExitChoice(subState);
						subState=0;
						break;
					default:
						break;
				}
				break;
			case 30:
				switch(subState){
					case 0:
						this.scoreScreen.paint(graphics);
						break;
					case 8:
						subState=0;
						break;
					case 9:
						subState=0;
						break;
					case 11:
						//返回主菜单
						this.stopThread();
						this.scoreScreen=null;
						this.screenId=23;
						subState=0;
						this.loadMenuImages();
						this.startThread();
						subState=0;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
	
	//logo画面选择是否开启音乐
	private void handleSoundChoice(int mode) {
		if(this.logoStage==0){				
			switch (mode) {
				case 10:
					// 开启背景音乐
					musicOn =1;
					this.soundPlayer.load("sound1", 1);
					this.soundPlayer.play();
					this.frame=0;
					this.logoStage=1;
					break;
				case 11:
					// 不开启音乐，直接播放动画
					this.backRequested = 0;
					this.logoStage=1;
					this.frame=0;
					break;
				default:
					break;
			}
		}
	}
	
	//主菜单的方向键和确认键
	private void handleAction(int action) {
		switch (action) {
			case 8:
				this.selectedItem--;
				if(selectedItem < 0) {
					selectedItem = this.itemCount-1;
					return;
				}	
				break;
			case 9:
				this.selectedItem++;
				if(selectedItem >= this.itemCount) {
					selectedItem = 0;
					return;
				}
				break;
			case 12:
				switch(this.selectedItem){
					case 0:
						//开始游戏
						this.releaseMenuImages();
						this.stopThread();
						this.screenId=21;
						subState=0;
						this.game = new LilyPadGame();
						this.startThread();
						break;
					case 1:
						//读取记录继续游戏
						if(!this.noRecordShown){
							if(RecordStorage.hasBackupRecord()){
								this.recordsPending=true;
								break;
							}
							this.noRecordShown=true;
							break;
						}
						
						this.noRecordShown=false;
						break;
					case 2:
						// The story panel items either act on the running story thread or reopen
						// the panel by clearing storyDone.
						if(StoryPanel.threadStarted){
							StoryPanel.enterGame();
							break;
						}	
						StoryPanel.storyDone=false;
						break;
							
					case 3:
						if(StoryPanel.threadStarted){
							StoryPanel.enterMain();
						}else {
							StoryPanel.storyDone=false;
						}
						break;	
					case 4:
						//打开更多游戏页面
						GameMidlet.openUrl("http://g.10086.cn/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentId=YOUR_CONTENT_ID");
						GameMidlet.quit();
						break;	
					// Music is stopped before the sound prompt screen, where the choice sets
					// musicOn again.
					case 5:
						//背景音乐开关
						this.releaseMenuImages();
						this.stopThread();
						// Music is stopped before the question screen, because the question always
						// sets musicOn again.
						if(musicOn==1){
							musicOn=0;
							this.soundPlayer.stop();
						}
						this.screenId=26;
						subState=0;
						this.startThread();
						break;
					case 6:
						this.releaseMenuImages();
						this.stopThread();
						this.screenId=30;
						subState=0;
						this.scoreScreen = new HighScorePanel();
						this.startThread();
						break;
					case 7:
						//帮助说明
						this.releaseMenuImages();
						this.stopThread();
						this.screenId=25;
						subState=0;
						this.scrollY=160;
						// Text is wrapped to 160 px, and the images load before startThread
						// because the first paint draws them.
						this.scrollLines=RenderUtils.wrapText(this.helpText, UiFont.font, 160);
						try{
							this.textBackground=Image.createImage("/img_togetheradv.png");
							this.enterImage=Image.createImage("/About_Enter.png");
						}catch(IOException e){
							e.printStackTrace();
						}
						this.startThread();
						break;
					case 8:
						//版权说明
						this.releaseMenuImages();
						this.stopThread();
						this.screenId=24;
						subState=0;
						this.scrollY=160;
						this.scrollLines=RenderUtils.wrapText(this.creditsText, UiFont.font, 160);
						try{
							this.textBackground=Image.createImage("/img_togetheradv.png");
							this.enterImage=Image.createImage("/About_Enter.png");
						}catch(IOException e){
							e.printStackTrace();
						}
						this.startThread();
						break;
					case 9:
						//退出游戏
						this.backRequested=0;
						this.releaseMenuImages();
						this.stopThread();
						// Remembers the menu as the screen to go back to if the exit question is
						// declined.
						this.returnScreen=this.screenId;
						this.screenId=28;
						subState=0;
						try{
							this.exitImage = Image.createImage("/last.png");
						}catch(IOException e){
							e.printStackTrace();
						}
						this.startThread();
						break;
					default:
						break;
				}
				break;
			default:
				break;
			
		}// end of switch
	}
	
	
	//退出画面的选择
	private void handleExitChoice(int action) {
		switch (action) {
		case 10:
			if(this.exitStage == 0) {
				this.exitStage = 1;
				RecordStorage.saveInts(HighScorePanel.scores);
				GameMidlet.quit();
			} else if(this.exitStage == 1) {
				GameMidlet.openUrl("http://g.10086.cn/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentId=YOUR_CONTENT_ID");
				GameMidlet.quit();
			}
			break;
		case 11:
			if(this.exitStage == 0) {
				this.backRequested=1;
			} else if(this.exitStage == 1) {
				GameMidlet.quit();
			}
			break;	
		default:
			break;
		}// end of switch
	}
	
	//手指按显示屏处理
	protected final void pointerPressed(int x, int y){
		if(!StoryPanel.storyDone && (y>240 && y<270)){
			if(x<50){
				StoryPanel.startThread();
				StoryPanel.storyDone=true;
			}else if(x>185){
				StoryPanel.storyDone=true;
			}
		}
		switch(this.screenId){
			case 21:
				// Which regions count depends on the game's own screenState and subState, so a
				// touch is only turned into a code where that game state accepts it.
				switch(game.screenState){
					case 1:
						if(y>=298&&x>198){
							this.subState=11;
							break;
						}						
						break;
					case 2:
						if(y>=298&&x<42){
							this.subState=12;
						}
						
						if(x>105&&x<128){
							if(y>=80&&y<108){
								this.subState=6;
							}else if(y>=250&&y<278){
								this.subState=7;
							}
						}
						if(game.subState==1 && y>=290){
							if(x<30){
								this.subState=10;
							}else if(x>210){
								this.subState=11;
							}
						}
						
						if(game.subState==2&&y>=298&&x>198){
							this.subState=11;
						}
						
						if(game.subState==3&&y>=290){
							if(x<30){
								this.subState=10;
							}else if(x>210){
								this.subState=11;
							}
						}
						break;
					
					case 3:
					case 4:
						if(y>=260){
							if(x<100){
								this.subState=10;
							}else if(x>150){
								this.subState=11;
							}
						}
						break;
					default:
						break;
				}
				break;
			case 22:
				if(y>=290) {
					if(x<30) {
						this.subState = 10;
					} else if(x>210) {
						this.subState = 11;
					}
				}
				break;	
			case 23:
				if(StoryPanel.storyDone) {
					if(y>298&&x<42){
						this.subState=12;
					}
					// Arrow hit boxes use the arrow image size. Returning right away keeps a tap
					// on an arrow from being handled as anything else.
					if(y>=275 && y<275+menuFlashImage.getHeight()) {
						if(x>=52 && x<52+menuFlashImage.getWidth()) {
							this.subState = 8;
							return;
						}
						if(x>=162 && x<162+menuFlashImage.getWidth()) {
							this.subState = 9;
							return;
						}
					}
				}
				break;
			case 24:
				if(y>=298&&x>198){
					this.subState=11;
				}
				break;
			case 25:
			case 30:
				if(y>=298&&x>198){
					this.subState=11;
				}
				break;
			case 26:
				if(y>=300) {
					if(x<24) {
						this.subState = 10;
					} else if(x>210) {
						this.subState = 11;
					}
				}
				break;	
			case 27:
				if(y>=298&&x<42){
					this.subState=12;
				}
				if(y>=170 && y<170+menuFlashImage.getHeight()) {
					if(x>=52 && x<59+menuFlashImage.getWidth()) {
						this.subState = 8;
						return;
					}
					if(x>=164 && x<162+menuFlashImage.getWidth()) {
						this.subState = 9;
						return;
					}
				}
				break;
			case 28:
				if(y>=300) {
					if(x<24) {
						this.subState = 10;
					} else if(x>210) {
						this.subState = 11;
					}
				}
				break;	
			default:
				break;
		}
	}

	//键盘敲击事件
	protected final void keyPressed(int i){
		//检测键盘是否有效
		if(!inputEnabled){
			return;
		}
		super.keyPressed(i);
		switch(this.screenId){
		case 21:
			// While the story panel is unfinished, keys go to it and not to the game.
			if(!StoryPanel.storyDone) {
				StoryPanel.onKeyCode(i);
				break;
			}
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
				this.subState=10;
				break;
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;
		case 22:
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
				this.subState=10;
				break;
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;
		case 23:
			if(!StoryPanel.storyDone) {
				StoryPanel.onKeyCode(i);
				break;
			}
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;
		case 24:
			// With subState at 222, confirm just resets it to 0 and repaints.
			if((i==-5||i==Canvas.KEY_NUM5) && subState==222){
				this.subState=0;
				this.repaint();
				break;
			}  
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
				this.subState=10;
				break;
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;
		case 25:
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
				this.subState=10;
				break;
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;	
		case 26:
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
				this.subState=10;
				break;
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;	
		case 27:
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;	
		case 28:
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -6:
				this.subState=10;
				break;
			case -5:
			case Canvas.KEY_NUM5:
				this.subState=12;
				break;
			case -4:
			case Canvas.KEY_NUM6:
				this.subState=9;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				this.subState=8;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				this.subState=7;
				break;
			case -1:
			case Canvas.KEY_NUM2:
				this.subState=6;
				break;
			default:
				break;
			}
			break;		
		// The score screen accepts only right soft key, left and right. The arrow cases return
		// straight away.
		case 30:
			switch (i) {
			case -7:
				this.subState=11;
				break;
			case -4:
				this.subState=9;
				return;
			case -3:
				this.subState=8;
				return;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	//键盘释放事件
	protected final void keyReleased(int i){
		super.keyReleased(i);
	}
	
	//将logo图片放入内存
	private void loadLogoImages() {
		try {
			gameLogo =Image.createImage("/gamelogo.png");
			soundAskImage =Image.createImage("/soundask.png");
			for(int i = 0; i < this.logoFrames.length; i++) {
				this.logoFrames[i] = Image.createImage("/logo"+i+".png");
			}
			background = Image.createImage("/bg.png");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	//载入主菜单图片
	private void loadMenuImages() {
		try{
			menuBackground = Image.createImage("/Menu_bg.png");
			menuSwitchImage=Image.createImage("/Menu_Change.png");
			menuFlashImage=Image.createImage("/Menu_flash.png");
			menuPlainBackground=Image.createImage("/Menu_Unbg.png");
			softKeyHintImage = Image.createImage("/menu_que.png");
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	//释放logo图片
	private void releaseLogoImages() {
		try{
			gameLogo =null;
			soundAskImage =null;
			for(int i = 0; i < this.logoFrames.length; i++) {
				this.logoFrames[i]=null;
			}
			logoFrames=null;
			background=null;
		}catch(Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	//释放主菜单图片，为游戏让出空间
	private void releaseMenuImages(){
		menuPlainBackground=null;
		menuBackground = null;
		menuSwitchImage=null;
		menuFlashImage=null;
		System.gc();
	}
	
	//主控线程启动
	private void startThread() {
		threadStopped = false;
		Thread t = new Thread(this);
		t.start();
	}

	//结束旧线程
	private void stopThread() {
		threadStopped = true;
		sleep(1000);
	}
	
	//线程睡眠
	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

		
	/**
	 * Each loop sleeps and repaints until threadStopped is set. The game loop uses a fixed 50 ms
	 * and the score screen a fixed 100 ms, while the other screens reread their delay field on
	 * each pass.
	 */
	public final void run(){
		switch(screenId){
		case 21:
			while(!threadStopped) {
				sleep(50);
				this.repaint();
			}
			break;
			
		case 22: 
			while(!threadStopped) {
				sleep(this.logoDelay);
				this.repaint();
			}
		break;
		case 23: 
			while(!threadStopped) {
				sleep(this.menuDelay);
				this.repaint();
			}
		break;
		case 24:
			while(!threadStopped) {
				sleep(this.creditsDelay);
				this.repaint();
			}
		break;
		case 25:
			while(!threadStopped) {
				sleep(this.helpDelay);
				this.repaint();
			}
		break;	
		case 26:
			while(!threadStopped) {
				sleep(this.soundAskDelay);
				this.repaint();
			}
		break;	
		case 27:
			while(!threadStopped) {
				sleep(this.screen27Delay);
				this.repaint();
			}
		break;	
		case 28:
			while(!threadStopped){
				sleep(this.exitDelay);
				this.repaint();
			}
		break;
		case 30:
			while(!threadStopped){
				sleep(100);
				this.repaint();
			}
		break;
		default:
			break;
		}
	}

}
