/*
 * Element that draws itself by filling its area in red rather than drawing an image.
 */
package examples;

import java.awt.Color;
import java.awt.Image;

import sema.Area;
import sema.Element;
import sema.World;

public class Marque extends Element {
    public Marque(World world, Area area, Image image) {
	super(world, area, image);
    }

    public void draw() {
	getArea().fill(world.drawing, Color.RED);   
    }
}
