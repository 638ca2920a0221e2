/**
 * The community canvas's keys for the current frame: game actions UP 1, LEFT 2, RIGHT 5, DOWN 6,
 * FIRE 8, and 98 / 99 for the left / right soft keys. GameCore clears them after each frame.
 */
final class Keys {
    static int pressedKey;
    static int releasedKey;
}
