/*
 * Agent that spawns grains: it uses an area built from (-3, -3, 1, 1), delay 5 and a blank 1×1
 * image, and its Generate action creates one Grain with the stored proba and image on each step.
 */
package examples;

import java.awt.Image;
import java.awt.image.BufferedImage;

import modelling.RectangularArea;

import sema.Agent;
import sema.World;

/**
 * Tas qui génère des grains.
 */
public class Tas extends Agent {

// Constructeur

    public Tas(World world, int n, float proba, Image image)
    {
        super(world, new RectangularArea(world.map, -3, -3, 1, 1), 5, (new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB)));
        new Generate().start();
        this.proba = proba;
        this.n = n;
        this.image = image;
    }
    Image image;
    int n;
    float proba;
 class Generate extends Action {
            Generate() {
            super();
        }

        public float step() {
           new Grain(world, 24, 0, proba, image);
            return getDelay();
        }
    }
}
