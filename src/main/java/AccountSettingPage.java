import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Holds three panels: the setting list, the per-setting allow/reject list, and the login form.
 * update passes the keys to the first focused panel only, in that order.
 */
public final class AccountSettingPage extends BaseScreen {

    //0:返回主界面  1：返回设置列表
    private static int pendingAction = 0;
    private static Vector settings;
    MenuPanel settingsPanel;
    MenuPanel itemPanel;
    MenuPanel formPanel;
    /**
     * Copied from contentY when the page is created. The panel heights below subtract it from
     * contentHeight + 25.
     */
    private int baseY = contentY;
    private Container itemRow;
    private Vector settingItems;
    private PageData selectedSetting = null;
    private Vector formFields;
    private String submitUrl;
    private String settingsUrl;
    public LabeledItem nameField;
    public LabeledItem passwordField;
    public String password;
    public boolean loaded = false;
    private Button submitButton;
    private Button backButton;
    private String sourceValue;
    private String configId;

    public AccountSettingPage() {
        title = "账户设置";
        style = 2;

        settings = GameCore.loadPages();
        UiUtils.log("aaaa" + settings.size());

        buildSettingPanel();
        addComponent(settingsPanel);
        settingsPanel.focused = true;
        settingsPanel.refresh();
    }

    private void buildSettingPanel() {
        settingsPanel = new ListPanel();
        settingsPanel.setWidth(screenWidth);
        settingsPanel.cyclic = true; //是否循环

        settingsPanel.setBounds(contentX, contentY, contentWidth, contentHeight + 25 - baseY);

        for (int i = 0; i < settings.size(); i++) {
            PageData setting = (PageData) settings.elementAt(i);
            ListItem item = new ListItem();
            item.width = settingsPanel.width;
            item.top = contentY;
            item.font = UiUtils.defaultFont;

            itemRow = new Container();
            itemRow.indent = 2;
            itemRow.gap = (byte) (screenWidth / 60);
            itemRow.lineSpacing = 2;
            itemRow.spacing = 2;
            itemRow.font = UiUtils.smallFont;
            itemRow.bordered = false;
            itemRow.focused = false;
            itemRow.select(0);

            MenuItem it = itemRow.addText(setting.title, 0x59A9DE);
            it.font = UiUtils.smallFont;

            // focusItems holds the selectable elements. itemRow.selectedIndex indexes into it, as
            // onAction relies on.
            itemRow.focusItems.addElement(itemRow.items.lastElement());

            item.setContent(itemRow);
            settingsPanel.addItem(item);
        }
    }

    private void reloadSettings() {
        GameCore.showLoading();
        new SettingsRefreshThread(this).start();
    }

    public final void update() {
        super.update();

        // The early returns make sure only one panel handles a key per frame.
        if (settingsPanel != null && settingsPanel.focused) {
            settingsPanel.update();
            return;
        }

        //浏览二级菜单时使用
        if (itemPanel != null && itemPanel.focused) {
            itemPanel.update();
            return;
        }

        // form input
        if (formPanel != null && formPanel.focused) {

            // Form rows have fixed key moves. From row 0, DOWN goes to row 1. From row 2, UP goes
            // to row 1 and RIGHT to row 3. From row 3, UP goes to row 1 and LEFT to row 2. FIRE is
            // passed to the panel, and other keys are ignored. All other rows get a full update.
            if (formPanel.selectedIndex == 0) {
                switch (Keys.pressedKey) {
                    case Canvas.UP:
                        return;

                    case Canvas.DOWN:
                        formPanel.select(1);
                        return;

                    case Canvas.FIRE:
                        formPanel.update();
                        break;

                    default:
                        return;
                }
            } else if (formPanel.selectedIndex == 2) {
                switch (Keys.pressedKey) {
                    case Canvas.UP:
                        formPanel.select(1);
                        return;

                    case Canvas.RIGHT:
                        formPanel.select(3);
                        return;

                    case Canvas.FIRE:
                        formPanel.update();
                        break;

                    default:
                        return;
                }
            } else if (formPanel.selectedIndex == 3) {
                switch (Keys.pressedKey) {
                    case Canvas.UP:
                        formPanel.select(1);
                        return;

                    case Canvas.LEFT:
                        formPanel.select(2);
                        return;

                    case Canvas.FIRE:
                        formPanel.update();
                        break;

                    default:
                        return;
                }
            } else {
                formPanel.update();
                return;
            }
        }
    }

    public final void onAction(Object source, int action) {
        super.onAction(source, action);

        if (source == itemPanel) {

            ListItem item = (ListItem) itemPanel.getSelected();

            // Set before the -1 check, so it follows the highlighted row even when nothing in the
            // row is chosen.
            selectedSetting = (PageData) settingItems.elementAt(itemPanel.selectedIndex);
            if (item.content.selectedIndex == -1) {
                return;
            }

            MenuItem menuItem = (MenuItem) item.content.focusItems.elementAt(item.content.selectedIndex);
            // Status "0": allow or reject only saves "1" or "0" under the item's key and reloads.
            // Otherwise, allow opens the login form.
            if (selectedSetting.status.equals("0")) {
                if ("允许".equals(menuItem.text)) {
                    GameCore.saveSetting(selectedSetting.key, "1");
                    reloadSettings();
                } else if ("拒绝".equals(menuItem.text)) {
                    GameCore.saveSetting(selectedSetting.key, "0");
                    reloadSettings();
                }
            } else {
                if ("允许".equals(menuItem.text)) {

                    formFields = selectedSetting.list;
                    submitUrl = selectedSetting.link;
                    // If several entries share a title, the last one wins.
                    for (int i = 0; i < selectedSetting.list.size(); i++) {
                        if (((FormField) selectedSetting.list.elementAt(i)).name.equals("source")) {
                            sourceValue = ((FormField) selectedSetting.list.elementAt(i)).value;
                        } else if (((FormField) selectedSetting.list.elementAt(i)).name.equals("config_id")) {
                            configId = ((FormField) selectedSetting.list.elementAt(i)).value;
                        }
                    }
                    GameCore.showLoading();
                    new AccountConfigThread(this).start();
                } else if ("拒绝".equals(menuItem.text)) {
                    GameCore.saveSetting(selectedSetting.key, "0");
                    reloadSettings();
                }

            }
        } else if (source == settingsPanel) {
            // The chosen setting's content becomes the URL that the reload fetches.
            settingsUrl = ((PageData) settings.elementAt(settingsPanel.selectedIndex)).itemsUrl;

            reloadSettings();
        }
        else if (source == formPanel) {   // 按钮被点击时

            MenuItem m = formPanel.getSelected();
            // The selected item is matched to a field by comparing its label or value with
            // data.url, then acting on the field's title.
            for (int i = 0; i < formFields.size(); i++) {
                FormField data = ((FormField) formFields.elementAt(i));
                if (m instanceof LabeledItem) {
                    if (((LabeledItem) m).label.equals(data.label) && data.name.equals("name")) {
                        GameCore.getTextInput().open(90);
                    } else if (((LabeledItem) m).label.equals(data.label) && data.name.equals("password")) {
                        GameCore.getTextInput().open(91);
                    }
                } else if (m instanceof Button) {
                    if (((Button) m).text.equals(data.label) && data.name.equals("submit")) {
                        //当用户名和密码都不为空，表示是有输入的，可以点击提交按钮进行操作
                        if (nameField.text != null && passwordField.text != null && nameField.text.length() != 0
                                && password.length() != 0) {
                            GameCore.showLoading();
                            new AccountSubmitThread(this).start();
                        } else if (nameField.text == null || passwordField.text == null || nameField.text.length() == 0
                                || passwordField.text.length() == 0) {
                            GameCore.alert("用户名或者密码不能为空！！");
                        }

                    } else if (((Button) m).text.equals(data.label) && data.name.equals("button")) {
                        reloadSettings();
                    }
                }
            }
        }
    }

    /**
     * The part before "?" is the endpoint and the part after is posted as the form body. Any
     * exception leaves the empty vector created at the start.
     */
    private static Vector fetchSettings(String url) {
        Vector result = new Vector();

        try {
            String[] str = UiUtils.split(url, "?");

            byte[] response = GameCore.postForm(str[0], str[1]);
            UiUtils.log("getSettingList" + new String(response, "UTF-8"));
            InputStream in = new ByteArrayInputStream(response);

            result = GameCore.parseSettings(in);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when the parsed result is "0". Any exception returns false. The raw
     * response is saved before parsing.
     */
    public static boolean updateSetting(String url, String name, String password, String source, String configId) {
        boolean ret = false;
        try {
            byte[] response = GameCore.postForm(url, "name=" + GameCore.encode(name) + "&password=" + GameCore.encode(password) + "&source=" + source + "&config_id=" + configId);
            String result = new String(response, "UTF-8");
            UiUtils.log("updateUserSetting" + result);
            GameCore.saveResponse(result);
            ret = GameCore.parseResult(result).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public final void goBack() {
        // Action 1 is used once: it goes to the setting list (state 8) and resets, so the next
        // back returns to state 0.
        switch (pendingAction) {
            case 0:
                GameCore.navigator.state = 0;
                break;

            case 1:
                GameCore.navigator.state = 8;
                pendingAction = 0;
                break;
        }
    }

    /**
     * An empty vector results if the fetch fails.
     */
    static void loadSettings(AccountSettingPage page) {
        page.settingItems = fetchSettings(page.settingsUrl);
    }

    /**
     * Each row shows the date, then allow and reject. Source "1" makes only reject selectable and
     * greys allow. Source "0" does the reverse. Any other source leaves neither selectable.
     */
    static void buildItemPanel(AccountSettingPage page) {
        page.itemPanel = new ListPanel();
        page.itemPanel.setWidth(page.screenWidth);
        page.itemPanel.cyclic = true;
        page.itemPanel.setBounds(page.contentX, page.contentY, page.contentWidth, page.contentHeight + 25 - page.baseY);

        for (int i = 0; i < page.settingItems.size(); i++) {
            PageData setting = (PageData) page.settingItems.elementAt(i);
            ListItem item = new ListItem();
            item.width = page.itemPanel.width;
            item.top = page.contentY;
            item.font = UiUtils.defaultFont;

            page.itemRow = new Container();
            page.itemRow.indent = 2;
            page.itemRow.gap = (byte) (page.screenWidth / 60);
            page.itemRow.lineSpacing = 2;
            page.itemRow.spacing = 2;
            page.itemRow.font = UiUtils.defaultFont;
            page.itemRow.bordered = false;
            page.itemRow.focused = false;
            page.itemRow.select(0);

            // The date's width is the row width minus margin, gap and item padding.
            UiUtils.addTextTo(page.itemRow, setting.date, item.width
                    - page.itemRow.indent - page.itemRow.gap
                    - item.padLeft - item.padRight, 0);

            MenuItem itAllow = new MenuItem(0x59A9DE, "允许", UiUtils.defaultFont);
            itAllow.x = page.itemRow.indent;
            page.itemRow.addItem(itAllow);
            MenuItem itReject = new MenuItem(0x59A9DE, "拒绝", UiUtils.defaultFont);
            page.itemRow.appendItem(itReject);
            itReject.x += 20;

            if (setting.source.equals("1")
                    || (setting.list != null && setting.source.equals("1"))) {
                page.itemRow.focusItems.addElement(itReject);
                itAllow.color = 0xADADAD;
            } else if (setting.source.equals("0")) {
                page.itemRow.focusItems.addElement(itAllow);
                itReject.color = 0xADADAD;
            }

            //将已绑定的显示出来
            if (setting.list != null && setting.source.equals("1")) {
                MenuItem itAuthed;
                if (page.screenWidth < 240) {
                    itAuthed = new MenuItem(0x59A9DE, "已绑定", UiUtils.defaultFont);
                } else {
                    itAuthed = new MenuItem(0x59A9DE, "账号已绑定", UiUtils.defaultFont);
                }
                itAuthed.color = 0xADADAD;
                page.itemRow.appendItem(itAuthed);
                itAuthed.x += 20;
            }

            item.setContent(page.itemRow);
            page.itemPanel.addItem(item);
        }
    }

    /**
     * Makes the next back go to the setting list instead of the main screen.
     */
    static void markPendingBack() {
        pendingAction = 1;
    }

    /**
     * Creates form items by field title. Rows are added only when the name, password, submit and
     * back items all exist; otherwise the form stays empty.
     */
    static void buildLoginForm(AccountSettingPage page) {
        page.formPanel = new MenuPanel();
        page.formPanel.setBounds(page.contentX, page.contentY, page.contentWidth, page.contentHeight);
        page.formPanel.scrollable = false;
        page.formPanel.spacing = 6;
        page.formPanel.margin = 8;
        page.font = UiUtils.defaultFont;
        // Four fifths of the panel width, so 200 becomes 160.
        int formWidth = (page.formPanel.width << 2) / 5;
        for (int i = 0; i < page.formFields.size(); i++) {
            FormField data = ((FormField) page.formFields.elementAt(i));

            if (data.name != null && data.name.equals("name")) {
                page.nameField = new LabeledItem(data.label, page.font, formWidth);
                // The value area is as wide as six full-width characters.
                page.nameField.setInputWidth(page.font.stringWidth("啊啊啊啊啊啊"));
            } else if (data.name != null && data.name.equals("password")) {
                page.passwordField = new LabeledItem(data.label, page.font, formWidth);
                page.passwordField.setValueX(page.passwordField.valueX);
                page.passwordField.setInputWidth(page.font.stringWidth("啊啊啊啊啊啊"));
            } else if (data.name != null && data.name.equals("source")) {
                // source needs no form field
            } else if (data.name != null && data.name.equals("submit")) {
                page.submitButton = new Button(data.label, page.font);
            } else if (data.name != null && data.name.equals("button")) {
                page.backButton = new Button(data.label, page.font);
            }
        }

        if (page.nameField != null && page.passwordField != null && page.submitButton != null && page.backButton != null) {
            page.formPanel.addItem(page.nameField);
            page.formPanel.addSelectable(page.nameField);
            page.formPanel.addItem(page.passwordField);
            page.formPanel.addSelectable(page.passwordField);
            page.formPanel.addItem(page.submitButton);
            // The submit button's right edge sits 10 px left of the screen centre, and the back
            // button goes 20 px after it.
            page.submitButton.x = page.screenWidth / 2 - 10 - page.submitButton.width;
            page.formPanel.appendItem(page.backButton);
            page.backButton.x += 20;
        }
    }

    static String getSubmitUrl(AccountSettingPage page) {
        return page.submitUrl;
    }

    static String getSourceValue(AccountSettingPage page) {
        return page.sourceValue;
    }

    static String getConfigId(AccountSettingPage page) {
        return page.configId;
    }

    static void reloadSettingsFrom(AccountSettingPage page) {
        page.reloadSettings();
    }
}
