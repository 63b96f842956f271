import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Observable;

/**
 * Model for the doc reader: the open doc and the page shown.<br><br>
 *
 * Locations are char offsets in the doc's text.  The page holds as many
 * display lines from the current location as the view has rows, each
 * wrapped to the width of the view.
 */
class DocReaderModel extends Observable {

  private ViewBounds bounds;
  private DocIterator doc;
  private int currentLoc;
  private int nextPageLoc;
  private String text;

  /**
   * Creates a model with no doc open, laying out pages in the given bounds.
   */
  public DocReaderModel(ViewBounds bounds) {
    this.bounds = bounds;
    text = "";
  }

  /**
   * Saves the bookmarks of the open doc, then opens the named Doc file and
   * shows its page where it was last left.  On failure, beeps and keeps
   * the doc already open.
   */
  public void open(String path) {
    // save first, so that opening the same doc again reads the saved state
    if (doc != null) {
      doc.getBookmarks().save();
    }
    try {
      doc = new DocIterator(new File(path));
    } catch (IOException ex) {
      System.out.println("Cannot open " + path + ": " + ex);
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    BookmarkModel bmks = doc.getBookmarks();
    bmks.setDocReaderModel(this);
    if (!bmks.scanned()) {
      bmks.scan(doc);
    }
    bmks.goCheckpoint();
  }

  /**
   * Returns true if a doc is open.
   */
  public boolean isValid() {
    return doc != null;
  }

  /**
   * Returns the bookmarks of the open doc, or null if none is open.
   */
  public BookmarkModel getBookmarks() {
    return doc == null ? null : doc.getBookmarks();
  }

  /**
   * Returns the title of the open doc.
   */
  public String getTitle() {
    return doc.getTitle();
  }

  /**
   * Returns the location of the first char on the page.
   */
  public int getCurrentLoc() {
    return currentLoc;
  }

  /**
   * Shows the page starting at the given location.
   */
  public void setCurrentLoc(int loc) {
    if (!isValid()) return;
    currentLoc = Math.max(0, Math.min(loc, getEndLoc()));
    loadPage();
  }

  /**
   * Returns the last location in the text.
   */
  public int getEndLoc() {
    return doc.getEndIndex() - 1;
  }

  /**
   * Returns the page: its display lines joined by newlines.
   */
  public String getText() {
    return text;
  }

  /**
   * Lays out the page again from the current location.
   */
  public void loadPage() {
    if (!isValid()) return;
    StringBuffer page = new StringBuffer();
    StringBuffer line = new StringBuffer();
    int loc = currentLoc;
    for (int i = 0; i < bounds.getRows() && loc < doc.getEndIndex(); i++) {
      loc = wrapLine(loc, line);
      if (i > 0) page.append('\n');
      page.append(line);
    }
    nextPageLoc = loc;
    text = page.toString();
    setChanged();
    notifyObservers();
  }

  /**
   * Moves the page one line down.
   */
  public void lineDown() {
    if (!isValid()) return;
    int loc = wrapLine(currentLoc, new StringBuffer());
    if (loc < doc.getEndIndex()) setCurrentLoc(loc);
  }

  /**
   * Moves the page one line up.
   */
  public void lineUp() {
    if (isValid()) setCurrentLoc(linesBefore(currentLoc, 1));
  }

  /**
   * Moves the page to the line after its last.
   */
  public void pageDown() {
    if (isValid() && nextPageLoc < doc.getEndIndex()) setCurrentLoc(nextPageLoc);
  }

  /**
   * Moves the page a page's worth of lines up.
   */
  public void pageUp() {
    if (isValid()) setCurrentLoc(linesBefore(currentLoc, bounds.getRows()));
  }

  /**
   * Moves to the start of the text.
   */
  public void goTop() {
    setCurrentLoc(0);
  }

  /**
   * Moves to the last page, which ends with the end of the text.
   */
  public void goBottom() {
    if (isValid()) setCurrentLoc(linesBefore(doc.getEndIndex(), bounds.getRows()));
  }

  /**
   * Searches forward from the current location and moves the page to the
   * first match, leaving the doc's iterator on its first char.
   *
   * @return true if the text was found.
   */
  public boolean seek(String s, boolean ignoreCase) {
    if (!isValid()) return false;
    for (int i = currentLoc; i + s.length() <= doc.getEndIndex(); i++) {
      int j = 0;
      while (j < s.length() && sameChar(doc.setIndex(i + j), s.charAt(j), ignoreCase)) {
        j++;
      }
      if (j == s.length()) {
        setCurrentLoc(i);
        doc.setIndex(i);
        return true;
      }
    }
    return false;
  }

  private static boolean sameChar(char a, char b, boolean ignoreCase) {
    return a == b || ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b);
  }

  /**
   * Puts into <code>line</code> the display line starting at
   * <code>start</code>, and returns the location of the line after it.
   */
  private int wrapLine(int start, StringBuffer line) {
    int end = doc.getEndIndex();
    int space = -1;

    line.setLength(0);
    for (int i = start; i < end; i++) {
      char c = doc.setIndex(i);
      if (c == '\n') return i + 1;
      line.append(c);
      if (!bounds.lineFits(line)) {
        if (space >= 0) {
          line.setLength(space - start);
          return space + 1;
        }
        if (i > start) {
          line.setLength(i - start);
          return i;
        }
        return i + 1;
      }
      if (c == ' ') space = i;
    }
    return end;
  }

  /**
   * Returns the start of the display line n lines before the one at loc,
   * wrapping again from the start of each paragraph.
   */
  private int linesBefore(int loc, int n) {
    StringBuffer line = new StringBuffer();

    for (; n > 0 && loc > 0; n--) {
      int start = loc - 1;
      while (start > 0 && doc.setIndex(start - 1) != '\n') start--;
      for (int next; (next = wrapLine(start, line)) < loc; start = next);
      loc = start;
    }
    return loc;
  }
}
