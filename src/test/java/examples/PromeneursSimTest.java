/*
 * Opens the walkers simulation, which must hold exactly five elements: two Ant and one MoveToAgent
 * walker. It steps to time 300 and, after each step, checks that each of the five stays within the
 * map and that the two ants share no box. It also records how far each element has ever been from
 * its start. Finally each element must have moved more than 1 at some point, the walker must end
 * within 0.501 of (18,2), and at least 20 Marque must exist.
 */
package examples;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import Interface.SimFileRW;
import sema.Element;
import sema.World;

public class PromeneursSimTest {

    @Test
    public void walkersMoveInTheMapAntsNeverOverlapAndTheWalkerReachesItsGoal() throws Exception {
        World world = new SimFileRW().open(new File("sims/promeneurs.sim"));
        // The array is taken once before running, so elements created later, such as marks, are
        // neither bounds-checked nor required to move.
        Element[] agents = (Element[]) world.getElements().values().toArray(new Element[0]);
        assertEquals(5, agents.length);
        Vector ants = new Vector();
        MoveToAgent walker = null;
        float[][] start = new float[agents.length][];
        float[] moved = new float[agents.length];
        for (int k = 0; k < agents.length; k++) {
            if (agents[k] instanceof Ant) ants.add(agents[k]);
            // If there were more than one MoveToAgent, the last one iterated would be kept.
            if (agents[k] instanceof MoveToAgent) walker = (MoveToAgent) agents[k];
            start[k] = new float[]{agents[k].getArea().getX(), agents[k].getArea().getY()};
        }
        assertEquals(2, ants.size());
        while (world.engine.getTime() < 300) {
            world.engine.next();
            for (int k = 0; k < agents.length; k++) {
                float x = agents[k].getArea().getX(), y = agents[k].getArea().getY();
                assertTrue(agents[k] + " left the map", x >= 0 && y >= 0 && x <= world.map.xLength && y <= world.map.yLength);
                // Keeping the maximum over all steps means an agent that wanders off and comes
                // back still counts. For example, a start of (2,3) and a later position of (5,7)
                // gives 5.
                moved[k] = Math.max(moved[k], (float) Math.hypot(x - start[k][0], y - start[k][1]));
            }
            // Every box met by the second ant is looked up among the first ant's boxes, so any
            // single shared box fails at that date.
            Vector boxes = ((Element) ants.get(0)).getArea().getIntersectedBoxes();
            for (Iterator it = ((Element) ants.get(1)).getArea().getIntersectedBoxes().iterator(); it.hasNext();)
                assertFalse("ants share a box at " + world.engine.getTime(), boxes.contains(it.next()));
        }
        for (int k = 0; k < agents.length; k++) assertTrue(agents[k] + " did not move", moved[k] > 1);
        // The walker goes to (18,2) with radius 0.5, dropping a Marque at each step.
        assertEquals(0, Math.hypot(walker.getArea().getX() - 18, walker.getArea().getY() - 2), 0.501);
        int marques = 0;
        for (Iterator it = world.getElements().values().iterator(); it.hasNext();)
            if (it.next() instanceof Marque) marques++;
        assertTrue(marques + " marques", marques >= 20);
    }
}
