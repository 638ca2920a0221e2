/** The score board ScoreScreen shows: its name, token and id ("0" = the game's board). */
final class Session {
    static String nick;
    static String token;
    static String uid;
}
