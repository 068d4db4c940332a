/*
 * Supplies the world's physics: elements are found through the map boxes an area overlaps and
 * gathered in a TreeMap keyed by id, which merges an element met in several boxes. Signals go to
 * every found element that the signal's selector accepts and that implements Receptive. Visibility
 * between two elements is tested by gathering the elements on the straight strip between them and
 * checking whether any crosses the line joining their positions. Kind selectors match one or two
 * kind names.
 */
package examples;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import modelling.Receptive;
import modelling.RectangularArea;

import sema.Area;
import sema.Box;
import sema.Element;
import sema.Engine;
import sema.Map;
import sema.Nature;
import sema.Signal;

/**
 * Special nature.
 */
public class Nature2 extends Nature {
    private Map map;

    public Nature2(Engine engine, Map map) {
        super(engine, map);
        this.map = map;
    }

    public TreeMap getElements(Area area) {
        // Keyed by id, so each element appears once, in ascending id order; an area touching no
        // boxes yields an empty map.
        TreeMap cibles = new TreeMap();
        Vector boxes = area.getIntersectedBoxes();
        for (int i = 0; i < boxes.size(); i++) {
            Box box = (Box) boxes.get(i);
            Iterator iterator = box.getContents().iterator();
            while (iterator.hasNext()) {
                Element a = (Element) iterator.next();
                cibles.put(new Long(a.id), a);
            }
        }
        return cibles;
    }

    public float getDistance(Element a1, Element a2) {
        float x = a1.getArea().getX() - a2.getArea().getX();
        float y = a1.getArea().getY() - a2.getArea().getY();
        // Distance between the two areas' positions; (0, 0) and (3, 4) give 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    public void broadcastSignal(Signal sig) {
        // Only elements in boxes the signal's area overlaps are candidates, each visited once.
        TreeMap cibles = getElements(sig.getArea());
        Set cles = cibles.keySet();
        Iterator iterator = cles.iterator();
        while (iterator.hasNext()) {
            Element ag = (Element) cibles.get(iterator.next());// incoherent a cause du multiple-selector
            // An element that does not implement Receptive fails the cast and is skipped.
            if (sig.getSelector().isFiting(ag))
                try {
                    Receptive receivingSignalsAgent = (Receptive) ag;
                    receivingSignalsAgent.receiveSignal(sig);
                } catch (ClassCastException e) {
                } // the target is not a ReceivingSignalsAgent ?
        }
    }


    /**
     * We define our own CanSee between 2 Agents by specifying the area
     */

    public class CanSee extends Nature.CanSee {
        private Element ag;

        public CanSee(Element ag) {
            super(ag);
            this.ag = ag;
        }

        public boolean isFiting(Element el) {
            // Offsets from the viewer ag to the target el.
            float x_length = el.getArea().getX() - ag.getArea().getX();
            float y_length = el.getArea().getY() - ag.getArea().getY();
            float distance = (float) Math.sqrt(x_length * x_length + y_length * y_length);
            float x = ((el.getArea().getX() + ag.getArea().getX()) / 2);
            float y = ((el.getArea().getY() + ag.getArea().getY()) / 2);
            float angle = (float) Math.atan2(y_length, x_length);
            // The area built from the midpoint, the distance, 0 and the angle is used only to
            // collect candidate obstacles. Example: ag at (0, 0) and el at (4, 0) give midpoint
            // (2, 0), distance 4, angle 0.
            Area seeWay = new RectangularArea(map, x, y, distance, 0, angle);
            TreeMap treemap = getElements(seeWay);
            // The two endpoints always overlap the strip, so they are removed before the obstacle
            // test.
            treemap.remove(new Long(el.id));
            treemap.remove(new Long(ag.id));
            Set cles = treemap.keySet();
            Iterator iterator = cles.iterator();
            while (iterator.hasNext()) {
                try {
                    Element obstacle = (Element) treemap.get(iterator.next());
                    // An element blocks only if its area actually crosses the segment between the
                    // two positions, not merely because it shares a box with the strip.
                    if (obstacle.getArea().intersect(el.getArea().getX(), el.getArea().getY(),
                            ag.getArea().getX(), ag.getArea().getY()))
                        return false;    // obstacle in the way
                } catch (Exception e) {
                    // A failure on one candidate is printed and the scan continues with the next.
                    System.out.println("Error in the Nature.CanSee - Incorrect casting");
                }
            }
            return true;
        }
    }

    public Nature.CanSee getCanSee(Element el) {
        // Returns this subclass so callers going through Nature get the strip-based visibility
        // test.
        return new CanSee(el);
    }


    /**
     * Selectors matching elements by their kind
     */

    protected class GoodKind extends Nature.GoodKind {
        String kind;

        protected GoodKind(String kind) {
            super(kind);
            this.kind = kind;
        }

        public boolean isFiting(Element el) {
            // Exact, case-sensitive match on the kind string.
            if (el.getKind().equals(kind)) return true;
            else return false;
        }
    }

    protected class GoodKind2 extends Nature.GoodKind {
        String kind1;
        String kind2;

        protected GoodKind2(String kind1, String kind2) {
            // Only the first kind goes to the parent constructor; isFiting below checks both.
            super(kind1);
            this.kind1 = kind1;
            this.kind2 = kind2;
        }

        public boolean isFiting(Element el) {
            if (el.getKind().equals(kind1) || el.getKind().equals(kind2)) return true;
            else return false;
        }
    }

    public Nature.GoodKind getGoodKind(String kind) {
        return new GoodKind(kind);
    }

    public Nature.GoodKind getGoodKind(String kind1, String kind2) {
        return new GoodKind2(kind1, kind2);
    }

    /**
     * Properties of the elements
     */

    protected String[][] getProperties() {
        // Reports no properties: an array with zero rows.
        return new String[0][];
    }

    /**
     * Every property assignment is ignored.
     */
    protected void setProperties(String property, String value) {
    }


}
