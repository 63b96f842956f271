/*
 * Holds a document's bookmarks, its saved reading position and its cached record lengths, and
 * writes them all to its bookmark file by Java serialization. Observers are told of each add and
 * delete. The DocReaderModel link is transient, so after loading, setDocReaderModel must be called
 * before adding, jumping or saving. scan seeds the list from bookmark records stored in the
 * document file, or else from a repeated tag in the text.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.CharacterIterator;
import java.util.Observable;
import java.util.Vector;

class BookmarkModel extends Observable implements Serializable {

  private transient DocReaderModel docReaderModel;
  private File file;
  private Vector bookmarks;
  private int checkpoint;
  private boolean scanned;
  private int[] recordLengths;

  static final long serialVersionUID = 1L;

  public BookmarkModel(File f) {
    this.file = f;
    bookmarks = new Vector();
    checkpoint = 0;
    scanned = false;
  }

  public void setDocReaderModel(DocReaderModel docReaderModel) {
    this.docReaderModel = docReaderModel;
  }

  public void addBookmark(String title) {
    bookmarks.addElement(new Bookmark(title, docReaderModel.getCurrentLoc()));
    setChanged();
    notifyObservers();
  }

  public void setRecordLengths(int[] recordLengths) {
    this.recordLengths = recordLengths;
  }

  public int[] getRecordLengths() {
    return recordLengths;
  }

  /**
   * An index outside the list, such as -1 from an empty selection, is ignored and no notification
   * is sent.
   */
  public void deleteBookmark(int idx) {
    try {
      bookmarks.removeElementAt(idx);
      setChanged();
      notifyObservers();
    } catch (ArrayIndexOutOfBoundsException ex) {
    }
  }

  /**
   * Returns null past the end, which is what stops the view's fill loop.
   */
  public Bookmark getBookmark(int idx) {
    try {
      return (Bookmark)bookmarks.elementAt(idx);
    } catch (ArrayIndexOutOfBoundsException ex) {
    }
    return null;
  }

  public void goCheckpoint() {
    docReaderModel.setCurrentLoc(checkpoint);
  }

  public void goBookmark(int idx) {
    Bookmark bmk;

    try {
      bmk = (Bookmark)bookmarks.elementAt(idx);
    } catch (ArrayIndexOutOfBoundsException ex) {
      return;
    }
    docReaderModel.setCurrentLoc(bmk.offset);
  }

  public void update() {
    setChanged();
    notifyObservers();
  }

  public boolean save() {
    ObjectOutputStream out;

    try {
      // The current location is stored before writing, so a reopened model can return to it
      // through goCheckpoint.
      checkpoint = docReaderModel.getCurrentLoc();
      FileOutputStream fileOut = new FileOutputStream(file);
      out = new ObjectOutputStream(fileOut);
      out.writeObject(this);
      out.flush();
      out.close();
      return true;
    } catch (IOException ioe) {
      System.out.println("Oops: " + ioe.toString());
      return false;
    }
  }

  public boolean scanned() {
    return scanned;
  }

  public void scan(DocIterator ci) {
    int i;
    char c;
    StringBuffer title;

    if (scanCreatedBookmarks(ci)) return;

    // Walks back from the last character over at most 80 whitespace characters. If a '>' is not
    // reached, no tag is found and nothing is added.
    for (i = 0, c = ci.last();
         c != '>' && Character.isWhitespace(c) && i < 80 && ci.getIndex() > 0;
         i++, c = ci.previous());
    if (c != '>') return;

    // Collects up to 80 characters before the '>', back to the matching '<'. For example, a text
    // ending in "<x>" gives the tag "x".
    for (i = 0, title = new StringBuffer(), c = ci.previous();
         c != '<' && i < 80 && c != CharacterIterator.DONE;
         i++, c = ci.previous()) {
      title.insert(0, c);
    }
    if (c != '<' || c == CharacterIterator.DONE) return;

    int pos = ci.getIndex() + 1;
    String tag = title.toString();
    docReaderModel.goTop();
    // Adds at most 50 bookmarks, one for each match of the tag that starts before pos, the
    // position just after the final tag's '<'.
    for (i = 0; docReaderModel.seek(tag, false) &&
                docReaderModel.getCurrentLoc() < pos && i < 50;
         i++) {
      docReaderModel.setCurrentLoc(ci.getIndex());
      String line = docReaderModel.getText();
      int j;
      for (j = 0; j < 80 && j < line.length() && line.charAt(j) != '\n'; j++);
      // The title is the rest of the line after the tag, cut at the newline or at 80 characters.
      // For example, with tag "x", the line "xPart 1" followed by a newline gives "Part 1".
      String bmkTitle = line.substring(tag.length(), j);
      addBookmark(bmkTitle);
      docReaderModel.lineDown();
    }
    docReaderModel.goTop();
    scanned = true;
  }

  private boolean scanCreatedBookmarks(DocIterator ci) {
    int i, j;
    StringBuffer title = new StringBuffer();
    byte[] titleBuf = new byte[18];
    int firstRec = ci.getNumTextRecs();
    int lastRec = ci.getNumPRCRecs();
    boolean compressed = ci.isCompressed();
    RandomAccessFile raf = ci.getDocFile();

    // Needs at least two records past the text records. With firstRec 5 and lastRec 8, records 5
    // and 6 are read.
    if (lastRec - firstRec < 2) return false;
    try {
      for (i = firstRec; i < lastRec - 1; i++) {
        title.setLength(0);
        raf.seek(86 + 8 * i);
        raf.seek(raf.readInt());
        // Each record holds a title of up to 16 bytes, ended early by a zero byte and read as
        // Latin-1 characters, followed by a 4-byte offset.
        raf.readFully(titleBuf, 0, 16);
        for (j = 0; j < 16 && titleBuf[j] != 0; j++) {
          title.append((char)(titleBuf[j] & 0xFF));
        }
        int offset = raf.readInt();
        bookmarks.addElement(new Bookmark(title.toString(), offset));
      }
    } catch (IOException ioe) {
      return false;
    }
    scanned = true;
    return true;
  }

}
