/*
 * A rectangular area whose position cannot be set directly: setX and setY reject every change by
 * returning false.
 */
package examples;

import modelling.RectangularArea;

import sema.Map;

public class DefinitiveRectangularArea extends RectangularArea {
     
    public DefinitiveRectangularArea(Map map, float x,float y,float x_length,float y_length) {
        super(map,x,y,x_length,y_length);
    }

    public boolean setX(float x) {
        return false;
    }
    public boolean setY(float y) {
        return false;
    }

}
