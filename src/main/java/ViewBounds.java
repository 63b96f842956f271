import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 *
 * Provides font information and viewport bounds.
 *
 */
public class ViewBounds {
    int estimatedColumns;
    int charWidths[];
    int rows;
    int hsize;
    FontMetrics fm;

    /**
     * Creates the bounds for the given text widget.
     */
    public ViewBounds(TextWidget w) {
        setBounds(w, true);
    }

    /**
     * Sets the default viewport bounds and computes the
     * estimated number of columns that can be accommodated
     * on a single line.
     */
    public void setBounds(TextWidget w, boolean fontChanged) {
        // The first call must pass true, as the constructor does, since fm is null until then.
        if (fontChanged) {
            Font f = w.getFont();
            fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            charWidths = fm.getWidths();
        }
        // These values are cached and go stale until setBounds runs again.
        rows = w.getRows();
        hsize = w.getBounds().width - 15;
        // Both operands are int, so the average is truncated: 190 pixels over 27 characters gives
        // 7.0.
        float aveCharWidth =
            fm.stringWidth("The truth will set you free") /
            "The truth will set you free".length();
        // For example, hsize 385 and average 7 give 55 - 10 = 45 columns.
        estimatedColumns = (int)(hsize / aveCharWidth) - 10;
    }

    /**
     * Returns estimated number of columns that can be accommodated
     * on a single line.
     */
    public final int getEstimatedColumns() {
        return estimatedColumns;
    }

    /**
     * Returns the number of displayable rows given the height
     * of the text area.
     */
    public final int getRows() {
        return rows;
    }

    /**
     * Returns the usable width of the viewport.
     */
    public final int getWidth() {
        return hsize;
    }

    /**
     * Indicates if the specified <code>StringBuffer</code> would
     * fit on the current line without exceeding the width of the
     * viewport.
     */
    public final boolean lineFits(StringBuffer line) {
        int w = 0;

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // Characters beyond the width table are measured as 'm'.
            if (c >= charWidths.length) {
                w += charWidths['m'];
            } else {
                w += charWidths[line.charAt(i)];
            }
        }
        // A width equal to hsize counts as not fitting.
        if (w >= hsize) {
            return false;
        }
        return true;
    }
}
