package Interface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

import RenriTor.ZGCarteSEMA;
import RenriTor.ZGPreviewSEMA;
import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Engine;
import sema.World;

/**
 * The main window: shows a world on a ZGCarteSEMA with its ZGPreviewSEMA, runs its clock, shows
 * and changes the properties of the selected element, box or world, and opens, edits and saves
 * SIM files through SimFileRW.
 */
public class GUI extends JFrame {

    World world;
    private SimFileRW rw; // the SimFileRW that loaded the world, for editing and saving
    private boolean editing = false;
    float tFactor;
    private Box selectedBox;
    private Element selectedElement;
    private boolean listing = false; // true while the element list is set by the program

    final ZGCarteSEMA map = new ZGCarteSEMA();
    final ZGPreviewSEMA preview = new ZGPreviewSEMA();
    final Timer timer = new Timer(200, e -> tick());
    final JButton playButton = new JButton("Play");
    final JLabel timeLabel = new JLabel();
    final JSpinner speed = new JSpinner();
    private final DefaultListModel<Element> listModel = new DefaultListModel<Element>();
    final JList<Element> elementList = new JList<Element>(listModel);
    final PropertiesModel properties = new PropertiesModel();
    final JTable table = new JTable(properties);
    final JLabel icon = new JLabel();
    private final JPanel editPanel = new JPanel(new GridLayout(0, 1));
    final JTextField boxField = new JTextField();
    final JTextField elementCode = new JTextField();
    final JTextField elementField = new JTextField();
    private final JMenuItem saveItem = new JMenuItem("Save as...");
    private final JFileChooser chooser = new JFileChooser(".");

    /** The rows of getProperties() of the selection; a value typed in calls setProperties. */
    class PropertiesModel extends AbstractTableModel {
        String[][] rows = new String[0][];

        public int getRowCount() { return rows.length; }

        public int getColumnCount() { return 2; }

        public String getColumnName(int c) { return c == 0 ? "Property" : "Value"; }

        public Object getValueAt(int r, int c) { return rows[r][c]; }

        public boolean isCellEditable(int r, int c) { return c == 1; }

        public void setValueAt(Object value, int r, int c) { setProperty(rows[r][0], (String) value); }
    }

    public GUI() {
        super("Sema");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JMenu file = new JMenu("File");
        JMenuItem open = new JMenuItem("Open...");
        open.addActionListener(e -> { File f = choose(false); if (f != null) open(f); });
        JMenuItem edit = new JMenuItem("Edit...");
        edit.addActionListener(e -> { File f = choose(false); if (f != null) edit(f); });
        saveItem.addActionListener(e -> { File f = choose(true); if (f != null) saveAs(f); });
        JMenuItem quit = new JMenuItem("Quit");
        quit.addActionListener(e -> System.exit(0));
        file.add(open);
        file.add(edit);
        file.add(saveItem);
        file.add(quit);
        JMenuBar menu = new JMenuBar();
        menu.add(file);
        setJMenuBar(menu);
        chooser.setFileFilter(new FileNameExtensionFilter("SIM files", "sim"));

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        playButton.addActionListener(e -> { if (timer.isRunning()) pause(); else play(); });
        JButton stepButton = new JButton("Step");
        stepButton.addActionListener(e -> step());
        speed.addChangeListener(e -> tFactor = ((Number) speed.getValue()).floatValue());
        speed.setMaximumSize(new Dimension(80, 30));
        JButton zoomOut = new JButton("Zoom -");
        zoomOut.addActionListener(e -> zoom(0.8f));
        JButton zoomIn = new JButton("Zoom +");
        zoomIn.addActionListener(e -> zoom(1.25f));
        bar.add(playButton);
        bar.add(stepButton);
        bar.add(new JLabel("  Time factor "));
        bar.add(speed);
        bar.add(zoomOut);
        bar.add(zoomIn);
        bar.add(timeLabel);

        // a click selects what is under the pointer (and gives the map the focus for the arrow keys)
        map.setFocusable(true);
        map.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                float pbu = world.drawing.getPixelsByUnit();
                selectAt(map.getXu() + e.getX() / pbu, map.getYu() + e.getY() / pbu);
            }
        });
        map.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_LEFT: moveView(-1, 0); break;
                    case KeyEvent.VK_RIGHT: moveView(1, 0); break;
                    case KeyEvent.VK_UP: moveView(0, -1); break;
                    case KeyEvent.VK_DOWN: moveView(0, 1); break;
                }
            }
        });
        map.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) { showView(); }
        });

        // dragging the preview's zone moves the view
        MouseAdapter drag = new MouseAdapter() {
            private int x0, y0;
            private float cx0, cy0;
            private boolean inZone;

            public void mousePressed(MouseEvent e) {
                inZone = preview.isInZone(e.getX(), e.getY());
                x0 = e.getX();
                y0 = e.getY();
                cx0 = map.getCenterXu();
                cy0 = map.getCenterYu();
            }

            public void mouseDragged(MouseEvent e) {
                if (inZone) setCenter(cx0 + (e.getX() - x0) * world.map.xLength / preview.width,
                        cy0 + (e.getY() - y0) * world.map.yLength / preview.height);
            }
        };
        preview.addMouseListener(drag);
        preview.addMouseMotionListener(drag);

        elementList.addListSelectionListener(e -> {
            if (!listing && elementList.getSelectedValue() != null) select(null, elementList.getSelectedValue());
        });

        JButton replace = new JButton("Replace");
        replace.addActionListener(e -> changeBox(boxField.getText()));
        JButton add = new JButton("Add");
        add.addActionListener(e -> addElement(elementField.getText()));
        elementCode.setEditable(false);
        editPanel.setBorder(BorderFactory.createTitledBorder("Edit"));
        editPanel.add(row("Box ", boxField, replace));
        editPanel.add(row("Element ", elementCode, null));
        editPanel.add(row("New element ", elementField, add));

        JPanel props = new JPanel(new BorderLayout());
        props.add(icon, BorderLayout.WEST);
        props.add(new JScrollPane(table), BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(elementList), props);
        split.setResizeWeight(0.3);
        JPanel top = new JPanel();
        top.add(preview);
        JPanel side = new JPanel(new BorderLayout());
        side.add(top, BorderLayout.NORTH);
        side.add(split, BorderLayout.CENTER);
        side.add(editPanel, BorderLayout.SOUTH);
        side.setPreferredSize(new Dimension(420, 0));

        add(bar, BorderLayout.NORTH);
        add(map, BorderLayout.CENTER);
        add(side, BorderLayout.EAST);
        setSize(1100, 750);
        display(new World(), null, false);
    }

    private static JPanel row(String label, JComponent field, JButton button) {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(label), BorderLayout.WEST);
        p.add(field, BorderLayout.CENTER);
        if (button != null) p.add(button, BorderLayout.EAST);
        return p;
    }

    private File choose(boolean save) {
        int r = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return r == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** Opens a SIM file to run it. */
    void open(File f) { load(f, false); }

    /** Opens a SIM file to edit it, with one box per MBox. */
    void edit(File f) { load(f, true); }

    // a file SimFileRW refuses leaves the world on screen as it was
    private void load(File f, boolean forEdit) {
        SimFileRW r = new SimFileRW();
        try {
            display(forEdit ? r.edit(f) : r.open(f), r, forEdit);
            setTitle("Sema - " + f.getName());
        } catch (SimFileRW.InvalidSIMfile e) {
            showMessage(e.getMessage());
        }
    }

    // shows a world with the zoom, time factor, delay and centre of its drawing, nothing selected
    private void display(World w, SimFileRW r, boolean forEdit) {
        pause();
        world = w;
        rw = r;
        editing = forEdit;
        Drawing d = w.drawing;
        d.setZoom(d.getZoom()); // pixels per unit stay 0 until setZoom is called
        map.init(w);
        map.setHighlightSelectedBox(forEdit);
        timer.setDelay(d.realDelay);
        speed.setModel(new SpinnerNumberModel(Math.max(d.minTfactor, Math.min(d.maxTfactor, d.tFactor)),
                d.minTfactor, d.maxTfactor, (d.maxTfactor - d.minTfactor) / 100));
        tFactor = ((Number) speed.getValue()).floatValue();
        saveItem.setEnabled(forEdit);
        editPanel.setVisible(forEdit);
        setCenter(d.centerX, d.centerY);
        select(null, null);
    }

    /** Saves the world with the SimFileRW that loaded it. */
    void saveAs(File f) {
        try {
            rw.save(f, world);
        } catch (IOException e) {
            showMessage(e.getMessage());
        }
    }

    /** Shows a message in a dialog that leaves the window running. */
    void showMessage(String text) {
        JDialog d = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE).createDialog(this, "Sema");
        d.setModal(false);
        d.setVisible(true);
    }

    void play() {
        timer.start();
        playButton.setText("Pause");
    }

    void pause() {
        timer.stop();
        playButton.setText("Play");
    }

    /** Runs the events of the next date. */
    void step() { advance(false); }

    // every realDelay ms of real time, the engine goes tFactor*realDelay/1000 forward
    private void tick() { advance(true); }

    private void advance(boolean tick) {
        Engine engine = world.engine;
        try {
            if (tick) engine.gotoDate(new Double(engine.getTime() + tFactor * world.drawing.realDelay / 1000.0));
            else engine.next();
        } catch (Engine.EndOfSimulation e) {
            pause();
            showMessage("The simulation is over: no event is left.");
        } catch (Engine.SimulationError e) {
            pause();
            showMessage(e.getMessage());
        }
        refresh();
    }

    /** Multiplies the zoom by factor, kept between minZoom and maxZoom. */
    void zoom(float factor) {
        Drawing d = world.drawing;
        d.setZoom(Math.max(d.minZoom, Math.min(d.maxZoom, d.getZoom() * factor)));
        showView();
    }

    /** Moves the view by a tenth of its width (dx) or height (dy). */
    void moveView(int dx, int dy) {
        setCenter(map.getCenterXu() + dx * map.getWidthu() / 10, map.getCenterYu() + dy * map.getHeightu() / 10);
    }

    /** Centres the view on a point of the map. */
    void setCenter(float x, float y) {
        map.setCenterXu(Math.max(0, Math.min(world.map.xLength, x)));
        map.setCenterYu(Math.max(0, Math.min(world.map.yLength, y)));
        showView();
    }

    // the preview's zone is the visible part of the map, relative to the map's size
    private void showView() {
        float xl = world.map.xLength, yl = world.map.yLength;
        preview.setZoneSize(map.getWidthu() / xl, map.getHeightu() / yl);
        preview.setCenterPosition(map.getCenterXu() / xl, map.getCenterYu() / yl);
        map.repaint();
    }

    /** Selects the box at the point (x, y) of the map and the element drawn on top there. */
    void selectAt(float x, float y) {
        int i = (int) Math.floor(x / world.map.boxLength), j = (int) Math.floor(y / world.map.boxLength);
        Box b = null;
        Element top = null;
        if (i >= 0 && j >= 0 && i < world.map.xBoxes && j < world.map.yBoxes) {
            b = world.map.boxes[i][j];
            // the contents are in drawing order: the last one there is drawn on top
            for (Iterator it = b.getContents().iterator(); it.hasNext(); ) {
                Element e = (Element) it.next();
                if (e.getArea().isIn(x, y)) top = e;
            }
        }
        select(b, top);
    }

    void select(Box b, Element e) {
        selectedBox = b;
        selectedElement = e;
        map.setSelectedBox(b);
        map.setSelectedElement(e);
        listing = true;
        if (e == null) elementList.clearSelection();
        else elementList.setSelectedValue(e, true);
        listing = false;
        icon.setIcon(e != null ? e.getIcon() : b != null ? b.getIcon() : null);
        if (editing) {
            boxField.setText(b == null ? "" : rw.codeOf(b));
            elementCode.setText(e == null ? "" : rw.codeOf(e));
        }
        refresh();
    }

    // brings the time, the element list, the properties and the map up to date
    private void refresh() {
        if (selectedElement != null && world.id2element(selectedElement.id) == null) {
            select(selectedBox, null); // the selected element is gone
            return;
        }
        timeLabel.setText(String.format("  t = %.3f", world.engine.getTime()));
        ArrayList elements = new ArrayList(world.getElements().values());
        if (!elements.equals(Collections.list(listModel.elements()))) {
            listing = true;
            listModel.clear();
            for (Object o : elements) listModel.addElement((Element) o);
            if (selectedElement != null) elementList.setSelectedValue(selectedElement, false);
            listing = false;
        }
        if (!table.isEditing()) {
            properties.rows = selectedElement != null ? selectedElement.getProperties()
                    : selectedBox != null ? selectedBox.getProperties() : world.getProperties();
            properties.fireTableDataChanged();
        }
        map.repaint();
    }

    /** Sets a property of the selection; in edit mode the change is marked for saving. */
    void setProperty(String name, String value) {
        if (selectedElement != null) {
            selectedElement.setProperties(name, value);
            if (editing) rw.elementChanged(selectedElement);
        } else if (selectedBox != null) {
            selectedBox.setProperties(name, value);
            if (editing) rw.boxChanged(selectedBox);
        } else world.setProperties(name, value);
        table.removeEditor(); // the edited row shows the new value at once
        refresh();
    }

    /** Replaces the selected box by a new one made from a declaration. */
    void changeBox(String code) {
        Box old = selectedBox;
        if (old == null) return;
        try {
            Box b = rw.changeBox(world, old.x, old.y, code);
            rw.boxChanged(b);
            // the elements of the old box register in the new one
            for (Iterator it = old.getContents().iterator(); it.hasNext(); ) {
                Element e = (Element) it.next();
                e.getArea().setElement(e);
            }
            select(b, selectedElement);
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
    }

    /** Adds an element from a declaration line, such as #F=examples.Flower(float 3,float 4,Image ""). */
    void addElement(String line) {
        try {
            select(null, rw.addElement(line, world));
        } catch (SimFileRW.InvalidSIMfile e) {
            showMessage(e.getMessage());
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            GUI gui = new GUI();
            gui.setVisible(true);
            if (args.length > 0) gui.open(new File(args[0]));
        });
    }
}
