/*
 * Tests DocIterator on the test Doc files and on a file that is not a Doc.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocIteratorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsCompressedAndUncompressedText() throws IOException {
    // Both files must yield the same text, read char by char until DONE.
    for (String name : new String[] {"sample.pdb", "plain.pdb"}) {
      DocIterator ci = new DocIterator(DocReaderModelTest.copy(tmp, name));
      assertEquals(2, ci.getNumRecords());
      StringBuffer text = new StringBuffer();
      for (char c = ci.first(); c != CharacterIterator.DONE; c = ci.next()) {
        text.append(c);
      }
      assertEquals(name, DocReaderModelTest.sampleText(), text.toString());
    }
  }

  @Test
  public void refusesFileThatIsNotDoc() throws IOException {
    // Zero bytes give an empty title and a type and creator of zero chars, which isDocFile
    // rejects; the file is also longer than the 78-byte header.
    File f = tmp.newFile("notes.pdb");
    FileOutputStream out = new FileOutputStream(f);
    out.write(new byte[100]);
    out.close();
    try {
      new DocIterator(f);
      fail();
    } catch (IOException ex) {
      assertEquals("Not a Doc file", ex.getMessage());
    }
  }
}
