/** The answer to creating a challenge: remark = result code, name, extra = message. */
final class ItemData {
    String remark;
    String name;
    String extra;
}
