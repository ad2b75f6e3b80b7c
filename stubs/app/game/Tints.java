// Stand-in for the game's sprite tint settings.
package app.game;

public final class Tints {
    public static int selectedTint;
}
