/*
 * Opens a TextBox whose title depends on an id and writes the entered text back to the current
 * community screen. open records the id and shows the box. commandAction always puts the canvas
 * back first, then, on OK, writes the text into the field the id names. For a message, run sends
 * it, waits for the canvas, and then shows the reply.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text box over the community canvas. OK writes the text where the id says: 3 / 6 the add
 * friend phone / nickname, 90 / 91 the account name / password, 9 a message to
 * FriendSelection.target.
 */
final class TextInput implements CommandListener, Runnable {
    private final Command ok = new Command("确定", Command.OK, 1);
    private final Command cancel = new Command("取消", Command.CANCEL, 1);
    private TextBox box;
    private int id;

    void open(int id) {
        this.id = id;
        String title;
        switch (id) {
            case 3:
                title = "手机号码";
                break;
            case 6:
                title = "昵称";
                break;
            case 90:
                title = "用户名";
                break;
            case 91:
                title = "密码";
                break;
            default:
                title = FriendSelection.target.nickname;
        }
        // Input is capped at 64 characters; only id 91 masks it as a password.
        box = new TextBox(title, "", 64, id == 91 ? TextField.PASSWORD : TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        Display.getDisplay(GameCore.midlet).setCurrent(box);
    }

    public void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(GameCore.midlet).setCurrent(GameCore.instance);
        if (command != ok) {
            return;
        }
        String text = box.getString();
        // The casts rely on the shown screen matching the id: ids 3 and 6 expect the add-friend
        // screen, and ids 90 and 91 expect the account page.
        BaseScreen screen = GameCore.navigator.screen;
        switch (id) {
            case 3:
                ((AddFriendScreen) screen).phoneField.text = text;
                break;
            case 6:
                ((AddFriendScreen) screen).nameField.text = text;
                break;
            case 90:
                ((AccountSettingPage) screen).nameField.text = text;
                break;
            case 91:
                AccountSettingPage page = (AccountSettingPage) screen;
                page.password = text;
                // The field shows one star per character while the plain text goes to
                // page.password; for example, "abc" shows ***.
                StringBuffer masked = new StringBuffer();
                for (int i = 0; i < text.length(); i++) {
                    masked.append('*');
                }
                page.passwordField.text = masked.toString();
                break;
            default:
                // Sent in the background; the answer's alert waits until the canvas is back.
                new Thread(this).start();
        }
    }

    public void run() {
        String answer = GameCore.sendMessage(FriendSelection.target.openId, box.getString());
        try {
            // The loop waits at most 50 × 20 ms, about one second, and then alerts even if the
            // canvas is still hidden. An interrupt skips the alert entirely.
            for (int i = 0; i < 50 && !GameCore.instance.isShown(); i++) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            return;
        }
        GameCore.alert(answer);
    }
}
