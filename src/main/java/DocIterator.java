import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.text.CharacterIterator;

/**
 * Provides access to all the text in a Doc file.<br><br>
 *
 * Implemented as a <code>CharacterIterator</code>.  Text is uncompressed
 * as necessary, keeping two records loaded at a time.<br><br>
 *
 * The uncompressed length of each text record is cached in the bookmark
 * file (".bmk") so the records need not be scanned again.
 */
public class DocIterator implements CharacterIterator {

  /**
   * Loaded from or created by loadBookmarks, and it also holds the record-length cache.
   */
  private BookmarkModel bookmarks;
  // internal iterator
  private int index;
  /**
   * Position inside the loaded record's text. index is the position in the whole document.
   */
  private int currentOffset;
  // file/PRC data
  private String title;
  private String text;
  private boolean compressed;
  private long textLength;
  private int numRecs;
  private int numPRCRecs;
  private int recSize;
  private int firstRecLoc;
  private File file;
  private RandomAccessFile raf;
  private DocRecord docRecord;
  private DocRecord otherRecord;
  private int[] recordLengths;

  /**
   * Constructor.  Initializes a <code>DocIterator</code> to read the
   * contents of a specified Doc file.<br>
   *
   * @param f File object for Doc filename.
   */
  public DocIterator(File f) throws IOException {
    file = f;
    raf = new RandomAccessFile(file, "r");

    // read PRC header & Doc header
    PRCHeader prcHeader = new PRCHeader(raf);
    if (!prcHeader.isDocFile()) { 
      throw new IOException("Not a Doc file");
    }
    numPRCRecs = prcHeader.getNumRecs();
    // The first record-list entry follows the PRC header. Its offset locates record 0, the Doc
    // header.
    int headerLoc = raf.readInt();
    raf.seek(headerLoc);
    DocHeader header = new DocHeader(raf);

    // load Doc file data
    title = prcHeader.getTitle();
    compressed = header.isCompressed();
    numRecs = header.getNumRecs();
    recSize = header.getRecSize();

    index = 0;

    // if we're lucky, we already have a filesystem cached list of
    // record lengths
    textLength = 0;
    docRecord = new DocRecord(raf, recSize, numRecs, numPRCRecs, compressed);
    // On a cache hit, the stored lengths must cover at least numRecs records.
    if (loadBookmarks()) {
      // dispatch cached record lengths
      recordLengths = bookmarks.getRecordLengths();
      for (int i = 0; i < numRecs; i++) {
        textLength += recordLengths[i];
      }
    } else {
      // Without a cache, each record is decompressed once to measure it. The lengths go into the
      // new model so save() persists them.
      recordLengths = new int[numRecs];
      for (int i = 0; i < numRecs; i++) {
        docRecord.read(i);
        recordLengths[i] = docRecord.textLength();
        textLength += recordLengths[i];
      }
      bookmarks.setRecordLengths(recordLengths);
    }
    // Starts at offset 0 with record 0 current and record 1 preloaded as the spare. A one-record
    // document loads record 0 into both.
    currentOffset = 0;
    docRecord.read(0);
    otherRecord = new DocRecord(raf, recSize, numRecs, numPRCRecs, compressed);
    otherRecord.read(numRecs > 1 ? 1 : 0);
  }

  /**
   * Returns title of this doc.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Returns number of text records in this doc.
   */
  public int getNumRecords() {
    return numRecs;
  }

  /**
   * Implementation of {@link CharacterIterator#first}.
   */
  public final char first() {
    return setIndex(0);
  }

  /**
   * Implementation of {@link CharacterIterator#last}.
   */
  public final char last() {
    // Requires non-empty text, since a zero length calls setIndex(-1), which throws.
    return setIndex((int)textLength - 1);
  }

  /**
   * Implementation of {@link CharacterIterator#current}.
   */
  public final char current() {
    if (index < 0 || (int)textLength - 1 < index) return CharacterIterator.DONE;
    return text.charAt(currentOffset);
  }

  /**
   * Implementation of  {@link CharacterIterator#next}.
   */
  public final char next() {
    // Past the end, index is parked at textLength and DONE is returned.
    if (index + 1 >= (int)textLength) {
      index = (int)textLength;
      return CharacterIterator.DONE;
    } else {
      return setIndex(index + 1);
    }
  }

  /**
   * Implementation of  {@link CharacterIterator#previous}.
   */
  public final char previous() {
    // At the start, index stays at 0 and DONE is returned.
    if (index - 1 < 0) {
      index = 0;
      return CharacterIterator.DONE;
    } else {
      return setIndex(index - 1);
    }
  }

  /**
   * Implementation of  {@link CharacterIterator#setIndex}.
   *
   * @throws IllegalArgumentException if the position is out of range
   */
  public final char setIndex(int pos) {
    if (pos < 0 || (int)textLength - 1 < pos) 
      throw new IllegalArgumentException();
    try {
      int i = 0, l = 0;
      // Sums record lengths until the record holding pos is found. Example: lengths 4096, 4096,
      // 100 and pos 5000 stop with i = 2 and l = 8192. Record 1 is loaded, and the offset is 5000
      // - (8192 - 4096) = 904.
      while (pos > l - 1) {
        l += recordLengths[i++];
      }
      goRecord(i - 1);
      index = pos;
      currentOffset = pos - (l - recordLengths[i - 1]);
    } catch (IOException ex) {
      System.out.println("Caught Exception: " + ex);
      ex.printStackTrace();
    }
    return current();
  }

  /**
   * Implementation of {@link CharacterIterator#getBeginIndex}.
   */
  public final int getBeginIndex() {
    return 0;
  }

  /**
   * Implementation of {@link CharacterIterator#getEndIndex}.
   */
  public final int getEndIndex() {
    return (int)textLength;
  }

  /**
   * Implementation of {@link CharacterIterator#getIndex}.
   */
  public final int getIndex() {
    return index;
  }

  /**
   * Implementation of {@link CharacterIterator#clone}.
   */
  public final Object clone() {
    // Reopens the file, so the clone has its own file handle and bookmark model. Returns null if
    // reopening fails.
    System.out.println("Cloned !");
    try {
      DocIterator ci = new DocIterator(file);
      ci.setIndex(index);
      return ci;
    } catch (IOException ex) {
      System.out.println("Caught Exception: " + ex);
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Switches to the specified PRC record.
   *
   * @throws IOException if the record cannot be read.
   */
  public void goRecord(int n) throws IOException {
    // Two-slot cache. A hit in the spare slot just swaps. A miss also swaps first, so the record
    // in use becomes the spare and the older one is overwritten. Moving back and forth across one
    // record boundary never re-reads.
    if (docRecord.recordNumber() != n) {
      if (otherRecord.recordNumber() == n) {
        DocRecord tmp = docRecord;
        docRecord = otherRecord;
        otherRecord = tmp;
      } else {
        DocRecord tmp = docRecord;
        docRecord = otherRecord;
        otherRecord = tmp;
        docRecord.read(n);
      }
    }
    // Refreshed on every call, even when the record is unchanged.
    text = docRecord.getText();
  }

  /**
   * Returns <code>BookmarkModel</code> instance associated with this iterator.
   */
  public BookmarkModel getBookmarks() {
    return bookmarks;
  }

  /**
   * Returns <code>DocIterator</code> <code>RandomAccessFile</code> instance.
   */
  public RandomAccessFile getDocFile() {
    return raf;
  }

  /**
   * Returns number of Doc text records.
   */
  public int getNumTextRecs() {
    return numRecs;
  }

  /**
   * Returns number of records in PRC file.
   */
  public int getNumPRCRecs() {
    return numPRCRecs;
  }

  /**
   * Returns true if cached data is compressed.
   */
  public boolean isCompressed() {
    return compressed;
  }

  /**
   * Loads bookmark model for given iterator from cache.<br>
   *
   * @return true, if existing bookmark file was loaded, false if a new file
   * was created.
   */
  private boolean loadBookmarks() {
    // "book.pdb" becomes "book.bmk". The suffix test is case-sensitive, so "BOOK.PDB" becomes
    // "BOOK.PDB.bmk".
    String filename = file.getAbsolutePath();
    StringBuffer bmkFilename = new StringBuffer(filename);
    if (filename.endsWith(".prc") || filename.endsWith(".pdb")) {
      int i = bmkFilename.length() - 1;
      bmkFilename.setCharAt(i--, 'k');
      bmkFilename.setCharAt(i--, 'm');
      bmkFilename.setCharAt(i--, 'b');
    } else {
      bmkFilename.append(".bmk");
    }

    try {
      FileInputStream fileIn = new FileInputStream(bmkFilename.toString());
      // Only classes accepted by isBookmarkClass are resolved. Any other class aborts loading.
      ObjectInputStream in = new ObjectInputStream(fileIn) {
        protected Class<?> resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
          if (!isBookmarkClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(),
                                            "Unexpected class in bookmark file");
          }
          return super.resolveClass(desc);
        }
      };
      bookmarks = (BookmarkModel)in.readObject();
      in.close();
      return true;
    } catch (Exception ex) {
      // Any failure, including a missing file, a read error or a rejected class, gives an empty
      // model bound to the .bmk path. Returning false makes the caller recompute the record
      // lengths.
      bookmarks = new BookmarkModel(new File(bmkFilename.toString()));
      return false;
    }
  }

  /**
   * Returns true if the named class may appear in a bookmark file.
   */
  private static boolean isBookmarkClass(String name) {
    // Exactly the classes a BookmarkModel graph writes: the model, its Bookmarks, the Vector and
    // its Object[] array, the File, and the int[] of record lengths.
    return name.equals(BookmarkModel.class.getName())
        || name.equals(Bookmark.class.getName())
        || name.equals("java.util.Vector")
        || name.equals("java.io.File")
        || name.equals("[Ljava.lang.Object;")
        || name.equals("[I");
  }
}
