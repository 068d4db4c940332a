/*
 * Runs the heap simulation to time 4000. After each step it checks that no two Grain elements meet
 * the same box: a HashSet of boxes refuses a second add. It records the heap height in column 24
 * at the first step at or after time 500, then asserts that the column was already non-empty then
 * and is full at the end.
 */
package examples;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;

import Interface.SimFileRW;
import sema.World;

public class TasSimTest {

    // Height of the heap in column i, from the bottom row up.
    private int height(World world, int i) {
        int h = 0;
        // Rows are scanned from the bottom row, yBoxes-1, upward, and the count stops at the first
        // box without a grain. For example, with 10 rows and grains in rows 9, 8 and 6, the height
        // is 2.
        for (int j = world.map.yBoxes - 1; j >= 0; j--, h++) {
            boolean grain = false;
            for (Iterator it = world.map.boxes[i][j].getContents().iterator(); it.hasNext();)
                if (it.next() instanceof Grain) grain = true;
            if (!grain) break;
        }
        return h;
    }

    @Test
    public void grainsPileUpUnderTheSpoutWithoutSharingABox() throws Exception {
        World world = new SimFileRW().open(new File("sims/tas.sim"));
        int early = -1;
        while (world.engine.getTime() < 4000) {
            world.engine.next();
            HashSet boxes = new HashSet();
            for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof Grain)
                    for (Iterator b = ((Grain) o).getArea().getIntersectedBoxes().iterator(); b.hasNext();)
                        assertTrue("two grains in a box at " + world.engine.getTime(), boxes.add(b.next()));
            }
            // The early < 0 test makes the sample be taken once, at the first step that reaches
            // time 500.
            if (early < 0 && world.engine.getTime() >= 500) early = height(world, 24);
        }
        // Tas drops its grains in box (24,0); by now the heap has reached it.
        assertTrue(early > 0);
        // A height equal to yBoxes means every box of column 24 holds a grain, up to the top row.
        assertEquals(world.map.yBoxes, height(world, 24));
    }
}
