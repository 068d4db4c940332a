/*
 * Models a circle on a map, held as a centre, a radius and an angle, and keeps the holding element
 * registered in the map boxes covering the circle's bounding square. Each mutator applies its
 * change, checks that the circle still fits in the map, then either re-registers the boxes or
 * restores the old value and returns false. The simule methods compute the boxes a change would
 * cover without touching registration and store that candidate state in the last* fields;
 * confirmSimuled applies it, so it must follow the simulation it refers to.
 */
package modelling;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import sema.Area;
import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Map;

public class CircularArea implements Area {


  //****************** Standard implementation of area *************************


  /*************** global parameters **************************************/
  private Map map;
  private Element element;
  /**
   * Radius of the circle; inMap and the covering boxes both extend it from the centre on each
   * side.
   */
  private float radius;

  private void registerBoxes () {
    if (element!=null)
      for (int i = 0; i < intersectedBoxes.size(); i++)
  ((Box)intersectedBoxes.get(i)).register(element);
  }
  private void unregisterBoxes () {
    if (element!=null)
      for (int i = 0; i < intersectedBoxes.size(); i++)
  ((Box)intersectedBoxes.get(i)).unregister(element);
  }

  /**
   * Asks the map for the boxes covering the circle's bounding square, of side 2*radius; the angle
   * plays no part.
   */
  private Vector computeBoxes() {
    return this.map.getCoveringBoxes(this.x-this.radius, this.y-this.radius, 2*this.radius, 2*this.radius);
  }

  /**
   * Order matters: the element leaves the old boxes before the list is replaced, so it never stays
   * registered in boxes it no longer covers.
   */
  private void refreshBoxes() {
    this.unregisterBoxes();
    this.intersectedBoxes = this.computeBoxes();
    this.registerBoxes();
  }


  /*************** Constructor ********************************************/
  public CircularArea(Map map, float x, float y, float radius, float angle) {
    this.x = x;
    this.y = y;
    this.radius = radius;
    this.map=map;
    lastX=x;
    lastY=y;
    lastRadius=radius;
    this.refreshBoxes();
    this.angle=angle;
    lastAngle=angle;
    // Seeds the simulation state with the current one, so confirmSimuled before any simulation
    // leaves the area where it is.
    lastV=intersectedBoxes;
  }

  /*************** access to basic localisation parameters ****************/
  private  float x,y,angle;
  public float getX(){return x;}
  public float getY(){return y;}
  public float getAngle(){return angle;}

  /*************** access to the boxes ***********************************/

  public final float sqr2=(float)Math.sqrt(2);
  /**
   * Multiplied by the radius this gives the offsets of the 45-degree points on the circle and half
   * the side of the inscribed square.
   */
  public final float sqr2s2=sqr2/2;
  private Vector intersectedBoxes = new Vector();
  public Vector getIntersectedBoxes() { return this.intersectedBoxes; }

  /*************** access to the element holding this area ****************/
  public void setElement(Element el) { element=el; refreshBoxes(); }

  /*************** geometry for crashes ***********************************/

  public boolean isIn(float px, float py) {
    return Math.sqrt((px-x)*(px-x)+(py-y)*(py-y))<=radius;
  }

  public boolean isCrashingElements () {
    return (isCrashingElements(this.getIntersectedBoxes()));
  }

  public boolean isCrashingElements (Vector v) {
    // A null list is what the simule methods return for a position outside the map, so it counts
    // as a crash.
    if (v==null) return true;
    // isFreeFor and contents
    for (int i =0; i<v.size(); i++) {
      Box b = (Box) v.get(i);
      if (!b.isFreeFor(element)) return true ;
      int s = b.getContents().size();
      // A box crashes when it holds two or more elements, or exactly one that is not this area's
      // element; an empty box or one holding only this element is free.
      if ((s > 1) | ((s == 1) & (!b.getContents().contains(element))))
        return true ;
    }
    return false ;
  }



  /*************** geometry for exact crashes **********************************/

  public boolean isPolygon() { return false; }

  public Vector getPolygon() {
    Vector v = new Vector();
    // Eight points at 45-degree steps around the circle, starting at (x+radius, y); with radius 2
    // at the origin the second point is about (1.414, 1.414). The angle is not used.
    float x1=x+radius,y1=y,x2=x+radius*sqr2s2,y2=y+radius*sqr2s2,x3=x,y3=y+radius,x4=x-radius*sqr2s2,y4=y+radius*sqr2s2,x5=x-radius,y5=y,x6=x-radius*sqr2s2,y6=y-radius*sqr2s2,x7=x,y7=y-radius,x8=x+radius*sqr2s2,y8=y-radius*sqr2s2;
    float[] p1=new float[2];
    p1[0]=x1;
    p1[1]=y1;
    float[] p2=new float[2];
    p2[0]=x2;
    p2[1]=y2;
    float[] p3=new float[2];
    p3[0]=x3;
    p3[1]=y3;
    float[] p4=new float[2];
    p4[0]=x4;
    p4[1]=y4;
    float[] p5=new float[2];
    p5[0]=x5;
    p5[1]=y5;
    float[] p6=new float[2];
    p6[0]=x6;
    p6[1]=y6;
    float[] p7=new float[2];
    p7[0]=x7;
    p7[1]=y7;
    float[] p8=new float[2];
    p8[0]=x8;
    p8[1]=y8;
    v.add(p1);
    v.add(p2);
    v.add(p3);
    v.add(p4);
    v.add(p5);
    v.add(p6);
    v.add(p7);
    v.add(p8);
        
    return v; 
  } 

  /**
   * Cross product of (a-p) and (b-p): its sign tells on which side of the line through p and a the
   * point b lies, and its size is twice the triangle area.
   */
  private float vectorial(float px, float py, float ax, float ay, float bx, float by) {
    return (ax-px)*(by-py)-(ay-py)*(bx-px);}

  public boolean intersect(float ax, float ay, float bx, float by) {
    float d=(float)Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));
    if (isIn(ax,ay) || isIn(bx,by)) return true;
    if (d>0) {
      // The cross product divided by the segment length d is the distance from the centre to the
      // segment's line, so this keeps only lines passing within radius.
      if (Math.abs(vectorial(ax,ay,bx,by,x,y))<=radius*d) {
  // (px,py) is the centre shifted along a direction perpendicular to the segment, so centre and p
  // span the perpendicular through the centre.
  float px=x+(ay-by),py=y+(bx-ax);
  // The segment meets the circle only if its ends lie on opposite sides of that perpendicular.
  // Centre (0,0), radius 1, a=(-2,0.5), b=(2,0.5): the first test gives 2<=4, p=(0,4), the cross
  // products are 8 and -8, so true.
  return vectorial(ax,ay,x,y,px,py)*vectorial(bx,by,x,y,px,py)<=0;
      }
      else {return false; }
    }
    else {
      // A zero-length segment whose point lies outside the circle does not meet it.
      return false;
    }
  }


  public boolean intersect(Vector p1) {
    int n = p1.size();
    for (int i=0;i<n-1;i++) {
      float[] temp=(float[])p1.get(i);float ax=temp[0],ay=temp[1];
      float[] temp2=(float[])p1.get(i+1);float bx=temp2[0],by=temp2[1];
      if (intersect(ax,ay,bx,by)) return true; 
    }
    // Closes the polygon with the edge from the last point back to the first; a list of zero or
    // one point never intersects.
    if (n>1) {
      float[] temp=(float[])p1.get(n-1);float ax=temp[0],ay=temp[1];
      float[] temp2=(float[])p1.get(0);float bx=temp2[0],by=temp2[1];
      return intersect(ax,ay,bx,by);
    } else {return false; }
  }
  public boolean intersect(Area area) {
    // Outline crossing catches overlapping edges; the two centre tests catch one shape lying
    // wholly inside the other, where no edge crosses.
    return intersect(area.getPolygon()) || isIn(area.getX(),area.getY()) || area.isIn(x,y);
  }

  public boolean exactIsCrashingElements () {
    return (exactIsCrashingElements(this.getIntersectedBoxes()));
  }

  /**
   * Like isCrashingElements, but another element only counts if its area's outline meets this
   * circle, or one of the two lies inside the other.
   */
  public boolean exactIsCrashingElements (Vector v) {
    if (v==null) return true;
    // isFreeFor and contents
    for (int i =0; i<v.size(); i++) {
      Box b = (Box) v.get(i);
      if (!b.isFreeFor(element)) return true;
      Iterator it=b.getContents().iterator();
      Element el;
      while(it.hasNext())
        if ((el=(Element)it.next())!=element && this.intersect(el.getArea())) return true;
    }
    return false ;
  }



  /*************** translation **********************************************/

  public boolean translate(float x, float y) {
    float backX=this.x, backY=this.y;

    this.x += x ;
    this.y += y ;
    // The move is checked against the map borders before boxes are touched, so a refused move
    // leaves position and registration unchanged.
    if (this.inMap()) {
      this.refreshBoxes();
      return true;
    } else {
      this.x=backX;
      this.y=backY;
      return false;
    }
  }

  /*************** modification of the radius **********************************************/

  public boolean setRadius(float r) {
    // A negative radius is refused outright; zero is accepted.
    if (r<0) return false;
    float backradius=this.radius;
    this.radius=r;
    if (this.inMap()) {
      this.refreshBoxes();
      return true;
    } else {this.radius=backradius;return false; }
  }

  /*************** modification of the position **********************************************/
  public boolean setX(float x) {
    float backX=this.x;
    this.x=x;
    if (this.inMap()) {
      this.refreshBoxes();
      return true;
    } else {this.x=backX;return false; }
  }

  public boolean setY(float y) {
    float backY=this.y;
    this.y=y;
    if (this.inMap()) {
      this.refreshBoxes();
      return true;
    } else {this.y=backY;return false; }
  }



  public Vector simuleTranslate(float x, float y) {
    float backX=this.x, backY=this.y;
    this.x += x ;
    this.y += y ;
    // Outside the map the position is restored and the current state is stored as the simulated
    // one, so a later confirmSimuled changes nothing.
    if (! this.inMap()) {
      this.x=backX;
      this.y=backY;

      lastX=this.x;
      lastY=this.y;
      lastRadius=this.radius;
      lastAngle=angle;
      lastV=this.intersectedBoxes;

      return null;
    } else {
      // Boxes are computed at the candidate position and stored with it, then the real position is
      // restored; nothing is registered yet.
      Vector v=this.computeBoxes();

      lastX=this.x;
      lastY=this.y;
      lastRadius=this.radius;
      lastAngle=angle;
      lastV=v;

      this.x=backX;
      this.y=backY;

    
      return v;}
  }

  /**
   * Applies the state stored by the last simule call and moves the element's registration from the
   * current boxes to the stored ones.
   */
  public void confirmSimuled() { 

    x=lastX;
    y=lastY;
    radius = this.lastRadius;
    angle = lastAngle ;

    this.unregisterBoxes() ;
    this.intersectedBoxes = lastV ;
    this.registerBoxes() ;
  }

  /**
   * IEEEremainder returns a value between -PI and PI and negatives are shifted by 2*PI, giving 0
   * to 2*PI: -PI/2 becomes 3*PI/2, 7 becomes about 0.717.
   */
  private float toZero2PI (float value) {
    double t= Math.IEEEremainder(value , 2*Math.PI) ;
    if (t<0) return ((float)(t+2*Math.PI)); else return (float) t;
  }

  public boolean rotate(float angle) {
    float backAngle=this.angle;
    this.angle=toZero2PI(this.angle+angle);
    if (this.inMap()) {
      this.refreshBoxes();
      return true;
    } else {this.angle=backAngle;return false; }
  }

  public boolean setAngle(float newAngle) {
    float backA=angle;
    this.angle = toZero2PI(newAngle);
    if (this.inMap()) {
      this.refreshBoxes();
      return true; }
    else {
      this.angle=backA; return false;}
  }

  public Vector simuleRotate(float angle) {
    float backAngle = this.angle;
    this.angle=toZero2PI(this.angle+angle);
  
    // Unlike the other simule methods there is no map check here, so a list is always returned.
    Vector v=this.computeBoxes();
  
    lastX=x;
    lastY=y;
    lastRadius=this.radius;
    lastAngle=this.angle;
    lastV=v;
		

    this.angle=backAngle;

  
    return v;
  }


  public boolean rescale(float x, float y) {
    float backRadius=this.radius;
    // The radius is scaled by the mean of the two factors, as a circle cannot stretch unevenly:
    // factors 2 and 4 multiply it by 3.
    this.radius=this.radius*(x+y)/2;
    if (this.inMap()) {
      this.refreshBoxes();
      return true;
    } else {
      this.radius=backRadius;
      return false; }
  }

  public Vector simuleRescale(float xS, float yS) {
    float backRadius=this.radius;
    this.radius = this.radius*(xS+yS)/2 ;

    // This early return leaves the last* fields as the previous simulation stored them.
    if (! this.inMap()) { this.radius=backRadius; return null; }

    Vector v=this.computeBoxes();

    if (! this.inMap()) {
      this.radius=backRadius;
      lastX=x;
      lastY=y;
      lastRadius=this.radius;
      lastAngle=angle;
      lastV=this.intersectedBoxes;

      return null;
    } else {
      lastX=x;
      lastY=y;
      lastRadius=this.radius;
      lastV=v;
      lastAngle = angle;
      this.radius=backRadius;

 
      return v;}
  }


  /*************** test if in the map **********************************************/

  public boolean inMap() {
    // The whole circle must fit in the map: with radius 5 and xLength 100, x must lie between 5
    // and 95.
    return ((x>=radius) && (x<=map.xLength-radius)) && ((y>=radius) && (y<=map.yLength-radius));
  }

  /*************** drawing *************************************************/

  public void draw(Drawing g) {
    g.setColor(Color.WHITE);
    g.fillCircle(x,y,radius);
    g.setColor(Color.BLACK);
    // The element's image fills the square inscribed in the circle, side radius*sqrt(2), rotated
    // by angle about the centre.
    if (element!=null) g.drawImage(element.getImage(),x-radius*sqr2s2,y-radius*sqr2s2,radius*sqr2 ,radius*sqr2,angle,x,y);
    g.drawCircle(x,y,radius);}

  public void fill(Drawing g, Color c) {
    g.setColor(c);
    g.fillCircle(x,y,radius);}

  public void drawBorder(Drawing g, Color c) {
    g.setColor(c);
    g.drawCircle(x,y,radius);}

  public void highlight(Drawing g, Color c) {
    g.setColor(c);
    g.fillCircle(x,y,radius);
    g.setColor(Color.BLACK);
    g.drawCircle(x,y,radius);}

  /*************** description **********************************************/

  public String[][] getProperties(){
    String[][] ret = new String[5][2];
    String[] p1={"x",(new Float(x)).toString()};
    String[] p2={"y",(new Float(y)).toString()};
    String[] p4={"radius",(new Float(radius)).toString()};
    // The angle is stored in radians but shown in degrees; setProperties converts back under the
    // same label.
    String[] p5={"angle (in degrees)",(new Float((180*angle)/Math.PI)).toString()};
    String[] p6={"intersected boxes",(new Integer(intersectedBoxes.size())).toString()};
    ret[0]=p1;
    ret[1]=p2;
    ret[2]=p4;
    ret[3]=p5;
    ret[4]=p6;
    return ret;
  }
  public void setProperties(String s1,String s2) {
    // Keys must match the labels of getProperties; a bad number is swallowed by the catch, a
    // refused setter is ignored, and other keys such as "intersected boxes" do nothing.
    try {if (s1.equals("x")) this.setX(Float.parseFloat(s2));
    else {if (s1.equals("y")) this.setY(Float.parseFloat(s2));
    else {if (s1.equals("radius")) this.setRadius(Float.parseFloat(s2));
    else {if (s1.equals("angle (in degrees)")) this.setAngle((Float.parseFloat(s2)/180)*(float)Math.PI);

    }


    }
    }
    } catch(Exception e) {}
  }
  //****************** Useful for simulations *********************************

  private Vector lastV;
  /**
   * Candidate state written by the simule methods and read by confirmSimuled.
   */
  private float lastX,lastY,lastRadius,lastAngle;

  public Object clone() {
    // The copy has the same geometry but no element, so it registers in no box until setElement is
    // called.
    return new CircularArea(map,x,y,radius,angle);}

}
