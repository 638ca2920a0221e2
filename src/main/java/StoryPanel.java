/*
 * Static helpers for the networked start and score screens. All positions assume a 240×320
 * display. drawStory shows a word pane until onKeyCode records action 10 or 11, and action 10 also
 * starts a single LoginTask thread. Images load lazily on their first draw. drawChallenge runs a
 * small state machine on challengeState that starts one ScoreSubmitTask. The enter methods pass
 * the midlet instance to GameCore.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryPanel {
	/**
	 * The flags are shared between the draw methods and onKeyCode, and only the draw methods clear
	 * them.
	 */
	static boolean storyDone = false;
	static boolean threadStarted = false;
	static int challengeState = 0;
	private static Image wordPaneImage;
	private static Image lianwangImage;
	private static Image rlian0Image;
	private static Image rlian1Image;
	private static boolean keyPressed = false;
	private static short keyAction;
	private static LevelStarter levelStarter = new GameLevelStarter();
	static String statusCode="0";

	public static void initData(){
		// Registers service credentials and tells GameCore that -6 and -7 are the soft keys, the
		// same codes onKeyCode maps to actions 10 and 11.
		GameCore.initService(10750, "YOUR_APP_ID", "yzT9vluIT/KA8txuEb9TnjK7reI=");
				GameCore.setSoftKeys(-6,-7);
	}

	/**
	 * Draws the story pane until either soft key closes it. Only action 10 also starts the login
	 * task.
	 */
	public static void drawStory(Graphics g) {
		if (!storyDone)
		{
			// Both images load together, only while neither is loaded yet.
			if (wordPaneImage == null && lianwangImage == null) {
				try {
					wordPaneImage = Image.createImage("/Story_wordPane.png");
					lianwangImage = Image.createImage("/lianwang.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Centred on a 240 px width: a 200 px pane gives x = 20. The network image goes 23 px
			// right of the pane's left edge, at y 177.
			g.drawImage(wordPaneImage, 240 - wordPaneImage.getWidth() >> 1, 150, 0);
			g.drawImage(lianwangImage, (240 - wordPaneImage.getWidth() >> 1) + 23, 177, 0);
			// The key is consumed by clearing keyPressed and keyAction, so later frames do not act
			// on it again. Other actions leave keyPressed set.
			if (keyPressed && keyAction == 10) {
				storyDone = true;
				keyPressed = false;
				keyAction = 0;
				startThread();
			}

			if (keyPressed && keyAction == 11) {
				keyPressed = false;
				keyAction = 0;
				storyDone = true;
			}

		}
	}

	public static void drawRlian1(Graphics graphics) {
		if (rlian1Image == null) {
			try {
				rlian1Image = Image.createImage("/rlian1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The image is centred on 240×320 and then moved 10 px down.
		graphics.drawImage
		(rlian1Image, 240 - rlian1Image.getWidth() >> 1, (320 - rlian1Image.getHeight() >> 1) + 10, 0);
	}

	/**
	 * threadStarted lets only the first call start a LoginTask thread; later calls do nothing.
	 */
	public static void startThread() {
		if (!threadStarted) {
			threadStarted = true;
			new Thread(new LoginTask()).start();
		}

	}

	public static void onKeyCode(int keyCode) {
		// -7 maps to 11, -6 to 10, -5 and 105 to 12, and -4 through -1 to 9 through 6. Unlisted
		// codes keep the previous action but still set keyPressed.
		switch (keyCode) {
		case -7:
			keyAction = 11;
			break;
		case -6:
			keyAction = 10;
			break;
		case -5:
		case 105:
			keyAction = 12;
			break;
		case -4:
			keyAction = 9;
			break;
		case -3:
			keyAction = 8;
			break;
		case -2:
			keyAction = 7;
			break;
		case -1:
			keyAction = 6;
			break;
		}

		keyPressed = true;
		
		
	}

	static void enterMain() {
		GameCore.showMain(GameMidlet.instance);
	}

	static void enterGame() {
		GameCore.startGame(GameMidlet.instance,levelStarter);
	}

	public static void drawChallenge(Graphics g,int score) {
		if (rlian0Image == null) {
			try {
				rlian0Image = Image.createImage("/rlian0.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// State 0 draws frame 0 once, then 4 starts one ScoreSubmitTask thread and moves straight to 5,
		// so the query starts only once. States 1 and 2 are not set here.
		switch (challengeState) {
		case 0:
			// The image holds three stacked frames. For a 90 px tall image, frames start at y 0,
			// 30 and 60.
			int frameHeight = rlian0Image.getHeight() / 3;
			int frame = 0;
			// State 0 draws 10 px below centre, and states 1, 2 and 5 draw 30 px below.
			RenderUtils.drawClippedImage(g, (240 - rlian0Image.getWidth() >> 1), ((320 - rlian0Image.getHeight() >> 1) + 10), rlian0Image.getWidth(), frameHeight, rlian0Image, 0, frame * rlian0Image.getHeight() / 3);
			challengeState = 4;
			return;
		case 1:
			frameHeight = rlian0Image.getHeight() / 3;
			frame = 1;
			RenderUtils.drawClippedImage(g, (240 - rlian0Image.getWidth() >> 1), ((320 - rlian0Image.getHeight() >> 1) + 30), rlian0Image.getWidth(), frameHeight, rlian0Image, 0, frame * rlian0Image.getHeight() / 3);
			return;
		case 2:
			frameHeight = rlian0Image.getHeight() / 3;
			frame = 2;
			RenderUtils.drawClippedImage(g, (240 - rlian0Image.getWidth() >> 1), ((320 - rlian0Image.getHeight() >> 1) + 30), rlian0Image.getWidth(), frameHeight, rlian0Image, 0, frame * rlian0Image.getHeight() / 3);
			break;
		case 4:
			// This state draws nothing this frame. It moves straight to 5, so later frames do not
			// start another thread.
			new Thread(new ScoreSubmitTask(score)).start();
			challengeState=5;
			break;
		case 5:
			frameHeight = rlian0Image.getHeight() / 3;
			frame = 0;
			RenderUtils.drawClippedImage(g, (240 - rlian0Image.getWidth() >> 1), ((320 - rlian0Image.getHeight() >> 1) + 30), rlian0Image.getWidth(), frameHeight, rlian0Image, 0, frame * rlian0Image.getHeight() / 3);
			break;	
		}
	}

}
