/*
 * Modal dialog listing bookmark names beside Add, Delete, Go and Cancel buttons, with a title
 * field above the list. Every control reports to the BookmarkCtrl passed in, and the list is
 * redrawn whenever the observed BookmarkModel notifies the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

class BookmarkView extends Dialog implements Observer {

  /**
   * Package-private so BookmarkCtrl can match event sources against these fields and read the
   * title and the selection.
   */
  List listBox;
  TextField bmkTitle;
  Button addButton, delButton, goButton, cancelButton;
  
  public BookmarkView(Frame parent, BookmarkCtrl ctrl) {
    super(parent, "Doc Bookmarks", true);
    setLayout(new BorderLayout());

    Container center = new Panel(new BorderLayout());
    bmkTitle = new TextField(50);
    center.add(bmkTitle, BorderLayout.NORTH);
    listBox = new List();
    listBox.addActionListener(ctrl);
    center.add(listBox, BorderLayout.CENTER);
    add(center, BorderLayout.CENTER);
    Container south = new Panel(new GridLayout(4, 1));
    addButton = new Button("Add");
    addButton.addActionListener(ctrl);
    south.add(addButton);
    delButton = new Button("Delete");
    delButton.addActionListener(ctrl);
    south.add(delButton);
    goButton = new Button("Go");
    goButton.addActionListener(ctrl);
    south.add(goButton);
    cancelButton = new Button("Cancel");
    cancelButton.addActionListener(ctrl);
    south.add(cancelButton);
    Container east = new Panel(new BorderLayout());
    east.add(south, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);

    pack();
    Dimension d = this.getSize();
    // Adds 100 pixels of height to the packed size, then centres the dialog. A 400 by 300 dialog,
    // size after the increase, on a 1024 by 768 screen is placed at (312, 234).
    d.height += 100;
    this.setSize(d);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation((screenSize.width - d.width) / 2, 
                     (screenSize.height - d.height) / 2);
  }

  public void update(Observable o, Object arg) {
    BookmarkModel model = (BookmarkModel)o;
    Bookmark bmk;
    int i;

    // Rebuilds the list from scratch, reading entries until getBookmark returns null for the first
    // missing index.
    listBox.removeAll();
    for (i = 0; (bmk = model.getBookmark(i)) != null; i++) {
      listBox.addItem(bmk.name);
    }
  }
}
