/**
 * Compares two objects and returns an int that orders them.
 */
interface Comparison {
    int compare(Object first, Object second);
}
