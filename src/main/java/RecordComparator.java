/**
 * Orders by score, then by name when scores are equal.
 */
final class RecordComparator implements Comparison {

    public final int compare(Object first, Object second) {
        ScoreEntry entry = (ScoreEntry) first;
        ScoreEntry entry2 = (ScoreEntry) second;
        int result = entry.getScore().compareTo(entry2.getScore());
        return ((result == 0) ? entry.getName().compareTo(entry2.getName()) : result);
    }
}
