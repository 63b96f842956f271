import java.io.DataInput;
import java.io.IOException;

/**
 * Represents the Doc header record (the first PDB record).
 * The header contains data about the contents of the PDB file,
 * such as how many text records follow and what compression should be used.
 */
class DocHeader {

  private int version;
  private int spare;
  private long storyLen;
  private int numRecs;
  private int recSize;
  private long spare2;

  /**
   * Reads and initializes header from <code>DataInput</code> source.
   *
   * @param src data source.
   */
  public DocHeader(DataInput src) throws IOException {
    // Reads 16 bytes in this exact order and width, big-endian as DataInput defines.
    version = src.readUnsignedShort();
    spare = src.readUnsignedShort();
    storyLen = src.readInt();
    // Read unsigned, so the record count ranges from 0 to 65535.
    numRecs = src.readUnsignedShort();
    recSize = src.readUnsignedShort();
    spare2 = src.readInt();
  }

  /**
   * Returns true if the document is compressed.
   */
  public boolean isCompressed() {
    // Only version 2 counts as compressed. Every other value is treated as plain text.
    if (version != 2) return false;
    return true;
  }

  /**
   * Get doc version (2 for compressed).
   */
  public int getVersion() { return version; }

  /**
   * Get total uncompressed doc length in bytes.
   */
  public long getStoryLen() { return storyLen; }

  /**
   * Returns number of text records in the database.
   */
  public int getNumRecs() { return numRecs; }

  /**
   * Returns uncompressed size of each text record.
   */
  public int getRecSize() { return recSize; }
}
