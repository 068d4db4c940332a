/*
 * Opens each fly simulation, collects its MoucheSuiveuse flies (at least seven), runs the engine
 * to time 300 and keeps, for each fly, the smallest distance it ever reached to the element held
 * in its e field. It then requires every such minimum to be under 2, and requires more plain
 * Element marks than 250 per fly.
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

public class MouchesSimTest {

    // Each fly comes to touch the one it follows (flies are 2 wide) and leaves a mark per step.
    private void flyCloseAndLeaveTrails(String file) throws Exception {
        World world = new SimFileRW().open(new File(file));
        Vector mouches = new Vector();
        for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof MoucheSuiveuse) mouches.add(o);
        }
        assertTrue(file, mouches.size() >= 7);
        float[] closest = new float[mouches.size()];
        // Starting at Float.MAX_VALUE makes the first Math.min take the first measured distance.
        java.util.Arrays.fill(closest, Float.MAX_VALUE);
        while (world.engine.getTime() < 300) {
            world.engine.next();
            for (int k = 0; k < closest.length; k++) {
                MoucheSuiveuse m = (MoucheSuiveuse) mouches.get(k);
                closest[k] = Math.min(closest[k], world.nature.getDistance(m, m.e));
            }
        }
        for (int k = 0; k < closest.length; k++) assertTrue(file + " fly " + k + ": " + closest[k], closest[k] < 2);
        int marks = 0;
        for (Iterator it = world.getElements().values().iterator(); it.hasNext();)
            if (it.next().getClass() == Element.class) marks++;
        // With 7 flies, for example, the test needs more than 1750 marks.
        assertTrue(file + ": " + marks + " marks", marks > mouches.size() * 250);
    }

    @Test
    public void ringAndChainOfFlies() throws Exception {
        flyCloseAndLeaveTrails("sims/mouches.sim");
        flyCloseAndLeaveTrails("sims/mouches2.sim");
    }
}
