/*
 * A sheep agent that wanders the map, grazes and flees wolves, switching between inner actions
 * that each replace currentAction through setCurrentAction and usually return -1 when they hand
 * over. Manger looks for the nearest grass and either walks toward it or switches to EatElement;
 * with no grass it hands over to Dormir or MoveRandomly, and those actions lead back to Manger.
 * Incoming "loup" or "bê" signals set enEveil and create a flee action that, if a wolf is seen,
 * stops the current action and takes its place; its close() clears enEveil again. Hunger lives in
 * IsHungry, is lowered by Consuming and raised by eating, and kill leaves a corpse whose value is
 * capped at 50.
 */
package examples;

import java.awt.Color;
import java.awt.Image;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import modelling.Eatable;
import modelling.Message;
import modelling.Receptive;
import modelling.RectangularArea;
import modelling.Satisfactor;
import modelling.Selector;

import sema.Area;
import sema.Element;
import sema.Signal;
import sema.World;

/**
 * <p>Title: mouton</p>
 *
 * <p>Description: c'est un mouton</p>
 */
public class Mouton extends MovingAgent2 implements Receptive {
	  
	  protected Image imageCadavre; //future look of a dead Mouton
	  protected Image imageBouffant; //look when eating
	  protected Image imageCourante; //current look
	  protected Image imageNormale; // usual look
	  /**
	   * The action that getActivity and draw report; the actions themselves replace it as they
	   * hand control to each other.
	   */
	  private Action currentAction; 
	  
	  /**
	   * True from the moment a flee action is created until that action's close(), so a second
	   * signal in the meantime creates no second flee action.
	   */
	  public boolean enEveil=false; 
	
	  private Selector isHerbe = world.nature.getGoodKind("herbe");
	  
	  //selector to describe the type of elements a Mouton sees.
	  private Selector personnalVision;
	  
	  /**
	   * Sets both the 26 x 26 square searched by the watch methods and the strict distance limit
	   * used by canSee.
	   */
	  float visionRadius = 13f;
	
	  protected IsHungry hungrylevel;
	  protected Consuming consomption;

	  
	/**
	 * All four images start as the same image, so the longer constructors only need to override
	 * the dead or eating look after this one has run.
	 */
	public Mouton(World world, Area area, float delay, Image image) {
		  super(world, area, delay,image, 3f, world.nature.getGoodKind("herbe"));
		  setKind("mouton");
		  // Hunger 10 over a floor of 0 gives reserves of 10; the ceiling of 30 means isSatisfying
		  // stays false until hunger passes 30.
		  hungrylevel = new IsHungry(10f, 0f, 30f);
		  // When it steps, this removes 3 hunger and asks for a 60 delay, so hunger drops by 3 per
		  // 60 time units.
		  consomption = new Consuming(60f, 3f);
		  // Every sheep starts by searching for grass.
		  currentAction = new Manger();
		  
		  imageCadavre = image;
		  imageBouffant = image;
		  imageCourante = image;
		  imageNormale = image;
		  
		  setCompatibleElements();
		  personnalVision = world.nature.getCanSee(this);
		  
		  setDrawingPriority(5);
		  
		  
	  
	  }	  
	  
	  public Mouton(World world, Area area, float delay, Image image, Image imageCadavre){
		  this(world, area, delay, image);
		  this.imageCadavre=imageCadavre;
		}
	  
	  public Mouton(World world, Area area, float delay, Image image, Image imageCadavre, Image imageBouffant){
		  this(world, area, delay, image);
		  this.imageCadavre=imageCadavre;
		  this.imageBouffant=imageBouffant;
		}
	  
	  
	  
	  public Image getImage(){
		  return imageCourante;
	  }
	  
	  public void setCompatibleElements(){
		  compatibleElements=new PeutEtrePietine();
		}
	  
	  protected void setCurrentAction(Action act) {
		  currentAction = act;
	  }
	  
	  protected Action getCurrentAction() {
		  return currentAction;
	  }
	  
	  /*
	   * return whether it is a good singnal to be catched by this agent.
	   */
	  protected boolean canCatch(Signal sig){
		  return true;
	  }
	  
	  /*
	   * Start fleeing on a "loup" or "bê" signal, unless already alert.
	   */
	  protected void sigToAction(Signal sig){
		  // The flee action gets half the agent's delay; enEveil is set before creating it so
		  // repeated signals do not stack flee actions.
		  if(sig.getContents().equals("loup") && !enEveil){
			  enEveil = true;
			  new AttentionAuLoup(getDelay()/2f);
		  }
		  
		  // "bê" is the bleat broadcast by AttentionAuLoup, so a sheep warned by a neighbour uses
		  // the variant that does not bleat again.
		  if(sig.getContents().equals("bê") && !enEveil){
			  enEveil = true;
			  new AttentionAuLoup2(getDelay()/2f);
		  }
	  }
	  
	  /**
	   * To get a signal that will proably trigger an action. *
	   * @param sig Signal
	   */
	public void receiveSignal(Signal sig){
		  if(canCatch(sig))
			  sigToAction(sig);
	  }

	  //return radius of vision
	  protected float getVisionRadius(){
		  return visionRadius;
	  }
	  
	  
	  //return the area that is focused: square, laterally centered on the agent
	  protected Area getAreaOfVision(){
		  float x = getArea().getX();
		  float y = getArea().getY();
		  // Side length is twice the vision radius, 2 * 13 = 26, and the square turns with the
		  // agent's angle.
		  return new RectangularArea(world.map,x, y, 2*getVisionRadius(), 2*getVisionRadius(), getArea().getAngle());
	  }
	  
	  //return a line of vision: the beginning lie on the agent
	  protected Area getLineVision(float angle){
		  // The segment's centre is pushed half a radius along the angle so that a segment of
		  // length 13 spans from the agent out to 13 units, e.g. angle 0 puts the centre at x +
		  // 6.5.
		  float x = (float)(getArea().getX() + Math.cos(angle)*getVisionRadius()/2);
		  float y = (float)(getArea().getY() + Math.sin(angle)*getVisionRadius()/2);
		  return new RectangularArea(world.map,x, y, getVisionRadius(), 0, angle);
	  }
  
	  //is element sensed by the agent ?
	  public boolean canSee(Element element){
		  // Both the sheep's own vision selector and a strict distance test must pass, so elements
		  // in the corners of the square, up to about 18.4 away, are not seen.
		  return (personnalVision.isFiting(element) && (world.nature.getDistance(this,element) < getVisionRadius()));
	  }
	  
	  //return all elements sensed by the agent
	  public Vector watch(){
		  Vector seen = new Vector();
		  // Candidates come from the square area and are then filtered one by one with canSee.
		  TreeMap areaOfVision = world.nature.getElements(getAreaOfVision());
		  java.util.Set cles=areaOfVision.keySet();
		  Iterator iterator;
		  iterator=cles.iterator();
		  while(iterator.hasNext()){
			  Element element=(Element)areaOfVision.get(iterator.next());
			  if(canSee(element))
				  seen.add(element);
		  }
		  return seen;
	  }
	  
	  //return the element of the area of vision the nearest from agent (null if none fits)
	  public Element watchNearest(){
		  // Unlike watch, only personnalVision is checked here, not the radius, so an element in a
		  // corner of the square beyond 13 units can still be returned.
		  float nearest = Float.MAX_VALUE;
		  Element curentNearest = null;
		  
		  TreeMap areaOfVision = world.nature.getElements(getAreaOfVision());
		  java.util.Set cles=areaOfVision.keySet();
		  Iterator iterator;
		  iterator=cles.iterator();
		  while(iterator.hasNext()){
			  Element element=(Element)areaOfVision.get(iterator.next());
			  float distance = world.nature.getDistance(element, this);
			  // The comparison is strict, so on equal distances the element met first in the map's
			  // key order is kept.
			  if(distance < nearest){
				  if(personnalVision.isFiting(element)){
					  curentNearest = element;
					  nearest = distance;
				  }
			  }
		  }
		  return curentNearest;
	  }
	  
	  //return all elements sensed by the agent that fit sel
	  public Vector watchFor(Selector sel){
		  Vector seen = new Vector();
		  TreeMap areaOfVision = world.nature.getElements(getAreaOfVision());
		  java.util.Set cles=areaOfVision.keySet();
		  Iterator iterator;
		  iterator=cles.iterator();
		  while(iterator.hasNext()){
			  Element element=(Element)areaOfVision.get(iterator.next());
			  // An element is kept only if it is both seen by canSee and accepted by sel.
			  if(canSee(element))
			  if(sel.isFiting(element))
				  seen.add(element);
		  }
		  return seen;
	  }
  
	  //return the element of the area of vision fitting sel the nearest from agent (null if none fits)
	  public Element watchForNearest(Selector sel){
		  // Only sel filters candidates here, with neither personnalVision nor the radius, so any
		  // element of the square that fits sel can be chosen; null comes back when nothing fits.
		  float nearest = Float.MAX_VALUE;
		  Element currentNearest = null;
		  
		  TreeMap areaOfVision = world.nature.getElements(getAreaOfVision());
		  java.util.Set cles=areaOfVision.keySet();
		  Iterator iterator;
		  iterator=cles.iterator();
		  while(iterator.hasNext()){
			  Element element=(Element)areaOfVision.get(iterator.next());
			  float distance = world.nature.getDistance(element, this);
			  if(distance < nearest)
			  if(sel.isFiting(element)){
				  currentNearest = element;
				  nearest = distance;
			  }
			  
		  }
		  return currentNearest;
	  }

	  
	 ///////////////////////////
     //Attributes with sense////
	 ///////////////////////////
	  
	  //it's a kind of I-era: it has to be defined in each kind of animal...
	  protected class IsHungry extends Satisfactor {
		  protected float hunger;
		  protected float hungryFloor;
		  protected float hungryCeil;
		  protected boolean unfiniteHungry;
		  
		  public IsHungry(float hunger, float hungryFloor, float hungryCeil) {
			  this.hunger = hunger;
			  this.hungryFloor = hungryFloor;
			  this.hungryCeil = hungryCeil;
			  unfiniteHungry = false;
		  }
		  
		  /**
		   * Numeric fields stay 0 and the unbounded flag makes isSatisfying always true.
		   */
		  public IsHungry(){
			  unfiniteHungry = true;
		  }
		  
		  public boolean isSatisfying(){
			  // True once hunger exceeds the ceiling, e.g. 31 against 30, or always in unbounded
			  // mode.
			  return (hunger > hungryCeil) || unfiniteHungry;
		  }
		  
		  public int heuristic() {
			  // Distance left to the ceiling, rounded down: hunger 10 and ceiling 30 give 20, and
			  // the value turns negative once hunger is above the ceiling.
			  return (int)Math.floor(hungryCeil - hunger);
		  }
		  
		  public float getReserves(){
			  // Hunger above the floor; Dormir wakes the sheep as soon as this falls below 0.
			  return (hunger - hungryFloor);
		  }
		  
		  public void changeHunger(float difference) {
			  hunger += difference;
		  }
	  } 
	    
	 ///////////////////////////
     //Actions                ////////////////////////////////////////////////////////////////
	 ///////////////////////////
	  protected class Consuming extends Action {
		  
		  private float delay;
		  private float among;
		  
		  public Consuming(float delay, float among) {
			  // Passes a random value in [0, 20) to Action, where the other actions pass the
			  // agent's delay.
			  super(Math.random()*20);
			  this.delay = delay;
			  this.among = among;
		  }
		  
		  /**
		   * Lowers hunger by the fixed amount and asks for the fixed pause before the next step.
		   */
		  protected float step() {
			  getHungryLevel().changeHunger(-among);
			  return delay;
		  }
	  }
	  
	  //this action eat a specific element
	  protected class EatElement extends Action {
		  
		  protected Element goal;
		  
		  public EatElement(Element goal) {
			  super(getDelay());
			  this.goal = goal;
		  }
		  
		  protected float step() {
			  // The meal ends and the sheep wanders if the goal is more than 2 away, or by a 15%
			  // chance on each step.
			  if (world.nature.getDistance(Mouton.this, goal)>2 || Math.random()>0.85) {
				  setCurrentAction(new MoveRandomly());
				  return -1;
			  }
			  try {
				  // If the goal is not Eatable, the cast throws and the catch below puts the sheep
				  // to sleep; the same happens if canEat or eaten throws.
				  Eatable eatable = (Eatable) goal;
				  if (eatable.canEat(Mouton.this)) {
					  // Hunger rises by a third of what eaten returns, e.g. 6 gives +2, and the
					  // next bite comes after a random pause under 7.
					  getHungryLevel().changeHunger(eatable.eaten(Mouton.this)/3f);
					  return (float) Math.random()*7;
				  }
				  setCurrentAction(new Dormir());
				  return -1;
			  } catch (Exception e) {
				  setCurrentAction(new Dormir());
				  return -1;
			  }
		  }
		  
		  public void close(){
			  // Restores the usual look that Manger swapped for the eating one before starting
			  // this action.
			  imageCourante = imageNormale;
		  }
	  }
	  
	  //Action: walk to a random point nearby, then look for grass
	   protected class MoveRandomly extends MoveTo {
	     private float distance;

	     public MoveRandomly(float distance, float angle) {
	       // Target is the current position moved by distance along angle, clamped to [0, xLength
	       // - 1] and [0, yLength - 1] so it stays on the map.
	       super(Math.max(0,Math.min(getArea().getX()+(float)( distance * Math.cos(angle)),world.map.xLength-1)),
	             Math.max(0,Math.min(getArea().getY()+(float)( distance * Math.sin(angle)),world.map.yLength-1)));
	       this.distance = distance;
	     }

	     public MoveRandomly() {
	         // Distance is random in [0, 10) and angle in [0, 20) radians, more than three full
	         // turns, so any direction can come out.
	         this((float) Math.random()*10, (float)Math.random()*20);
	     }

	     public float step() {
	       // After more than three failures in a row, a new target at the same distance but a
	       // fresh random angle is chosen and the inherited failure state is reset before waiting
	       // one agent delay.
	       if (successiveFailures > 3) {
	         float angle = (float)Math.random()*20;
	         this.x = Math.max(0,Math.min(getArea().getX()+(float)( distance * Math.cos(angle)), world.map.xLength-1));
	         this.y = Math.max(0,Math.min(getArea().getY()+(float)( distance * Math.sin(angle)), world.map.yLength-1));
	         successiveFailures = 0;
	         randomize = false;
	         failure = false;
	         b=0;
	         return getDelay();
	       }
	       else return 3*super.step();
	     }

	     public void whenEnd(){
	   	  // Reaching the target sends the sheep back to searching for grass.
	   	  setCurrentAction(new Manger());
	     }
	   }
	  
	  private class isNear extends Selector{
		  
		  float x;
		  float y;
		  float radius;
		  
		  public isNear(float x, float y, float radius){
		  
			  this.x = x;
			  this.y = y;
			  this.radius = radius;
		  }
		  
		  public boolean isFiting(Element el) {
			  float xd = el.getArea().getX() - x;
			  float yd = el.getArea().getY() - y;
		    // Accepts elements whose centre is strictly within radius of the fixed point (x, y),
		    // by Euclidean distance.
		    return (Math.sqrt(xd*xd + yd*yd) < radius);
		  }
		} 
	  
	  //activité marcher au hasard pour chercher de l'herbe
	    public class Manger extends Action {
	      public Manger() {
	          super(getDelay());
	      }

	      public float step(){
	    	  // The cast holds as long as isHerbe only accepts Herbe elements; null means no grass
	    	  // was found in the square.
	    	  Herbe herbe = (Herbe)watchForNearest(isHerbe);
	    	  if(herbe != null){
	    		  float distance = world.nature.getDistance(Mouton.this, herbe);
	    		  // Within 0.5 the sheep switches look and starts eating; farther away it turns
	    		  // toward the grass and takes one walking step.
	    		  if(distance < 0.5){
	    			  imageCourante=imageBouffant;
	    			  setCurrentAction(new EatElement(herbe));
	    			  return -1;
	    		  } else {
	    			  float x = herbe.getArea().getX();
	    			  float y = herbe.getArea().getY();
	    			  orientate(x,y);
	    			  walk();
	    			  return stepDelay;
	    		  }
	    	  } else {
	    		  // With nothing to eat, the sheep sleeps with a 10% chance and otherwise wanders
	    		  // to a random point.
	    		  if(Math.random()>0.9){
	    	        setCurrentAction(new Dormir());
	    	      } else
	    			  setCurrentAction(new MoveRandomly());
	    		  return -1;
	    	  }
	      }
	   }
	    
	    //activité dormir surtout et se reveiller quand il a faim: manger
	    public class Dormir extends Action {
	    	private float dureeDuSommeil=0;
	    	public Dormir() {
	    		super(getDelay());
	    	}
    
	    	public float step(){
	    		// Each step adds 100 and asks for 100 more: after two steps the total is 200,
	    		// never above 200 + random, and after three it is 300, always above, so sleep ends
	    		// on the third step or earlier once reserves go negative.
	    		dureeDuSommeil += 100f;
	    		if (dureeDuSommeil > 200. + 100 * (Math.random()) || getHungryLevel().getReserves()<0.0f) {
	    			setCurrentAction(new Manger());
	    			return -1;
	    		}
	    		return 100.0f;
		  }
	    }
	 
	    public class AttentionAuLoup extends Action{
	    	double firstTime;
	    	public AttentionAuLoup() {
	    		super();
	    	}
	    	public AttentionAuLoup(double t) {
	    		super(t);
	    		// Start time of the alert; step ends the flee once 8 to 13 time units have passed
	    		// since then.
	    		firstTime = world.engine.getTime();
	    	}
    
	    	public float firstStep(){
	    		enEveil = true;
	    		Dormir dodo;
	    		try{
	    			// The cast only succeeds while the sheep sleeps, and then the alarm is ignored
	    			// with an 80% chance; any other action throws ClassCastException, which is
	    			// caught so the wolf check goes ahead.
	    			dodo = (Dormir)getCurrentAction();
	    			if(Math.random()>0.2)
	    				return -1;
	    		} catch(Exception e){}
	    		// With a wolf in sight, the current action is stopped and this one takes its
	    		// place, and a "bê" message is broadcast to sheep so neighbours start
	    		// AttentionAuLoup2 before the first flee step runs right away.
	    		Loup predator = (Loup)watchForNearest(world.nature.getGoodKind("loup"));
	    		if(predator!=null){
	    			getCurrentAction().stop();
	    			setCurrentAction(this);
	    			world.nature.broadcastSignal(new Message(world.map,"bê",9, getArea().getX(), getArea().getY(), world.nature.getGoodKind("mouton")));
	    			return step();
	    		} else {
	    			return -1;
	    		}
	    	}
	    	
	    	public float step(){
	    		// The 8 + 5 * random limit is drawn again on each step, so the flee ends between 8
	    		// and 13 units after the alert.
	    		if(world.engine.getTime()-firstTime>8f+5*(float)Math.random()){
	    			setCurrentAction(new MoveRandomly());
	    			return -1f;
	    		}
	    		try{
	    			Loup predator = (Loup)watchForNearest(world.nature.getGoodKind("loup"));
	    			float distance = world.nature.getDistance(predator,Mouton.this);
	    			// Target lies beyond the sheep, away from the wolf, by 0.5 to 1 times the
	    			// wolf-to-sheep vector: sheep at (10,10), wolf at (6,10) and factor 0.75 give
	    			// (13,10).
	    			float x=Mouton.this.getArea().getX()+(0.5f+0.5f*(float)Math.random())*(Mouton.this.getArea().getX()-predator.getArea().getX());
	    			float y=Mouton.this.getArea().getY()+(0.5f+0.5f*(float)Math.random())*(Mouton.this.getArea().getY()-predator.getArea().getY());
	    			Mouton.this.orientate(x,y);
	    			Mouton.this.walk();
	    			// Fleeing steps come at twice the normal walking rate.
	    			return Mouton.this.stepDelay/2f;
	    		}catch(Exception e) {
	    			// A wolf out of sight gives null, which fails on the first access and lands
	    			// here, so the sheep goes back to wandering.
	    			setCurrentAction(new MoveRandomly());
	    			return -1f;
	    		}
	    	}
		    protected void close(){
		    	// Clearing the flag lets the next "loup" or "bê" signal start a new flee action.
		    	enEveil = false;
			}
	    } 
	    
	    /**
	     * Same as AttentionAuLoup, except that a sleeping sheep ignores the bleat with a 70%
	     * chance and no bleat is broadcast again, so one alarm does not set off an endless relay.
	     */
	    public class AttentionAuLoup2 extends Action{
	    	double firstTime;
	    	public AttentionAuLoup2() {
	    		super();
	    	}
	    	public AttentionAuLoup2(double t) {
	    		super(t);
	    		firstTime = world.engine.getTime();
	    	}
    
	    	public float firstStep(){
	    		enEveil = true;
	    		Dormir dodo;
	    		try{
	    			dodo = (Dormir)getCurrentAction();
	    			if(Math.random()>0.3)
	    				return -1;
	    		} catch(Exception e){}
	    		Loup predator = (Loup)watchForNearest(world.nature.getGoodKind("loup"));
	    		if(predator!=null){
	    			getCurrentAction().stop();
	    			setCurrentAction(this);
	    			return step();
	    		} else {
	    			return -1;
	    		}
	    	}
	    	
	    	public float step(){
	    		if(world.engine.getTime()-firstTime>8f+5*(float)Math.random()){
	    			setCurrentAction(new MoveRandomly());
	    			return -1f;
	    		}
	    		try{
	    			Loup predator = (Loup)watchForNearest(world.nature.getGoodKind("loup"));
	    			float distance = world.nature.getDistance(predator,Mouton.this);
	    			float x=Mouton.this.getArea().getX()+(0.5f+0.5f*(float)Math.random())*(Mouton.this.getArea().getX()-predator.getArea().getX());
	    			float y=Mouton.this.getArea().getY()+(0.5f+0.5f*(float)Math.random())*(Mouton.this.getArea().getY()-predator.getArea().getY());
	    			Mouton.this.orientate(x,y);
	    			Mouton.this.walk();
	    			return Mouton.this.stepDelay/2f;
	    		}catch(Exception e) {
	    			setCurrentAction(new MoveRandomly());
	    			return -1f;
	    		}
	    	}
		    protected void close(){
		    	enEveil = false;
			}
	    } 
	    
	    
	  protected IsHungry getHungryLevel(){
		  return hungrylevel;
	  }
	  
	  protected Action getConsomption(){
		  return consomption;
	  }
	
	  /**
	   * eat an element of the world
	   * @param x float indicates hunger to remove
	   */
	  protected void eat(float x){
		  // eat adds x to hunger and consums subtracts it, so eating raises reserves and consuming
		  // lowers them.
		  hungrylevel.changeHunger(x);
	  }
	  
	  /**
	   * consum the agent
	   * @param x float amount of nourriture
	   */
	  protected void consums(float x){
		  hungrylevel.changeHunger(-x);
	  }
	  
	  public boolean kill(Element el){
		  // The corpse is placed at the sheep's position with radius 0.8, its third argument is
		  // hunger capped at 50 (hunger 72 gives 50), and it is created before super.kill removes
		  // the sheep.
		  new CadavreMouton(world, new CircularArea2(world.map,getArea().getX(),getArea().getY(),0.8f,0f), Math.min(hungrylevel.hunger, 50), imageCadavre);
		  super.kill(el);
		  return true;
	  }
    
	  /**
	   * What the agent is doing right now
	   * @return String
	   */
	  public String getActivity(){
		  // Exact class comparison, so a subclass of any of these actions falls through to the
		  // default text.
		  if(currentAction.getClass()==Dormir.class)
			  return "Dormir";
		  else if(currentAction.getClass()==Manger.class)
			  return "Chercher de l'herbe";
		  else if(currentAction.getClass()==MoveRandomly.class)
			  return "Déambuler";
		  else if(currentAction.getClass()==EatElement.class)
			  return "Brouter";
		  else if(currentAction.getClass()==AttentionAuLoup.class)
			  return "Fuir un loup";
		  else if(currentAction.getClass()==AttentionAuLoup2.class)
			  return "Fuir un loup car un copain a bêlé";
		  else
			  return "Je ne sais pas ce que je fais";
	  }
	  
	  /**
	   * This method is used to display the graphic properties of the agent (position, view angle, ...)
	   * This method must be completed in the agent's class created by the user, according to the specific properties he's interested in
	   */
	  public String[][] getProperties(){
	    String[][] property1 = getArea().getProperties();
	    // Seven sheep-specific rows, each a name/value pair, are appended to the area's own rows
	    // by union.
	    String[][] property = new String[7][2];
	    String[] property10 = {"kind",this.getKind()};
	    String[] property11 = {"Activité",getActivity()};
	    String[] property12 = {"Réserves d'énergie",new Float(hungrylevel.hunger).toString()};
	    String[] property13 = {"Vigilant",new Boolean(enEveil).toString()};
	    String[] property14 = {"height",new Float(getHeight()).toString()};
	    String[] property15 = {"Drawing priority",new Float(getDrawingPriority()).toString()};
	    String[] property16 = {"ID",id.toString()};
	    property[0] = property10;
	    property[1] = property11;
	    property[2] = property12;
	    property[3] = property13;
	    property[4] = property14;
	    property[5] = property15;
	    property[6] = property16;
	    return union(property1, property);
	  }
	  
	  /**
	   * This method is used to user to give or change new parameters to agent (position, view angle, ...)
	   * This method must be completed in the agent's class created by the user, 
	   * according to the specific properties he's interested in
	   * @param property - property's name
	   * @param value - property's desired value
	   */
	  public void setProperties(String property, String value){
	    try {
	      // Every property is passed to the area first; any exception, such as a badly formatted
	      // number, is swallowed and leaves changes already made in place.
	      getArea().setProperties(property,value);
	      if (property.equals("height"))
	        this.setHeight((new Float(value)).floatValue());
	      else if (property.equals("kind"))
	          this.setKind(value);
	      else if (property.equals("Drawing priority")) {
	        float priority = (new Float(value)).floatValue();
	        this.setDrawingPriority(priority);
	      }
	    } catch (Exception e) {}
	  }

	public void draw() {
		  world.drawing.setColor(Color.BLUE);
		  // Sleeping and eating sheep are drawn with angle 0 and the real angle is restored
		  // afterwards; each state gets a label 0.5 above its centre, red for the two flee
		  // actions.
		  if(getCurrentAction().getClass()==Dormir.class){
			  float backA = getArea().getAngle();
			  getArea().setAngle(0f);
			  super.draw();
			  getArea().setAngle(backA);
			  world.drawing.drawString("Zzz",getArea().getX(),getArea().getY()-0.5f);
		  } else if(getCurrentAction().getClass()==Manger.class){
			  super.draw();
			  world.drawing.drawString("?",getArea().getX(),getArea().getY()-0.5f);
		  } else if(getCurrentAction().getClass()==EatElement.class){
			  float backA = getArea().getAngle();
			  getArea().setAngle(0f);
			  super.draw();
			  getArea().setAngle(backA);
			  world.drawing.drawString("Mmm",getArea().getX(),getArea().getY()-0.5f);
		  } else if(getCurrentAction().getClass()==AttentionAuLoup.class){
			  super.draw();
			  world.drawing.setColor(Color.RED);
			  world.drawing.drawString("BEE!!",getArea().getX(),getArea().getY()-0.5f);
		  } else if(getCurrentAction().getClass()==AttentionAuLoup2.class){
			  super.draw();
			  world.drawing.setColor(Color.RED);
			  world.drawing.drawString("Bê!",getArea().getX(),getArea().getY()-0.5f);
		  } else {
			  super.draw();
			  world.drawing.setColor(Color.BLUE);
			  world.drawing.drawString("...",getArea().getX(),getArea().getY()-0.5f);
		  }
		
		  if (isMarked()) 
			  getArea().highlight(world.drawing,new Color((float)0, (float)1, (float)0, (float)0.3));
	  
  }
	protected class PeutEtrePietine extends Selector {
		public PeutEtrePietine() {}

		public boolean isFiting(Element el) {
	    // Only elements whose kind is "herbe", "cadavre" or "cadavreSec" fit.
	    return (
	       el.getKind().equals("herbe") ||
		   	 el.getKind().equals("cadavre") ||
	 	 		 el.getKind().equals("cadavreSec"));
	    }
	  }
}
