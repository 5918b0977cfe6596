package ie.brisavia.util;

import android.graphics.Color;

/**
 * Collect utility methods to process colors and their representations
 */
public class ColorUtils {

    /**
     * String representation of black color.
     */
    private static final String DEFAULT_COLOR = "#000000";

    
    private ColorUtils() {
    }

    /**
     * Converts a list of colors into a hexadecimal string
     * @param rgb array of colors
     * @return a string representation of those colors
     */
    public static String getHexColor(int[] rgb) {
        // Only exactly three components, each in 0..255, are formatted; anything else, including
        // null, yields black.
        if (rgb != null && rgb.length == 3 && 0 <= rgb[0] && rgb[0] < 256
                && 0 <= rgb[1] && rgb[1] < 256 && 0 <= rgb[2]
                && rgb[2] < 256) {
            // Each component becomes two lowercase hex digits, e.g. {255, 0, 128} gives "#ff0080".
            return String.format("#%02x%02x%02x", rgb[0], rgb[1], rgb[2]);
        }

        return DEFAULT_COLOR;
    }

    /**
     * Creates a string representation of three colors in RGB space
     * @param color to process
     * @return a string representation of the color in RGB space
     */
    public static String getRgbColor(int color) {

        // Alpha is dropped, e.g. 0xFF102030 gives "16, 32, 48".
        return((color >> 16) & 0xFF) + ", " + ((color >> 8) & 0xFF)  + ", " + ((color >> 0) & 0xFF);
    }

    /**
     * Builds a color from a string representation of that color in RGB space
     * @param colorAsString representation of the color
     * @return the processed color
     */
    public static int getColor(String colorAsString) {
        String[] rgb = colorAsString.split(",");
        // Fewer than three parts or a non-numeric part end up here; parts after the third are
        // ignored.
        try {
            int red = Integer.parseInt(rgb[0].trim());
            int green = Integer.parseInt(rgb[1].trim());
            int blue = Integer.parseInt(rgb[2].trim());

            return Color.rgb(red, green, blue);
        } catch (Exception ignored) {

            // Any parse failure returns this fixed color instead of throwing.
            return 5934150;
        }
    }
}
