package modelling;

import sema.Area;
import sema.Map;
import sema.Signal;

/**
 * Each getArea call builds a new CircularArea of this radius at (x,y). It holds no element, so its
 * boxes get no registration.
 */
public class Message implements Signal{
  private float x;
  private float y;

  private float radius;
  private Map map;
  private String contents;
  private Selector selector;

  public Message(Map map,String contents,float radius,float x,float y,Selector selector){
    this.contents=contents;
    this.radius=radius;
    this.x=x;
    this.y=y;
    this.map=map;
    this.selector=selector;
  }

  public float getX(){return this.x;}
  public float getY(){return this.y;}

  /** Description of the message */
  public Selector getSelector(){return this.selector;}

  /** Description of the message
  * overlapping this area is part of the condition to get this message
  */
  public Area getArea(){return new CircularArea(this.map,this.x,this.y,this.radius,1f);}

  /** the contents of the message. */
  public String getContents(){return this.contents;}
}
