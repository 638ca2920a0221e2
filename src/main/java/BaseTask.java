/**
 * A dialog over the community screen: a message and two soft-key labels. GameCore sets choice
 * (1 left, 2 right) and runs execute() on a thread of its own.
 */
abstract class BaseTask implements Runnable {
    String leftLabel = "确定";
    String rightLabel = "取消";
    String message;
    int choice;

    void setMessage(String message) {
        this.message = message;
    }

    public abstract void execute();

    public final void run() {
        execute();
    }
}
