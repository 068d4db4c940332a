/*
 * Makes an agent edible by any element; each bite takes a random share of its nutritive reserves
 * until they run out and it dies.
 */
package modelling;

import java.awt.Image;

import sema.Agent;
import sema.Area;
import sema.Element;
import sema.World;

public class EatableAgent extends Agent implements Eatable {
  public float getNutritiveReserves(){
    return this.nutritiveReserves;
  }
  protected void setNutritiveReserves(float newValue){
    this.nutritiveReserves=newValue;
  }
  protected void decreaseNutritiveReserves(float decreaseValue){
    nutritiveReserves-=decreaseValue;
  }

  public boolean canEat(Element e){
    return true;}
  /**
   * Bite is a random amount below 10, capped by reserves, worth ten times that: reserves 4, draw 7
   * gives 4 taken, death, 40 returned.
   */
  public float eaten(Agent whoever){
    float amount =(float) Math.min(10 * Math.random(), getNutritiveReserves());
    this.decreaseNutritiveReserves(amount);
    if (getNutritiveReserves() <= 0) this.death();
    return amount*10f;}

  private float nutritiveReserves;
  public EatableAgent(World world,Area area,float delay,Image image) {
    super(world,area,delay,image);}

}
