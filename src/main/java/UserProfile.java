/**
 * A community user. relation: "0" none, "1" already my friend, "2" I already asked.
 */
final class UserProfile {
    String openId;
    String nickname;
    String province;
    String city;
    String relation = "0";
}
