package modelling;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import sema.Area;
import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Map;

/**
 An area on a map which is just a point
*/

public class PonctualArea implements Area {

  public PonctualArea(Map map,float x,float y, float angle, float x2draw,float y2draw) {
    // The last* fields are seeded with the current state, so a confirmSimuled before any
    // simulation leaves the area in place.
    lastX=this.x=x;lastY=this.y=y;lastAngle=angle;lastXdraw=x2draw;lastYdraw=y2draw;
    this.map=map;
    // element is still null here, so no box gets registered until setElement.
    refreshBoxes();
    lastV=getIntersectedBoxes();
    this.xDrawLength=x2draw;
    this.yDrawLength=y2draw;
    this.angle=angle;
  }

  private Vector intersectedBoxes=new Vector();

  /** list of the boxes intersected by the area */

  public Vector getIntersectedBoxes() {
    return intersectedBoxes;
  }

  /**
   Register the element in the intersected boxes
  */

  private void registerBoxes() {
   // A point lies in at most one box, so only the first box is registered.
   if (element!=null) if (intersectedBoxes.size()>0) ((Box)intersectedBoxes.get(0)).register(element);
  }

  private void unregisterBoxes() {
    if (element!=null) if (intersectedBoxes.size()>0) ((Box)intersectedBoxes.get(0)).unregister(element);
  }

  /**
   Given the position of the area, compute the intersected boxes
   \note this functions does not modify the area's state
  \return The intersected boxes (empty if the position is outside the map)
  */

  private Vector computeBoxes() {
    Vector V=new Vector();
    // A position outside the boxes array throws, and the exception is caught to leave the vector
    // empty. For example, with boxLength 10, the point (25, 3) maps to boxes[2][0].
    try {V.add(map.boxes[(int)Math.floor(x/map.boxLength)][(int)Math.floor(y/map.boxLength)]);}
    catch(Exception e) {}
    return V;
  }

  /**
   Compute the intersected boxes and register the element in the boxes
  */

  private void refreshBoxes() {
    // The element must be unregistered before intersectedBoxes is replaced; otherwise it would
    // stay listed in its old box.
    unregisterBoxes();
    intersectedBoxes=computeBoxes();
    registerBoxes();
  }

  /**
   Set the element designated by the area
  */

  public void setElement(Element el) {element=el;refreshBoxes();}

  private float xDrawLength, yDrawLength;

  /** x coordinate */

  private float x;

  /** y coordinate */

  private float y;

  /** rotation angle */

  private float angle;

  private float lastX,lastY,lastAngle,lastXlength,lastYlength;

  private float lastXdraw,lastYdraw;

  private Vector lastV;

  /**  x coordinate of the Area (center) */

  public float getX() {return x;}

  /**  y coordinate */

  public float getY() {return y;}

  /**  rotation angle */

  public float getAngle() {return angle;}

  /**  true only if the given point is exactly the area's point */

  public boolean isIn(float x,float y) {return this.x==x & this.y==y;}

  /**
   * return true if the area touches other elements
   * @see getIntersectedBoxes
   */

  public boolean isCrashingElements() {
    return isCrashingElements(getIntersectedBoxes());
  }

  /**
   Same function but with assuming that intersected boxes, which where computed previously, are specified in parameter (useful for "simuled" areas).
  \param v the intersected boxes
  */

  public boolean isCrashingElements(Vector v) {
    // null is what a simulated move off the map returns, so it counts as a crash.
    if (v==null) return true; // otherwise we can cause problems
    for(int i=0;i<v.size();i++) {
      Box b=(Box)v.get(i);
      if (!b.isFreeFor(element)) return true;
      int s=b.getContents().size();
      // Any second occupant, or a single occupant that is not this element, is a crash.
      if (s>1 | (s==1 & !b.getContents().contains(element)))
 return true;
    }
    return false;
  }

  /**  list containing the single point of the area */

  public Vector getPolygon() {
    Vector v=new Vector();
    float[] f=new float[2];
    f[0]=x;f[1]=y;
    v.add(f);
    return v;
  }

  /**  true, if the area is polygonal */

  public boolean isPolygon() {return true;}

  /** cross product of the vectors from (x1,y1) to (x2,y2) and from (x1,y1) to (x3,y3) */

  private float vectorial(float x1,float y1,float x2,float y2,float x3,float y3) {
    return (x2-x1)*(y3-y1)-(y2-y1)*(x3-x1);
  }

  /**  a point never intersects a segment */

  public boolean intersect(float x1,float y1,float x2,float y2) {return false;}

  /**  a point never intersects a polygon */

  public boolean intersect(Vector v) {return false;}

  public boolean intersect(Area area) {
    // Intersection with another area means that area contains this exact point.
    return area.isIn(x,y);
  }


/**
   * return true if the area touches other elements (similar to
   * isCrashingElements but checks the exact positions of the elements)
   * @see isCrashingElements
   */

   public boolean exactIsCrashingElements() {
     return exactIsCrashingElements(getIntersectedBoxes());
   }

/**
   Same function but with assuming that intersected boxes, which where computed previously, are specified in parameter (useful for "simuled" areas).
  \param v the intersected boxes
  @see isCrashingElements
*/

  public boolean exactIsCrashingElements(Vector v) {
    if (v==null) return true; // otherwise we can cause problems
    // Unlike isCrashingElements, other occupants only count when their own area contains this
    // exact point.
    if (v.size()>0) {
      Box b=(Box)v.get(0);
      if (!b.isFreeFor(element)) return true;
      for(Iterator it=b.getContents().iterator();it.hasNext();) {
 Element el=(Element)it.next();
 // The element itself shares the box, so it is skipped.
 if (el==element) continue;
 if (el.getArea().isIn(x,y)) return true;
      }
    }
    return false;
  }

/**
   translate the area, and then update the list of intersected boxes

  \param x increase x coordinate with value x
  \param y increase y coordinate with value y

  \return true if everything went ok
*/

  public boolean translate(float x,float y) {
    float backX=this.x;
    float backY=this.y;
    this.x+=x;
    this.y+=y;
    // Leaving the map restores the old coordinates, and the boxes are refreshed only on success.
    if (inMap()) {
      refreshBoxes();
      return true;
    } else {
      this.x=backX;
      this.y=backY;
      return false;
    }
  }

  public boolean setX(float x) {
    float backX=this.x;
    this.x=x;
    if (inMap()) {
      refreshBoxes();
      return true;
    } else {
      this.x=backX;
      return false;
    }
  }

  public boolean setY(float y) {
    float backY=this.y;
    this.y=y;
    if (inMap()) {
      refreshBoxes();
      return true;
    } else {
      this.y=backY;
      return false;
    }
  }

  /**
   compute the effect of the translation but without really apply it (equivalent to translate, call confirmSimuled later to really apply it)
  \param  x  increase x coordinate with value x
  \param  y  increase y coordinate with value y
  \return  a vector of intersected boxes (null if the translation is impossible)
  */

  public Vector simuleTranslate(float x,float y) {
    float backX=this.x;
    float backY=this.y;
    this.x+=x;
    this.y+=y;
    // On leaving the map, last* is set to the unchanged position, so a following confirmSimuled
    // does not move the point.
    if (!inMap()) {
      this.x=backX;
      this.y=backY;
      lastX=this.x;
      lastY=this.y;
      lastAngle=angle;
      lastXdraw=xDrawLength;
      lastYdraw=yDrawLength;
      lastV=intersectedBoxes;
      return null;
    }
    Vector v=computeBoxes();
    lastX=this.x;
    lastY=this.y;
    lastAngle=angle;
    lastXdraw=xDrawLength;
    lastYdraw=yDrawLength;
    lastV=v;
    // The real coordinates are restored; only last* and lastV carry the simulated result.
    this.x=backX;
    this.y=backY;
    return v;
  }

  /**  apply the last simuled action for simuleTranslate/Rotate/Rescale */

  public void confirmSimuled() {
    // This applies whichever of simuleTranslate, simuleRotate or simuleRescale ran last.
    x=lastX;
    y=lastY;
    angle=lastAngle;
    xDrawLength=lastXdraw;
    yDrawLength=lastYdraw;
    unregisterBoxes();
    intersectedBoxes=lastV;
    registerBoxes();
  }

  private float toZero2PI(float f) {
    // IEEEremainder returns a value in [-PI, PI]; negatives are shifted up by 2*PI. For example,
    // -PI/2 becomes 3*PI/2.
    double t=Math.IEEEremainder(f,2*Math.PI);
    if (t<0) return (float)(t+2*Math.PI);
    else return (float)t;
  }

  /**
   rotate the area
  \param angleToAdd angle to add to the current rotation angle
  \return true if everything went ok
  */

  public boolean rotate(float angleToAdd) {
    // Rotating a point never changes its box, so it always succeeds.
    angle=toZero2PI(angle+angleToAdd);
    return true;
  }

  public boolean setAngle(float a) {
    angle=toZero2PI(a);
    return true;
  }

  /**
   compute the effect of the rotation but without really apply it (equivalent to rotate, call confirmSimuled later to really apply it)
  *  @see rotate
  \param  angle angle to add
  \return  a vector of intersected boxes
  */

  public Vector simuleRotate(float angle) {
    lastX=x;
    lastY=y;
    lastAngle=angle+this.angle;
    lastXdraw=xDrawLength;
    lastYdraw=yDrawLength;
    // Rotation does not move the point, so the current boxes are reused.
    lastV=intersectedBoxes;
    return intersectedBoxes;
  }

  /**
   a point cannot be rescaled: does nothing
  \param x2Add value of dimension x to add
  \param y2Add idem
  \return always true
  */

  public boolean rescale(float x2Add,float y2Add) {
    return true;
  }

  /**
   compute the effect of the rescaling but without really apply it (call confirmSimuled later to really apply it)
  *  @see rescale
  \param xS value of dimension x to add
  \param yS idem
  \return  a vector of intersected boxes
  */

  public Vector simuleRescale(float xS,float yS) {
    lastX=x;
    lastY=y;
    lastAngle=angle;
    lastXdraw=xDrawLength;
    lastYdraw=yDrawLength;
    lastV=intersectedBoxes;
    return intersectedBoxes;
  }

  /**
  \return true if the area is in the map
  */

  public boolean inMap() {
  return x>=0 & x<map.xLength & y>=0 & y<map.yLength;
  }

  private Element element;

  private Map map;


  /**
   draw the area on a Drawing given in parameter
  \param g the Drawing
  */

  public void draw(Drawing g) {
    // The image is centred on the point, sized by the draw lengths and rotated about the point.
    if (element!=null) g.drawImage(element.getImage(),x-xDrawLength/2,y-yDrawLength/2,xDrawLength,yDrawLength,angle,x,y);
  }

  /**
   fill the area on a Drawing given in parameter with a given Color
  \param g the Drawing
  \param c the Color
  */

  public void fill(Drawing g, Color c) {

  }

  /**
  draw the area on a Drawing given in parameter with a given Color
  \param g the Drawing
  \param c the Color
  */

  public void drawBorder(Drawing g, Color c) {

  }

  /**
   fill and take the borders of the area on a Drawing given in parameter with a given Color
  \param g the Drawing
  \param c the Color
  */

  public void highlight(Drawing g, Color c) {
    g.setColor(c);
    g.fillRect(x-xDrawLength/2,y-yDrawLength/2,xDrawLength,yDrawLength,angle,x,y);
    g.setColor(Color.BLACK);
    g.drawRect(x-xDrawLength/2,y-yDrawLength/2,xDrawLength,yDrawLength,angle,x,y);
  }

  /**
  create and return a clone of the area
  \return the clone
  */

  public Object clone() {
    // The clone is created without an element, so it is registered in no box.
    return new PonctualArea(map,x,y,angle,xDrawLength,yDrawLength);
  }

  /**
   return name and value of several properties of the area
  \return for example let { <name1>, <value1> }, { <name2>, <value2> }, the returned array would be {{<name1>, <value1>}, {<name2>, <value2>}}
  */

  public String[][] getProperties() {
    String[][] ret=new String[4][2];
    String[] a={"x",(new Float(x)).toString()};
    String[] b={"y",(new Float(y)).toString()};
    // The angle is shown in degrees and setProperties converts it back. For example, PI/2 is shown
    // as 90.
    String[] c={"angle (in degrees)",(new Float(180*angle/Math.PI)).toString()};
    String[] d={"intersected boxes",(new Integer(intersectedBoxes.size()).toString())};
    ret[0]=a;ret[1]=b;ret[2]=c;ret[3]=d;
    return ret;
  }

  /** set value of one (or several) properties */

  public void setProperties(String p,String v) {
    // Unknown names and values that do not parse are ignored without notice.
    try {
      if (p.equals("x")) setX(Float.parseFloat(v));
      else if (p.equals("y")) setY(Float.parseFloat(v));
      else if (p.equals("angle (in degrees)")) setAngle(Float.parseFloat(v)/180*(float)Math.PI);
    }
    catch(Exception e) {}
  }
}
