/*
 * Keeps one theme choice for the whole process in a shared singleton. Each enum constant parses
 * its colours once. load sets the choice from the stored index, and color(i) hands a parsed colour
 * to the drawing code by position.
 */
package my.ralranex.checkers;

import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The board's colour theme, one for the process. It is stored by index under "theme" in the
 * default preferences.
 */
public class BoardTheme {
    /**
     * Each theme's colours are, in order, light squares, dark squares, selection and target
     * outline. DEFAULT paints no squares, so the board image shows.
     */
    enum ThemeName {
        DEFAULT("Default", "#F0D9B5", "#B58863", "#8064B5F6", "#FF1E88E5"),
        XBoard("XBoard", "#C8C365", "#77A26D", "#80FFFF00", "#FFFF0000"),
        Scid1("Scid 1", "#E6D5B8", "#8B5A2B", "#8000FF00", "#FF0000FF"),
        Scid3("Scid 3", "#F2F2E0", "#6E8B3D", "#80FFA500", "#FFFF0000"),
        Blue("Blue", "#DEE3E6", "#4B7399", "#80FFFF00", "#FFFF5722"),
        Grey("Grey", "#DCDCDC", "#808080", "#8000BFFF", "#FFFF0000");

        private final String label;
        private final int[] colors;

        ThemeName(String label, String... colors) {
            this.label = label;
            this.colors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                // Because parsing happens when the enum is created, a malformed string fails the
                // first time the enum is used, not when drawing.
                this.colors[i] = Color.parseColor(colors[i]);
            }
        }

        static public String[] getLabels() {
            String[] labels = new String[ThemeName.values().length];
            for (ThemeName item : ThemeName.values()) {
                // Indexing by ordinal puts each label at the same position as its stored theme
                // index; for example, Blue is at 4.
                labels[item.ordinal()] = item.label;
            }
            return labels;
        }
    }

    private static final BoardTheme instance = new BoardTheme();

    ThemeName name = ThemeName.DEFAULT;

    public static BoardTheme current() {
        return instance;
    }

    public void load(SharedPreferences preferences) {
        // The stored int must be a valid ordinal. The default, 0, gives DEFAULT.
        name = ThemeName.values()[preferences.getInt("theme", 0)];
    }

    public void save(SharedPreferences preferences, int index) {
        // Only writes the index: name keeps its value until the next load.
        preferences.edit().putInt("theme", index).apply();
    }

    public int color(int i) {
        // i runs from 0 to 3, in the colour order listed on ThemeName.
        return name.colors[i];
    }
}
