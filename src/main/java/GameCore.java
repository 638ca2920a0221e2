/*
 * Opening saves the game's current displayable, resets the navigator, menu and dialog, shows the
 * loading overlay, starts the frame thread once, and starts a MainPageLoader. Key callbacks only
 * store a mapped code in volatile fields; each 50 ms frame copies it into Keys and gives it to one
 * receiver, in the order loading overlay, dialog, main menu, current screen. paint draws the
 * screen, then the menu, the dialog, the soft-key bar and the loading box, with later layers
 * replacing the soft-key labels. Server calls POST a form to the community.url property plus an
 * action name; parse turns the reply into a header record and item records, which helpers map into
 * UserProfile, ProfileData, PageData and ScoreEntry objects.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The community display: a full-screen canvas whose frame loop lets the navigator switch screens,
 * routes the keys and repaints; and the calls to the community server at community.url.
 */
public final class GameCore extends Canvas implements Runnable {
    /**
     * The layout assumes a fixed 240x320 area whatever the canvas size really is.
     */
    static final int WIDTH = 240;
    static final int HEIGHT = 320;

    static NavigatorImpl navigator = new NavigatorImpl();
    /**
     * Only slot 1 is read or written in this class; a non-null value there is the dialog being
     * shown.
     */
    static BaseTask[] dialogs = new BaseTask[2];
    /**
     * totalPages and currentPage are set by items() only when a list reply's header has "total".
     */
    static int totalPages;
    static int currentPage;
    static String challengeName;
    static String levelId;
    static LevelStarter challengeListener = new GameLevelStarter();
    static boolean levelSelect;
    /** The login reply's header; null until logged in. */
    static Hashtable resources;
    static MenuPanel mainMenu;
    static GameCore instance;
    static MIDlet midlet;
    static String lastResponse;

    private static int gameId;
    private static String appId;
    private static String key;
    private static String token;
    /**
     * Raw key codes treated as the left and right soft keys; setSoftKeys replaces these defaults.
     */
    private static int softLeft = -6;
    private static int softRight = -7;
    private static int startState;
    /**
     * Volatile because worker threads set and clear it while the frame loop and paint read it.
     */
    private static volatile boolean loading;
    /**
     * The displayable that was current before the community opened; leave() restores it.
     */
    private static Displayable gameScreen;
    private static TextInput textInput;

    BaseScreen mainScreen;
    /**
     * The frame loop runs only while this field holds the running thread, so setting it to null
     * ends the loop at its next check.
     */
    private volatile Thread loop;
    /**
     * Written by the key callbacks and consumed once per frame; a later key before the next frame
     * overwrites an earlier one.
     */
    private volatile int pressed;
    private volatile int released;

    private GameCore() {
        // Full-screen mode hides the system soft-key bar, so paint draws its own labels.
        setFullScreenMode(true);
    }

    static void initService(int gameId, String appId, String key) {
        GameCore.gameId = gameId;
        GameCore.appId = appId;
        GameCore.key = key;
    }

    static void setSoftKeys(int left, int right) {
        softLeft = left;
        softRight = right;
    }

    static void showMain(MIDlet midlet) {
        open(midlet, 0);
    }

    /**
     * The handler becomes challengeListener, which the challenge threads call to start a level.
     */
    static void startGame(MIDlet midlet, LevelStarter handler) {
        challengeListener = handler;
        open(midlet, 7);
    }

    /**
     * Synchronized so that concurrent opens cannot both create an instance or both start a frame
     * thread.
     */
    private static synchronized void open(MIDlet m, int state) {
        midlet = m;
        startState = state;
        if (instance == null) {
            instance = new GameCore();
        }
        Display display = Display.getDisplay(m);
        // The previous displayable is recorded only when it is not this canvas, so reopening while
        // the canvas is shown keeps the game's screen for leave().
        if (display.getCurrent() != instance) {
            gameScreen = display.getCurrent();
        }
        navigator = new NavigatorImpl();
        mainMenu = null;
        dialogs[1] = null;
        // Loading is set before the canvas appears, so keys are ignored from the first frame.
        showLoading();
        display.setCurrent(instance);
        // The thread is started only when none is recorded; after leave() clears the field, the
        // next open starts a new one.
        if (instance.loop == null) {
            instance.loop = new Thread(instance);
            instance.loop.start();
        }
        new MainPageLoader(instance).start();
    }

    /** Logs in; the reply's header is kept in resources, which stays null when it fails. */
    static void loadResources() {
        // The reply's first record is the header; the token, the levelSelect flag and the level id
        // are read from it.
        Vector reply = call("login", "gameId=" + gameId + "&appId=" + appId + "&key=" + key);
        if (ok(reply)) {
            Hashtable header = (Hashtable) reply.elementAt(0);
            token = (String) header.get("token");
            // levelSelect is true only when the header says "1"; a missing field gives false.
            levelSelect = "1".equals(header.get("levelSelect"));
            ChallengeSetupScreen.selectedLevelId = (String) header.get("levelId");
            // resources is assigned last, so a non-null value means the fields above were already
            // read.
            resources = header;
        }
    }

    static void initMainPage() {
        navigator.state = startState;
    }

    /** Gives the display back to the game and stops the frame loop. */
    static void leave() {
        if (instance != null) {
            // Nulling loop makes run's while test fail, so the thread ends after its current
            // frame; the thread is not interrupted.
            instance.loop = null;
        }
        // The display goes back only when a previous displayable was recorded.
        if (midlet != null && gameScreen != null) {
            Display.getDisplay(midlet).setCurrent(gameScreen);
        }
    }

    static void resetChallenge() {
        navigator.state = 0;
        dialogs[1] = null;
        mainMenu = null;
        leave();
    }

    static void showLoading() {
        loading = true;
    }

    static void hideLoading() {
        loading = false;
    }

    static void alert(String text) {
        Alert alert = new Alert("提示", text, null, AlertType.INFO);
        // The alert shows for 2000 ms, after which the display returns to this canvas.
        alert.setTimeout(2000);
        Display.getDisplay(midlet).setCurrent(alert, instance);
    }

    static TextInput getTextInput() {
        // Created on first use and then reused.
        if (textInput == null) {
            textInput = new TextInput();
        }
        return textInput;
    }

    /** The main menu over the current screen: its entries' types are the states they open. */
    static void openMainMenu() {
        BaseScreen screen = navigator.screen;
        String[] names = {"好友", "排行", "发起挑战", "账户设置"};
        MenuPanel menu = new MenuPanel();
        // The menu sits just above the 20-pixel soft-key bar: with 4 entries y = 320 - 20 - 88 =
        // 212 and the height is 88.
        menu.setBounds(0, HEIGHT - 20 - names.length * 22, WIDTH, names.length * 22);
        for (int i = 0; i < names.length; i++) {
            HighlightLabel label = new HighlightLabel(screen, names[i], UiUtils.defaultFont);
            // Types run 5 to 8, e.g. "好友" is 5 and "账户设置" is 8; BaseScreen.onAction copies the
            // chosen type into navigator.state.
            label.type = 5 + i;
            label.width = WIDTH / 2;
            label.height = 22;
            menu.addItem(label);
        }
        // The owner is the current screen, so FIRE reaches its onAction, which checks for source
        // == mainMenu.
        menu.owner = screen;
        menu.cyclic = true;
        menu.focused = true;
        menu.select(0);
        mainMenu = menu;
    }

    public void run() {
        // Each pass runs one frame, requests a repaint and sleeps 50 ms, giving at most about 20
        // frames a second.
        while (loop == Thread.currentThread()) {
            frame();
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends this loop thread.
                return;
            }
        }
    }

    /** One frame: switch screens, then route this frame's keys. */
    private void frame() {
        try {
            // The navigator runs first, so a screen switch happens before this frame's keys are
            // routed to the new screen.
            navigator.update();
            // The keys are latched into Keys and the fields are zeroed, so each press is handled
            // in one frame only.
            Keys.pressedKey = pressed;
            Keys.releasedKey = released;
            pressed = 0;
            released = 0;
            int key = Keys.pressedKey;
            BaseTask dialog = dialogs[1];
            // Only one receiver gets the key: the loading overlay, then a dialog, then the main
            // menu, then the screen.
            if (loading) {
                // the overlay blocks every key
            } else if (dialog != null) {
                // 98 and 99 are the soft-key codes made by keyOf; the dialog is removed before its
                // thread starts, and execute runs off the frame thread so its server calls do not
                // stall frames.
                if (key == 98 || key == 99) {
                    dialog.choice = key == 98 ? 1 : 2;
                    dialogs[1] = null;
                    new Thread(dialog).start();
                }
            } else if (mainMenu != null) {
                if (key == 99) {
                    mainMenu = null;
                } else {
                    if (key == 98) {
                        // With the left soft key turned into FIRE, mainMenu.update handles it as a
                        // selection.
                        Keys.pressedKey = FIRE;	// the left soft key 确定 chooses, as select does
                    }
                    mainMenu.update();
                }
            } else if (navigator.screen != null) {
                navigator.screen.update();
            } else if (key == 99) {
                // With no screen, the right soft key sets state -1, as BaseScreen.goBack does.
                navigator.state = -1;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Cleared so that code running between frames sees no key.
        Keys.pressedKey = 0;
        Keys.releasedKey = 0;
    }

    private int keyOf(int code) {
        if (code == softLeft) {
            return 98;
        }
        if (code == softRight) {
            return 99;
        }
        try {
            // getGameAction throws IllegalArgumentException for an invalid code, which becomes 0,
            // meaning no key.
            return getGameAction(code);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected void keyPressed(int code) {
        pressed = keyOf(code);
    }

    protected void keyReleased(int code) {
        released = keyOf(code);
    }

    protected void paint(Graphics g) {
        BaseScreen screen = navigator.screen;
        g.setClip(0, 0, WIDTH, HEIGHT);
        if (screen != null) {
            screen.paintPage(g);
        } else {
            g.setColor(0xF4F9FC);
            g.fillRect(0, 0, WIDTH, HEIGHT);
        }
        // mainMenu and the dialog are read once into locals, because other threads may null the
        // fields while paint runs.
        MenuPanel menu = mainMenu;
        BaseTask dialog = dialogs[1];
        // "菜单" appears only on mainScreen; each later layer replaces these labels.
        String left = screen != null && screen == mainScreen ? "菜单" : "";
        String right = screen != null ? screen.backLabel : "返回";
        if (menu != null) {
            g.setColor(0xffffff);
            // Only the right half behind the menu is cleared to white.
            g.fillRect(WIDTH / 2, menu.y, WIDTH / 2, menu.height);
            menu.paint(g);
            left = "确定";
            right = "关闭";
        }
        if (dialog != null) {
            // The dialog box is sized to its wrapped lines and centred: e.g. 2 lines with a
            // 16-pixel font give h = 52 and a top edge at (320 - 52) / 2 = 134.
            String[] lines = RenderUtils.wrapText(dialog.message, UiUtils.defaultFont, WIDTH - 40);
            int h = lines.length * UiUtils.defaultFont.getHeight() + 20;
            g.setColor(0xffffff);
            g.fillRect(10, (HEIGHT - h) / 2, WIDTH - 20, h);
            g.setColor(0x3296D4);
            // The width is WIDTH - 21 because drawRect covers width+1 pixels, so the right edge
            // lands on x 229, the fill's last column.
            g.drawRect(10, (HEIGHT - h) / 2, WIDTH - 21, h);
            g.setColor(0);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 20, (HEIGHT - h) / 2 + 10 + i * UiUtils.defaultFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            left = dialog.leftLabel;
            right = dialog.rightLabel;
        }
        g.setFont(UiUtils.defaultFont);
        g.setColor(0x3296D4);
        g.fillRect(0, HEIGHT - 20, WIDTH, 20);
        g.setColor(0xffffff);
        g.drawString(left, 4, HEIGHT - 18, Graphics.TOP | Graphics.LEFT);
        g.drawString(right, WIDTH - 4, HEIGHT - 18, Graphics.TOP | Graphics.RIGHT);
        if (loading) {
            // The loading box is drawn last, over every other layer.
            RenderUtils.drawTitleBox(g, 0, "loading", UiUtils.defaultFont, 0xffffff);
        }
    }

    // ---- the community server ----

    /** POSTs k=v&k=v to url with the login token and returns the reply's bytes. */
    static byte[] postForm(String url, String body) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Before login the token header is sent empty.
            c.setRequestProperty("Token", token == null ? "" : token);
            OutputStream out = c.openOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // readAll closes the input stream, and the finally block closes the connection even
            // when writing or reading fails.
            return readAll(c.openInputStream());
        } finally {
            c.close();
        }
    }

    /** A form value as x-www-form-urlencoded: letters and digits as they are, other UTF-8 bytes as %xx. */
    static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xff;
                // Only ASCII letters and digits pass through; every other byte, including space
                // and each byte of a multi-byte character, is escaped.
                if (b >= '0' && b <= '9' || b >= 'A' && b <= 'Z' || b >= 'a' && b <= 'z') {
                    out.append((char) b);
                } else {
                    // Adding 0x100 forces three hex digits, so dropping the first keeps two: 32
                    // becomes "120" and then "%20".
                    out.append('%').append(Integer.toHexString(b + 0x100).substring(1));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked.
            throw new RuntimeException(e.toString());
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        // Reads until read returns -1 at the end of the stream.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }

    /**
     * Parses a reply: the header record first, then one record per item; a line starting with
     * "-" is a sub-record, kept in a Vector under "-" of the item above. Records are k=v&k=v.
     */
    static Vector parse(String reply) {
        Vector records = new Vector();
        String[] lines = UiUtils.split(reply, "\n");
        for (int i = 0; i < lines.length; i++) {
            // Lines split on "\n", and trim also removes a trailing "\r".
            String line = lines[i].trim();
            if (line.length() == 0) {
                continue;
            }
            boolean sub = line.startsWith("-");
            Hashtable record = new Hashtable();
            String[] pairs = UiUtils.split(sub ? line.substring(1) : line, "&");
            for (int j = 0; j < pairs.length; j++) {
                int at = pairs[j].indexOf('=');
                // at > 0 drops pairs with no '=' or an empty key; only the first '=' splits, so
                // "a=b=c" gives key a and value "b=c".
                if (at > 0) {
                    record.put(pairs[j].substring(0, at), pairs[j].substring(at + 1));
                }
            }
            // A sub-record attaches only when an item exists after the header; a "-" line before
            // any item becomes a normal record instead.
            if (sub && records.size() > 1) {
                Hashtable item = (Hashtable) records.lastElement();
                Vector subs = (Vector) item.get("-");
                if (subs == null) {
                    subs = new Vector();
                    item.put("-", subs);
                }
                subs.addElement(record);
            } else {
                records.addElement(record);
            }
        }
        return records;
    }

    /** The parsed reply of an action, or null when the server cannot be reached. */
    private static Vector call(String action, String body) {
        // The action name is appended to the property value as it is.
        String base = System.getProperty("community.url");
        if (base == null) {
            return null;
        }
        try {
            byte[] reply = postForm(base + action, body);
            Vector records = parse(new String(reply, "UTF-8"));
            // An empty reply becomes null, so every non-null reply has a header at index 0.
            return records.size() == 0 ? null : records;
        } catch (Exception e) {
            UiUtils.log(action + ": " + e);
            return null;
        }
    }

    private static boolean ok(Vector reply) {
        // Success means the header's "result" is exactly "0".
        return reply != null && "0".equals(((Hashtable) reply.elementAt(0)).get("result"));
    }

    private static String message(Vector reply) {
        // An unreachable server gives "网络错误"; otherwise the header's msg, which is null when the
        // field is absent, since this does not go through get().
        return reply == null ? "网络错误" : (String) ((Hashtable) reply.elementAt(0)).get("msg");
    }

    private static String get(Hashtable record, String name) {
        String value = (String) record.get(name);
        // A missing field becomes an empty string.
        return value == null ? "" : value;
    }

    /** The item records of a list reply; keeps its pages in totalPages / currentPage. */
    private static Vector items(Vector reply) {
        Vector items = new Vector();
        if (!ok(reply)) {
            return items;
        }
        Hashtable header = (Hashtable) reply.elementAt(0);
        // Without "total" in the header the earlier page numbers stay as they were.
        if (header.get("total") != null) {
            totalPages = Integer.parseInt(get(header, "total"));
            currentPage = Integer.parseInt(get(header, "page"));
        }
        // Index 0 is the header, so items start at 1.
        for (int i = 1; i < reply.size(); i++) {
            items.addElement(reply.elementAt(i));
        }
        return items;
    }

    private static Vector users(Vector reply) {
        Vector records = items(reply);
        Vector users = new Vector();
        for (int i = 0; i < records.size(); i++) {
            Hashtable r = (Hashtable) records.elementAt(i);
            UserProfile user = new UserProfile();
            // The server's uid and rel fields map to openId and relation.
            user.openId = get(r, "uid");
            user.nickname = get(r, "nickname");
            user.province = get(r, "province");
            user.city = get(r, "city");
            user.relation = get(r, "rel");
            users.addElement(user);
        }
        return users;
    }

    static Vector getFriends(int page, int size) {
        return users(call("friends", "page=" + page + "&size=" + size));
    }

    static Vector getFriendRequests(int page, int size) {
        return users(call("requests", "page=" + page + "&size=" + size));
    }

    static boolean acceptFriend(String openId) {
        return ok(call("accept", "uid=" + openId));
    }

    static boolean ignoreRequest(String openId) {
        return ok(call("ignore", "uid=" + openId));
    }

    static boolean deleteFriend(String openId) {
        return ok(call("delete", "uid=" + openId));
    }

    /** Sends a friend request to the user. */
    static boolean addFriend(String openId) {
        return ok(call("add", "uid=" + openId));
    }

    static Vector searchUsers(String name, String phone) {
        // Name and phone are percent-encoded because they can hold any text.
        return users(call("search", "name=" + encode(name) + "&phone=" + encode(phone)));
    }

    /** The user with that id as the server knows it now, or null. */
    static UserProfile getUser(String openId) {
        Vector users = users(call("user", "uid=" + openId));
        // The first returned user, or null when the list is empty or the call failed.
        return users.size() == 0 ? null : (UserProfile) users.elementAt(0);
    }

    /** Sends a message to the user and returns the server's answer. */
    static String sendMessage(String openId, String text) {
        return message(call("message", "uid=" + openId + "&text=" + encode(text)));
    }

    /** The levels a challenge can be played on, as ProfileData: id and name. */
    static Vector getLevels() {
        return profiles(items(call("levels", "")));
    }

    /** Level or rank records as ProfileData: id, name, parentId, province. */
    private static Vector profiles(Vector records) {
        Vector profiles = new Vector();
        for (int i = 0; i < records.size(); i++) {
            Hashtable r = (Hashtable) records.elementAt(i);
            ProfileData entry = new ProfileData();
            entry.id = get(r, "id");
            entry.name = get(r, "name");
            entry.parentId = get(r, "parent");
            entry.province = get(r, "province");
            profiles.addElement(entry);
        }
        return profiles;
    }

    /** The result code, the challenge's name and the message; null offline. */
    static ChallengeResult createChallenge(int type, String duration, String title, String level) {
        Vector reply = call("challenge", "type=" + type + "&duration=" + duration + "&title="
                + (title == null ? "" : title) + "&level=" + level);
        // Null only when the server is unreachable or the reply is empty; any result code
        // otherwise comes back in the result for the caller to judge.
        if (reply == null) {
            return null;
        }
        Hashtable header = (Hashtable) reply.elementAt(0);
        ChallengeResult result = new ChallengeResult();
        result.code = get(header, "result");
        result.name = get(header, "name");
        result.message = get(header, "msg");
        return result;
    }

    /** Sends the score for the current challenge, or for the game's board when there is none. */
    static boolean submitScore(int score) {
        // With no challenge name, the challenge field is sent empty.
        return ok(call("score", "score=" + score + "&challenge=" + (challengeName == null ? "" : challengeName)));
    }

    /** Fills RankPage.records with the rank tree; throws when the server cannot be reached. */
    static void loadRanks() throws IOException {
        Vector reply = call("ranks", "");
        if (reply == null) {
            // Only an unreachable server throws; a non-zero result leaves RankPage.records empty,
            // because items returns an empty vector.
            throw new IOException("ranks");
        }
        RankPage.records = profiles(items(reply));
    }

    /** Mode 0: the best score of each player on the board; mode 1: my scores on it. */
    static Vector getScores(String board, int mode) {
        Vector records = items(call("scores", "board=" + board + "&mode=" + mode));
        Vector scores = new Vector();
        for (int i = 0; i < records.size(); i++) {
            Hashtable r = (Hashtable) records.elementAt(i);
            // Each record gives a name and an int score.
            scores.addElement(new ScoreEntry(get(r, "name"), Integer.parseInt(get(r, "score"))));
        }
        return scores;
    }

    /** The setting list: title, and itemsUrl = the URL of its items. */
    static Vector loadPages() {
        return pages(call("settings", ""));
    }

    static boolean saveSetting(String key, String value) {
        return ok(call("save", "key=" + key + "&value=" + value));
    }

    static Vector parseSettings(InputStream in) throws IOException {
        // Reads settings from any stream in the same reply format, giving the same PageData
        // objects as loadPages.
        return pages(parse(new String(readAll(in), "UTF-8")));
    }

    private static Vector pages(Vector reply) {
        Vector records = items(reply);
        Vector pages = new Vector();
        for (int i = 0; i < records.size(); i++) {
            pages.addElement(toPage((Hashtable) records.elementAt(i)));
        }
        return pages;
    }

    private static PageData toPage(Hashtable r) {
        PageData page = new PageData();
        page.title = get(r, "title");
        // The server's field names differ from PageData's: content fills itemsUrl and author fills
        // key.
        page.itemsUrl = get(r, "content");
        page.status = get(r, "status");
        page.key = get(r, "author");
        page.link = get(r, "link");
        page.date = get(r, "date");
        page.source = get(r, "source");
        Vector subs = (Vector) r.get("-");
        // Sub-records become FormFields, with title as name, key as value and url as label; list
        // stays null when an item has none.
        if (subs != null) {
            page.list = new Vector();
            for (int i = 0; i < subs.size(); i++) {
                Hashtable s = (Hashtable) subs.elementAt(i);
                FormField field = new FormField();
                field.name = get(s, "title");
                field.value = get(s, "key");
                field.label = get(s, "url");
                page.list.addElement(field);
            }
        }
        return page;
    }

    static void saveResponse(String reply) {
        // AccountSubmitThread reads this stored raw reply to show the server's message after a
        // failed submission.
        lastResponse = reply;
    }

    static String parseResult(String reply) {
        return headerField(reply, "result");
    }

    static String headerField(String reply, String name) {
        Vector records = parse(reply);
        // Gives "" when the reply has no records or the header lacks the field.
        return records.size() == 0 ? "" : get((Hashtable) records.elementAt(0), name);
    }
}
