package examples;

import java.awt.image.BufferedImage;

import sema.Agent;
import sema.World;

/**
 * Bubble sort: makes the n bubbles and counts their swaps.
 */
public class TriBulleAgent extends Agent {

    int echanges = 0;

    public TriBulleAgent(World world, int n) {
        // Kept off the map, like the holders of the flies.
        super(world, new RectangularArea2(world.map, -5, -5, 2, 2), 1, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
        for (int i = 0; i < n; i++) new Bulle(world, n, i, this);
    }

    public String[][] getProperties() {
        String[][] echangesRow = {{"echanges", Integer.toString(echanges)}};
        return union(super.getProperties(), echangesRow);
    }
}
