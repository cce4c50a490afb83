/*
 * Holds a piece of text with its rendering attributes: font, size, alignment, color, spacing, line
 * limits, alpha and bold. The full constructor calls populate, which sets every field; the no-arg
 * constructor leaves references null and numbers zero.
 */
package app.util;

public class TextStyle {

    public String text;
    public String fontName;
    public float fontSize;
    public TextAlign align;

    public enum TextAlign {LEFT_ALIGN, RIGHT_ALIGN, CENTER}

    public int color;
    public float letterSpacing;
    public float lineSpacing;

    public int maxLines;
    public int minLines;
    public float alpha;

    public boolean bold;

    public TextStyle() {
    }

    public void populate(String text, String fontName, float fontSize, TextAlign align, int color, float letterSpacing, float lineSpacing, int maxLines, int minLines, float alpha, boolean bold) {
        this.text = text;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.align = align;
        this.color = color;
        this.letterSpacing = letterSpacing;
        this.lineSpacing = lineSpacing;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.alpha = alpha;
        this.bold = bold;
    }

    /**
     * The hash mixes text, fontName, fontSize, the ordinal of align, color, the raw bits of
     * letterSpacing and maxLines; lineSpacing, minLines, alpha and bold do not affect it. text,
     * fontName and align must be non-null, or a NullPointerException is thrown. fontSize is added
     * in float arithmetic, and the sum is truncated back to int.
     */
    @Override
    public int hashCode() {
        int result = ((int) ((text.hashCode() * 31 + fontName.hashCode()) * 31 + fontSize) * 31 + align.ordinal()) * 31 + color;
        long bits = Float.floatToRawIntBits(this.letterSpacing);
        return (result * 31 + (int) (bits ^ bits >>> 32)) * 31 + maxLines;
    }


    public TextStyle(String text, String fontName, float fontSize, TextAlign align, int color, float letterSpacing, float lineSpacing, int maxLines, int minLines, float alpha, boolean bold) {
        populate(text, fontName, fontSize, align, color, letterSpacing, lineSpacing, maxLines, minLines, alpha, bold);
    }

}
