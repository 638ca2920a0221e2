/**
 * Holds one name and score pair; the score is boxed once, and the same Integer is returned on each
 * call.
 */
final class ScoreEntry {
    private final String name;
    private final Integer score;

    ScoreEntry(String name, int score) {
        this.name = name;
        this.score = new Integer(score);
    }

    String getName() {
        return name;
    }

    Integer getScore() {
        return score;
    }
}
