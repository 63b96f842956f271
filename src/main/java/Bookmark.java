/*
 * Serializable record pairing a bookmark title with a document character offset.
 */
import java.io.Serializable;

public class Bookmark implements Serializable {
  public String name;
  public int offset;

  public Bookmark(String name, int offset) {
    this.name = name;
    this.offset = offset;
  }
}
