/** The answer to creating a challenge: the result code, the challenge's name and the message. */
final class ChallengeResult {
    String code;
    String name;
    String message;
}
