/** Fetches the items of the chosen setting; their panel replaces the list or the form. */
final class SettingsRefreshThread extends Thread {
    private AccountSettingPage page;

    SettingsRefreshThread(AccountSettingPage page) {
        this.page = page;
    }

    public final void run() {
        AccountSettingPage.loadSettings(page);
        // The row chosen before the reload is kept, falling back to 0 when the new panel has fewer
        // items.
        int row = page.itemPanel == null ? 0 : page.itemPanel.selectedIndex;
        // All three panels are removed and unfocused, so the rebuilt item panel is the only one
        // that holds focus.
        page.components.removeElement(page.settingsPanel);
        page.components.removeElement(page.itemPanel);
        page.components.removeElement(page.formPanel);
        page.settingsPanel.focused = false;
        if (page.formPanel != null) {
            page.formPanel.focused = false;
        }
        AccountSettingPage.buildItemPanel(page);
        page.addComponent(page.itemPanel);
        page.itemPanel.focused = true;
        page.itemPanel.select(row < page.itemPanel.items.size() ? row : 0);
        AccountSettingPage.markPendingBack();
        GameCore.hideLoading();
    }
}
