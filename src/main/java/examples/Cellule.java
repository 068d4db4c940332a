/*
 * Game of Life cell occupying one box of a wrapping grid. Evolve computes the next state from the
 * eight neighbours and reschedules itself every 1.0. Synchrone copies that state into état, first
 * after 1.5 and then every 1.0, so copies fall half a unit away from evaluations.
 */
package examples;

import java.awt.Color;
import java.awt.image.BufferedImage;

import sema.Element;
import sema.World;

public class Cellule extends Element {

  protected int x, y;

  public Cellule(World world, int x, int y) {
    super(world,new DefinitiveRectangularArea2(world.map,(x+0.5f)*world.map.boxLength,(y+0.5f)*world.map.boxLength,world.map.boxLength,world.map.boxLength),new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
    new Evolve();
    new Synchrone(1.5f);
    this.x=x; this.y=y;
  }
  /**
   * The initial state is randomly 0 or 1; étatSuivant holds the next state computed by Evolve.
   */
  int état=(int)(Math.random()*2),étatSuivant=0;

  class Evolve extends ElementEvent {

    public Evolve() {
      super(1.0f);
    }

    public void whatToDo() {
      int compteur=0;
      for (int i=-1; i<2; i++) for (int j=-1; j<2; j++) {
          // Adding the box count before the modulo wraps -1 to the far edge: x=0 with i=-1 gives
          // xBoxes-1.
          int xx=(x+i+world.map.xBoxes)%world.map.xBoxes;
          int yy=(y+j+world.map.yBoxes)%world.map.yBoxes;
          try {
            Cellule e = (Cellule) world.map.boxes[xx][yy].getContents().first();
            // The cell itself is never counted, and a failing lookup or cast simply skips that
            // box.
            if ((e.état>0)&&(e!=Cellule.this)) compteur++;
          } catch (Exception ex) {}
        }
      // Three live neighbours make the cell live, two keep its state, and any other count makes it
      // dead.
      if (compteur==3) étatSuivant=1;
      else if (compteur!=2) étatSuivant=0;
      else étatSuivant=état;
      new Evolve();
    }
  }

  class Synchrone extends ElementEvent {

    public Synchrone(double d) {
      super(d);
    }

    public void whatToDo() {
      état = étatSuivant;
      new Synchrone(1.0f);
    }
  }

  @Override
  public void highlight() {
    super.highlight();
    // Highlighting toggles both the current and the pending state, so a selected cell flips.
    étatSuivant = 1-étatSuivant;
    état = 1-état;
  }

  public void draw() {
    if (état==0) getArea().fill(world.drawing,Color.BLUE);
    if (état==1) getArea().fill(world.drawing,Color.RED);
    if (état==2) getArea().fill(world.drawing,Color.GREEN);
    if (état==3) getArea().fill(world.drawing,Color.YELLOW);
  }
};
