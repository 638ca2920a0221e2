/*
 * Builds a user list from one of three sources, chosen by the from code, and lets the player send
 * a friend request from a row. fetchUsers fills users, and buildList turns them into the ListPanel
 * held in current. onAction adds the friend, shows the loading view and starts a
 * RemoveAndReloadThread. goBack uses the same code to pick the state to return to.
 */
import java.util.Vector;

/**
 * A list of users: the search results (53), the user chosen in the ranking (11) or the friend
 * chosen in the friend list (111). A user who is neither my friend nor asked gets 加为好友.
 */
final class ListScreen extends BaseScreen {
    /**
     * These three are read by fetchUsers to build the profile shown in a ListScreen(11), so they
     * must be set before that screen is built.
     */
    static String userId;
    static String userProvince;
    static String userName;
    MenuPanel current;
    private Vector users;
    private final int from;

    ListScreen(int from) {
        this.from = from;
        style = 2;
        title = from == 53 ? "查找结果" : from == 11 ? userName : ProfileState.user.nickname;
        if (from == 111) {
            backLabel = ProfileState.backTitle;
        }
        fetchUsers(this);
        buildList(this);
        addComponent(current);
        current.focused = true;
        current.refresh();
    }

    /** Fetches the rows again. */
    static void fetchUsers(ListScreen screen) {
        if (screen.from == 53) {
            // The search reuses the name and phone stored in AccountService, and users then refers
            // to the Vector that AccountService fills.
            AccountService.searchFriend(AccountService.name, AccountService.phone);
            screen.users = AccountService.results;
            return;
        }
        UserProfile user = ProfileState.user;
        if (screen.from == 11) {
            user = new UserProfile();
            user.openId = userId;
            user.nickname = userName;
            user.province = userProvince;
            user.city = "";
        }
        // If GameCore already knows this user, its profile replaces the one built here, so the
        // known relation decides the row's label.
        UserProfile known = GameCore.getUser(user.openId);
        screen.users = new Vector();
        screen.users.addElement(known == null ? user : known);
    }

    /** Rebuilds current from the rows. */
    static void buildList(ListScreen screen) {
        ListPanel list = new ListPanel();
        list.setBounds(screen.contentX, screen.contentY, screen.contentWidth, screen.contentHeight);
        list.scrollable = true;
        list.owner = screen;
        for (int i = 0; i < screen.users.size(); i++) {
            UserProfile user = (UserProfile) screen.users.elementAt(i);
            ListItem item = new ListItem();
            item.width = list.width;
            Container row = new Container();
            row.indent = 5;
            row.lineSpacing = 2;
            row.spacing = 10;
            row.addText(user.nickname, 0);
            row.appendText(user.province + user.city, 0x666666);
            if ("1".equals(user.relation)) {
                row.addText("已是好友", 0xADADAD);
            } else if ("2".equals(user.relation)) {
                row.addText("已申请", 0xADADAD);
            } else {
                // Of the three labels, only this one is added to focusItems, so it is the only one
                // in a row that can be chosen.
                row.focusItems.addElement(row.addText("加为好友", 0x59A9DE));
            }
            item.setContent(row);
            list.addItem(item);
        }
        // An empty result still gets one row, built by UiUtils.createEmptyRow.
        if (screen.users.size() == 0) {
            list.addItem(UiUtils.createEmptyRow(list.width, (byte) (screen.screenWidth / 40)));
        }
        screen.current = list;
    }

    void update() {
        super.update();
        current.update();
    }

    void onAction(Object source, int code) {
        super.onAction(source, code);
        // Actions from other sources, and rows whose type is not 0, are left to super.onAction.
        if (source != current || current.getSelected().type != 0) {
            return;
        }
        ListItem item = (ListItem) current.getSelected();
        if (item.content.selectedIndex == 0) {
            // current.selectedIndex can index users directly because buildList adds one row per
            // user, in the same order.
            GameCore.addFriend(((UserProfile) users.elementAt(current.selectedIndex)).openId);
            GameCore.showLoading();
            new RemoveAndReloadThread(this).start();
        }
    }

    void goBack() {
        // Search results return to the add-friend screen (52), a ranking user returns to the rank
        // page (6), and a friend's view returns to the friend list (5).
        GameCore.navigator.state = from == 53 ? 52 : from == 11 ? 6 : 5;
    }
}
