/*
 * Drives a real GUI on the Swing event thread through on, loading garden.sim from the classpath or
 * small SIM texts written to a temporary folder. The tests then read the window's package-private
 * state: the properties rows, element list, map centre, spinner model and timer. Dialogs from
 * showMessage are non-modal, so messages reads and disposes them. close disposes every window
 * after each test, and contents compares a world before saving with the same world reopened.
 */
package Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sema.Box;
import sema.Element;
import sema.World;

/**
 * Drives the main window on src/test/resources/Interface/garden.sim: a 20x20 map (10x10 MBoxes of
 * length 2, BOXFACTOR 2), a rock box at MBox 2,2, flowers at (4,4) and (14,12), a walker at (10,10).
 */
public class GUITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GUI gui;

    interface Action { void run() throws Exception; }

    /**
     * The action runs inside invokeAndWait, so the test waits until the event thread has finished
     * it. Checked exceptions cannot leave the Runnable, so they are kept in failure[0] and
     * rethrown on the test thread; errors such as failed asserts escape through invokeAndWait
     * itself.
     */
    private static void on(Action a) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { a.run(); } catch (Exception e) { failure[0] = e; }
        });
        if (failure[0] != null) throw failure[0];
    }

    /**
     * getResource resolves the name against the class's package, so the file is
     * Interface/garden.sim on the classpath.
     */
    private File garden() throws Exception {
        return new File(GUITest.class.getResource("garden.sim").toURI());
    }

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /**
     * Builds and shows the window on the event thread; edit loads one box per MBox, open uses the
     * file's BOXFACTOR.
     */
    private void show(File f, boolean edit) throws Exception {
        on(() -> {
            gui = new GUI();
            gui.setVisible(true);
            if (edit) gui.edit(f); else gui.open(f);
        });
    }

    @After
    public void close() throws Exception {
        // Disposing every window, including the one GUI.main builds, keeps frames from earlier
        // tests out of the frame search in mainOpensTheFileAndARefusedFileKeepsTheWorld.
        on(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    // the messages of the dialogs shown so far, which are closed
    private String messages() throws Exception {
        // Appended on the event thread and read only after invokeAndWait returns. Message text is
        // taken from the content pane's first component, the JOptionPane. Disposed dialogs are no
        // longer visible, so each call returns only messages shown since the last call, and ""
        // when there were none.
        StringBuilder s = new StringBuilder();
        on(() -> {
            for (Window w : gui.getOwnedWindows()) {
                if (w instanceof JDialog && w.isVisible()) {
                    s.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    w.dispose();
                }
            }
        });
        return s.toString();
    }

    /**
     * Searches the rows refresh last put in the table model; null if the selection has no such
     * property.
     */
    private String property(String name) {
        for (String[] row : gui.properties.rows) if (row[0].equals(name)) return row[1];
        return null;
    }

    private Element element(int id) { return gui.world.id2element(id); }

    // a press on the map at the pixel of the world point (x, y)
    private void click(float x, float y) {
        // Inverts the GUI's press handler: with 20 pixels by unit and a view whose left edge is at
        // 0, x = 4.2 gives pixel 84, which the handler turns back into 84 / 20 = 4.2.
        float pbu = gui.world.drawing.getPixelsByUnit();
        gui.map.dispatchEvent(new MouseEvent(gui.map, MouseEvent.MOUSE_PRESSED, 0, 0,
                Math.round((x - gui.map.getXu()) * pbu), Math.round((y - gui.map.getYu()) * pbu), 1, false));
    }

    // kind, x and y of every element, kind and height of the box under every unit square
    private static List<String> contents(World w) {
        // Boxes are sampled at the centre of each unit square, so a world with boxes of 2 and one
        // with boxes of 1 give lists of the same length. For example, x = 3 is sampled at 3.5:
        // column 1 with length 2, column 3 with length 1.
        List<String> l = new ArrayList<String>();
        for (Iterator it = w.getElements().values().iterator(); it.hasNext(); ) {
            Element e = (Element) it.next();
            l.add(e.getKind() + " " + e.getArea().getX() + " " + e.getArea().getY());
        }
        for (int x = 0; x < w.map.xLength; x++) {
            for (int y = 0; y < w.map.yLength; y++) {
                Box b = w.map.boxes[(int) ((x + 0.5f) / w.map.boxLength)][(int) ((y + 0.5f) / w.map.boxLength)];
                l.add(b.getKind() + " " + b.getHeight());
            }
        }
        return l;
    }

    @Test
    public void mainOpensTheFileAndARefusedFileKeepsTheWorld() throws Exception {
        // GUI.main queues its work with invokeLater, and the following invokeAndWait runs after it
        // in the same event queue, so the frame already exists when it is searched for.
        GUI.main(new String[]{garden().getPath()});
        on(() -> { for (Frame f : Frame.getFrames()) if (f instanceof GUI && f.isVisible()) gui = (GUI) f; });
        assertNotNull(gui);
        World w = gui.world;
        assertEquals("Garden", w.getName());
        assertEquals(3, gui.elementList.getModel().getSize());
        assertEquals(20f, w.drawing.getPixelsByUnit(), 0); // 40 pixels by MBox of length 2, zoom 1
        assertEquals(10f, gui.map.getCenterXu(), 0);
        assertEquals(10f, gui.map.getCenterYu(), 0);

        File broken = write("broken.sim", "NAME=Broken\nELEMENTS:\nexamples.NoSuchElement(float 1)\n");
        on(() -> gui.open(broken));
        assertTrue(messages().startsWith("Invalid SIM file. Error on line 3"));
        assertSame(w, gui.world);
        assertEquals(3, gui.elementList.getModel().getSize());
    }

    @Test
    public void theClockStepsRunsAndSaysTheEnd() throws Exception {
        show(garden(), false);
        SpinnerNumberModel speed = (SpinnerNumberModel) gui.speed.getModel();
        assertEquals(0.0, speed.getMinimum());
        assertEquals(20.0, speed.getMaximum());
        // The time factor of 5 comes from the file's drawing, clamped into the spinner's range of
        // 0 to 20.
        assertEquals(5f, gui.tFactor, 0);
        // step calls engine.next, which runs the events of a single date.
        on(() -> gui.step());
        assertEquals("1", property("Past events"));
        on(() -> gui.play());
        // Each tick moves the engine tFactor * realDelay / 1000 forward, so one second should
        // reach about 5; the bound of 1 leaves room for timer delays.
        Thread.sleep(1000);
        on(() -> gui.pause());
        double t = gui.world.engine.getTime();
        assertTrue("time " + t, t > 1); // about 5 time units a second
        assertEquals(String.format("  t = %.3f", t), gui.timeLabel.getText());
        assertFalse(element(2).getArea().getX() == 10f && element(2).getArea().getY() == 10f);

        // With no element there is no event, so the first tick gets EndOfSimulation, which pauses
        // the timer and shows the end message. The loop polls for up to five seconds.
        File empty = write("empty.sim", "NAME=Empty\nXMBOXES=2\nYMBOXES=2\nBOXFACTOR=1\nREALDISPLAYDELAY=10\nELEMENTS:\n");
        on(() -> { gui.open(empty); gui.play(); });
        for (int i = 0; i < 50 && gui.timer.isRunning(); i++) Thread.sleep(100);
        assertFalse(gui.timer.isRunning());
        assertEquals("The simulation is over: no event is left.", messages());
    }

    @Test
    public void zoomArrowKeysAndPreviewMoveTheView() throws Exception {
        show(garden(), false);
        // 1.25 to the tenth is about 9.3 and is clamped to maxZoom 4; 0.8 to the twentieth is
        // clamped to minZoom 0.25; 0.25 * 8 then gives 2.
        on(() -> { for (int i = 0; i < 10; i++) gui.zoom(1.25f); });
        assertEquals(4f, gui.world.drawing.getZoom(), 0);
        on(() -> { for (int i = 0; i < 20; i++) gui.zoom(0.8f); });
        assertEquals(0.25f, gui.world.drawing.getZoom(), 0);
        on(() -> gui.zoom(8)); // 2: the map is larger than the view
        float w = gui.map.getWidthu();
        assertTrue(w < 20);
        // VK_RIGHT calls moveView(1, 0), which adds a tenth of the view's width to the centre.
        on(() -> gui.map.dispatchEvent(new KeyEvent(gui.map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(10 + w / 10, gui.map.getCenterXu(), 1e-4);
        // the preview's 200 pixels stand for the map's 20 units
        assertEquals((10 + w / 10) * 10, gui.preview.getCenterX(), 1);
        assertEquals(100, gui.preview.getCenterY(), 1);
        int x = gui.preview.getCenterX(), y = gui.preview.getCenterY();
        // The press at the zone's centre sets inZone. A drag of -30, +20 pixels becomes -30 * 20 /
        // 200 = -3 and 20 * 20 / 200 = 2 units, so the centre's y goes from 10 to 12.
        on(() -> {
            gui.preview.dispatchEvent(new MouseEvent(gui.preview, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
            gui.preview.dispatchEvent(new MouseEvent(gui.preview, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x - 30, y + 20, 1, false));
        });
        assertEquals(10 + w / 10 - 3, gui.map.getCenterXu(), 1e-4);
        assertEquals(12, gui.map.getCenterYu(), 1e-4);
    }

    @Test
    public void clickOrListSelectsAndTheTableShowsItsProperties() throws Exception {
        show(garden(), false);
        assertEquals("Garden", property("name"));
        assertEquals("20", property("x boxes"));
        assertEquals("1", property("Future events"));
        // The point lies in both the rock box and the flower's area, and the flower is what the
        // properties show.
        on(() -> click(4.2f, 4.2f)); // on the flower over the rock
        assertEquals("flower", property("kind"));
        assertEquals("4.0", property("x"));
        assertNotNull(gui.icon.getIcon());
        // No element area contains this point, so the top element is null and the box's properties
        // are shown.
        on(() -> click(8.5f, 8.5f)); // grass only
        assertEquals("grass", property("kind"));
        assertEquals("8", property("x"));
        on(() -> gui.elementList.setSelectedIndex(2));
        assertEquals("2", property("ID"));
        assertEquals("10.0", property("x"));
        // A negative column fails the bounds check, so box and element are both null and the
        // world's properties are shown.
        on(() -> gui.selectAt(-1, 5)); // off the map: the world
        assertEquals("Garden", property("name"));
    }

    @Test
    public void aValueTypedInTheTableSetsTheProperty() throws Exception {
        show(garden(), false);
        on(() -> {
            gui.elementList.setSelectedIndex(0);
            for (int r = 0; r < gui.properties.getRowCount(); r++) {
                if (gui.properties.getValueAt(r, 0).equals("x")) {
                    gui.table.editCellAt(r, 1);
                    ((JTextField) gui.table.getEditorComponent()).setText("7");
                    // stopCellEditing calls setValueAt, then setProperty and refresh, within this
                    // same event-thread call, so the row is read back at once.
                    gui.table.getCellEditor().stopCellEditing(); // Enter
                    assertEquals("7.0", gui.table.getValueAt(r, 1)); // the row shows it, clock stopped
                }
            }
        });
        assertEquals(7f, element(0).getArea().getX(), 0);
    }

    @Test
    public void editShowsDeclarationsReplacesABoxAndAddsAnElement() throws Exception {
        show(garden(), true); // one box per MBox: boxes of length 2
        on(() -> gui.selectAt(4.2f, 4.2f));
        assertEquals("sema.Box(float 1,String \"rock\",Image \"rock.png\")", gui.boxField.getText());
        assertEquals("examples.Flower(float 4,float 4,Image \"flower.png\")", gui.elementCode.getText());
        // The flower at (4, 4) stands on the box at MBox 2,2; changeBox registers it again in the
        // new box, which the contains check below relies on.
        on(() -> gui.changeBox("sema.Box(float 0,String \"sand\",Image \"\")"));
        assertEquals("sand", gui.world.map.boxes[2][2].getKind());
        assertTrue(gui.world.map.boxes[2][2].getContents().contains(element(0)));
        // addElement selects the element it returns, so the table shows the new flower's
        // properties.
        on(() -> gui.addElement("#F3=examples.Flower(float 5,float 5,Image \"flower.png\")"));
        assertEquals(4, gui.elementList.getModel().getSize());
        assertEquals("5.0", property("x"));
        // The point lies in both flowers' areas; selectAt keeps the last one in the box contents,
        // the later flower.
        on(() -> gui.selectAt(5.2f, 5.2f)); // the new flower is drawn over the first one
        assertEquals("examples.Flower(float 5,float 5,Image \"flower.png\")", gui.elementCode.getText());

        on(() -> gui.addElement("#X=examples.NoSuchElement(float 1)"));
        assertEquals("invalid element declaration", messages());
        // Point (8, 8) is on box [4][4]; the declaration that cannot be built leaves the grass box
        // in place.
        on(() -> { gui.selectAt(8, 8); gui.changeBox("sema.Box(float 0)"); });
        assertTrue(messages().startsWith("readClass cannot create instance of sema.Box(float 0)"));
        assertEquals("grass", gui.world.map.boxes[4][4].getKind());
    }

    @Test
    public void aSavedWorldReopensTheSame() throws Exception {
        show(garden(), true);
        on(() -> {
            gui.selectAt(8, 8);
            gui.changeBox("sema.Box(float 0,String \"sand\",Image \"\")");
            gui.setProperty("height", "2");
            gui.addElement("#F3=examples.Flower(float 16,float 4,Image \"flower.png\")");
            gui.setProperty("y", "5");
            gui.selectAt(4, 4);
            gui.setProperty("x", "5");
            gui.selectAt(14, 12);
            gui.setProperty("y", "13");
            element(1).kill(null); // a changed element that leaves the world is not saved
        });
        List<String> before = contents(gui.world);
        assertTrue(before.contains("flower 16.0 5.0"));
        File saved = new File(tmp.getRoot(), "saved.sim");
        // The world is saved from edit mode with boxes of length 2 and reopened with boxes of
        // length 1; contents compares the two square by square, and an empty messages means
        // neither save nor open showed a dialog.
        on(() -> { gui.saveAs(saved); gui.open(saved); }); // edited with boxes of 2, opened with boxes of 1
        assertEquals("", messages());
        assertEquals(before, contents(gui.world));
    }
}
