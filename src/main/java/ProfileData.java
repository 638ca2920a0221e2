/**
 * A rank entry (signature = its key, city = the parent's key) or a level (signature = id,
 * nickname = name).
 */
final class ProfileData {
    String nickname;
    String signature;
    String city;
    String province;
}
