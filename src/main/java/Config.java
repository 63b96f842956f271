import java.awt.Color;
import java.awt.Font;

/**
 * Configuration parameters for the application.  Currently these are all
 * hard-coded.
 */
class Config {

  private static Color textAreaFG;
  private static Color textAreaBG;
  private static Font textAreaFont;
  
  /**
   * Must run before the getters are used. Until then they return null.
   */
  public static void init() {
    textAreaFG = Color.black;
    textAreaBG = Color.white;
    textAreaFont = new Font("Serif", Font.PLAIN, 12);
  }

  /**
   * Returns foreground color text area.
   */
  public static final Color getTextAreaFG() {
    return textAreaFG;
  }

  /**
   * Returns background color for text area.
   */
  public static final Color getTextAreaBG() {
    return textAreaBG;
  }

  /**
   * Returns font for text area.
   */
  public static final Font getTextAreaFont() {
    return textAreaFont;
  }
}
