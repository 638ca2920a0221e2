/*
 * Runs a lily-pad hopping puzzle on a 6 by 6 grid of 40-pixel cells drawn 55 pixels down a 240 by
 * 320 screen, along with its pause menu, two yes/no prompts, a help scroller and the win and loss
 * screens, all chosen by screenState and subState. Each paint call is one game tick: besides
 * drawing, it counts down timeLeft and, through drawBoard, steps the jump and pad-sinking
 * animations and decides win or loss. A move goes from handleKey to tryJump, which finds the first
 * pad in that direction and marks the takeoff pad as sinking, and then to startJump, which turns
 * the target cell into pixels and a per-frame step. confirm, goBack and activate handle the soft
 * keys and menu choices. State is shared through static fields of FrogCanvas, StoryPanel and
 * HighScorePanel, and level and score are saved through RecordStorage.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LilyPadGame {

   /**
    * Counts paint calls made during play. Every 20th one takes a second off timeLeft, so the 60
    * starting seconds last 1200 such calls.
    */
   private int frameCounter;

   /**
    * Source for picking a board once level passes levelCount.
    */
   private Random random=new Random();
   private Image menuItemImage;//暂停菜单文字
   private Image menuItemHighlightImage;//暂停菜单选中文字
   private Image softKeyHintImage;//确定返回
   private Image adventureBannerImage;//一起冒险
   private Image aboutEnterImage;//关于帮助
   private Image creditsImage;//制作名单
   /**
    * Only confirm writes 1 and only goBack writes 2, each after checking FrogCanvas.musicOn. This
    * class never sets it back to 0.
    */
   public byte pendingAction = 0; // 0=无操作, 1=开启, 2=关闭
   private String helpText="小青蛙需要不重复的跳过所有的荷叶，而且在跳动过程中只能往前，往左，往右跳，不能忘后跳。只要跳完所有的荷叶游戏就胜利。\n操作说明:方向键/2468键控制跳跃方向, 左软键：确定,  右软键：菜单/返回。\n 本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取。";
   private String musicPrompt = "是否开启音乐？";
   private String returnPrompt = "是否返回菜单?";

   private String cancelLabel = "取消";
   private String okLabel = "确定";

   private String onLabel = "开启";
   private String offLabel = "关闭";
   /**
    * When set, the next paint replaces level and score with the two ints from
    * RecordStorage.loadBackupInts, clears the flag and reloads that level before it draws
    * anything.
    */
   public boolean stateLoadPending;
   /**
    * Set true by a save from the return prompt and by goBack on the win or loss screen. This class
    * never clears it.
    */
   public boolean   recordSaved = false;
   /**
    * Help text wrapped to 160 pixels. subState 2 is only ever entered right after this wrap, which
    * the scroller depends on.
    */
   private String[] wrappedLines;
   /**
    * 0 draws nothing and ignores keys, 1 is play, 2 is the menu family picked by subState, 3 is
    * the win screen and 4 the loss screen.
    */
   public int screenState;
   /**
    * Used within screenState 2: 0 is the pause menu, 1 the music prompt, 2 the scrolling help and
    * 3 the return-to-menu prompt.
    */
   public int subState;
   /**
    * Cleared by startJump and set again by drawBoard once the animated position reaches the
    * target. It decides whether the frog is drawn still or mid-jump.
    */
   private boolean frogAtRest=true;
   /**
    * Cells: 0 water, 2..5 a pad drawn with padImages[v-2], -1..-4 a pad sinking after takeoff.
    */
   private byte[][] board=new byte[6][6];
   /**
    * Pixels moved per animation frame, one tenth of jumpDistance. Every distance is a multiple of
    * 40, so the step divides it evenly and the equality tests in drawBoard are met exactly. One
    * cell moves 4 pixels per frame, and a 5-cell jump of 200 pixels moves 20.
    */
   private byte moveStep;
   /**
    * 1 moves right (+x), 2 down (+y), 3 left and 4 up. It doubles as the facing: handleKey refuses
    * the direction opposite to it, and drawBoard picks the sprite row from it.
    */
   private byte jumpDirection;
   /**
    * Resting frog position in pixels, at the top-left of its cell. During a jump it stays at the
    * takeoff cell until drawBoard copies the target into it on landing.
    */
   private int frogX;
   private int frogY;
   /**
    * Set by tryJump as a column and row, then scaled to pixels in place by startJump. startJump
    * must therefore run exactly once after each successful tryJump.
    */
   private int targetX;
   private int targetY;
   /**
    * Position the jumping sprite is drawn at. drawBoard moves it by moveStep per frame until it
    * equals the target.
    */
   private int startX;
   private int startY;
   private int boardOffsetY=55;
   private int cellWidth=40;
   private int cellHeight=40;
   /**
    * Counts from 1 and keeps rising after each win. Values above levelCount load a random board
    * from the table instead.
    */
   private byte level=1;
   /**
    * Start column, start row and initial facing of the loaded board.
    */
   private byte[] levelParams=new byte[3];
   private int score;
   /**
    * Reset to 60 by loadLevel. Reaching 0 during play shows the loss screen.
    */
   private int timeLeft;

   private Image frogSpriteSheet;//陆地青蛙
   private Image[] padImages=new Image[4];//荷叶及其下沉帧
   private Image backgroundImage;//背景
   private Image splashImage;//水花
   private Image frameImage;//框
   private Image nextLevelImage;//下一关
   private Image backImage;//返回
   private Image winImage;//成功

   private Image loseImage;//失败
   private Image restartImage;//重来
   private Image menuBackgroundImage;//菜单
   private Image timeImage;//计时
   private Image levelImage;//关卡
   private Image scoreImage;//得分
   private Image digitImage;//数字
   /**
    * Highest level loaded by its own number. Beyond it, loadLevel picks a random board.
    */
   private int levelCount=28;
   private byte randomLevel;
   /**
    * Pause-menu row from 0 to 6. handleKey wraps it at both ends.
    */
   private byte menuSelection = 0;
   private int animTick = 0;
   /**
    * Top of the help text in pixels. The scroller lowers it by 1 per paint and resets it to 220
    * once the text has left the screen.
    */
   private int scrollY =220;
   /**
    * Picks the overlay on the loss screen: 0 calls StoryPanel.drawRlian1, 1 calls
    * StoryPanel.drawChallenge, and any other value draws none.
    */
   private int resultAction;
   /**
    * Direction code of the last key press, passed to tryJump. jumpDirection only changes when that
    * jump succeeds.
    */
   private byte jumpCode;
   private int jumpDistance;
   /**
    * Half of jumpDistance: the point where the sprite switches from its rising frame to its
    * falling frame.
    */
   private int halfJumpDistance;
   /**
    * Counts drawBoard calls during play since the current pad began sinking. It drives sinkFrame
    * and ends the sinking after 12.
    */
   private int sinkCounter = 0;
   /**
    * Index into padImages for the sinking pad, taken from its negative cell value.
    */
   private byte sinkingPad;
   /**
    * Column 0 to 2 of the three-frame strips used for the splash and the sinking pad.
    */
   private byte sinkFrame;

   private int sinkRow;
   private int sinkCol;
   /**
    * True when no pad is sinking. drawBoard latches the next negative cell only while it is true.
    */
   private boolean noSinkingPad = true;
   /**
    * Sprite column during a jump: 1 on the way up, 2 on the way down. Only 1 and 2 are assigned
    * here.
    */
   private int jumpPhase;
   /**
    * Scratch counter for the win test in drawBoard.
    */
   private int padCount;
   /**
    * Images load before the first board so that paint can draw at once. Play starts on level 1.
    */
   public LilyPadGame(){
      loadImages();
      loadLevel(level);
   }
   /**
    * Replaces the board and start position from ShapeTable and restarts play with 60 seconds. It
    * serves the first board, menu restarts, retries after a loss, the next level after a win and
    * the reload of saved progress.
    */
   private void loadLevel(byte levelNumber){
      if(levelNumber<=levelCount){
         board=ShapeTable.getShapeGrid(levelNumber);
         levelParams=ShapeTable.getStart(levelNumber);
      }else{
         // nextInt()>>>1 is never negative, and the -2 and +2 cancel, so this is that value modulo
         // levelCount, from 0 to 27. For 57 it gives 57 % 28 = 1.
         randomLevel=(byte) (((random.nextInt()>>>1)%levelCount-2)+2);
         board=ShapeTable.getShapeGrid(randomLevel);
         levelParams=ShapeTable.getStart(randomLevel);
      }
      // Cell to pixels: start column 2 and row 3 put the frog at x 80 and y 3*40+55 = 175.
      this.frogX=this.levelParams[0]*this.cellWidth;
      this.frogY=this.levelParams[1]*this.cellHeight+this.boardOffsetY;
      this.jumpDirection=levelParams[2];
      // A jump or a sinking pad of the board left behind does not carry over to this one.
      this.frogAtRest=true;
      this.noSinkingPad=true;
      this.sinkCounter=0;
      // Because play is switched on here, restart, retry and next level all resume play directly.
      screenState=1;
      timeLeft=60;
   }
   public final void paint(Graphics graphics) {
      if (this.stateLoadPending) {
         // The two halves of the backup come from separate calls: index 0 is the level and index 1
         // the score. loadLevel then drops any jump or sinking in progress.
         this.level = (byte) RecordStorage.loadBackupInts()[0];
         this.score = RecordStorage.loadBackupInts()[1];
         this.stateLoadPending = false;
         loadLevel(this.level);
      }
      switch(this.screenState) {
         case 0:
            return;
         case 1:
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 240, 320);
            // drawBoard runs before the timer code and may switch screenState to 3 or 4. The
            // screenState checks below then stop the count on the frame a level ends.
            drawBoard(graphics);
            graphics.drawImage(this.menuBackgroundImage, 240 - this.menuBackgroundImage.getWidth(), 320 - this.menuBackgroundImage.getHeight(), 0);
            graphics.drawImage(this.timeImage, 0, 0, 0);
            // digitImage holds ten digits side by side, so each glyph is a tenth of its width.
            RenderUtils.drawNumber(graphics, this.digitImage, this.timeLeft, this.timeImage.getWidth() + 3, 2, this.digitImage.getWidth() / 10, this.digitImage.getHeight(), 0, false);
            graphics.drawImage(this.levelImage, 80, 0, 0);
            RenderUtils.drawNumber(graphics, this.digitImage, this.level, 80 + this.levelImage.getWidth() + 3, 2, this.digitImage.getWidth() / 10, this.digitImage.getHeight(), 0, false);
            graphics.drawImage(this.scoreImage, 157, 0, 0);
            RenderUtils.drawNumber(graphics, this.digitImage, this.score, (160 + this.scoreImage.getWidth()) - 3, 2, this.digitImage.getWidth() / 10, this.digitImage.getHeight(), 0, false);
            if(this.screenState==1) {
               this.frameCounter++;
            }

            if(this.screenState==1&&this.frameCounter%20==0) {
               this.timeLeft--;
            }

            // Reached only while play is shown, because the other cases return or break earlier.
            // It pins the time at 0 and shows the loss screen with the default overlay.
            if(this.timeLeft<=0) {
               this.timeLeft=0;
               this.screenState=4;
               this.resultAction=0;
            }

            return;
         case 2:
            switch(this.subState) {
               case 0:
                  drawBoard(graphics);
                  // menuItemImage stacks seven labels vertically. Row r is the slice at y
                  // r*height/7, drawn 2 pixels apart and 10 pixels above centre. For a 140-pixel
                  // image, rows are 20 high, menuY is 90 and row 3 lands at 90+3*22-10 = 146.
                  int menuWidth = menuItemImage.getWidth();
                  int menuRowHeight = menuItemImage.getHeight() / 7;
                  int menuX = (240 - menuWidth) >> 1;
                  int menuY = (320 - menuRowHeight * 7) >> 1;
                  graphics.drawImage(creditsImage, (240 - creditsImage.getWidth()) >> 1, (320 - creditsImage.getHeight()) >> 1, 0);
                  int row;
                  for(row = 0; row < 7; ++row) {
                     RenderUtils.drawClippedImage(graphics, menuX, menuY + row * (menuRowHeight + 2) -10, menuWidth, menuRowHeight, this.menuItemImage, 0, row * menuRowHeight);
                  }
                  // The highlight sheet has the same layout, so drawing its slice for
                  // menuSelection at the same spot covers that row.
                  RenderUtils.drawClippedImage(graphics, menuX, menuY + this.menuSelection * (menuRowHeight + 2) -10, menuWidth, menuRowHeight, this.menuItemHighlightImage, 0, this.menuSelection * menuRowHeight);
                  graphics.drawImage(softKeyHintImage, 0, 320 - this.softKeyHintImage.getHeight(), 0);
                  break;
               case 1:

                  graphics.setColor(0x000000);
                  graphics.fillRect(0, 0, 240, 320);
                  graphics.setColor(0xFFFFFF);
                  // Centred as if the prompt were 7 characters wide, with the two answers in the
                  // bottom corners.
                  graphics.drawString(musicPrompt, (240 - (UiFont.charWidth * 7)) >> 1, (320 - UiFont.lineHeight) >> 1, 0);
                  graphics.drawString(onLabel, 0, 320 - UiFont.lineHeight, 0);
                  graphics.drawString(offLabel, 240 - UiFont.charWidth * 2, 320 - UiFont.lineHeight, 0);
                  break;
               case 2:
                  graphics.drawImage(adventureBannerImage, 0, 0, 0);
                  graphics.drawImage(aboutEnterImage, 240 - aboutEnterImage.getWidth(), 320 - aboutEnterImage.getHeight(), 0);
                  RenderUtils.drawScrollingLines(graphics, wrappedLines, UiFont.font, 38, 50, UiFont.lineHeight+2, 225, scrollY, 0xFFFFFF, 0xAFAFAF, 0x5F5F5F, 0);
                  // Moves the text up 1 pixel per paint. Once it has scrolled past its full
                  // height, for example below -160 with 10 lines of 16 pixels, it restarts at 220.
                  scrollY--;
                  if (scrollY < -UiFont.lineHeight * wrappedLines.length) {
                     scrollY = 220;
                  }
                  break;
               case 3:

                  graphics.setColor(0x000000);
                  graphics.fillRect(0, 0, 240, 320);
                  graphics.setColor(0xFFFFFF);
                  graphics.drawString(returnPrompt, (240 - (UiFont.charWidth * 7)) >> 1, (320 - UiFont.lineHeight) >> 1, 0);
                  graphics.drawString(okLabel, 0, 320 - UiFont.lineHeight, 0);
                  graphics.drawString(cancelLabel, 240 - UiFont.charWidth * 2, 320 - UiFont.lineHeight, 0);
                  break;
            }

            // Counts menu paints. Resuming play and restarting from the menu set it back to 0.
            ++this.animTick;
            return;
         case 3:
            drawBoard(graphics);
            // Here 240 - w >> 1 groups as (240 - w) >> 1, because shift binds more loosely than
            // minus, and this centres each image.
            graphics.drawImage(this.frameImage, 240 - this.frameImage.getWidth() >> 1, 320 - this.frameImage.getHeight() >> 1, 0);
            graphics.drawImage(this.winImage, 240 - this.winImage.getWidth() >> 1, (320 - this.winImage.getHeight() >> 1) - 35, 0);
            graphics.drawImage(this.scoreImage, (240 - this.scoreImage.getWidth() >> 2) + 10, (320 - this.scoreImage.getHeight() >> 1) + 10, 0);
            RenderUtils.drawNumber(graphics, this.digitImage, this.score, (240 - this.scoreImage.getWidth() >> 2) + 10 + this.scoreImage.getWidth() + 30, (320 - this.scoreImage.getHeight() >> 1) + 13, this.digitImage.getWidth() / 10, this.digitImage.getHeight(), 0, false);
            graphics.drawImage(this.nextLevelImage, 5, 320 - this.nextLevelImage.getHeight() - 10, 0);
            graphics.drawImage(this.backImage, 240 - this.backImage.getWidth() - 5, 320 - this.backImage.getHeight() - 10, 0);
            return;
         case 4:
            drawBoard(graphics);
            graphics.drawImage(this.frameImage, 240 - this.frameImage.getWidth() >> 1, 320 - this.frameImage.getHeight() >> 1, 0);
            graphics.drawImage(this.loseImage, 240 - this.loseImage.getWidth() >> 1, (320 - this.loseImage.getHeight() >> 1) - 40, 0);
            graphics.drawImage(this.scoreImage, (240 - this.scoreImage.getWidth() >> 2) + 10, (320 - this.scoreImage.getHeight() >> 1) + 10 - 25, 0);
            RenderUtils.drawNumber(graphics, this.digitImage, this.score, (240 - this.scoreImage.getWidth() >> 2) + 10 + this.scoreImage.getWidth() + 30, (320 - this.scoreImage.getHeight() >> 1) + 13 - 25, this.digitImage.getWidth() / 10, this.digitImage.getHeight(), 0, false);
            // The overlay is 0 after a time-out or a stuck frog. activate switches it to 1.
            switch(this.resultAction) {
               case 0:
                  StoryPanel.drawRlian1(graphics);
                  break;
               case 1:
                  StoryPanel.drawChallenge(graphics, score);
                  break;
               default:
                  break;
            }

            graphics.drawImage(this.restartImage, 5, 320 - this.restartImage.getHeight() - 10, 0);
            graphics.drawImage(this.backImage, 240 - this.backImage.getWidth() - 5, 320 - this.backImage.getHeight() - 10, 0);
            break;
      }
   }

   /**
    * In play, keys 6 to 9 request up, down, left and right. In the menu, 6 and 7 move the cursor,
    * and every other state ignores keys. This method does not check frogAtRest itself.
    */
   public final void handleKey(int keyCode) {
      switch(screenState) {
         case 0:
            return;
         case 1:
            switch(keyCode) {
               case 6:
                  jumpCode=4;
                  // A jump straight back against the facing is refused before tryJump, so the
                  // board is not touched. Key 6 asks for 4 and is blocked while the facing is 2.
                  if(jumpDirection==2) {
                     return;
                  }
                  // tryJump marks the takeoff pad only on success, and only then do the facing
                  // change and startJump scale the target.
                  if(tryJump(jumpCode, frogX, frogY)) {
                     jumpDirection=4;
                     startJump();
                  }
                  return;
               case 7:
                  jumpCode=2;
                  if(jumpDirection==4) {
                     return;
                  }
                  if(tryJump(jumpCode, frogX, frogY)) {
                     jumpDirection=2;
                     startJump();
                  }
                  return;
               case 8:
                  jumpCode=3;
                  if(jumpDirection==1) {
                     return;
                  }
                  if(tryJump(jumpCode, frogX, frogY)) {
                     jumpDirection=3;
                     startJump();
                  }
                  return;
               case 9:
                  jumpCode=1;
                  if(jumpDirection==3) {
                     return;
                  }
                  if(tryJump(jumpCode, frogX, frogY)) {
                     jumpDirection=1;
                     startJump();
                  }
                  return;
               default:
                  return;
            }
         case 2:
            switch(keyCode) {
               case 6:
                  --this.menuSelection;
                  if (this.menuSelection < 0) {
                     this.menuSelection = 6;
                  }
                  break;
               case 7:
                  ++this.menuSelection;
                  if (this.menuSelection > 6) {
                     this.menuSelection = 0;
                  }
                  break;
            }
            return;
         default:
            return;
      }
   }

   /**
    * Needs tryJump's cell target and the new jumpDirection already set. It converts the target to
    * pixels, starts the sprite at the frog, and sets the distance and step that drawBoard animates
    * with.
    */
   private void startJump() {
      targetX = targetX * cellWidth;
      targetY = targetY * cellHeight + boardOffsetY; // 适配偏移

      startX = frogX;
      startY = frogY;

      // Each case subtracts in the order that makes the distance positive. A frog at x 40 jumping
      // right to column 4 gets target 160, distance 120, half 60 and step 12.
      switch(jumpDirection) {
         case 1:
            this.jumpDistance=this.targetX-this.frogX;
            this.halfJumpDistance=this.jumpDistance/2;
            this.moveStep=(byte) (this.jumpDistance/10);
            this.frogAtRest=false;
            return;
         case 2:
            this.jumpDistance=this.targetY-this.frogY;
            this.halfJumpDistance=this.jumpDistance/2;
            this.moveStep=(byte) (this.jumpDistance/10);
            this.frogAtRest=false;
            return;
         case 3:
            this.jumpDistance=this.frogX-this.targetX;
            this.halfJumpDistance=this.jumpDistance/2;
            this.moveStep=(byte) (this.jumpDistance/10);
            this.frogAtRest=false;
            return;
         case 4:
            this.jumpDistance=this.frogY-this.targetY;
            this.halfJumpDistance=this.jumpDistance/2;
            this.moveStep=(byte) (this.jumpDistance/10);
            this.frogAtRest=false;
            break;
         default:
            break;
      }
   }
   /**
    * Acts on the current screen: menu choices, the answers to the two prompts, and on the result
    * screens either the next level or a retry.
    */
   public final void confirm() {
      switch(screenState) {
         case 1:
            return;
         case 2:
            switch(subState) {
               case 0:
                  switch(menuSelection) {
                     // Choices: 0 resumes, 1 and 2 hand over to StoryPanel or clear its storyDone
                     // flag, 3 restarts this level, 4 opens the music prompt, 5 opens help and 6
                     // opens the return prompt.
                     case 0:
                        screenState = 1;
                        return;
                     case 1:
                        if (StoryPanel.threadStarted) {
                           StoryPanel.enterGame();
                        } else {
                           StoryPanel.storyDone = false;
                        }
                        return;
                     case 2:
                        if (StoryPanel.threadStarted) {
                           StoryPanel.enterMain();
                        } else {
                           StoryPanel.storyDone = false;
                        }
                        return;
                     case 3:
                        loadLevel(this.level);
                        animTick = 0;
                        menuSelection = 0;
                        return;
                     case 4:
                        subState = 1;
                        return;
                     case 5:
                        // The text is wrapped again on each opening, and scrollY restarts at 220
                        // so the scroll begins from the same place.
                        wrappedLines = RenderUtils.wrapText(helpText, UiFont.font, 160);
                        subState = 2;
                        scrollY=220;
                        return;
                     case 6:
                        // Falls into the empty default, which only leads to the return below.
                        subState=3;
                     default:
                  }
                  return;
               case 1:
                  // pendingAction becomes 1 only while FrogCanvas.musicOn is 0. goBack sets 2
                  // only while it is 1.
                  if (FrogCanvas.musicOn ==0) {
                     pendingAction = 1;
                  }
                  subState = 0;
                  return;
               case 3:

                  // Saves level and score as the backup that stateLoadPending later reads back,
                  // then offers the score to the high-score table. The screen stays on the prompt.
                  RecordStorage.saveBackupInts(new int[]{level, score});
                  recordSaved = true;
                  // Only a score above scores[4] gets in. It overwrites that entry, and the table
                  // is then re-sorted with sortArray and saved.
                  if (score > HighScorePanel.scores[4]) {
                     HighScorePanel.scores[4] = score;
                     RenderUtils.sortArray(HighScorePanel.scores, true);
                     RecordStorage.saveInts(HighScorePanel.scores);
                  }
                  return;
               case 2:
                  return;
            }
            break;
         case 3:
            // Falls through to case 4, so a win advances level and loads it while a loss reloads
            // the same level. Score carries over in both cases.
            ++level;
         case 4:
            loadLevel(this.level);
            break;
      }
   }
   /**
    * Backs out one step: from play to the pause menu, from the menu to play, and from the
    * sub-screens to the menu. On the result screens it only updates the high scores and sets
    * recordSaved.
    */
   public final void goBack() {
      switch(screenState) {
         case 0:
            return;
         case 1:
            screenState=2;
            return;
         case 2:
            // Resuming puts the cursor back on the first row.
            if (subState == 0) {
               screenState = 1;
               animTick = 0;
               menuSelection = 0;
               return;
            }
            if(subState==1) {
               if (FrogCanvas.musicOn ==1) {
                  pendingAction = 2; // 从音乐菜单关音
               }
               subState=0;
               return;
            }else if(subState==2){
               subState=0;
               return;
            }else if(subState==3){
               subState=0;
               return;
            }
            return;
         case 3:
            // screenState is left unchanged here, so the win screen stays up.
            recordSaved = true;
            if (score > HighScorePanel.scores[4]) {
               HighScorePanel.scores[4] = score;
               RenderUtils.sortArray(HighScorePanel.scores, true);
               RecordStorage.saveInts(HighScorePanel.scores);
            }
            return;
         case 4:
            if (score > HighScorePanel.scores[4]) {
               HighScorePanel.scores[4] = score;
               RenderUtils.sortArray(HighScorePanel.scores, true);
               RecordStorage.saveInts(HighScorePanel.scores);
            }
            recordSaved = true;
            break;
         default:
            break;
      }
   }
   /**
    * Repeats confirm's pause-menu choices for subState 0. On the loss screen it asks StoryPanel
    * for the challenge overlay. The prompts, the help and the win screen do nothing here.
    */
   public final void activate() {
      switch(this.screenState) {
         case 0:
         case 1:
            return;
         case 2:
            if (subState == 0) {
               switch (menuSelection) {
                  case 0:
                     screenState = 1;
                     return;
                  case 1:
                     if (StoryPanel.threadStarted) {
                        StoryPanel.enterGame();
                     } else {
                        StoryPanel.storyDone = false;
                     }
                     return;
                  case 2:
                     if (StoryPanel.threadStarted) {
                        StoryPanel.enterMain();
                     } else {
                        StoryPanel.storyDone = false;
                     }
                     return;
                  case 3:
                     loadLevel(level);
                     animTick = 0;
                     menuSelection = 0;
                     return;
                  case 4:
                     subState = 1;
                     return;
                  case 5:
                     wrappedLines = RenderUtils.wrapText(helpText, UiFont.font, 160);
                     subState = 2;
                     scrollY=220;
                     return;
                  case 6:
                     subState=3;
                  default:
               }
               return;
            }
            break;
         case 4:
            // With the story thread running, the loss screen stays up and paint switches its
            // overlay to drawChallenge, with StoryPanel.challengeState restarted at 0.
            if (StoryPanel.threadStarted) {
               this.screenState = 4;
               this.resultAction = 1;
               StoryPanel.challengeState=0;
            } else {
               StoryPanel.storyDone = false;
            }
            break;
         default:
            break;
      }
   }
   /**
    * All images load in one try block, so a failure skips every image after it and leaves those
    * fields null. The exception is only printed.
    */
   private void loadImages() {//加载图片
      try{
         this.menuBackgroundImage=Image.createImage("/caidan.png");
         this.timeImage = Image.createImage("/shijian.png");
         this.levelImage = Image.createImage("/guank.png");
         this.frogSpriteSheet = Image.createImage("/mian_Frog.png");
         // Four pad images, one per pad value 2 to 5. drawBoard draws a still pad from the left
         // edge of the strip and slices it in thirds for the sinking frames.
         for(int i=0;i<this.padImages.length;i++){
            this.padImages[i]=Image.createImage("/mian_h"+i+".png");
         }
         this.splashImage = Image.createImage("/shuei.png");
         this.backgroundImage = Image.createImage("/mian_background.png");
         this.menuItemImage = Image.createImage("/Main_Pause_Word0.png");
         this.menuItemHighlightImage = Image.createImage("/Main_Pause_Word1.png");

         this.creditsImage = Image.createImage("/CreditsScreedn.png");
         this.adventureBannerImage = Image.createImage("/img_togetheradv.png");
         this.aboutEnterImage = Image.createImage("/About_Enter.png");
         this.frameImage = Image.createImage("/kuang.png");
         this.nextLevelImage = Image.createImage("/xiayi.png");
         this.backImage = Image.createImage("/fanhuei.png");
         winImage = Image.createImage("/shengli.png");
         restartImage = Image.createImage("/congxing.png");
         loseImage = Image.createImage("/shibai.png");
         this.scoreImage = Image.createImage("/defeng.png");
         this.digitImage = Image.createImage("/num1.png");
         softKeyHintImage=Image.createImage("/menu_que.png");
      }catch (Exception e) {
         e.printStackTrace();
      }
   }
   /**
    * Drops every image and levelParams for garbage collection. Only the constructor loads images,
    * and padImages itself becomes null, so this instance cannot draw the board again afterwards.
    */
   public final void releaseImages() {//清理图片
      this.menuBackgroundImage = null;
      this.timeImage = null;
      this.levelImage = null;
      this.frogSpriteSheet = null;
      for(int i=0;i<this.padImages.length;i++){
         this.padImages[i]=null;
      }
      this.padImages = null;
      this.splashImage = null;
      this.backgroundImage = null;
      this.menuItemImage = null;
      this.menuItemHighlightImage = null;
      this.creditsImage = null;
      this.adventureBannerImage = null;
      this.aboutEnterImage = null;
      this.frameImage = null;
      this.nextLevelImage = null;
      this.backImage = null;
      this.winImage = null;
      this.restartImage = null;
      this.loseImage = null;
      this.scoreImage = null;
      this.digitImage = null;
      this.softKeyHintImage=null;
      this.levelParams=null;
      System.gc();
   }
   /**
    * Draws the background, any sinking pad with its splash, the standing pads and the frog. It
    * also advances the game: the sinking countdown, the win and stuck checks when a pad finishes
    * sinking, and one step of any jump.
    */
   private void drawBoard(Graphics graphics){
      graphics.drawImage(this.backgroundImage,0,0,0);
      for(int i=0;i<this.board.length;i++){
         for(int j=0;j<this.board[i].length;j++){
            if(this.board[i][j]<0){
               // Only the first negative cell found is latched into sinkRow/sinkCol. noSinkingPad
               // then blocks further latching until that pad has finished, so one pad sinks at a
               // time. Values -1..-4 select padImages[0..3].
               if(this.noSinkingPad==true){
                  this.sinkRow=i;
                  this.sinkCol=j;
                  if(this.board[i][j]==-1){
                     this.sinkingPad=0;
                  }else if(this.board[i][j]==-2){
                     this.sinkingPad=1;
                  }else if(this.board[i][j]==-3){
                     this.sinkingPad=2;
                  }else if(this.board[i][j]==-4){
                     this.sinkingPad=3;
                  }
                  this.noSinkingPad=false;
               }
               if (this.noSinkingPad==false) {//永远都执行
                  // The splash and the sinking pad are both three-frame strips, sliced at
                  // sinkFrame times a third of their width, and both are placed relative to frogX
                  // and frogY.
                  RenderUtils.drawClippedImage(graphics,this.frogX -(40-this.splashImage.getWidth()/3>>1)-58,this.frogY -(40-this.splashImage.getHeight()>>1)-40, this.splashImage.getWidth()/3, this.splashImage.getHeight(), this.splashImage, this.splashImage.getWidth()/3*this.sinkFrame, 0);//水花
                  RenderUtils.drawClippedImage(graphics,this.frogX,this.frogY,this.padImages[this.sinkingPad].getWidth()/3,this.padImages[this.sinkingPad].getHeight(),this.padImages[this.sinkingPad],this.padImages[this.sinkingPad].getWidth()/3*this.sinkFrame,0);//水里跳上去的青蛙 帧
               }

            }

         }
      }
      if(this.noSinkingPad==false&&this.screenState==1){
         // The counter is raised before the tests, in play only, so a pause or a time-out holds
         // the sinking pad and no result overwrites them. Calls 1-2 show frame 0, 3-5 frame 1
         // and 6-8 frame 2. Calls 9-12 hold the last frame, and on call 13 the cell becomes water.
         this.sinkCounter++;
         if(this.sinkCounter<3){
            this.sinkFrame=0;
         }else if(this.sinkCounter<6){
            this.sinkFrame=1;
         }else if(this.sinkCounter<9){
            this.sinkFrame=2;
         }else if(this.sinkCounter>12){
            this.board[this.sinkRow][this.sinkCol]=0;
            this.sinkCounter=0;
            this.noSinkingPad=true;
            boolean levelFinished=false;
            // The scan counts nonzero cells. At 2 it zeroes padCount and leaves both loops by
            // pushing i past the end, so a count of 1 afterwards means a single pad is left.
            for (int i = 0; i < this.board.length; ++i) {
               for (int j = 0; j < this.board[i].length; ++j) {
                  if (this.board[i][j] != 0) {
                     ++this.padCount;
                     if (this.padCount > 1) {
                        this.padCount = 0;
                        i = this.board.length;
                        break;
                     }
                  }
               }
            }

            // Win scoring: level 1 adds 100, then the remaining time adds 50 above 45, 30 for 31
            // to 45 and 10 otherwise. Level 1 won with 50 seconds left scores 150.
            if (this.padCount == 1) {
               if (this.level == 1) {
                  this.score = this.score+100;
               }

                  if(this.timeLeft>45) {
                     this.score=this.score+50;
                  }else if(this.timeLeft<=45&&this.timeLeft>30) {
                     this.score=this.score+30;
                  }else if(this.timeLeft<=30) {
                     this.score=this.score+10;
                  }
               this.screenState=3;
               levelFinished=true;
            }
            if(!levelFinished) {
               // With no win, a frog that has no pad in any of the four directions has lost, and
               // the loss screen opens with the default overlay.
               if (!this.canJump((byte) 1, this.frogX, this.frogY) && !this.canJump((byte) 2, this.frogX, this.frogY)
                       && !this.canJump((byte) 3, this.frogX, this.frogY) && !this.canJump((byte) 4, this.frogX, this.frogY)) {
                  this.screenState = 4;
                  this.resultAction = 0;
               }
            }
         }

      }

      for(int row=0;row<this.board.length;row++){
         for(int col=0;col<this.board[row].length;col++){
            if(this.board[row][col]!=0){
               // Sinking cells are skipped here because only the animation above draws them. Pad
               // values map to padImages[value-2].
               if(this.board[row][col]>-1){
                  RenderUtils.drawClippedImage(graphics,col*this.cellWidth,row*this.cellHeight+this.boardOffsetY,this.cellWidth,this.cellHeight,this.padImages[this.board[row][col]-2],0,0);
               }
            }
         }
      }

      // The sprite sheet has 3 columns and 4 rows. Column 0 is still, 1 rising and 2 falling. Row
      // 0 is for direction 2, row 1 for 4, row 2 for 3 and row 3 for 1.
      if(this.frogAtRest){//静止帧
         switch(this.jumpDirection){
            case 2:
               RenderUtils.drawClippedImage(graphics,this.frogX,this.frogY,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,0,0);
               return;
            case 3:
               RenderUtils.drawClippedImage(graphics,this.frogX,this.frogY,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,0,this.frogSpriteSheet.getHeight()/4*2);
               return;
            case 1:
               RenderUtils.drawClippedImage(graphics,this.frogX,this.frogY,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,0,this.frogSpriteSheet.getHeight()/4*3);
               return;
            case 4:
               RenderUtils.drawClippedImage(graphics,this.frogX,this.frogY,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,0,this.frogSpriteSheet.getHeight()/4*1);
         }
      }else{//跳跃帧
         switch(this.jumpDirection){
            case 2:
               // Progress so far is startY-frogY, because frogY stays at the takeoff row until
               // landing. Below half the sprite rises and input is disabled, above half it falls,
               // and exactly at half the phase is kept.
               if(this.startY-this.frogY<this.halfJumpDistance){
                  this.jumpPhase=1;
                  FrogCanvas.inputEnabled=false;
               }else if(this.startY-this.frogY>this.halfJumpDistance){
                  this.jumpPhase=2;
               }
               // Landing is tested before this frame's step. The sprite reaches the target on one
               // call, and the frog is set down on the next, when input is enabled again.
               if(this.startY==this.targetY){
                  this.frogY=this.targetY;
                  this.frogAtRest=true;
                  FrogCanvas.inputEnabled=true;
               }
               // Vertical jumps move only along y, and the step is applied inside the draw call.
               RenderUtils.drawClippedImage(graphics,this.startX,this.startY=this.startY+this.moveStep,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,this.frogSpriteSheet.getWidth()/3*this.jumpPhase,0);
               return;
            case 3:
               // Left and up jumps measure the distance still to go instead, so phase 1 holds
               // while more than half remains. For a 40-pixel jump with step 4, remaining
               // distances 40 to 24 are phase 1, 16 to 0 are phase 2, and 20 keeps phase 1.
               if(this.startX-this.targetX>this.halfJumpDistance){
                  this.jumpPhase=1;
                  FrogCanvas.inputEnabled=false;
               }else if(this.startX-this.targetX<this.halfJumpDistance){
                  this.jumpPhase=2;
               }
               if(this.startX==this.targetX){
                  this.frogX=this.targetX;
                  this.frogAtRest=true;
                  FrogCanvas.inputEnabled=true;
               }
               if(this.jumpPhase==1){
                  // Besides moving x, a left jump lifts the sprite 1 pixel per frame while rising
                  // and lowers it 1 per frame while falling, drawing an arc.
                  RenderUtils.drawClippedImage(graphics, this.startX-=this.moveStep, this.startY--, this.frogSpriteSheet.getWidth()/3, this.frogSpriteSheet.getHeight()/4, this.frogSpriteSheet, this.frogSpriteSheet.getWidth()/3*this.jumpPhase, this.frogSpriteSheet.getHeight()/4*2);
               }
               if(this.jumpPhase==2){
                  RenderUtils.drawClippedImage(graphics, this.startX-=this.moveStep, this.startY++, this.frogSpriteSheet.getWidth()/3, this.frogSpriteSheet.getHeight()/4, this.frogSpriteSheet, this.frogSpriteSheet.getWidth()/3*this.jumpPhase, this.frogSpriteSheet.getHeight()/4*2);
               }
               return;
            case 1:
               if(this.startX-this.frogX<this.halfJumpDistance){
                  this.jumpPhase=1;
                  FrogCanvas.inputEnabled=false;
               }else if(this.startX-this.frogX>this.halfJumpDistance){
                  this.jumpPhase=2;
               }
               if(this.startX==this.targetX){
                  this.frogX=this.targetX;
                  this.frogAtRest=true;
                  FrogCanvas.inputEnabled=true;
               }
               if(this.jumpPhase==1){
                  // Right jumps arc the same way with 2 pixels per frame, and measure progress
                  // from frogX as down jumps do.
                  RenderUtils.drawClippedImage(graphics,this.startX+=this.moveStep,this.startY-=2,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,this.frogSpriteSheet.getWidth()/3*this.jumpPhase,this.frogSpriteSheet.getHeight()/4*3);
                  return;
               }
               if(this.jumpPhase==2){
                  RenderUtils.drawClippedImage(graphics,this.startX+=this.moveStep,this.startY+=2,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,this.frogSpriteSheet.getWidth()/3*this.jumpPhase,this.frogSpriteSheet.getHeight()/4*3);
               }
               return;
            case 4:
               if(this.startY-this.targetY>this.halfJumpDistance){
                  this.jumpPhase=1;
                  FrogCanvas.inputEnabled=false;
               }else if(this.startY-this.targetY<this.halfJumpDistance){
                  this.jumpPhase=2;
               }
               if(this.startY==this.targetY){
                  this.frogY=this.targetY;
                  this.frogAtRest=true;
                  FrogCanvas.inputEnabled=true;
               }
               RenderUtils.drawClippedImage(graphics,this.startX,this.startY-=this.moveStep,this.frogSpriteSheet.getWidth()/3,this.frogSpriteSheet.getHeight()/4,this.frogSpriteSheet,this.frogSpriteSheet.getWidth()/3*this.jumpPhase,this.frogSpriteSheet.getHeight()/4*1);
         }
      }
   }

   /**
    * Converts the frog's pixel position to a cell and scans outward in the given direction for the
    * first nonzero cell, jumping over water. On success it stores that cell in targetX and targetY
    * and marks the takeoff pad as sinking. With the frog at column 1, row 2, and row 2 holding 0
    * at column 2 and 4 at column 3, a right jump targets column 3.
    */
   private boolean tryJump(byte direction, int x, int y) {
      byte col = (byte) (x / cellWidth);
      // The offset comes off first: y 175 gives row (175-55)/40 = 3.
      byte row = (byte) ((y - boardOffsetY) / cellHeight);

      switch(direction) {
         case 1:
            for(int c = col + 1; c < 6; ++c) {
               if(board[row][c] != 0) {
                  // The takeoff pad value v in 2..5 becomes -(v-1). For example 3 becomes -2,
                  // which drawBoard maps to padImages[1], the same image the pad was drawn with.
                  // Other values are left unchanged.
                  targetX = c;
                  targetY = row;

                  // 起跳的荷叶标记为下沉
                  if      (board[row][col] == 2) board[row][col] = -1;
                  else if (board[row][col] == 3) board[row][col] = -2;
                  else if (board[row][col] == 4) board[row][col] = -3;
                  else if (board[row][col] == 5) board[row][col] = -4;

                  return true;
               }
            }
            break;
         case 2:
            for(int r = row + 1; r < 6; ++r) {
               if(board[r][col] != 0) {
                  targetX = col;
                  targetY = r;

                  // 起跳的荷叶标记为下沉
                  if      (board[row][col] == 2) board[row][col] = -1;
                  else if (board[row][col] == 3) board[row][col] = -2;
                  else if (board[row][col] == 4) board[row][col] = -3;
                  else if (board[row][col] == 5) board[row][col] = -4;

                  return true;
               }
            }
            break;
         case 3:
            for(int c = col - 1; c >= 0; --c) {
               if(board[row][c] != 0) {
                  targetX = c;
                  targetY = row;

                  // 起跳的荷叶标记为下沉
                  if      (board[row][col] == 2) board[row][col] = -1;
                  else if (board[row][col] == 3) board[row][col] = -2;
                  else if (board[row][col] == 4) board[row][col] = -3;
                  else if (board[row][col] == 5) board[row][col] = -4;

                  return true;
               }
            }
            break;
         case 4:
            for(int r = row - 1; r >= 0; --r) {
               if(board[r][col] != 0) {
                  targetX = col;
                  targetY = r;

                  // 起跳的荷叶标记为下沉
                  if      (board[row][col] == 2) board[row][col] = -1;
                  else if (board[row][col] == 3) board[row][col] = -2;
                  else if (board[row][col] == 4) board[row][col] = -3;
                  else if (board[row][col] == 5) board[row][col] = -4;

                  return true;
               }
            }
            break;
      }
      // No nonzero cell lies before the edge, so the board and the target are left as they were.
      return false;
   }

   /**
    * The same outward scan as tryJump with no side effects. drawBoard uses it to tell whether any
    * move remains.
    */
   private boolean canJump(byte direction, int x, int y) {
      byte col = (byte) (x / cellWidth);
      byte row = (byte) ((y - boardOffsetY) / cellHeight); // 减去boardOffsetY偏移

      switch(direction) {
         case 1:
            for(int c = col + 1; c < 6; ++c) {
               if(board[row][c] != 0) {
                  return true;
               }
            }
            break;
         case 2:
            for(int r = row + 1; r < 6; ++r) {
               if(board[r][col] != 0) {
                  return true;
               }
            }
            break;
         case 3:
            for(int c = col - 1; c >= 0; --c) {
               if(board[row][c] != 0) {
                  return true;
               }
            }
            break;
         case 4:
            for(int r = row - 1; r >= 0; --r) {
               if(board[r][col] != 0) {
                  return true;
               }
            }
            break;
      }
      return false;
   }

}
