/*
 * Plain element showing img on a RectangularArea2 built from 1, 1, 1f, 1f.
 */
package examples;

import java.awt.Image;

import sema.Element;
import sema.World;

/**
 * Modèle d'objet.
 */
public class Objet extends Element {

// Constructeur

    public Objet(World world, Image img) {
        super(world, new RectangularArea2(world.map, 1, 1, 1f, 1f), img);
    }

}
