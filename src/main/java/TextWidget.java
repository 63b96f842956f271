/*
 * Shows multi-line text read-only and lets the user copy a range of it with a mouse drag. setText
 * splits the text into rows, and paint draws them through an offscreen image. During a drag, flipH
 * XOR-highlights characters straight onto the screen. A press sets the anchor, each drag toggles
 * only the cells whose selected state changed since the last pointer position, and a release
 * copies the range to the system clipboard. The release then repaints, which wipes every XOR
 * highlight because paint refills the whole buffer.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class TextWidget extends Component
implements MouseListener, MouseMotionListener, ComponentListener {
    /**
     * One String per displayed row, without the newline characters.
     */
    private Vector lines;
    private int fontHeight;
    /**
     * Pixel widths indexed by character code, as returned by FontMetrics.getWidths for the first
     * 256 characters; mouseColumn and screenColumn sum these instead of measuring strings.
     */
    private int charWidths[];
    private FontMetrics fm;
    /**
     * Row and column of the press; every drag and release measures its range from this fixed
     * point.
     */
    private int anchorRow;
    private int anchorCol;
    /**
     * Pointer cell at the previous drag event; mouseDragged compares it with the new cell so it
     * only toggles the difference.
     */
    private int lastRow;
    private int lastCol;
    private boolean dragging;
    private Image offScreenImage;
    private Graphics offScreenGraphics;
    /**
     * Used both as the horizontal inset of the text and as the vertical offset of the highlight
     * rectangles in flipH.
     */
    private final int LEFT_MARGIN = 5;

    /**
     * The component registers itself as its own mouse, motion and component listener, so all
     * selection state lives in these fields.
     */
    public TextWidget() {
        setForeground(Config.getTextAreaFG());
        setBackground(Config.getTextAreaBG());
        setFont(Config.getTextAreaFont());
        lines = new Vector();
        addMouseListener(this);
        addMouseMotionListener(this);
        addComponentListener(this);
        dragging = false;
    }

    /**
     * Splitting happens on '\n' only: "ab\ncd" gives rows "ab" and "cd", and "a\n\nb" keeps the
     * empty middle row. A trailing newline adds no empty last row, because the loop breaks once
     * start reaches the length, leaving i not -1. An empty string yields no rows.
     */
    public final void setText(String text) {
        int start = 0;
        int i = 0;

        // Clears the previous rows before refilling.
        lines.setSize(0);

        while ((i = text.indexOf('\n', start)) != -1) {
            lines.addElement(text.substring(start, i));
            start = i + 1;
            if (start >= text.length()) {
                break;
            }
        }
        // The tail is only added when the search ran off the end, i.e. the text did not end with a
        // newline.
        if (i == -1) {
            if (start < text.length()) {
                lines.addElement(text.substring(start));
            }
        }
        repaint();
    }

    /**
     * Counts whole font-height rows and drops one when at least one fits; for example height 100
     * with fontHeight 15 gives 6, so 5 is returned.
     */
    public final int getRows() {
        if (getSize().height / fontHeight > 0) {
            return getSize().height/fontHeight - 1;
        }
        return getSize().height/fontHeight;
    }

    public void setFont(Font f) {
        super.setFont(f);
        // fontHeight must be set before getRows, paint or mouseRow divide or multiply by it; the
        // constructor's setFont call does this.
        fontHeight = getFontMetrics(f).getHeight();
        fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
        charWidths = fm.getWidths();
    }

    public void paint(Graphics g) {
        // The buffer is created lazily on first paint; componentResized replaces it whenever the
        // size changes.
        if (offScreenImage == null) {
            Dimension d = this.getSize();
            offScreenImage = createImage(d.width, d.height);
            offScreenGraphics = offScreenImage.getGraphics();
        }
        Dimension d = this.getSize();
        offScreenGraphics.setColor(this.getBackground());
        offScreenGraphics.fillRect(0, 0, d.width, d.height);
        offScreenGraphics.setColor(Color.black);
        offScreenGraphics.drawRect(0, 0, d.width-1, d.height-1);
        offScreenGraphics.setFont(this.getFont());
        offScreenGraphics.setColor(this.getForeground());
        for (int i = 0; i < lines.size(); i++) {
            // The first row's baseline sits at fontHeight, so row i's baseline is
            // (i+1)*fontHeight.
            int y = i * fontHeight + fontHeight;
            String line = (String)lines.elementAt(i);
            offScreenGraphics.drawString(line, LEFT_MARGIN, y);
        }
        // Drawing the finished buffer in one call also overwrites any XOR highlight previously
        // drawn directly on the screen.
        g.drawImage(offScreenImage, 0, 0, this);
    }

    public void mousePressed(MouseEvent evt) {
        // With no rows there is nothing to select, and dragging stays false, so the matching
        // release does nothing.
        if (lines.size() == 0) {
            return;
        }
        anchorRow = mouseRow(evt.getY());
        anchorCol = mouseColumn(evt.getX(), anchorRow);
        lastRow = anchorRow;
        lastCol = anchorCol;
        // Highlights just the single character under the pointer.
        flipH(anchorRow, anchorCol, anchorCol);
        dragging = true;
    }

    public void mouseClicked(MouseEvent evt) { }

    public void mouseReleased(MouseEvent evt) {
        int r;
        int c;
        int fromr;
        int fromc;
        int tor;
        int toc;
        String line;
        String selectedText;

        if (!dragging)
            return;
        r = mouseRow(evt.getY());
        c = mouseColumn(evt.getX(), r);
        // Orders the anchor and the release point so from is the earlier position in reading
        // order.
        if (r > anchorRow ||
            (r == anchorRow && c > anchorCol)) {
            fromr = anchorRow;
            fromc = anchorCol;
            tor = r;
            toc = c;
        } else {
            fromr = r;
            fromc = c;
            tor = anchorRow;
            toc = anchorCol;
        }
        // A release on the press cell copies nothing; it only clears the highlight.
        if (r == anchorRow && c == anchorCol) {
            dragging = false;
            repaint();
            requestFocus();
            return;
        } else {
            StringBuffer buf = new StringBuffer();

            line = (String)lines.elementAt(fromr);
            if (fromr != tor) {
                buf.append(line.substring(fromc));
                buf.append('\n');
                for (int i = fromr + 1; i < tor; i++) {
                    buf.append((String)lines.elementAt(i));
                    buf.append('\n');
                }
                line = (String)lines.elementAt(tor);
                // Columns are inclusive, so toc+1 is the end index, clamped to the line length.
                // For example, with fromc 2 and toc 5 on one row, substring(2,6) copies four
                // characters.
                buf.append(line.substring(0,
                                          toc >= line.length()
                                          ? line.length()
                                          : toc + 1));
            } else {
                buf.append(line.substring(fromc,
                                          toc >= line.length()
                                          ? line.length()
                                          : toc + 1));
            }
            selectedText = buf.toString();
        }
        StringSelection stringSelection = new StringSelection(selectedText);
        Clipboard clipboard = getToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
        dragging = false;
        // Repainting removes the XOR highlights; the selection lives only on the clipboard.
        repaint();
        requestFocus();
    }

    public void mouseEntered(MouseEvent evt) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public void mouseExited(MouseEvent evt) {
        this.setCursor(Cursor.getDefaultCursor());
    }

    public void mouseDragged(MouseEvent evt) {
        int r;
        int c;
        int fromr;
        int fromc;
        int tor;
        int toc;
        boolean down;
        String line;

        if (lines.size() == 0) {
            return;
        }
        // Recomputes the range each event, then toggles cells by region. Because flipH toggles, a
        // cell keeps its state only if it is flipped an even number of times.
        dragging = true;
        r = mouseRow(evt.getY());
        c = mouseColumn(evt.getX(), r);
        if (r > anchorRow ||
            (r == anchorRow && c > anchorCol)) {
            fromr = anchorRow;
            fromc = anchorCol;
            tor = r;
            toc = c;
            down = true;
        } else {
            fromr = r;
            fromc = c;
            tor = anchorRow;
            toc = anchorCol;
            down = false;
        }
        // No change in cell, so no toggling; lastRow and lastCol stay as they were.
        if (r == lastRow && c == lastCol) {
            return;
        }
        // These four cases flip cells the previous endpoint covered that now lie beyond the new
        // range. For example, if the old endpoint was at column 6 on row tor and the new toc is 3,
        // columns 4..6 are flipped back.
        if (lastRow > tor) {
            flipH(lastRow, 0, lastCol);
            for (int i = lastRow - 1; i >= tor; i--) {
                line = (String)lines.elementAt(i);
                if (i == anchorRow) {
                    flipH(i, anchorCol, line.length() - 1);
                } else {
                    flipH(i, 0, line.length() - 1);
                }
            }
        } else if (lastRow < fromr) {
            line = (String)lines.elementAt(lastRow);
            flipH(lastRow, lastCol, line.length() - 1);
            for (int i = lastRow + 1; i <= fromr; i++) {
                line = (String)lines.elementAt(i);
                if (i == anchorRow) {
                    flipH(i, 0, anchorCol);
                } else {
                    flipH(i, 0, line.length() - 1);
                }
            }
        } else if (lastRow == fromr && lastCol < fromc) {
            flipH(lastRow, lastCol, fromc - 1);
        } else if (lastRow == tor && lastCol > toc) {
            flipH(lastRow, toc + 1, lastCol);
        }
        // When the pointer jumps forward across rows, this flips the rest of the starting row and
        // every full row in between up to, but not including, the new endpoint row.
        if (down) {
            if (tor > lastRow && tor > anchorRow) {
                int xr;
                int xc;

                if (lastRow < anchorRow) {
                    xr = anchorRow;
                    xc = anchorCol;
                } else {
                    xr = lastRow;
                    xc = lastRow == anchorRow &&
                        lastCol < anchorCol ? anchorCol : lastCol + 1;
                }
                line = (String)lines.elementAt(xr);
                flipH(xr, xc, line.length() - 1);
                for (int i = xr + 1; i < tor; i++) {
                    line = (String)lines.elementAt(i);
                    flipH(i, 0, line.length() - 1);
                }
            }
        } else {
            if (fromr < lastRow && fromr != anchorRow) {
                int xr;
                int xc;

                xr = lastRow > anchorRow ? anchorRow : lastRow;
                xc = xr == anchorRow && anchorCol < lastCol
                     ? anchorCol : lastCol - 1;
                if (xr == anchorRow && lastRow > anchorRow) {
                    xc = anchorCol;
                }
                flipH(xr, 0, xc);
                for (int i = xr - 1; i > fromr; i--) {
                    line = (String)lines.elementAt(i);
                    flipH(i, 0, i == anchorRow ? anchorCol : line.length() - 1);
                }
            }
        }
        // Finally toggles cells on the endpoint row. Moving from column 3 to 6 on the same row
        // flips 4..6; on a row newly reached, it flips from column 0 or from the anchor column.
        if (down) {
            if (r == lastRow) {
                flipH(r, lastCol + 1, c);
            } else if (r == anchorRow) {
                flipH(r, anchorCol, c);
            } else {
                flipH(r, 0, c);
            }
        } else {
            if (r == lastRow && c < lastCol) {
                flipH(r, c, lastCol - 1);
            } else if (r != lastRow && r == fromr) {
                line = (String)lines.elementAt(fromr);
                flipH(r, c, r == anchorRow ? anchorCol : line.length() - 1);
            }
        }
        // Stored only after all flips, since every branch above compares against the previous
        // position.
        lastRow = r;
        lastCol = c;
    }

    public void mouseMoved(MouseEvent evt) { }

    public void componentHidden(ComponentEvent e) {}

    public void componentMoved(ComponentEvent e) {}

    public void componentResized(ComponentEvent e) {
        // Without a new buffer, paint would keep drawing into an image of the old size.
        offScreenImage = this.createImage(this.getSize().width,
                                          this.getSize().height);
        offScreenGraphics = offScreenImage.getGraphics();
    }

    public void componentShown(ComponentEvent e) {}

    // Toggles the XOR highlight over columns a..b of row r.
    private void flipH(int r, int a, int b) {
        Graphics gr;

        gr = getGraphics();
        gr.setXORMode(getForeground());
        gr.setColor(getBackground());
        int y = r * fontHeight + LEFT_MARGIN;

        int x = screenColumn(r, a);
        int len = screenColumn(r, b + 1) - x;
        gr.fillRect(x, y, len, fontHeight);
    }

    private int mouseRow(int y) {
        int r;

        // Example: with fontHeight 15, y=40 gives row 2. Results past the last row clamp to the
        // last row, and negative rows clamp to 0.
        r = y / fontHeight;
        if (r >= lines.size()) {
            return lines.size() - 1;
        } else if (r >= 0) {
            return r;
        }
        return 0;
    }

    /**
     * Finds the column whose character spans pixel x by summing character widths from the margin.
     * With every width 7 and x=25, the sum reaches 21 at col 3, which is at least 20, so column 2
     * is returned. Points right of the text give the last column, and an empty line gives 0.
     */
    private int mouseColumn(int x, int row) {
        String s;
        int i;
        int col;
        int len;

        if (x < LEFT_MARGIN) {
            return 0;
        }
        i = 0;
        col = 0;
        s = (String)lines.elementAt(row);
        len = s.length();
        while (i < x - LEFT_MARGIN && col < len) {
            i += charWidths[s.charAt(col++)];
        }
        if (col >= len && col > 0) {
            return len - 1;
        }
        if (i >= x - LEFT_MARGIN) {
            return col > 0 ? col - 1 : 0;
        } else {
            return 0;
        }
    }

    /**
     * Returns the pixel x of column col's left edge, clamping col to the line length so b+1 past
     * the end measures the full line; with widths 7, column 3 gives 21+5=26.
     */
    private int screenColumn(int row, int col) {
        String s;
        int x;

        s = (String)lines.elementAt(row);
        if (s.length() < col) {
            col = s.length();
        }
        x = 0;
        for (int i = 0; i < col; i++) {
            x += charWidths[s.charAt(i)];
        }
        return x + LEFT_MARGIN;
    }

    /**
     * Lets the component take keyboard focus, which mouseReleased requests.
     */
    public boolean isFocusTraversable() {
        return true;
    }
}
