package examples;

import java.awt.Image;
import java.util.Iterator;

import modelling.RectangularArea;

import sema.Agent;
import sema.World;

/**
 * One grain of a heap: it falls one box per step and, on another grain,
 * slides down to a free side with probability proba, or stays there.
 */
public class Grain extends Agent {

    float proba;

    public Grain(World world, float x, float y, float proba, Image image)
    {
        super(world, new RectangularArea(world.map, (x+0.5f)*world.map.boxLength, (y+0.5f)*world.map.boxLength, world.map.boxLength, world.map.boxLength), 1, image);
        this.proba = proba;
        // A grain that appears on a full spout has no room.
        if (isFree((int)x, (int)y)) new Fall().start();
        else kill(this);
    }

    // Is the box (i,j) in the map and free of any other grain?
    boolean isFree(int i, int j)
    {
        if (i < 0 || j < 0 || i >= world.map.xBoxes || j >= world.map.yBoxes) return false;
        Iterator it = world.map.boxes[i][j].getContents().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o != this && o instanceof Grain) return false;
        }
        return true;
    }

    class Fall extends Action {
        public float step() {
            float bl = world.map.boxLength;
            int i = (int)Math.floor(getArea().getX()/bl);
            int j = (int)Math.floor(getArea().getY()/bl);
            if (isFree(i, j+1)) {
                getArea().translate(0, bl);
                return getDelay();
            }
            if (j+1 < world.map.yBoxes && Math.random() < proba) {
                int side = Math.random() < 0.5 ? -1 : 1;
                if (!isFree(i+side, j+1)) side = -side;
                if (isFree(i+side, j+1)) {
                    getArea().translate(side*bl, bl);
                    return getDelay();
                }
            }
            return -1;
        }
    }
}
