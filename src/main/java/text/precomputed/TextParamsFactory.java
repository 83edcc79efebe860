/*
 * Creates a PrecomputedText.Params builder seeded with the given paint; callers finish and build
 * it themselves.
 */
package text.precomputed;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class TextParamsFactory {

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
