/** The user the user view shows in state 111, and its back label. */
final class ProfileState {
    static UserProfile user;
    static String backTitle;
}
