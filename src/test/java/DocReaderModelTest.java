/*
 * Tests DocReaderModel against sample.pdb at the size of a 300x200 text widget, also sharing the
 * text, file copying and model setup with the other tests. The tests check wrapping, the clamping
 * of every move, a failed open that keeps the doc already open, and forward search.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocReaderModelTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The text that sample.pdb and plain.pdb were made from, with
   * txt2pdbdoc (plain.pdb with -c); its text ends with the tag
   * <code>&lt;Chapter&gt;</code>.
   */
  static String sampleText() {
    StringBuffer b = new StringBuffer();
    for (int i = 1; i <= 75; i++) {
      if (i % 25 == 1) b.append("Chapter " + (i / 25 + 1) + " The Fox caf\u00e9\n");
      b.append("Line " + i + " tells how the quick brown fox jumps over the lazy dog again.\n");
    }
    return b.append("<Chapter>\n").toString();
  }

  /** Copies a test Doc file into the temporary folder. */
  static File copy(TemporaryFolder tmp, String name) throws IOException {
    File f = new File(tmp.getRoot(), name);
    // The leading slash looks the name up at the root of the classpath.
    InputStream in = DocReaderModelTest.class.getResourceAsStream("/" + name);
    Files.copy(in, f.toPath());
    in.close();
    return f;
  }

  /** The bounds of a 300x200 text widget. */
  static ViewBounds newBounds() {
    Config.init();
    TextWidget w = new TextWidget();
    w.removeComponentListener(w); // it has no image to resize headless
    w.setSize(300, 200);
    return new ViewBounds(w);
  }

  static DocReaderModel newModel() {
    return new DocReaderModel(newBounds());
  }

  @Test
  public void firstPageIsTextStartWrappedToWidth() throws IOException {
    ViewBounds bounds = newBounds();
    DocReaderModel model = new DocReaderModel(bounds);
    model.open(copy(tmp, "sample.pdb").getPath());

    assertEquals(0, model.getCurrentLoc());
    String[] lines = model.getText().split("\n");
    assertEquals(bounds.getRows(), lines.length);
    assertEquals("Chapter 1 The Fox caf\u00e9", lines[0]);
    assertTrue(lines[1].startsWith("Line 1 tells"));
    assertFalse(lines[2].startsWith("Line 2 "));
    for (int i = 0; i < lines.length; i++) {
      assertTrue(bounds.lineFits(new StringBuffer(lines[i])));
    }
    // The first word that wrapped must not fit on the line before it, which shows each break is as
    // late as it can be.
    String nextWord = lines[2].substring(0, lines[2].indexOf(' '));
    assertFalse(bounds.lineFits(new StringBuffer(lines[1] + " " + nextWord)));
    // wrapLine drops the space at which it breaks, so the page with newlines read as spaces is a
    // prefix of the text read the same way.
    String flat = sampleText().replace('\n', ' ');
    assertTrue(flat.startsWith(model.getText().replace('\n', ' ')));
  }

  @Test
  public void movesComeBackAndStayInRange() throws IOException {
    DocReaderModel model = newModel();
    model.open(copy(tmp, "sample.pdb").getPath());

    // At location 0, linesBefore stops at once, so both moves stay at the top.
    model.lineUp();
    model.pageUp();
    assertEquals(0, model.getCurrentLoc());
    model.pageDown();
    model.pageDown();
    int loc = model.getCurrentLoc();
    assertTrue(loc > 0);
    model.pageDown();
    // pageUp wraps again from the start of the paragraph, so it lands on the line boundary that
    // pageDown left.
    model.pageUp();
    assertEquals(loc, model.getCurrentLoc());
    model.lineDown();
    model.lineUp();
    assertEquals(loc, model.getCurrentLoc());

    model.goBottom();
    // The final newline ends the last line, and no empty line follows because layout stops at the
    // end index.
    assertTrue(model.getText().endsWith("lazy dog again.\n<Chapter>"));
    int bottom = model.getCurrentLoc();
    // At the bottom, the next page would start at the end index, so pageDown does nothing.
    model.pageDown();
    assertEquals(bottom, model.getCurrentLoc());
    // lineDown refuses a move whose next line starts at the end index, so the page shrinks to the
    // last line and never empties.
    for (int i = 0; i < 20; i++) model.lineDown();
    assertTrue(model.getCurrentLoc() <= model.getEndLoc());
    assertEquals("<Chapter>", model.getText());
    model.goTop();
    assertEquals(0, model.getCurrentLoc());
  }

  @Test
  public void notDocFileLeavesReaderAsItWas() throws IOException {
    DocReaderModel model = newModel();
    File notDoc = tmp.newFile("notes.pdb");
    // With no doc open, every move returns at once.
    model.lineDown();
    model.pageUp();
    model.goBottom();
    // The empty file fails to open, and the model still has no doc.
    model.open(notDoc.getPath());
    assertFalse(model.isValid());

    model.open(copy(tmp, "sample.pdb").getPath());
    model.pageDown();
    String page = model.getText();
    // A failed open keeps the open doc and its page.
    model.open(notDoc.getPath());
    assertTrue(model.isValid());
    assertEquals(page, model.getText());
  }

  @Test
  public void seekFindsNextMatch() throws IOException {
    DocReaderModel model = newModel();
    model.open(copy(tmp, "sample.pdb").getPath());

    // The case-sensitive search finds no match, and the location is kept.
    assertFalse(model.seek("LINE 70", false));
    assertEquals(0, model.getCurrentLoc());
    assertTrue(model.seek("LINE 70", true));
    assertEquals(sampleText().indexOf("Line 70"), model.getCurrentLoc());
    assertTrue(model.getText().startsWith("Line 70 tells"));
    // Search starts at the current location itself, so a match there stays put.
    assertTrue(model.seek("Line 7", false));
    assertEquals(sampleText().indexOf("Line 70"), model.getCurrentLoc());
    model.lineDown();
    assertTrue(model.seek("Line 7", false));
    assertTrue(model.getText().startsWith("Line 71 tells"));
    int loc = model.getCurrentLoc();
    // Search only goes forward, and "Chapter 2" lies behind, so the page is kept.
    assertFalse(model.seek("Chapter 2", false));
    assertEquals(loc, model.getCurrentLoc());
  }
}
