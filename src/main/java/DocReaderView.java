import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

/**
 * Main window of the doc reader: the buttons, the text and a scrollbar.
 */
class DocReaderView extends Frame implements Observer {

  Button openButton, searchButton, bmkButton, topButton, bottomButton,
         quitButton;
  private TextWidget textWidget;
  private Scrollbar scrollbar;
  private ViewBounds viewBounds;

  /**
   * Builds the window and registers the controller with its parts.
   */
  public DocReaderView(DocReaderCtrl ctrl) {
    super("DocReader");
    setLayout(new BorderLayout());

    Container north = new Panel(new FlowLayout(FlowLayout.LEFT));
    openButton = addButton(north, "Open", ctrl);
    searchButton = addButton(north, "Search", ctrl);
    bmkButton = addButton(north, "Bookmarks", ctrl);
    topButton = addButton(north, "Top", ctrl);
    bottomButton = addButton(north, "Bottom", ctrl);
    quitButton = addButton(north, "Quit", ctrl);
    add(north, BorderLayout.NORTH);
    textWidget = new TextWidget();
    textWidget.addKeyListener(ctrl);
    textWidget.addComponentListener(ctrl);
    add(textWidget, BorderLayout.CENTER);
    scrollbar = new Scrollbar(Scrollbar.VERTICAL);
    scrollbar.addAdjustmentListener(ctrl);
    scrollbar.setFocusable(false);
    add(scrollbar, BorderLayout.EAST);
    viewBounds = new ViewBounds(textWidget);

    Dimension d = new Dimension(640, 480);
    this.setSize(d);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation((screenSize.width - d.width) / 2,
                     (screenSize.height - d.height) / 2);
  }

  // Buttons and scrollbar take no focus, so the keys reach the text widget.
  private static Button addButton(Container c, String label, DocReaderCtrl ctrl) {
    Button b = new Button(label);
    b.addActionListener(ctrl);
    b.setFocusable(false);
    c.add(b);
    return b;
  }

  /**
   * Returns the bounds of the text area.
   */
  public ViewBounds getViewBounds() {
    return viewBounds;
  }

  /**
   * Takes the new size of the text area into its bounds.
   */
  public void adjustBounds() {
    viewBounds.setBounds(textWidget, false);
  }

  /**
   * Shows the page of the model and sets the scrollbar to its location.
   */
  public void update(Observable o, Object arg) {
    DocReaderModel model = (DocReaderModel)o;
    String text = model.getText();

    setTitle("DocReader - " + model.getTitle());
    textWidget.setText(text);
    scrollbar.setValues(model.getCurrentLoc(), text.length(), 0,
                        model.getEndLoc() + text.length());
  }
}
