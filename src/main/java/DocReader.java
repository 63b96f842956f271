/**
 * Doc Reading Application.
 */
public class DocReader {

  /**
   * @param args not used.
   */
  public static void main(String args[]) {
    // Config.init runs first because its getters return null until it has.
    Config.init();
    DocReaderCtrl main = new DocReaderCtrl();
    main.run();
  }
}
