package ir.teldavex;

/**
 * Blends two colours: shade 0 gives the from colour, 1 the to colour, and values between mix
 * each channel (alpha, red, green, blue) in proportion.
 */
public class ColorShades {
    private int fromColor;
    private int toColor;
    private float shade;

    public ColorShades setFromColor(int fromColor) {
        this.fromColor = fromColor;
        return this;
    }

    public ColorShades setToColor(int toColor) {
        this.toColor = toColor;
        return this;
    }

    public ColorShades setShade(float shade) {
        this.shade = shade;
        return this;
    }

    public int generate() {
        int color = 0;
        // Channels are blended one by one, from the alpha byte (shift 24) down to blue (shift 0).
        for (int shift = 24; shift >= 0; shift -= 8) {
            int from = (fromColor >> shift) & 0xff;
            int to = (toColor >> shift) & 0xff;
            color |= Math.round(from + (to - from) * shade) << shift;
        }
        return color;
    }
}
