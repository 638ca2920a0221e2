/** Posts the login form; on success the items come back, otherwise the reply's message shows. */
final class AccountSubmitThread extends Thread {
    private AccountSettingPage page;

    AccountSubmitThread(AccountSettingPage page) {
        this.page = page;
    }

    public final void run() {
        // Cleared first so that a reply left by an earlier request is not shown as this
        // submission's message; if no new reply is stored, the fixed failure text is used.
        GameCore.lastResponse = null;
        boolean bound = AccountSettingPage.updateSetting(AccountSettingPage.getSubmitUrl(page), page.nameField.text,
                page.password, AccountSettingPage.getSourceValue(page), AccountSettingPage.getConfigId(page));
        // Hidden before either branch, because the frame loop ignores every key while the loading
        // overlay is up.
        GameCore.hideLoading();
        if (bound) {
            AccountSettingPage.reloadSettingsFrom(page);
        } else {
            String reply = GameCore.lastResponse;
            // headerField reads "msg" from the reply's first record.
            GameCore.alert(reply == null ? "提交失败" : GameCore.headerField(reply, "msg"));
        }
    }
}
