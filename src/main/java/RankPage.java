import java.util.Vector;

/**
 * Displays the ranking list; selecting an entry opens its sub-entries.
 */
public final class RankPage extends BaseScreen {
    /**
     * Shared across instances. While it is null, the constructor builds no list and tick skips the
     * list update.
     */
    public static Vector records;
    private ListMenu listView;
    private Vector items;

    public RankPage() {
        title = "排行";
        kind = 2;
        // Tries the load twice. A second failure is only logged.
        try {
            GameUtil.loadRanks();
        } catch (Exception e) {
            try {
                GameUtil.loadRanks();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (records != null) {
            // "-1" selects the top-level entries, whose city field holds that value.
            items = filterRecords("-1");
        }
        if (records != null) {
            buildItems();
            setCurrent(listView);
            listView.active = true;
            listView.moveTo(0);
        }
    }

    private void buildItems() {
        listView = new ScrollList();
        listView.setWidth(width);
        listView.cyclic = false;
        listView.setBounds(listX, listY, listWidth, listHeight);

        int n = items.size();
        for (int i = 0; i < n; i++) {
            ProfileData record = (ProfileData) items.elementAt(i);
            ListItem item = new ListItem();
            item.width = listView.width;
            Container container = new Container();
            container.marginX = 10;
            container.gap = (byte) (width / 40);
            container.padY = 3;
            container.padX = 3;
            container.font = UiUtil.smallFont;
            container.showBorder = false;
            item.setContainer(container);
            MenuItem name = container.addText(record.nickname, 0x59A9DE);
            name.font = UiUtil.smallFont;
            container.children.addElement(container.texts.lastElement());
            item.setContainer(container);
            listView.addItem(item);
            item.setContainer(container);
        }
    }

    /**
     * Returns the entries whose city equals region, in their stored order. records must be
     * non-null.
     */
    private static Vector filterRecords(String region) {
        Vector list = new Vector();
        int n = records.size();
        for (int i = 0; i < n; i++) {
            ProfileData item = (ProfileData) records.elementAt(i);
            if (item.city.equals(region)) {
                list.addElement(item);
            }
        }
        return list;
    }

    public final void tick() {
        super.tick();
        if (records == null) {
            return;
        }
        listView.update();
    }

    public final void onCommand(Object source, int action) {
        super.onCommand(source, action);
        if (source != listView) {
            return;
        }
        MenuItem menuItem = listView.getSelected();
        if (!(menuItem instanceof ListItem)) {
            return;
        }
        ListItem item = (ListItem) menuItem;
        // Only a selection of the container's first element acts.
        if (item.container.selected != 0) {
            return;
        }
        // The index matches because buildItems adds one row per entry in items, in the same order.
        ProfileData profile = (ProfileData) items.elementAt(listView.selected);
        // An entry's signature is the key of its children. If it has children, the list drills
        // down; otherwise the entry opens either the session view (signature "0", state 12) or the
        // user view (state 11).
        Vector matches = filterRecords(profile.signature);
        if (matches.size() == 0) {
            if (profile.signature.equals("0")) {
                Session.nick = profile.nickname;
                Session.token = null;
                Session.uid = profile.signature;
                GameUtil.navigator.state = 12;
                return;
            }
            ListScreen.userId = profile.signature;
            ListScreen.userProvince = profile.province;
            ListScreen.userName = profile.nickname;
            GameUtil.navigator.state = 11;
            return;
        }
        items = matches;
        // The old list is removed before rebuilding, so menus holds only one ranking list.
        menus.removeElement(listView);
        buildItems();
        listView.active = true;
        listView.show();
        setCurrent(listView);
    }

    public final void onBack() {
        GameUtil.navigator.state = 0;
    }
}
