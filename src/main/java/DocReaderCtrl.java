/*
 * Wires up the reader window and routes its events. Buttons, arrow and paging keys, scroll-bar
 * moves and resizes all become navigation calls on one shared DocReaderModel, whose changes the
 * view observes. The searcher and the bookmark controller get the same view and model, so
 * positions they set show in the main window. Quitting saves the bookmarks before the process
 * exits.
 */
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Main Controller for the doc reader class.
 */
public class DocReaderCtrl implements
                                   ActionListener,
                                   ComponentListener,
                                   KeyListener,
                                   AdjustmentListener {

  DocReaderView view;
  DocReaderModel model;
  FileDialog fileDialog;
  Searcher searcher;
  BookmarkCtrl bookmarker;

  public DocReaderCtrl() {
    view = new DocReaderView(this);
    // The model is built after the view because it needs the view's bounds to lay out pages.
    model = new DocReaderModel(view.getViewBounds());
    model.addObserver(view);
    searcher = new Searcher(view, model);
    bookmarker = new BookmarkCtrl(view, model);
    fileDialog = new FileDialog(view);
    fileDialog.setMode(FileDialog.LOAD);
    fileDialog.setTitle("Open Doc file");
  }

  public void run() {
    view.setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src == view.openButton) {
      openFile();
    } else if (src == view.searchButton) {
      searcher.go();
    } else if (src == view.bmkButton) {
      bookmarker.go();
    } else if (src == view.topButton) {
      model.goTop();
    } else if (src == view.bottomButton) {
      model.goBottom();
    } else if (src == view.quitButton) {
      BookmarkModel bmks = model.getBookmarks();
      // The null check lets Quit still exit when the model has no bookmarks to save.
      if (bmks != null) { 
        bmks.save();
      }
      System.exit(0);
    }
  }

  private void openFile() {
    // The filter matches three-character extensions starting with p, such as .prc and .pdb. show
    // blocks until the user picks a file or cancels, and getFile is null on cancel.
    fileDialog.setFile("*.p??");
    fileDialog.show();
    if (fileDialog.getFile() != null) {
      model.open(fileDialog.getDirectory() + fileDialog.getFile());
    }
  }

  public void componentResized(ComponentEvent e) {
    // Bounds are updated first so that loadPage lays out text for the new window size.
    view.adjustBounds();
    model.loadPage();
  }

  // handle key pressed from keyboard
  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_UP:
        model.lineUp();
        // Consuming the key stops the component's default handling of it.
        e.consume();
        break;
      case KeyEvent.VK_DOWN:
        model.lineDown();
        e.consume();
        break;
      case KeyEvent.VK_PAGE_UP:
        model.pageUp();
        e.consume();
        break;
      case KeyEvent.VK_PAGE_DOWN:
        model.pageDown();
        e.consume();
        break;
      case KeyEvent.VK_HOME:
        model.goTop();
        e.consume();
        break;
      case KeyEvent.VK_END:
        model.goBottom();
        e.consume();
        break;
      default:
        break;
    }
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    int i;

    // Scrolling before a document is open does nothing.
    if (!model.isValid()) { 
      return;
    }
    switch (e.getAdjustmentType()) {
      case AdjustmentEvent.UNIT_INCREMENT :
        model.lineDown();
        break;
      case AdjustmentEvent.UNIT_DECREMENT :
        model.lineUp();
        break;
      case AdjustmentEvent.BLOCK_DECREMENT :
        model.pageUp();
        break;
      case AdjustmentEvent.BLOCK_INCREMENT :
        model.pageDown();
        break;
      // Dragging the thumb jumps straight to the scroll value, used as a text location. With
      // getEndLoc at 5000, a value of 1200 moves to 1200, and values outside 0 to 5000 are
      // ignored.
      case AdjustmentEvent.TRACK :
        i = e.getValue();
        if (i >= 0 && i <= model.getEndLoc()) { 
          model.setCurrentLoc(i);
        }
        break;
    }
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

}
