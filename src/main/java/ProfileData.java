/**
 * A rank entry (id = its key, parentId = the parent's key) or a level (id, name).
 */
final class ProfileData {
    String name;
    String id;
    String parentId;
    String province;
}
