/*
 * Shows a modal search dialog and moves the reader model's page to the next match of the typed
 * text. Each go() call builds a new dialog, whose Find and Cancel buttons report back to
 * actionPerformed on this object. Find searches forward from one char past the current location,
 * so pressing it again steps on to the next match.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Search dialog and its controller: finds a text in the open doc.
 */
class Searcher implements ActionListener {

  private Frame parent;
  private DocReaderModel model;
  private Dialog dialog;
  private TextField findText;
  private Checkbox ignoreCase;
  private Button findButton, cancelButton;

  public Searcher(Frame parent, DocReaderModel model) {
    this.parent = parent;
    this.model = model;
  }

  /**
   * Shows the search dialog, or beeps if no doc is open.
   */
  public void go() {
    if (!model.isValid()) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    // Modal, so show() below returns only after Cancel hides the dialog; Find leaves it open for
    // repeated searches.
    dialog = new Dialog(parent, "Search", true);
    dialog.setLayout(new BorderLayout());

    Container center = new Panel(new BorderLayout());
    findText = new TextField(30);
    center.add(findText, BorderLayout.NORTH);
    ignoreCase = new Checkbox("Ignore case");
    center.add(ignoreCase, BorderLayout.SOUTH);
    dialog.add(center, BorderLayout.CENTER);
    Container east = new Panel(new GridLayout(2, 1));
    findButton = new Button("Find");
    findButton.addActionListener(this);
    east.add(findButton);
    cancelButton = new Button("Cancel");
    cancelButton.addActionListener(this);
    east.add(cancelButton);
    dialog.add(east, BorderLayout.EAST);

    dialog.pack();
    Dimension d = dialog.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    dialog.setLocation((screenSize.width - d.width) / 2,
                       (screenSize.height - d.height) / 2);
    dialog.show();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton) {
      dialog.setVisible(false);
      dialog.dispose();
    } else if (e.getSource() == findButton) {
      find(findText.getText());
    }
  }

  // Moves the page to the next match after the current location.
  private void find(String s) {
    int loc = model.getCurrentLoc();

    // Blank or all-space text beeps and leaves the page where it is.
    if (s.trim().length() == 0) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    // Starting one past the page start skips a match already at the top; setCurrentLoc clamps this
    // to the last location.
    model.setCurrentLoc(loc + 1);
    if (!model.seek(s, ignoreCase.getState())) {
      // The move to loc + 1 already changed the page, so a failed search puts it back.
      model.setCurrentLoc(loc);
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
