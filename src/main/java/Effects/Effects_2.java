package Effects;

/**
 * Pixel effects on ARGB arrays. Each works in place and returns the same array.
 */
public class Effects_2 {

	/** Turns each pixel grey (its luminance), alpha kept. */
	public static int[] applySaturation(int[] argb) {
		for (int i = 0; i < argb.length; i++) {
			int p = argb[i];
			// The weights add up to 1000, so grey stays within 0..255. For example, white gives
			// 255000 / 1000 = 255. Integer division rounds down.
			int grey = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
			argb[i] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
		}
		return argb;
	}

	/** Blends the colour (r, g, b) over each pixel by the soft-light rule, alpha kept. */
	public static int[] applySoftLight(int[] argb, int r, int g, int b) {
		for (int i = 0; i < argb.length; i++) {
			int p = argb[i];
			argb[i] = (p & 0xff000000) | (softLight((p >> 16) & 0xff, r) << 16)
					| (softLight((p >> 8) & 0xff, g) << 8) | softLight(p & 0xff, b);
		}
		return argb;
	}

	/** Soft light of one channel: the colour darkens below half and lightens above it. */
	static int softLight(int pixel, int colour) {
		double cb = pixel / 255.0, cs = colour / 255.0, result;
		if (cs <= 0.5) {
			result = cb - (1 - 2 * cs) * cb * (1 - cb);
		} else {
			// Both branches meet at cb = 0.25: ((4 - 12) * 0.25 + 4) * 0.25 = 0.5, which is
			// sqrt(0.25).
			double d = cb <= 0.25 ? ((16 * cb - 12) * cb + 4) * cb : Math.sqrt(cb);
			result = cb + (2 * cs - 1) * (d - cb);
		}
		// For channels in 0..255, result stays within 0..1, so the rounded value stays within
		// 0..255.
		return (int) Math.round(result * 255);
	}
}
