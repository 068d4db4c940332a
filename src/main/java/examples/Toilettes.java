/*
 * Element of kind "Toilettes", so kind selectors can match it, on a RectangularArea2 built from 1,
 * 1, 0.75f, 0.75f, 0.
 */
package examples;

import java.awt.Image;

import sema.Element;
import sema.World;

/**
 * Modèle d'objet.
 */
public class Toilettes extends Element {

// Constructeur

    public Toilettes(World world, Image image) {
        super(world, new RectangularArea2(world.map, 1, 1, 0.75f, 0.75f, 0), image);
        setKind("Toilettes");
    }

}
