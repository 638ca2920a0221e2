import java.util.Vector;

/**
 * Displays the ranking list; selecting an entry opens its sub-entries.
 */
public final class RankPage extends BaseScreen {
    /**
     * Shared across instances. While it is null, the constructor builds no list and update skips
     * the list.
     */
    public static Vector records;
    private MenuPanel listView;
    private Vector items;

    public RankPage() {
        title = "排行";
        style = 2;
        // Tries the load twice. A second failure is only logged.
        try {
            GameCore.loadRanks();
        } catch (Exception e) {
            try {
                GameCore.loadRanks();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (records != null) {
            // "-1" selects the top-level entries, whose parentId holds that value.
            items = filterRecords("-1");
        }
        if (records != null) {
            buildItems();
            addComponent(listView);
            listView.focused = true;
            listView.select(0);
        }
    }

    private void buildItems() {
        listView = new ListPanel();
        listView.setWidth(screenWidth);
        listView.cyclic = false;
        listView.setBounds(contentX, contentY, contentWidth, contentHeight);

        int n = items.size();
        for (int i = 0; i < n; i++) {
            ProfileData record = (ProfileData) items.elementAt(i);
            ListItem item = new ListItem();
            item.width = listView.width;
            Container container = new Container();
            container.indent = 10;
            container.gap = (byte) (screenWidth / 40);
            container.lineSpacing = 3;
            container.spacing = 3;
            container.font = UiUtils.smallFont;
            container.bordered = false;
            item.setContent(container);
            MenuItem name = container.addText(record.name, 0x59A9DE);
            name.font = UiUtils.smallFont;
            container.focusItems.addElement(container.items.lastElement());
            item.setContent(container);
            listView.addItem(item);
            item.setContent(container);
        }
    }

    /**
     * Returns the entries whose parentId equals region, in their stored order. records must be
     * non-null.
     */
    private static Vector filterRecords(String region) {
        Vector list = new Vector();
        int n = records.size();
        for (int i = 0; i < n; i++) {
            ProfileData item = (ProfileData) records.elementAt(i);
            if (item.parentId.equals(region)) {
                list.addElement(item);
            }
        }
        return list;
    }

    public final void update() {
        super.update();
        if (records == null) {
            return;
        }
        listView.update();
    }

    public final void onAction(Object source, int action) {
        super.onAction(source, action);
        if (source != listView) {
            return;
        }
        MenuItem menuItem = listView.getSelected();
        if (!(menuItem instanceof ListItem)) {
            return;
        }
        ListItem item = (ListItem) menuItem;
        // Only a selection of the container's first element acts.
        if (item.content.selectedIndex != 0) {
            return;
        }
        // The index matches because buildItems adds one row per entry in items, in the same order.
        ProfileData profile = (ProfileData) items.elementAt(listView.selectedIndex);
        // An entry's id is the key of its children. If it has children, the list drills
        // down; otherwise the entry opens either the session view (id "0", state 12) or the
        // user view (state 11).
        Vector matches = filterRecords(profile.id);
        if (matches.size() == 0) {
            if (profile.id.equals("0")) {
                Session.nick = profile.name;
                Session.token = null;
                Session.uid = profile.id;
                GameCore.navigator.state = 12;
                return;
            }
            ListScreen.userId = profile.id;
            ListScreen.userProvince = profile.province;
            ListScreen.userName = profile.name;
            GameCore.navigator.state = 11;
            return;
        }
        items = matches;
        // The old list is removed before rebuilding, so components holds only one ranking list.
        components.removeElement(listView);
        buildItems();
        listView.focused = true;
        listView.refresh();
        addComponent(listView);
    }

    public final void goBack() {
        GameCore.navigator.state = 0;
    }
}
