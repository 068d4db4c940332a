/*
 * Opens the bubble-sort simulation, keeps its TriBulleAgent and its eight Bulle elements, and runs
 * it until the engine signals the end of the simulation. It then checks the swap count and that
 * each bubble sits in its own slot at the expected x on the first row.
 */
package examples;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import Interface.SimFileRW;
import sema.Engine;
import sema.World;

public class TriSimTest {

    @Test
    public void bubblesSortThemselvesOntoTheFirstRow() throws Exception {
        World world = new SimFileRW().open(new File("sims/tri.sim"));
        TriBulleAgent tri = null;
        Vector bulles = new Vector();
        for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
            Object o = it.next();
            // Because of the else, the element kept as tri is never also added to bulles.
            if (o instanceof TriBulleAgent) tri = (TriBulleAgent) o;
            else if (o instanceof Bulle) bulles.add(o);
        }
        assertEquals(8, bulles.size());
        // A bubble in its slot ends its actions, so the simulation ends once all are sorted.
        try {
            while (world.engine.getTime() < 50000) world.engine.next();
            fail("bubbles still unsorted at " + world.engine.getTime());
        } catch (Engine.EndOfSimulation e) {}
        // Bubble i starts in slot 7-i: four swaps at least.
        assertTrue(tri.echanges >= 4);
        for (int k = 0; k < bulles.size(); k++) {
            Bulle b = (Bulle) bulles.get(k);
            assertEquals(b.i, b.iCourant);
            // Expected x is i*(xLength-1)/8+0.5. For example, with xLength 17 and i 3, that is
            // 3*16/8+0.5 = 6.5.
            assertEquals(b.i * (world.map.xLength - 1) / 8 + 0.5f, b.getArea().getX(), 1e-3);
            assertEquals(0.5f, b.getArea().getY(), 1e-3);
        }
    }
}
