/*
 * Shows one score board under two tabs, reading board "0" for the game or Session.uid otherwise.
 * The constructor builds the tabs and the ranking list. A reported tab move shows the loading view
 * and starts a reset or reload thread. update passes every key to the tabs, but only up and down
 * to the list of the current mode.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The scores of one board: Session's (state 12) or the game's (state 3). Tab 排行 (mode 0) lists
 * the best score of each player, highest first; tab 成绩 (mode 1) lists my own scores.
 */
final class ScoreScreen extends BaseScreen {
    ListPanel rankMenu;
    ListPanel scoreMenu;
    private MenuPanel tabs;
    private final int from;
    private final String board;
    private int mode;

    ScoreScreen(int from) {
        this.from = from;
        style = 2;
        board = from == 3 ? "0" : Session.uid;
        title = from == 3 ? "本游戏排行" : Session.nick;
        tabs = createTabs("排行", "成绩", contentX, contentY + 2, contentWidth, 25, 6);
        tabs.focused = true;
        tabs.select(0);
        buildRank();
        addComponent(rankMenu);
        rankMenu.focused = true;
        rankMenu.refresh();
    }

    /**
     * Highest score first: RecordComparator's order reversed, so equal scores list by name
     * descending.
     */
    void buildRank() {
        Vector entries = GameCore.getScores(board, 0);
        Vector sorted = new Vector();
        Comparison order = new RecordComparator();
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.elementAt(i);
            int at = 0;
            // This is an insertion sort: an entry moves past each sorted entry it compares at or
            // below, so of two equal entries the earlier stays first.
            while (at < sorted.size() && order.compare(entry, sorted.elementAt(at)) <= 0) {
                at++;
            }
            sorted.insertElementAt(entry, at);
        }
        rankMenu = buildList(sorted, true);
    }

    void buildScores() {
        scoreMenu = buildList(GameCore.getScores(board, 1), false);
    }

    private ListPanel buildList(Vector entries, boolean ranked) {
        ListPanel list = new ListPanel();
        // The list starts 29 pixels below contentY, leaving room for the tab row placed at
        // contentY + 2.
        list.setBounds(contentX, contentY + 29, contentWidth, contentHeight - 29);
        list.scrollable = true;
        for (int i = 0; i < entries.size(); i++) {
            ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
            ListItem item = new ListItem();
            item.width = list.width;
            Container row = new Container();
            row.indent = 5;
            row.lineSpacing = 2;
            row.addText(ranked ? (i + 1) + ". " + entry.getName() : entry.getName(), 0);
            // Each score is placed at two thirds of the row width, so the scores form one column;
            // for example, a width of 240 puts them at x 160.
            row.appendText(entry.getScore().toString(), 0x59A9DE).x = list.width * 2 / 3;
            item.setContent(row);
            list.addItem(item);
        }
        if (entries.size() == 0) {
            list.addItem(UiUtils.createEmptyRow(list.width, (byte) (screenWidth / 40)));
        }
        return list;
    }

    static void setMode(ScoreScreen screen, int mode) {
        screen.mode = mode;
    }

    void update() {
        super.update();
        tabs.update();
        // scoreMenu stays null until buildScores runs, so before then the scores tab passes no
        // keys on.
        ListPanel list = mode == 0 ? rankMenu : scoreMenu;
        if (list != null && (Keys.pressedKey == Canvas.UP || Keys.pressedKey == Canvas.DOWN)) {
            list.update();
        }
    }

    void onAction(Object source, int code) {
        super.onAction(source, code);
        // Fire on the tabs starts nothing. After a move, the tab now selected picks the thread:
        // index 0 resets to the ranking, any other index reloads.
        if (source == tabs && code != Canvas.FIRE) {
            GameCore.showLoading();
            if (tabs.selectedIndex == 0) {
                new ScoreResetThread(this).start();
            } else {
                new ScoreReloadThread(this).start();
            }
        }
    }

    void goBack() {
        // The game's board returns to the challenge setup (7), and a player's board returns to the
        // rank page (6).
        GameCore.navigator.state = from == 3 ? 7 : 6;
    }
}
