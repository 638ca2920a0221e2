/** Builds the login form of the chosen item; it replaces the items. */
final class AccountConfigThread extends Thread {
    private AccountSettingPage page;

    AccountConfigThread(AccountSettingPage page) {
        this.page = page;
    }

    public final void run() {
        AccountSettingPage.buildLoginForm(page);
        page.components.removeElement(page.itemPanel);
        page.itemPanel.focused = false;
        page.addComponent(page.formPanel);
        page.formPanel.focused = true;
        page.formPanel.select(0);
        GameCore.hideLoading();
    }
}
