import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds the text of one Doc text record, read from the Doc file and
 * uncompressed as necessary.  Text is one char per byte (ISO-8859-1).
 */
class DocRecord {

  private RandomAccessFile raf;
  private int numPRCRecs;
  private boolean compressed;
  private int recordNumber;
  private String text;

  /**
   * Constructor.  No record is loaded until {@link #read} is called.
   *
   * @param raf the Doc file.
   * @param recSize uncompressed size of each text record.
   * @param numRecs number of text records.
   * @param numPRCRecs number of records in the PRC file.
   * @param compressed true if the text records are compressed.
   */
  public DocRecord(RandomAccessFile raf, int recSize, int numRecs,
                   int numPRCRecs, boolean compressed) {
    this.raf = raf;
    this.numPRCRecs = numPRCRecs;
    this.compressed = compressed;
    recordNumber = -1;
    text = "";
  }

  /**
   * Loads text record n (0-based), which is PRC record n + 1.
   *
   * @throws IOException if the record cannot be read.
   */
  public void read(int n) throws IOException {
    raf.seek(78 + 8 * (n + 1));
    long start = raf.readInt();
    long end = raf.length();
    if (n + 2 < numPRCRecs) {
      raf.skipBytes(4);
      end = raf.readInt();
    }
    byte[] data = new byte[(int)(end - start)];
    raf.seek(start);
    raf.readFully(data);
    if (compressed) {
      text = uncompress(data);
    } else {
      text = new String(data, "ISO-8859-1");
    }
    recordNumber = n;
  }

  /**
   * Expands a record compressed by the Doc scheme.
   */
  private static String uncompress(byte[] data) throws IOException {
    // a 2-byte code expands to at most 10 bytes
    byte[] out = new byte[data.length * 5];
    int i = 0, j = 0;

    while (i < data.length) {
      int b = data[i++] & 0xFF;
      if (b >= 0x01 && b <= 0x08) {
        while (b-- > 0) out[j++] = data[i++];
      } else if (b < 0x80) {
        out[j++] = (byte)b;
      } else if (b >= 0xC0) {
        out[j++] = ' ';
        out[j++] = (byte)(b ^ 0x80);
      } else {
        int code = ((b << 8) | (data[i++] & 0xFF)) & 0x3FFF;
        int dist = code >> 3;
        for (int len = (code & 7) + 3; len > 0; len--, j++) {
          out[j] = out[j - dist];
        }
      }
    }
    return new String(out, 0, j, "ISO-8859-1");
  }

  /**
   * Returns the number of the record last read, or -1 if none was read.
   */
  public int recordNumber() { return recordNumber; }

  /**
   * Returns the text of the record last read.
   */
  public String getText() { return text; }

  /**
   * Returns the length of the text of the record last read.
   */
  public int textLength() { return text.length(); }
}
