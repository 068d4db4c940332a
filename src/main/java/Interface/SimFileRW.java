/*
 * Reads a text scenario file into a World and writes it back. open reads header KEY=value lines
 * first. At BOXES: or ELEMENTS: it uses reflection through readClass to build the engine, drawing,
 * map, boxes, nature, world and elements, in that order, because each constructor takes objects
 * built before it. While loading it records shared state: header text, box codes, element
 * declarations and names, and named objects for selftype and image arguments. save, codeOf,
 * changeBox, addElement and the change notifications later read or update that state, so a file
 * must be opened before they are used, and each open resets it.
 */
package Interface;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Engine;
import sema.Map;
import sema.Nature;
import sema.World;

/**
 * Class for storing and loading informations to/from SIM files.
 */
public class SimFileRW extends Component {

    /**
     * Empty constructor signature and argument list, passed to readClass when a declared class
     * gets no leading arguments, as for the engine and for nested class arguments.
     */
    private static final Class[] emptyTypes = new Class[]{};
    private static final Object[] emptyArgs = new Object[]{};

    /**
     * Being a Component lets this class supply a toolkit for image loading and be the component a
     * MediaTracker is built on.
     */
    private final Toolkit toolkit = this.getToolkit();
    /**
     * Tracks every image started by readImage so open can block until all have loaded; replaced on
     * each open so it only waits for that file's images.
     */
    private MediaTracker mediaTracker = new MediaTracker(this);
    /**
     * Upper-case name to object: ENGINE, DRAWING, MAP, NATURE and WORLD, header images under their
     * keys, matrix box shortcuts mapped to their box code, and '#'-named elements. readClass
     * resolves selftype and image arguments here, and matrix rows resolve their shortcuts here.
     */
    private TreeMap selftypes;
    private TreeMap elements; // String (indentifier) --> Element instance
    /**
     * Keeps declaration order, which save follows when it writes the elements back.
     */
    private Vector elementsLine; // an Object[2] for each element (first is code, second is identifier)
    private TreeMap element2line; // Element --> String (line of code)
    private int elementI;
    /**
     * Header text up to but not including the BOXES: or ELEMENTS: line, replayed verbatim at the
     * top of every save.
     */
    private String beginOfFile = "";
    /**
     * Maps each box that save must write to its declaration code; in default mode it also holds
     * the key "default" mapped to the default box code, which boxChanged and codeOf use for boxes
     * never individually declared.
     */
    private HashMap changedBoxes;
    private File currentfile = null;
    private String currentpath = ""; // used to find images
    private int imageIndice = 0;
    /**
     * "on" or "off"; selects between reading boxes as a shortcut matrix or as default boxes plus
     * i,j overrides, and tells save whether the header must switch it off.
     */
    private String matrixInputMode = "off";
    @SuppressWarnings("unchecked")
    private HashMap hasChangedElement = new HashMap(); // Element --> String ("")

    /**
     * Exception class for parsing errors in SIM files.
     */
    public static class InvalidSIMfile extends Exception {
        public InvalidSIMfile(String message) {
            super(message);
        }
    }

    /**
     * Loads a world from a SIM file.
     *
     * @param f The SIM file.
     * @throws InvalidSIMfile An exception thrown, when parsing error in SIM file has detected.
     */
    public World open(File f) throws InvalidSIMfile {
        return open(f, 0);
    }

    /**
     * Loads a world from a SIM file for editing, with a box factor of 1.
     *
     * @param f The SIM file.
     * @throws InvalidSIMfile An exception thrown, when parsing error in SIM file has detected.
     */
    public World edit(File f) throws InvalidSIMfile {
        // A factor of 1 makes each MBox a single box, and because the argument is nonzero the
        // file's BOXFACTOR is ignored.
        return open(f, 1);
    }

    /**
     * Loads a world (simulated scenery) from a SIM file.
     * Called by <code>open(File f)</code> and <code>edit(File f)</code>.
     *
     * @param f         The SIM file.
     * @param boxFactor Number of boxes per MBox side; 0 to use the BOXFACTOR value of the file.
     * @throws InvalidSIMfile An exception thrown, when parsing error in SIM file has detected.
     */
    @SuppressWarnings("unchecked")
    public World open(File f, int boxFactor) throws InvalidSIMfile {
        // All per-file state is reset here, so a second open never mixes in names, codes or images
        // from an earlier file.
        currentfile = f;
        currentpath = f.getParent();
        selftypes = new TreeMap();
        elements = new TreeMap();
        elementsLine = new Vector();
        element2line = new TreeMap();
        elementI = 1;
        beginOfFile = "";
        changedBoxes = new HashMap();
        imageIndice = 0;
        mediaTracker = new MediaTracker(this);
        matrixInputMode = "off";
        hasChangedElement = new HashMap();

        // Defaults used when the header omits a key; each header line may overwrite one of them,
        // and a repeated key keeps its last value.
        String name = "A simulation";
        String comments = "No comments";
        String engineClass = "sema.Engine";
        String mapClass = "sema.Map";
        String natureClass = "sema.Nature";
        String drawingClass = "sema.Drawing";
        String modelisationClass = "sema.World";
        String defaultMboxClass = "sema.Box(float 0,String \"DefaultBox\", Image \"\")";
        Float minZoom = new Float(0.0f);
        Float maxZoom = new Float(10.0f);
        Float minTfactor = new Float(0.0f);
        Float maxTfactor = new Float(100.0f);
        Float tFactor = new Float(1.0f);
        Float zoomFactor = new Float(1.0f);
        Float centerX = null;
        Float centerY = null;
        Integer virtualDisplayDelay = new Integer(20000);
        Integer realDisplayDelay = new Integer(200);
        float pixelsByMbox = 80.0f;
        float mBoxLength = 1.0f;
        int xMboxes = 10;
        int yMboxes = 10;
        Engine engine = null;
        Map map = null;
        Nature nature = null;
        Drawing drawing = null;
        World world = null;

        // lecture du fichier
        String oldBeginOfFile = "";
        // Wraps the file reader and counts every physical line read, skipped ones included, so
        // error messages can quote the line number.
        class Open {
            private RandomAccessFile ch;
            public int lineNumber;

            public Open(File f) throws Exception {
                ch = new RandomAccessFile(f, "r");
            }

            public void close() {
                try {
                    ch.close();
                } catch (Exception e) { /* */ }
            }

            // skips blank lines and lines starting with '/'
            private String inputline() throws Exception {
                // At end of file readLine returns null and the trim call throws; every caller
                // treats any exception from inputline as end of input and sets line to null.
                String line = ch.readLine();
                lineNumber++;
                while (line.trim().equals("") || line.charAt(0) == '/') {
                    line = ch.readLine();
                    lineNumber++;
                }
                return line;
            }

        }
        Open sim = null;

        String s1, s2, line = null;
        try {
            sim = new Open(currentfile);
            // The first significant line is read apart from the main try, so a file holding only
            // blank or '/' lines, or one that cannot be read, is reported as unable to open.
            line = sim.inputline();
        } catch (Exception e) {
            if (sim != null) sim.close();
            throw new InvalidSIMfile("Unable to open file");
        }

        try {
            // Header loop. Once BOXES or ELEMENTS is met, the inner loops read to end of file, so
            // header keys placed after that line are never taken as header keys.
            while (line != null) {

                // The line is appended before it is recognised, so oldBeginOfFile can take it back
                // when it turns out to be the BOXES:/ELEMENTS: line.
                oldBeginOfFile = beginOfFile;
                beginOfFile = beginOfFile + line + "\n";
                // Keys are upper-cased by readBalises, so header keys match in any case.
                String[] balises = readBalises(line);
                s1 = balises[0];
                s2 = balises[1];
                if (s1.equals("NAME")) name = s2;
                else if (s1.equals("COMMENTS")) comments = s2;
                else if (s1.equals("ENGINE")) engineClass = s2;
                else if (s1.equals("MAP")) mapClass = s2;
                else if (s1.equals("NATURE")) natureClass = s2;
                else if (s1.equals("MODELISATION")) modelisationClass = s2;
                else if (s1.equals("MBOXLENGTH")) {
                    mBoxLength = Float.parseFloat(s2);
                    if (mBoxLength <= 0) throw new Exception("negative value for MBOXLENGTH");
                } else if (s1.equals("BOXFACTOR")) {
                    // A nonzero boxFactor argument, as from edit, takes precedence over the file's
                    // BOXFACTOR; with 0 the file value is used if present.
                    if (boxFactor == 0) {
                        boxFactor = Integer.parseInt(s2);
                        if (boxFactor <= 0)
                            throw new Exception("negative value for BOXFACTOR");
                    }
                } else if (s1.equals("DRAWING")) drawingClass = s2;
                else if (s1.equals("REALDISPLAYDELAY")) {
                    realDisplayDelay = new Integer(Integer.parseInt(s2));
                    if (realDisplayDelay.floatValue() < 0) throw new Exception("negative value for REALDISPLAYDELAY");
                } else if (s1.equals("VIRTUALDISPLAYDELAY")) {
                    virtualDisplayDelay = new Integer(Integer.parseInt(s2));
                    if (virtualDisplayDelay.floatValue() <= 0) throw new Exception("negative value for VIRTUALDISPLAYDELAY");
                } else if (s1.equals("TIMEFACTOR")) {
                    tFactor = new Float(Float.parseFloat(s2));
                    if (tFactor < 0) throw new Exception("negative value for TIMEFACTOR");
                } else if (s1.equals("ZOOM")) {
                    zoomFactor = new Float(Float.parseFloat(s2));
                    if (zoomFactor < 0) throw new Exception("negative value for ZOOM");
                } else if (s1.equals("CENTERX")) {
                    centerX = new Float(Float.parseFloat(s2));
                    if (centerX < 0) throw new Exception("negative value for CENTERX");
                } else if (s1.equals("CENTERY")) {
                    centerY = new Float(Float.parseFloat(s2));
                    if (centerY < 0) throw new Exception("negative value for CENTERY");
                } else if (s1.equals("MINZOOM")) {
                    minZoom = new Float(Float.parseFloat(s2));
                    if (minZoom < 0) throw new Exception("negative value for MINZOOM");
                } else if (s1.equals("MAXZOOM")) {
                    maxZoom = new Float(Float.parseFloat(s2));
                    if (maxZoom <= 0) throw new Exception("negative value for MAXZOOM");
                } else if (s1.equals("MINTFACTOR")) {
                    minTfactor = new Float(Float.parseFloat(s2));
                    if (minTfactor < 0) throw new Exception("negative value for MINTFACTOR");
                } else if (s1.equals("MAXTFACTOR")) {
                    maxTfactor = new Float(Float.parseFloat(s2));
                    if (maxTfactor < 0) throw new Exception("negative value for MAXTFACTOR");
                } else if (s1.equals("PIXELSBYMBOX")) {
                    pixelsByMbox = Float.parseFloat(s2);
                    if (pixelsByMbox <= 0) throw new Exception("negative value for PIXELSBYMBOX");
                } else if (s1.equals("XMBOXES")) {
                    xMboxes = Integer.parseInt(s2);
                    if (xMboxes <= 0) throw new Exception("negative value for XMBOXES");
                } else if (s1.equals("YMBOXES")) {
                    yMboxes = Integer.parseInt(s2);
                    if (yMboxes <= 0) throw new Exception("negative value for YMBOXES");
                } else if (s1.equals("MATRIXINPUTMODE")) {
                    if (s2.toLowerCase().equals("on")) matrixInputMode = "on";
                    else if (s2.toLowerCase().equals("off")) matrixInputMode = "off";
                    else
                        throw new Exception("invalid value for MATRIXINPUTMODE (should be on or off)");
                } else if (s1.equals("DEFAULTBOX")) defaultMboxClass = s2;
                else if (s1.equals("BOXES") || s1.equals("ELEMENTS")) { // on commence par les MBoxes

                    // Drops the section line from the saved header, since save writes its own
                    // BOXES: and ELEMENTS: lines.
                    beginOfFile = oldBeginOfFile;

                    try { // creation du moteur
                        // Built first, with only the arguments written in the ENGINE declaration;
                        // the nature and the world both take it later.
                        engine = (Engine) readClass(emptyTypes, emptyArgs, engineClass);
                        selftypes.put("ENGINE", engine);
                    } catch (Exception e) {
                        throw new Exception("impossible to load engine class " + e);
                    }

                    // creation de la matrice de MBoxes
                    int xBoxes = boxFactor * xMboxes;
                    // Each MBox is split into boxFactor by boxFactor boxes. Example: XMBOXES 10,
                    // BOXFACTOR 2 and MBOXLENGTH 1 give 20 columns of boxes 0.5 long.
                    int yBoxes = boxFactor * yMboxes;
                    float boxLength = mBoxLength / (float) boxFactor;
                    Box[][] boxes = new Box[xBoxes][yBoxes];

                    // ajustement si centerX ou centerY ont des valeurs nulles
                    if (centerX == null) centerX = new Float(xBoxes * boxLength / 2.0f);
                    // Without CENTERX/CENTERY the view centres on the middle of the grid; with 10
                    // MBoxes of length 1 that is 5.0, whatever the box factor.
                    if (centerY == null) centerY = new Float(yBoxes * boxLength / 2.0f);

                    // instanciation drawing (dependant)
                    Object[] drawingArgs = {new Float(pixelsByMbox / (float) boxFactor / boxLength),
                            new Float(boxLength), minZoom, maxZoom, minTfactor, maxTfactor,
                            tFactor, zoomFactor, virtualDisplayDelay, realDisplayDelay, centerX,
                            centerY, new Integer(boxFactor)};
                    // The first drawing argument, pixelsByMbox / boxFactor / boxLength, reduces to
                    // pixelsByMbox / mBoxLength: 80 pixels, factor 2 and MBox length 1 give 80 / 2
                    // / 0.5 = 80. The types must follow the argument order for readClass to find
                    // the constructor.
                    Class[] drawingTypes = {float.class, float.class, float.class, float.class, float.class,
                            float.class, float.class, float.class, int.class, int.class, float.class, float.class, int.class};
                    try {
                        drawing = (Drawing) readClass(drawingTypes, drawingArgs, drawingClass);
                        selftypes.put("DRAWING", drawing);
                    } catch (Exception e) {
                        throw new Exception("impossible to load drawing class " + e);
                    }

                    // instanciation map (dependant)
                    Object[] mapArgs = {new Integer(xBoxes), new Integer(yBoxes), new Float(boxLength), boxes};
                    // The map receives the boxes array while it is still empty; the array's own
                    // class is used for the constructor lookup.
                    Class[] mapTypes = {int.class, int.class, float.class, boxes.getClass()};
                    try {
                        map = (Map) readClass(mapTypes, mapArgs, mapClass);
                        selftypes.put("MAP", map);
                    } catch (Exception e) {
                        throw new Exception("impossible to load map class " + e);
                    }

                    // lecture des MBoxes : matrice si matrixInputMode = on, sinon MBoxes par defaut puis raccourcis ($i,j)
                    if (!matrixInputMode.equals("off")) {
                        if (s1.equals("ELEMENTS"))
                            throw new Exception("BOXES:, followed by boxes shorcuts and matrix, is necessary before ELEMENTS: when MATRIXINPUTMODE is on");
                        try {
                            line = sim.inputline();

                            // Each '#KEY=code' line defines a shortcut stored upper-case in
                            // selftypes; the first line not starting with '#' is taken as the
                            // first matrix row.
                            while (line != null) {

                                if (!line.trim().equals("")) {
                                    if (line.charAt(0) != '#') break;
                                    String[] v = readBalises(line.substring(1));
                                    selftypes.put(v[0], v[1]);
                                }
                                line = sim.inputline();
                            }
                            while ((line != null) && (line.trim().equals(""))) {
                                try {
                                    line = sim.inputline();
                                } catch (Exception e) {
                                    line = null;
                                }
                            }
                            // Reads exactly yMboxes rows, one per MBox row. Each row's words,
                            // split on spaces or commas, give one shortcut per MBox column, and
                            // each MBox is expanded into boxFactor by boxFactor boxes. Example:
                            // with factor 2, word 3 of row 1 creates boxes with i 6 to 7 and j 2
                            // to 3.
                            for (int j0 = 0; j0 < yMboxes; j0++) {
                                Vector tempBoxes = formatString(line);
                                for (int i0 = 0; i0 < xMboxes; i0++) {
                                    for (int i = i0 * boxFactor; i < (i0 + 1) * boxFactor; i++) {
                                        for (int j = j0 * boxFactor; j < (j0 + 1) * boxFactor; j++) {
                                            Object[] ctorArgs = new Object[]{map, drawing, new Integer(i), new Integer(j)};
                                            Class<?>[] ctorTypes = new Class<?>[]{Map.class,
                                                    Drawing.class, int.class, int.class};
                                            // Shortcut lookup ignores case because both sides are
                                            // upper-cased; a word with no shortcut yields a null
                                            // code, readClass fails, and the error is reported as
                                            // invalid matrix input.
                                            String boxCode = (String) selftypes.get(((String) tempBoxes.get(i0)).toUpperCase());
                                            Box b = (Box) readClass(ctorTypes, ctorArgs, boxCode);
                                            // Recording the code makes save write this box
                                            // explicitly, since matrix mode keeps no default
                                            // entry.
                                            changedBoxes.put(b, boxCode);
                                        }
                                    }
                                }
                                try {
                                    line = sim.inputline();
                                } catch (Exception e) {
                                    line = null;
                                }
                            }
                            // Lines between the last matrix row and ELEMENTS: are skipped; the
                            // match is on the exact line text.
                            while (line != null && !line.equals("ELEMENTS:")) {
                                try {
                                    line = sim.inputline();
                                } catch (Exception e) {
                                    line = null;
                                }
                            }
                        } catch (Exception e) {
                            throw new Exception("invalid matrix input for boxes.\n" + e);
                        }
                    } else {

                        // Default mode: every box starts as the DEFAULTBOX class, and the
                        // "default" entry lets boxChanged and codeOf report that code for boxes
                        // that are not overridden.
                        changedBoxes.put("default", defaultMboxClass);
                        for (int i = 0; i < xBoxes; i++) {
                            for (int j = 0; j < yBoxes; j++) {
                                Object[] ctorArgs = new Object[]{map, drawing, new Integer(i), new Integer(j)};
                                Class<?>[] ctorTypes = new Class<?>[]{Map.class,
                                        Drawing.class, int.class, int.class};
                                try {
                                    Box b = (Box) readClass(ctorTypes, ctorArgs, defaultMboxClass);
                                    boxes[i][j] = b;
                                } catch (Exception e) {
                                    throw new Exception("impossible to load defaultbox class");
                                }
                            }
                        }
                        // Only a BOXES: section has override lines; with ELEMENTS: directly, the
                        // default grid is kept and the element loop below reads on.
                        if (s1.equals("BOXES")) {
                            // lecture des MBoxes shortcuts et des proprietes
                            try {
                                line = sim.inputline();
                            } catch (Exception e) {
                                line = null;
                            }
                            // Until ELEMENTS:, each line is either a '§i,j' order followed by a
                            // property line and a value line, or an 'i,j=code' line that replaces
                            // the boxes of MBox i,j.
                            while (line != null && !line.equals("ELEMENTS:")) {
                                if (!line.trim().equals("")) {
                                    // A property order applies to every box of the MBox. Example:
                                    // '§1,0' with factor 2 sets the property on boxes (2,0),
                                    // (2,1), (3,0) and (3,1).
                                    if (line.charAt(0) == '\u00A7') {
                                        try {
                                            Vector ij = formatString(line.substring(1));
                                            int i = Integer.parseInt((String) ij.get(0));
                                            int j = Integer.parseInt((String) ij.get(1));
                                            // substring(1) drops the first character of each line,
                                            // which is the '~' marker written by save.
                                            String prop = sim.inputline().substring(1);
                                            String val = sim.inputline().substring(1);
                                            // toutes les cases de la MBox i,j, comme pour les lignes i,j=
                                            for (int i2 = i * boxFactor; i2 < (i + 1) * boxFactor; i2++)
                                                for (int j2 = j * boxFactor; j2 < (j + 1) * boxFactor; j2++)
                                                    boxes[i2][j2].setProperties(prop, val);
                                        } catch (Exception e) {
                                            throw new Exception("Invalid $order. " + e.toString());
                                        }
                                    } else {
                                        // readBalises splits 'i,j=code' at the first '=' or ':',
                                        // and formatString splits 'i,j' on the comma, giving MBox
                                        // indices i0 and j0.
                                        String[] v = readBalises(line);
                                        String c1 = v[0];
                                        String c2 = v[1];
                                        Vector v2 = formatString(c1);
                                        int i0 = Integer.parseInt((String) v2.get(0));
                                        int j0 = Integer.parseInt((String) v2.get(1));
                                        for (int i = i0 * boxFactor; i < (i0 + 1) * boxFactor; i++) {
                                            for (int j = j0 * boxFactor; j < (j0 + 1) * boxFactor; j++) {
                                                Object[] ctorArgs = new Object[]{map, drawing, new Integer(i), new Integer(j)};
                                                Class<?>[] ctorTypes = new Class<?>[]{Map.class,
                                                        Drawing.class, int.class, int.class};
                                                Box b = (Box) readClass(ctorTypes, ctorArgs, c2);
                                                // Overridden boxes keep their own code so save
                                                // writes them back.
                                                changedBoxes.put(b, c2);
                                            } // for j
                                        } // for i
                                    }
                                } // if
                                try {
                                    line = sim.inputline();
                                } catch (Exception e) {
                                    line = null;
                                }
                            } // while
                        } // if (s1.equals("BOXES"))
                    }
                    // lecture de la nature (dependant)
                    Object[] natureArgs = {engine, map};
                    // The nature needs the engine and the map, so it can only be built after the
                    // boxes.
                    Class[] natureTypes = {Engine.class,
                            Map.class};
                    try {
                        nature = (Nature) readClass(natureTypes, natureArgs, natureClass);
                        selftypes.put("NATURE", nature);
                    } catch (Exception e) {
                        throw new Exception("impossible to load nature class " + e);
                    }

                    // creation du monde
                    Object[] worldArgs = {engine, map, nature, drawing, name, comments};
                    // The world is built from all four parts plus the NAME and COMMENTS header
                    // values; every element below receives it as its first constructor argument.
                    Class[] worldTypes = {Engine.class,
                            Map.class,
                            Nature.class,
                            Drawing.class,
                            String.class,
                            String.class};
                    try {
                        world = (World) readClass(worldTypes, worldArgs, modelisationClass);
                        selftypes.put("WORLD", world);
                    } catch (Exception e) {
                        throw new Exception("impossible to load world class " + e);
                    }

                    // lecture des elements
                    Object[] args0 = {world};
                    Class[] types0 = {World.class};
                    try {
                        line = sim.inputline();
                    } catch (Exception e) {
                        line = null;
                    }
                    // Element section, read to end of file. '$WORLD$' and '$name' orders each set
                    // one property from the next two lines, '@n' sets the numbering counter, and
                    // '#name=code' declares a named element. Any other line declares an element
                    // named by the next counter value.
                    while (line != null) {
                        String prop, val;
                        if (!line.trim().equals("")) {
                            // Each $WORLD$ order carries exactly one property/value pair, which is
                            // why save repeats $WORLD$ before every world property.
                            if (line.equals("$WORLD$")) {
                                try {
                                    prop = sim.inputline().substring(1);
                                    val = sim.inputline().substring(1);
                                    world.setProperties(prop, val);
                                } catch (Exception e) {
                                    throw new Exception("Invalid $order. " + e.toString());
                                }
                            } else if (line.charAt(0) == '$') {
                                try {
                                    // An unknown name leaves el null, so setProperties throws and
                                    // the line is reported as an invalid $ order. The name is
                                    // matched exactly, while '#' names are stored upper-case.
                                    Element el = (Element) elements.get(line.trim().substring(1));
                                    // Marking the element makes save write its current properties
                                    // back.
                                    hasChangedElement.put(el, "");
                                    prop = sim.inputline().substring(1);
                                    val = sim.inputline().substring(1);
                                    el.setProperties(prop, val);
                                } catch (Exception e) {
                                    throw new Exception("Invalid $order. " + e.toString());
                                }
                            } else {
                                if (line.charAt(0) == '@') {
                                    // '@n' makes the next auto-named element n+1. Save writes
                                    // @(elementI - 1), so after five auto-named elements it writes
                                    // @5 and a reload resumes at 6, even though every saved
                                    // element comes back as a '#' line that does not advance the
                                    // counter.
                                    elementI = 1 + Integer.parseInt((line).substring(1));
                                } else if (line.charAt(0) != '#') {
                                    // Unnamed declaration: its name is the counter value as a
                                    // string, and the raw line is kept both for save and for
                                    // codeOf.
                                    Element e = (Element) readClass(types0, args0, line);
                                    String nameEl = (new Integer(elementI++)).toString();
                                    elements.put(nameEl, e);
                                    Object[] temp = new Object[2];
                                    temp[0] = line;
                                    temp[1] = nameEl;
                                    elementsLine.add(temp);
                                    element2line.put(e, line);
                                } else {
                                    // The '#' is cut before splitting, so the name becomes the
                                    // upper-cased key. The element is also stored in selftypes, so
                                    // later declarations can pass it as a 'selftype NAME'
                                    // argument.
                                    String[] a = readBalises(line.substring(1));
                                    Element e = (Element) readClass(types0, args0, a[1]);
                                    selftypes.put(a[0], e);
                                    elements.put(a[0], e);
                                    Object[] temp = new Object[2];
                                    temp[0] = a[1];
                                    temp[1] = a[0];
                                    elementsLine.add(temp);
                                    // The whole line, '#' included, is kept here, which is why
                                    // codeOf splits it again to recover the code.
                                    element2line.put(e, line);
                                }
                            }
                        }
                        try {
                            line = sim.inputline();
                        } catch (Exception e) {
                            line = null;
                        }
                    } // while(line != null)

                } // if (s1.equals("BOXES") || s1.equals("ELEMENTS"))
                else {
                    // toute autre cle designe une image nommee
                    try {
                        // Any unrecognised header key names an image: TREE=tree.png stores the
                        // image under TREE, and a later 'Image tree' constructor argument reuses
                        // it instead of loading the file again.
                        selftypes.put(s1, readImage(s2));
                    } catch (Exception e) {
                        throw new Exception("cannot load image file (implicit image loading synthax on this line)");
                    }
                }
                try {
                    line = sim.inputline();
                } catch (Exception e) {
                    line = null;
                }
            } // while (line != null)

            // non remplacement d'une variable obligatoire
            if (world == null) throw new Exception("cannot find BOXES: or ELEMENTS:");

            // on attend que toutes les images soient chargees
            try {
                // Blocks until every image registered through readImage has finished or failed; an
                // interrupt just ends the wait.
                mediaTracker.waitForAll();
            } catch (InterruptedException e) {
            }

        } // try
        catch (Exception e) {
            sim.close();
            // Errors raised after the first line end here, reported with the physical line count
            // from inputline and at most the first 50 characters of the current line.
            throw new InvalidSIMfile("Invalid SIM file. Error on line " + sim.lineNumber + ": " + e + "\n (Line beginning with: " + (line == null ? "" : (line.length() <= 50 ? line : line.substring(0, 50) + " ... ")) + ")");
        }
        sim.close();
        return world;
    }

    /**
     * Saves a world to a SIM file.
     *
     * @param f  The SIM file.
     * @param wo The world to be saved.
     */
    public void save(File f, World wo) throws IOException, FileNotFoundException {
        // Deleting first discards the previous content; the text is then built in memory and
        // written in one call at the end.
        currentfile = f;
        currentpath = f.getParent();
        currentfile.delete();
        currentfile.createNewFile();
        // Starts from the header captured by the last open, so save depends on a file having been
        // opened.
        String toWrite = beginOfFile;
        RandomAccessFile ch = new RandomAccessFile(currentfile, "rw");


        // ecriture des MBoxes
        if (matrixInputMode.equals("off")) {
            toWrite += "\nBOXES:\n";
        } else {
            // A matrix-mode header still contains MATRIXINPUTMODE=on. The off line appended after
            // it wins on reload, because later header keys overwrite earlier ones, and the boxes
            // are then written as explicit i,j lines.
            toWrite += "MATRIXINPUTMODE=off\n\nBOXES:\n";
        }
        HashMap temp = (HashMap) changedBoxes.clone();
        Map m = wo.map;
        // Only boxes recorded in changedBoxes are written, using the map's box indices; every
        // other box reloads as the default box.
        for (int i = 0; i < m.xBoxes; i++) {
            for (int j = 0; j < m.yBoxes; j++) {
                Box b = m.boxes[i][j];
                if (temp.containsKey(b)) {
                    toWrite += i + "," + j + "=" + ((String) temp.get(b)) + "\n";
                    String[][] bprop = m.boxes[i][j].getProperties();
                    for (int k = 0; k < bprop.length; k++) {
                        String prop = bprop[k][0];
                        String value = bprop[k][1];
                        // Each property becomes a '§i,j' order whose property and value lines
                        // start with '~', the character open strips.
                        toWrite += ("\u00A7" + i + "," + j + "\n~" + prop + "\n~" + value + "\n");
                    } // for k
                }
            } // for j
        } // for i
        // ecriture des elements
        toWrite += "\nELEMENTS:\n";
        // Saves the numbering counter so a reload resumes it, as traced at the '@' handling in
        // open.
        toWrite += "@" + (elementI - 1) + "\n";
        for (int i = 0; i < elementsLine.size(); i++) {
            Object[] temp2 = (Object[]) elementsLine.get(i);
            String line = (String) temp2[0];
            String name = (String) temp2[1];
            Element el = (Element) elements.get(name);
            // Elements the world no longer finds by id are left out, so removed elements disappear
            // from the file.
            Element e = wo.id2element(el.id);
            if (e != null) toWrite = toWrite + "#" + name + "=" + line + "\n";
            String[][] elprop = el.getProperties();
            // Properties are written only for elements marked by a $ order on load or through
            // elementChanged; other elements reload in their constructor state.
            if (e != null && hasChangedElement.containsKey(el)) {

                for (int j = 0; j < elprop.length; j++) {
                    String prop = elprop[j][0];
                    String value = elprop[j][1];
                    toWrite = toWrite + ("$" + name + "\n~" + prop + "\n~" + value + "\n");
                } // for j
            }
        } // for i
        // sauvegarde des proprietes du monde
        toWrite += "\n";
        String[][] bprop = wo.getProperties();
        for (int k = 0; k < bprop.length; k++) {
            // One $WORLD$ line per pair, because open reads a single property and value after
            // each; the '£' marker is stripped on load.
            toWrite = toWrite + "$WORLD$\n";
            String prop = bprop[k][0];
            String value = bprop[k][1];
            toWrite = toWrite + ("\u00A3" + prop + "\n\u00A3" + value + "\n");
        } // for k


        // writeBytes keeps only the low byte of each character. That is enough for '§' and '£',
        // and readLine turns each byte back into one character. The leading '/' line is skipped by
        // inputline on reload.
        ch.writeBytes("//$$Gener@ted by Sem@$$\n" + toWrite);
        ch.close();
    }

    /**
     * Call after altering a box's properties so that save writes it: a box already recorded keeps
     * its code, and any other box gets the default code.
     */
    protected void boxChanged(Box b) {
        String boxCode;
        if (changedBoxes.containsKey(b))
            boxCode = (String) changedBoxes.get(b);
        else
            boxCode = (String) changedBoxes.get("default");
        changedBoxes.put(b, boxCode);
    }

    /**
     * Marks an element so that save writes its properties as $ orders.
     */
    protected void elementChanged(Element e) {
        hasChangedElement.put(e, "");
    }

    /**
     * Builds a box at (x, y) from a declaration code using the world's map and drawing, and
     * records the code so that save and codeOf report it.
     */
    protected Box changeBox(World world, int x, int y, String boxCode) throws Exception {
        Object[] ctorArgs = new Object[]{world.map, world.drawing, new Integer(x), new Integer(y)};
        Class<?>[] ctorTypes = new Class<?>[]{Map.class,
                Drawing.class, int.class, int.class};

        Box b = (Box) readClass(ctorTypes, ctorArgs, boxCode);
        changedBoxes.put(b, boxCode);
        return b;
    }

    /**
     * Returns the recorded code, or the default box code for a box never individually created or
     * changed.
     */
    protected String codeOf(Box b) {
        if (changedBoxes.containsKey(b)) return (String) changedBoxes.get(b);
        return (String) changedBoxes.get("default");
    }

    /**
     * Returns the code part of the element's declaration line: the whole line for unnamed
     * elements, the text after the first '=' or ':' for '#' lines, or an empty string when the
     * element has no recorded line.
     */
    protected String codeOf(Element e) {
        String code = "";
        String[] a = null;
        try {
            String line = (String) element2line.get(e);
            if (line.charAt(0) != '#') code = line;
            else {
                a = readBalises(line);
                code = a[1];
            }
        } catch (Exception e2) { /* */ }
        return code;
    }


    /**
     * Declares an element at run time with the same syntax and bookkeeping as a line of the
     * ELEMENTS section, so save will write it. It is not marked changed, so its properties are
     * saved only after elementChanged.
     */
    protected Element addElement(String line, World world) throws InvalidSIMfile {
        try {
            Object[] ctorArgs = {world};
            Class[] ctorTypes = {World.class};

            Element e = null;

            if (line.charAt(0) != '#') {
                e = (Element) readClass(ctorTypes, ctorArgs, line);
                String nameEl = (new Integer(elementI++)).toString();
                elements.put(nameEl, e);
                Object[] temp = new Object[2];
                temp[0] = line;
                temp[1] = nameEl;
                elementsLine.add(temp);
                element2line.put(e, line);
            } else {
                String[] a = readBalises(line.substring(1));
                e = (Element) readClass(ctorTypes, ctorArgs, a[1]);
                selftypes.put(a[0], e);
                elements.put(a[0], e);
                Object[] temp = new Object[2];
                temp[0] = a[1];
                temp[1] = a[0];
                elementsLine.add(temp);
                element2line.put(e, line);
            }
            return e;
        } catch (Exception e) {
            // The cause is dropped. Since readClass runs before any registration, a failed
            // construction leaves no trace in the maps.
            throw new InvalidSIMfile("invalid element declaration");
        }
    }

    /**
     * Splits "KEY=XXX" or "KEY:XXX" at the first '=' or ':' and returns an array String[] whose first element
     * is the key in upper case and second element is XXX. A blank line gives {s, s}.
     */
    private String[] readBalises(String s) throws Exception {
        // Only the first separator splits, so a value may itself contain '=' or ':'; for example
        // 'zoom = 2.5' gives ZOOM and 2.5.
        String s1, s2;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '=' || s.charAt(i) == ':') {

                s1 = s.substring(0, i).trim();
                s2 = s.substring(i + 1, s.length()).trim();
                String[] a = {s1.toUpperCase(), s2};
                return a;
            }
        }
        if (s.trim().equals("")) {
            String[] a = {s, s};
            return a;
        }
        // A non-blank line with neither separator is rejected, and open reports it with its line
        // number.
        throw new Exception("invalid definition syntax");
    }

    // decoupe une declaration "Classe(type valeur, ...)" en mots : nom de classe, puis paires type / valeur
    private Vector formatString(String s) throws Exception {
        // Example: 'a.B(int 3, String "x y", c.D c.D(float 1))' gives a.B, int, 3, String, x y,
        // c.D, c.D(float 1): the class name, then type/value pairs. Spaces and commas separate
        // words only outside quotes and nested brackets.
        Vector v = new Vector();
        int last_indice = 0; // indice depuis lequel on va chercher le prochain mot
        boolean isFirstBracket = true;
        // Cleared by the first ')' met at depth zero; a second ')' at depth zero is rejected as
        // unmatched.
        boolean isLastBracket = true;
        int lastBracketi = -1;
        // Depth of brackets inside the argument list. Only one level is accepted: a ')' at depth 2
        // never lowers the count, so the string ends with the unmatched '(' error.
        int waitingForBracket = 0;
        boolean waitForEndString = false;
        for (int i = 0; i < s.length(); i++) {
            // A quote outside nested brackets starts or ends one word, kept whole with its spaces
            // and commas; quotes inside nested brackets stay in the nested text.
            if (s.charAt(i) == '\"') {
                if (waitForEndString) {
                    waitForEndString = false;
                    v.add(s.substring(last_indice, i));
                    last_indice = i + 1;
                } else if (waitingForBracket == 0) {
                    last_indice = i + 1;
                    waitForEndString = true;
                }
            } else if (s.charAt(i) == '(') {
                if (isFirstBracket) {
                    isFirstBracket = false;
                    if (last_indice < i) v.add(s.substring(last_indice, i));
                    last_indice = i + 1;
                } else if (!waitForEndString) {
                    // The nested class name becomes a word now, and at the matching ')' the
                    // bracketed text is appended to it, so the whole nested declaration reaches
                    // the recursive readClass as one word.
                    if (++waitingForBracket == 1) lastBracketi = i;
                    if (last_indice < i) v.add(s.substring(last_indice, i));
                    last_indice = i + 1;
                }
            } else if (s.charAt(i) == ')') {
                if (waitingForBracket == 0 && !isLastBracket) {
                    throw new Exception("bad string to format (unmatched '(')");
                } else if (waitingForBracket == 0) { // last bracket
                    isLastBracket = false;
                    if (last_indice < i) v.add(s.substring(last_indice, i));
                    last_indice = i + 1;
                } else if (waitingForBracket == 1) {
                    String sTemp = (String) v.get(v.size() - 1);
                    v.remove(v.size() - 1);
                    v.add(sTemp.concat(s.substring(lastBracketi, i + 1)));
                    waitingForBracket--;
                    last_indice = i + 1;
                }
            } else if (!waitForEndString && waitingForBracket == 0 &&
                    (s.charAt(i) == ' ' || s.charAt(i) == ',')) {
                // Consecutive separators, such as ', ', produce no empty word.
                if (i == last_indice) last_indice++;
                else {
                    if (last_indice < i) v.add(s.substring(last_indice, i));
                    last_indice = i + 1;
                }
            }
        } // for
        // Text after the last separator becomes the final word, as in a matrix row or an 'i,j'
        // pair with no brackets.
        if (last_indice < (s.length())) v.add(s.substring(last_indice, s.length()));
        if (waitForEndString) throw new Exception("bad string to format (unmatched \")");
        if (waitingForBracket > 0) throw new Exception("bad string to format (unmatched '(')");
        else if (waitingForBracket < 0) throw new Exception("bad string to format (unmatched ')')");
        return v;
    }

    // si le fichier image existe dans le repertoire courant on charge cette image. Sinon on utilise le nom tel quel.
    protected Image readImage(String location) {
        // Looked up first relative to the SIM file's directory; otherwise the name goes to the
        // toolkit unchanged, for example as an absolute path.
        File imagefile = new File(currentpath, location.trim());
        Image im;
        if (imagefile.exists()) im = toolkit.getImage(imagefile.toString());
        else im = toolkit.getImage(location);
        // Each image gets its own tracker ID so that waitForAll in open covers all of them;
        // loading goes on in the background until then.
        mediaTracker.addImage(im, imageIndice++);
        return im;
    }

    /**
     * Builds the class named in a declaration string by reflection. The constructor's parameters
     * are the given leading types, then one per type/value pair. Example: with leading World and
     * 'a.Tree(int 3, float 1.5)', it calls a.Tree(World, int, float) with the world, 3 and 1.5f.
     * Any failure, including a missing constructor, is rethrown with the declaration text.
     */
    @SuppressWarnings({"unchecked", "ImplicitArrayToString"})
    private Object readClass(Class[] ctorTypes, Object[] ctorArgs,
                             String s) throws Exception {
        Object o;
        try {
            Vector v = formatString(s);
            int n = ctorArgs.length;
            // Pair k, made of words 2k+1 and 2k+2, fills slot n + k, since i / 2 for i = 1, 3, 5
            // is 0, 1, 2.
            Class<?>[] types = new Class<?>[n + v.size() / 2];
            for (int i = 0; i < n; i++) types[i] = ctorTypes[i];
            Vector args = new Vector();
            for (int i = 0; i < n; i++) args.add(ctorArgs[i]);
            for (int i = 1; i < v.size(); i += 2) {
                // Type words ignore case. Primitive types must match the constructor exactly, so
                // 'int' needs an int parameter, not Integer.
                String vi = ((String) v.get(i)).toLowerCase().trim();
                if (vi.equals("float")) {
                    types[n + i / 2] = float.class;
                    args.add(new Float(Float.parseFloat((String) v.get(i + 1))));
                } else if (vi.equals("double")) {
                    types[n + i / 2] = double.class;
                    args.add(new Double(Double.parseDouble((String) v.get(i + 1))));
                } else if (vi.equals("int")) {
                    types[n + i / 2] = int.class;
                    args.add(new Integer(Integer.parseInt((String) v.get(i + 1))));
                } else if (vi.equals("string")) {
                    types[n + i / 2] = String.class;
                    args.add((String) v.get(i + 1));
                } else if (vi.equals("boolean")) {
                    types[n + i / 2] = boolean.class;
                    args.add(Boolean.valueOf(((String) v.get(i + 1))));
                } else if (vi.equals("long")) {
                    types[n + i / 2] = long.class;
                    args.add(new Long(Long.parseLong((String) v.get(i + 1))));
                } else if (vi.equals("short")) {
                    types[n + i / 2] = short.class;
                    args.add(new Short(Short.parseShort((String) v.get(i + 1))));
                } else if (vi.equals("byte")) {
                    types[n + i / 2] = byte.class;
                    args.add(new Byte(Byte.parseByte((String) v.get(i + 1))));
                } else if (vi.equals("char")) {
                    types[n + i / 2] = char.class;
                    args.add(new Character((((String) v.get(i + 1)).charAt(0))));
                } else if (vi.equals("image")) { // si l'etiquette de l'image est deja dans selftypes, on reutilise cette image
                    // A label already in selftypes reuses the stored object, such as a header
                    // image; otherwise the value is read as an image file name.
                    types[n + i / 2] = Image.class;
                    if (selftypes.containsKey(((String) v.get(i + 1)).trim().toUpperCase()))
                        args.add(selftypes.get(((String) v.get(i + 1)).trim().toUpperCase()));
                    else args.add(readImage((String) v.get(i + 1)));
                } else if (vi.equals("selftype")) {
                    // MAP and WORLD pass the shared map and world with their exact types. Any
                    // other name passes what selftypes holds under it, such as a '#'-named
                    // element, with parameter type Element.
                    String temp = ((String) v.get(i + 1)).trim().toUpperCase();
                    if (temp.equals("MAP")) {
                        types[n + i / 2] = Map.class;
                        args.add(selftypes.get("MAP"));
                    } else if (temp.equals("WORLD")) {
                        types[n + i / 2] = World.class;
                        args.add(selftypes.get("WORLD"));
                    } else {
                        types[n + i / 2] = Element.class;
                        args.add(selftypes.get(temp)); // precedemment defini
                    }
                } else {
                    // Any other type word is a class name. The value is a nested declaration built
                    // with no leading arguments, and the type word must be the constructor's
                    // declared parameter type, while the built object may be of any class the
                    // nested declaration names.
                    o = readClass(emptyTypes, emptyArgs, (String) v.get(i + 1)); // le suivant est une chaine decrivant une classe
                    args.add(o);
                    types[n + i / 2] = Class.forName((String) v.get(i));
                }
            }
            Class<?> cl = Class.forName((String) v.get(0));
            // getConstructor finds only public constructors whose parameter types match exactly.
            Constructor<?> constr = cl.getConstructor(types);
            o = constr.newInstance(args.toArray());
        } catch (Exception e) {
            throw new Exception("readClass cannot create instance of " + s + "\n(" + e + ")");
        }
        return o;
    }
}
