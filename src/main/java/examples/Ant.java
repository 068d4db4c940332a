/*
 * Ant agent with a 1x1 area, of kind "ant", driven by RandomGoalsAgent. Its selector accepts every
 * element except other ants.
 */
package examples;

import java.awt.Image;

import modelling.Selector;

import sema.Element;
import sema.World;

public class Ant extends RandomGoalsAgent {
    
  public static class AntSelector extends Selector {
    public boolean isFiting(Element e) {
      if (e.getKind().equals("ant")) return false;
      return true;
    }
  }
    
  public Ant(World world, float x, float y, Image image) {
    super(world,new RectangularArea2(world.map,x,y,1f,1f),1.0f,image,0.5f,new AntSelector());
    setKind("ant");
  }
  

};
