/*
 * Runs the modal bookmark dialog for the open document. go builds a new BookmarkView, makes it an
 * observer of the document's BookmarkModel, fills it and then shows it. Button and list events
 * come back to actionPerformed, which passes adds, deletes and jumps to the model, and the model's
 * notifications redraw the list.
 */
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BookmarkCtrl implements ActionListener {

  private Frame parent;
  private BookmarkModel model;
  private BookmarkView view;
  private DocReaderModel docReaderModel;

  public BookmarkCtrl(Frame parent, DocReaderModel docReaderModel) {
    this.parent = parent;
    this.docReaderModel = docReaderModel;
  }

  public void go() {
    if (!docReaderModel.isValid()) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    view = new BookmarkView(parent, this);
    model = docReaderModel.getBookmarks();
    model.addObserver(view);
    model.update();
    view.show();
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src == view.cancelButton) {
      view.setVisible(false);
      view.dispose();
    } else if (src == view.addButton) {
      doAddBookmark();
    } else if (src == view.delButton) {
      // With nothing selected the index is -1, which the model ignores.
      model.deleteBookmark(view.listBox.getSelectedIndex());
    } else if (src == view.listBox || src == view.goButton) {
      goSelectedBookmark();
    }
  }

  private void goSelectedBookmark() {
    model.goBookmark(view.listBox.getSelectedIndex());
    view.setVisible(false);
    view.dispose();
  }

  private void doAddBookmark() {
    // A blank or whitespace-only title is refused with a beep.
    String s = view.bmkTitle.getText().trim();
    if (s.length() > 0) {
      model.addBookmark(s);
      view.bmkTitle.setText("");
      view.bmkTitle.requestFocus();
    } else { 
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
