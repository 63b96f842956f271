/*
 * Checks bookmarks end to end through DocReaderModel: a Doc file is written by hand or copied from
 * the test resources, then opened, and the listed names and offsets are compared. Moving to a
 * bookmark is checked against the model's current location. Edits, the reading place and the
 * record lengths must survive opening another doc and reopening in a new model, since open saves
 * the bookmarks of the doc it closes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BookmarkTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Writes an uncompressed one-record Doc file with bookmark records. */
  private File makeDoc(String text, String[] titles, int[] offsets) throws IOException {
    File f = tmp.newFile("made.pdb");
    DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
    // Record 0 holds the Doc header, record 1 the whole text, and each later record one bookmark.
    int n = 2 + titles.length;
    out.write(Arrays.copyOf("Made".getBytes("ISO-8859-1"), 32));
    // The 78-byte PRC header ends with the record count written below.
    out.write(new byte[28]);
    out.writeBytes("TEXtREAd");
    out.write(new byte[8]);
    out.writeShort(n);
    // Entry offsets run on from the end of the entry list; with two titles, n is 4 and record 0
    // starts at 78 + 8 * 4 = 110.
    for (int i = 0, loc = 78 + 8 * n; i < n; i++) {
      out.writeInt(loc);
      out.writeInt(i);
      loc += i == 0 ? 16 : i == 1 ? text.length() : 20;
    }
    // The 16-byte Doc header follows the PalmDOC layout: uncompressed, text length, one text
    // record of up to 4096 bytes, position 0.
    out.writeShort(1);
    out.writeShort(0);
    out.writeInt(text.length());
    out.writeShort(1);
    out.writeShort(4096);
    out.writeInt(0);
    out.writeBytes(text);
    for (int i = 0; i < titles.length; i++) {
      // Each bookmark record is a 16-byte zero-padded title then a 4-byte text offset, the 20
      // bytes counted above.
      out.write(Arrays.copyOf(titles[i].getBytes("ISO-8859-1"), 16));
      out.writeInt(offsets[i]);
    }
    out.close();
    return f;
  }

  private static void assertBookmarks(BookmarkModel bmks, String[] names, int[] offsets) {
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i], bmks.getBookmark(i).name);
      assertEquals(offsets[i], bmks.getBookmark(i).offset);
    }
    // A null just past the last entry shows that nothing extra is listed.
    assertNull(bmks.getBookmark(names.length));
  }

  @Test
  public void bookmarkRecordsAreListed() throws IOException {
    DocReaderModel model = DocReaderModelTest.newModel();
    model.open(makeDoc("Alpha part\nBeta part\n", new String[] {"Alpha", "Beta"},
                       new int[] {0, 11}).getPath());
    // "Alpha part\n" is 11 chars, so offset 11 is the start of "Beta part".
    assertBookmarks(model.getBookmarks(), new String[] {"Alpha", "Beta"}, new int[] {0, 11});
    model.getBookmarks().goBookmark(1);
    assertEquals(11, model.getCurrentLoc());
  }

  @Test
  public void tagMarksEachOccurrence() throws IOException {
    DocReaderModel model = DocReaderModelTest.newModel();
    model.open(DocReaderModelTest.copy(tmp, "sample.pdb").getPath());
    String text = DocReaderModelTest.sampleText();
    // The list stops at three entries, so the closing tag line itself gets no entry.
    assertBookmarks(model.getBookmarks(),
        new String[] {" 1 The Fox caf\u00e9", " 2 The Fox caf\u00e9", " 3 The Fox caf\u00e9"},
        new int[] {0, text.indexOf("Chapter 2"), text.indexOf("Chapter 3")});
    assertEquals(0, model.getCurrentLoc());
  }

  @Test
  public void editedBookmarksAndPlaceComeBack() throws IOException {
    String path = DocReaderModelTest.copy(tmp, "sample.pdb").getPath();
    DocReaderModel model = DocReaderModelTest.newModel();
    model.open(path);
    BookmarkModel bmks = model.getBookmarks();
    model.pageDown();
    int here = model.getCurrentLoc();
    // "Here" is added at the page reached by pageDown, and after deleting entry 0 it becomes entry
    // 2.
    bmks.addBookmark("Here");
    bmks.deleteBookmark(0);
    model.goTop();
    bmks.goBookmark(2);
    assertEquals(here, model.getCurrentLoc());
    String[] names = {" 2 The Fox caf\u00e9", " 3 The Fox caf\u00e9", "Here"};
    String text = DocReaderModelTest.sampleText();
    int[] offsets = {text.indexOf("Chapter 2"), text.indexOf("Chapter 3"), here};
    assertBookmarks(bmks, names, offsets);
    // opening another doc saves the bookmarks and place of this one
    model.open(DocReaderModelTest.copy(tmp, "plain.pdb").getPath());

    model = DocReaderModelTest.newModel();
    model.open(path);
    assertBookmarks(model.getBookmarks(), names, offsets);
    assertEquals(here, model.getCurrentLoc());
    // The text is longer than 4096 chars, so it spans one full record and a shorter one.
    assertArrayEquals(new int[] {4096, text.length() - 4096},
                      model.getBookmarks().getRecordLengths());
  }
}
