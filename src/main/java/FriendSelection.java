/** The friend a message goes to (state 9). */
final class FriendSelection {
    static UserProfile target;
}
