/** Fetches the items of the chosen setting; their panel replaces the list or the form. */
final class SettingsRefreshThread extends Thread {
    private AccountSettingPage page;

    SettingsRefreshThread(AccountSettingPage page) {
        this.page = page;
    }

    public final void run() {
        AccountSettingPage.loadSettings(page);
        int row = page.loginPanel == null ? 0 : page.loginPanel.selectedIndex;
        page.components.removeElement(page.settingsPanel);
        page.components.removeElement(page.loginPanel);
        page.components.removeElement(page.formPanel);
        page.settingsPanel.focused = false;
        if (page.formPanel != null) {
            page.formPanel.focused = false;
        }
        AccountSettingPage.buildAccountPanel(page);
        page.addComponent(page.loginPanel);
        page.loginPanel.focused = true;
        page.loginPanel.select(row < page.loginPanel.items.size() ? row : 0);
        AccountSettingPage.markPendingBack();
        GameCore.hideLoading();
    }
}
