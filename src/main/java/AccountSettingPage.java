import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Holds three panels: the setting list, the per-setting allow/reject list, and the login form.
 * tick updates only the first active panel, in that order.
 */
public final class AccountSettingPage extends BaseScreen {

    //0:返回主界面  1：返回设置列表
    private static int pendingAction = 0;
    private static Vector settings;
    ListMenu settingsPanel;
    ListMenu loginPanel;
    ListMenu formPanel;
    /**
     * Copied from listY when the page is created. The panel heights below subtract it from
     * listHeight + 25.
     */
    private int baseY = listY;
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
        kind = 2;

        settings = GameUtil.loadPages();
        UiUtil.log("aaaa" + settings.size());

        buildSettingPanel();
        setCurrent(settingsPanel);
        settingsPanel.active = true;
        settingsPanel.show();
    }

    private void buildSettingPanel() {
        settingsPanel = new ScrollList();
        settingsPanel.setWidth(width);
        settingsPanel.cyclic = true; //是否循环

        settingsPanel.setBounds(listX, listY, listWidth, listHeight + 25 - baseY);

        for (int i = 0; i < settings.size(); i++) {
            PageData setting = (PageData) settings.elementAt(i);
            ListItem item = new ListItem();
            item.width = settingsPanel.width;
            item.top = listY;
            item.font = UiUtil.font;

            itemRow = new Container();
            itemRow.marginX = 2;
            itemRow.gap = (byte) (width / 60);
            itemRow.padY = 2;
            itemRow.padX = 2;
            itemRow.font = UiUtil.smallFont;
            itemRow.showBorder = false;
            itemRow.active = false;
            itemRow.moveTo(0);

            MenuItem it = itemRow.addText(setting.title, 0x59A9DE);
            it.font = UiUtil.smallFont;

            // children holds the selectable elements. container.selected indexes into it, as
            // onCommand relies on.
            itemRow.children.addElement(itemRow.texts.lastElement());

            item.setContainer(itemRow);
            settingsPanel.addItem(item);
        }
    }

    private void reloadSettings() {
        GameUtil.showLoading();
        new SettingsRefreshThread(this).start();
    }

    public final void tick() {
        super.tick();

        // The early returns make sure only one panel handles a key per tick.
        if (settingsPanel != null && settingsPanel.active) {
            settingsPanel.update();
            return;
        }

        //浏览二级菜单时使用
        if (loginPanel != null && loginPanel.active) {
            loginPanel.update();
            return;
        }

        // form input
        if (formPanel != null && formPanel.active) {

            // Form rows have fixed key moves. From row 0, code 6 goes to row 1. From row 2, code 1
            // goes to row 1 and code 5 to row 3. From row 3, code 1 goes to row 1 and code 2 to
            // row 2. Code 8 is passed to the panel, and other codes are ignored. All other rows
            // get a full update.
            if (formPanel.selected == 0) {
                switch (KeyState.keyCode) {
                    case 1:
                        return;

                    case 6:
                        formPanel.moveTo(1);
                        return;

                    case 8:
                        formPanel.update();
                        break;

                    default:
                        return;
                }
            } else if (formPanel.selected == 2) {
                switch (KeyState.keyCode) {
                    case 1:
                        formPanel.moveTo(1);
                        return;

                    case 5:
                        formPanel.moveTo(3);
                        return;

                    case 8:
                        formPanel.update();
                        break;

                    default:
                        return;
                }
            } else if (formPanel.selected == 3) {
                switch (KeyState.keyCode) {
                    case 1:
                        formPanel.moveTo(1);
                        return;

                    case 2:
                        formPanel.moveTo(2);
                        return;

                    case 8:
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

    public final void onCommand(Object source, int action) {
        super.onCommand(source, action);

        if (source == loginPanel) {

            ListItem item = (ListItem) loginPanel.getSelected();

            // Set before the -1 check, so it follows the highlighted row even when nothing in the
            // row is chosen.
            selectedSetting = (PageData) settingItems.elementAt(loginPanel.selected);
            if (item.container.selected == -1) {
                return;
            }

            MenuItem menuItem = (MenuItem) item.container.children.elementAt(item.container.selected);
            // Status "0": allow or reject only saves "1" or "0" under the author key and reloads.
            // Otherwise, allow opens the login form.
            if (selectedSetting.status.equals("0")) {
                if ("允许".equals(menuItem.text)) {
                    GameUtil.saveSetting(selectedSetting.author, "1");
                    reloadSettings();
                } else if ("拒绝".equals(menuItem.text)) {
                    GameUtil.saveSetting(selectedSetting.author, "0");
                    reloadSettings();
                }
            } else {
                if ("允许".equals(menuItem.text)) {

                    formFields = selectedSetting.list;
                    submitUrl = selectedSetting.link;
                    // If several entries share a title, the last one wins.
                    for (int i = 0; i < selectedSetting.list.size(); i++) {
                        if (((ContactData) selectedSetting.list.elementAt(i)).title.equals("source")) {
                            sourceValue = ((ContactData) selectedSetting.list.elementAt(i)).key;
                        } else if (((ContactData) selectedSetting.list.elementAt(i)).title.equals("config_id")) {
                            configId = ((ContactData) selectedSetting.list.elementAt(i)).key;
                        }
                    }
                    GameUtil.showLoading();
                    new AccountConfigThread(this).start();
                } else if ("拒绝".equals(menuItem.text)) {
                    GameUtil.saveSetting(selectedSetting.author, "0");
                    reloadSettings();
                }

            }
        } else if (source == settingsPanel) {
            // The chosen setting's content becomes the URL that the reload fetches.
            settingsUrl = ((PageData) settings.elementAt(settingsPanel.selected)).content;

            reloadSettings();
        }
        else if (source == formPanel) {   // 按钮被点击时

            MenuItem m = formPanel.getSelected();
            // The selected item is matched to a field by comparing its label or value with
            // data.url, then acting on the field's title.
            for (int i = 0; i < formFields.size(); i++) {
                ContactData data = ((ContactData) formFields.elementAt(i));
                if (m instanceof LabeledItem) {
                    if (((LabeledItem) m).label.equals(data.url) && data.title.equals("name")) {
                        GameUtil.getPlayer().send((byte) 0x5a);
                    } else if (((LabeledItem) m).label.equals(data.url) && data.title.equals("password")) {
                        GameUtil.getPlayer().send((byte) 0x5b);
                    }
                } else if (m instanceof Button) {
                    if (((Button) m).value.equals(data.url) && data.title.equals("submit")) {
                        //当用户名和密码都不为空，表示是有输入的，可以点击提交按钮进行操作
                        if (nameField.value != null && passwordField.value != null && nameField.value.length() != 0
                                && password.length() != 0) {
                            GameUtil.showLoading();
                            new AccountSubmitThread(this).start();
                        } else if (nameField.value == null || passwordField.value == null || nameField.value.length() == 0
                                || passwordField.value.length() == 0) {
                            GameUtil.showMessage("用户名或者密码不能为空！！");
                        }

                    } else if (((Button) m).value.equals(data.url) && data.title.equals("button")) {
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
            String[] str = UiUtil.split(url, "?");

            byte[] response = GameUtil.postForm(str[0], str[1]);
            UiUtil.log("getSettingList" + new String(response, "UTF-8"));
            InputStream in = new ByteArrayInputStream(response);

            result = GameUtil.parseSettings(in);
        } catch (Exception error) {
            new StringBuffer("getSettingList").append(error.getMessage()).toString();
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
            byte[] response = GameUtil.postForm(url, "name=" + name + "&password=" + password + "&source=" + source + "&config_id=" + configId);
            String result = new String(response, "UTF-8");
            UiUtil.log("updateUserSetting" + result);
            GameUtil.saveResponse(result);
            ret = GameUtil.parseResult(result).equals("0");
        } catch (Exception ex) {
            new StringBuffer("updateUserSetting").append(ex.getMessage()).toString();
            ex.printStackTrace();
        }
        return ret;
    }

    public final void onBack() {
        // Action 1 is used once: it goes to the setting list (state 8) and resets, so the next
        // back returns to state 0.
        switch (pendingAction) {
            case 0:
                GameUtil.navigator.state = 0;
                break;

            case 1:
                GameUtil.navigator.state = 8;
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
    static void buildAccountPanel(AccountSettingPage page) {
        AccountSettingPage self = page;
        self.loginPanel = new ScrollList();
        self.loginPanel.setWidth(self.width);
        self.loginPanel.cyclic = true;
        self.loginPanel.setBounds(self.listX, self.listY, self.listWidth, self.listHeight + 25 - self.baseY);

        for (int i = 0; i < self.settingItems.size(); i++) {
            PageData setting = (PageData) self.settingItems.elementAt(i);
            ListItem item = new ListItem();
            item.width = self.loginPanel.width;
            item.top = self.listY;
            item.font = UiUtil.font;

            self.itemRow = new Container();
            self.itemRow.marginX = 2;
            self.itemRow.gap = (byte) (self.width / 60);
            self.itemRow.padY = 2;
            self.itemRow.padX = 2;
            self.itemRow.font = UiUtil.font;
            self.itemRow.showBorder = false;
            self.itemRow.active = false;
            self.itemRow.moveTo(0);

            // The date's width is the row width minus margin, gap and item padding.
            UiUtil.addTextTo(self.itemRow, setting.date, item.width
                    - self.itemRow.marginX - self.itemRow.gap
                    - item.padLeft - item.padRight, 0);

            MenuItem itAllow = new MenuItem(0x59A9DE, "允许", UiUtil.font);
            itAllow.x = self.itemRow.marginX;
            self.itemRow.addItem(itAllow);
            MenuItem itReject = new MenuItem(0x59A9DE, "拒绝", UiUtil.font);
            self.itemRow.addAfter(itReject);
            itReject.x += 20;

            if (setting.source.equals("1")
                    || (setting.list != null && setting.source.equals("1"))) {
                self.itemRow.children.addElement(itReject);
                itAllow.color = 0xADADAD;
            } else if (setting.source.equals("0")) {
                self.itemRow.children.addElement(itAllow);
                itReject.color = 0xADADAD;
            }

            //将已绑定的显示出来
            if (setting.list != null && setting.source.equals("1")) {
                MenuItem itAuthed;
                if (KeyState.screenWidth < 240) {
                    itAuthed = new MenuItem(0x59A9DE, "已绑定", UiUtil.font);
                } else {
                    itAuthed = new MenuItem(0x59A9DE, "账号已绑定", UiUtil.font);
                }
                itAuthed.color = 0xADADAD;
                self.itemRow.addAfter(itAuthed);
                itAuthed.x += 20;
            }

            item.setContainer(self.itemRow);
            self.loginPanel.addItem(item);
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
        AccountSettingPage self = page;
        self.formPanel = new ListMenu();
        self.formPanel.setBounds(self.listX, self.listY, self.listWidth, self.listHeight);
        self.formPanel.scrollable = false;
        self.formPanel.padX = 6;
        self.formPanel.rowHeight = 8;
        self.font = UiUtil.font;
        // Four fifths of the panel width, so 200 becomes 160.
        int formWidth = (self.formPanel.width << 2) / 5;
        for (int i = 0; i < self.formFields.size(); i++) {
            ContactData data = ((ContactData) self.formFields.elementAt(i));

            if (data.title != null && data.title.equals("name")) {
                self.nameField = new LabeledItem(data.url, self.font, formWidth);
                // The value area is as wide as six full-width characters.
                self.nameField.setValueWidth(self.font.stringWidth("啊啊啊啊啊啊"));
            } else if (data.title != null && data.title.equals("password")) {
                self.passwordField = new LabeledItem(data.url, self.font, formWidth);
                self.passwordField.setValueX(self.passwordField.valueX);
                self.passwordField.setValueWidth(self.font.stringWidth("啊啊啊啊啊啊"));
            } else if (data.title != null && data.title.equals("source")) {
                // source needs no form field
            } else if (data.title != null && data.title.equals("submit")) {
                self.submitButton = new Button(data.url, self.font);
            } else if (data.title != null && data.title.equals("button")) {
                self.backButton = new Button(data.url, self.font);
            }
        }

        if (self.nameField != null && self.passwordField != null && self.submitButton != null && self.backButton != null) {
            self.formPanel.addItem(self.nameField);
            self.formPanel.addSide(self.nameField);
            self.formPanel.addItem(self.passwordField);
            self.formPanel.addSide(self.passwordField);
            self.formPanel.addItem(self.submitButton);
            // The submit button's right edge sits 10 px left of the screen centre, and the back
            // button goes 20 px after it.
            self.submitButton.x = self.width / 2 - 10 - self.submitButton.width;
            self.formPanel.addAfter(self.backButton);
            self.backButton.x += 20;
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
