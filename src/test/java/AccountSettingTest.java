/*
 * Drives the account settings page through its top list, the choice rows of each item and the
 * binding form, by pressing keys on the community canvas and reading the panels that result. Each
 * test starts a fresh server and game and resets the page's static pendingAction to 0, since a
 * static field would otherwise keep its value from the previous test; tearDown stops both.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Account settings (state 8) with SettingsRefreshThread, AccountConfigThread and AccountSubmitThread. */
public class AccountSettingTest {
	/**
	 * Key codes as the canvas receives them; F2, the right soft key, is what these tests press to
	 * leave a page.
	 */
	static final int DOWN = -2, RIGHT = -4, FIRE = -5, F2 = -7;

	@Before
	public void setUp() throws Exception {
		CommunitySupport.start();
		MidpTestSupport.set(AccountSettingPage.class, "pendingAction", Integer.valueOf(0));
	}

	@After
	public void tearDown() {
		CommunitySupport.stop();
	}

	/**
	 * A list row as "text,text,..": a greyed text is marked "~", the row's one choice "*".
	 */
	private static String row(MenuPanel list, int i) {
		// A text drawn in color 0xADADAD gets ~ and a text held in focusItems gets *, so a row
		// with a greyed second text and a focusable third reads "a,~b,*c".
		Container c = ((ListItem) list.items.elementAt(i)).content;
		StringBuffer b = new StringBuffer();
		for (int j = 0; j < c.items.size(); j++) {
			MenuItem m = (MenuItem) c.items.elementAt(j);
			b.append(j == 0 ? "" : ",").append(m.color == 0xADADAD ? "~" : "")
					.append(c.focusItems.contains(m) ? "*" : "").append(m.text);
		}
		return b.toString();
	}

	/** Fire on the focused form row opens a text box; OK writes text. */
	private static void type(String text) throws Exception {
		// Fire on a form row makes the TextInput's TextBox current; the OK command, read
		// reflectively from the input, is then dispatched as if chosen, which writes the text into
		// the field.
		CommunitySupport.press(FIRE);
		TextBox box = (TextBox) CommunitySupport.current();
		box.setString(text);
		TextInput input = GameCore.getTextInput();
		input.commandAction((Command) MidpTestSupport.get(input, "ok"), box);
	}

	@Test
	public void togglesSaveAndBackGoesToTheList() throws Exception {
		AccountSettingPage p = (AccountSettingPage) CommunitySupport.menu(3, AccountSettingPage.class);
		assertEquals("*隐私设置", row(p.settingsPanel, 0));
		assertEquals("*账号绑定", row(p.settingsPanel, 1));
		CommunitySupport.press(FIRE);
		// Fire on a settings row swaps the settings panel out for the item panel.
		assertFalse(p.components.contains(p.settingsPanel));
		assertEquals("2024-05-01,~允许,*拒绝", row(p.itemPanel, 0));
		assertEquals("2024-05-01,*允许,~拒绝", row(p.itemPanel, 1));
		// Fire on a row flips its choice: the * moves to the other text and the first one turns
		// grey.
		CommunitySupport.press(FIRE);
		assertEquals("2024-05-01,*允许,~拒绝", row(p.itemPanel, 0));
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertEquals("2024-05-01,~允许,*拒绝", row(p.itemPanel, 1));
		CommunitySupport.press(F2);
		// F2 saves and leaves; polling up to 50 times at 20 ms until this page is gone lets
		// waitFor find the new list page rather than this one.
		for (int i = 0; i < 50 && GameCore.navigator.screen == p; i++) {
			Thread.sleep(20);
		}
		AccountSettingPage list = (AccountSettingPage) CommunitySupport.waitFor(AccountSettingPage.class);
		assertNotSame(p, list);
		assertTrue(list.settingsPanel.focused);
		CommunitySupport.press(F2);
		CommunitySupport.waitFor(HomePage.class);
	}

	@Test
	public void bindingFormChecksFieldsBindsAndRejectUnbinds() throws Exception {
		AccountSettingPage p = (AccountSettingPage) CommunitySupport.menu(3, AccountSettingPage.class);
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertEquals("2024-05-01,*允许,~拒绝", row(p.itemPanel, 0));
		CommunitySupport.press(FIRE);
		assertTrue(p.components.contains(p.formPanel) && !p.components.contains(p.itemPanel));
		type("frog");
		assertEquals("frog", p.nameField.text);
		CommunitySupport.press(DOWN);
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertEquals("用户名或者密码不能为空！！", ((Alert) CommunitySupport.current()).getString());
		CommunitySupport.press(RIGHT);
		CommunitySupport.press(FIRE);
		assertEquals("2024-05-01,*允许,~拒绝", row(p.itemPanel, 0)); // not bound: nothing posted
		CommunitySupport.press(FIRE);
		type("frog");
		CommunitySupport.press(DOWN);
		type("p&ss=50%");	// posted as typed: & = % do not split or break the form
		// The field shows one asterisk per typed character: the eight characters of p&ss=50% show
		// as eight.
		assertEquals("********", p.passwordField.text);
		assertEquals(1, p.formPanel.selectedIndex);
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		// A successful bind greys 允许, focuses 拒绝 and appends a greyed 账号已绑定 text to the row.
		assertEquals("2024-05-01,~允许,*拒绝,~账号已绑定", row(p.itemPanel, 0));
		CommunitySupport.press(FIRE);	// 拒绝 unbinds
		assertEquals("2024-05-01,*允许,~拒绝", row(p.itemPanel, 0));
	}
}
