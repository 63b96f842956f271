import java.io.DataInput;
import java.io.IOException;

/**
 * Represents the 78-byte Palm database (PDB/PRC) header that starts
 * every Doc file.  Reading it leaves the source at the first record entry.
 */
class PRCHeader {

  private String title;
  private String type;
  private String creator;
  private int numRecs;

  /**
   * Reads and initializes header from <code>DataInput</code> source.
   *
   * @param src data source, positioned at the start of the file.
   */
  public PRCHeader(DataInput src) throws IOException {
    byte[] name = new byte[32];
    src.readFully(name);
    int len = 0;
    while (len < name.length && name[len] != 0) len++;
    title = new String(name, 0, len, "ISO-8859-1");
    // attributes, version, creation/modification/backup dates,
    // modification number, app-info and sort-info offsets
    src.skipBytes(28);
    byte[] id = new byte[8];
    src.readFully(id);
    type = new String(id, 0, 4, "ISO-8859-1");
    creator = new String(id, 4, 4, "ISO-8859-1");
    // unique-ID seed, next record list
    src.skipBytes(8);
    numRecs = src.readUnsignedShort();
  }

  /**
   * Returns true if the database is a Doc file (type TEXt, creator REAd).
   */
  public boolean isDocFile() {
    return type.equals("TEXt") && creator.equals("REAd");
  }

  /**
   * Returns number of records in the database.
   */
  public int getNumRecs() { return numRecs; }

  /**
   * Returns the database name, which is the title of the doc.
   */
  public String getTitle() { return title; }
}
