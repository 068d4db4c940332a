/*
 * Models a circular area on a grid map. It keeps the list of map boxes covered by the circle's
 * bounding square and keeps the attached element registered in exactly those boxes. It detects
 * collisions through box contents, and geometrically by testing the circle against other areas'
 * polygons. Moves, rotations and rescales either apply at once, rolling back when the circle would
 * leave the map, or are simulated first. A simulation stores the prospective state in the last*
 * fields, and confirmSimuled later applies it.
 */
package examples;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import sema.Area;
import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Map;

public class CircularArea2 implements Area 
{

  /** Construit une aire circulaire de centre (<code>x</code>,<code>y</code>)
    et de rayon <code>radius</code> dans <code>map</code>
  */
  public CircularArea2(Map map,float x,float y,float radius,float angle) 
  { 
      // refreshBoxes runs while element is still null, so it only computes the covered boxes and
      // registers nothing.
      this.x = x;
      this.y = y;
      this.radius = radius;
      this.map = map;
      this.lastX = x;
      this.lastY = y;
      this.lastRadius = radius;
      refreshBoxes();
      this.angle = angle;
      this.lastAngle = angle;
      this.lastV = intersectedBoxes;
  }

  private Map map;

  private Element element;

  /**
   * Radius of the circle; setRadius rejects negative values.
   */
  private float  radius;

  /**
   * lastX, lastY, lastRadius, lastAngle and lastV hold the state prepared by the simule* methods,
   * which confirmSimuled copies into the live fields.
   */
  private float  lastX;

  private float  lastY;

  private float  lastRadius;
  
  private Vector lastV;
  
  private float lastAngle;
  
  /**
   * sqr2s2 is cos 45°, used both for the octagon vertices and for the square inscribed in the
   * circle when drawing.
   */
  public final float sqr2 = (float)Math.sqrt(2);
  
  public final float sqr2s2 = sqr2 / 2;
  
  /** Retourne la liste des cases sur lesquelles l'aire de cet
    El&eacute;ment se trouve. 
  */
  public Vector getIntersectedBoxes() 
  { 
    return intersectedBoxes;
  }


  /**
   * Boxes in which element is currently registered; refreshBoxes and confirmSimuled replace it
   * only after unregistering from the old list.
   */
  private Vector intersectedBoxes = new Vector();                             

 private void registerBoxes() 
  { if (element != null) 
      for (int i = 0; i < intersectedBoxes.size(); i++)
        ((Box)intersectedBoxes.get(i)).register(element); 
  }
 
 private void unregisterBoxes()  
  { if (element != null) 
     for (int i = 0; i < intersectedBoxes.size(); i++)
        ((Box)intersectedBoxes.get(i)).unregister(element); 
  }

  /**
   * Covers the circle's bounding square, e.g. centre (5,5), radius 1 gives the square from (4,4)
   * with side 2.
   */
  private Vector computeBoxes()
    { return map.getCoveringBoxes(x-radius,y-radius,2*radius,2*radius); }

  /**
   * Unregistering must come before the list is replaced, or the element would stay listed in boxes
   * it has left.
   */
  private void refreshBoxes()
    { unregisterBoxes();
      intersectedBoxes = computeBoxes();
      registerBoxes();                               
     }

  public void setElement(Element el)
  { element = el;
    refreshBoxes();
  }
  private float x; // en fait, x et y sont le centre

  private float y;

   public float getX() { return x; }

   public float getY() { return y; }
   
   public float getAngle() {
       return angle;
   }

   /**
    * Boundary counts as inside: centre (0,0), radius 5, point (3,4) is at distance 5, so it
    * returns true.
    */
   public boolean isIn(float x,float y)
  { return Math.sqrt((x -this.x)*(x -this.x)+(y -this.y)*(y -this.y)) <= radius; }

  public boolean isCrashingElements() 
    { return isCrashingElements(getIntersectedBoxes()); }

  /**
   * A null list, as returned by a failed simulation, counts as a crash. Otherwise a box crashes if
   * it refuses the element, holds two or more elements, or holds one element other than this one.
   */
  public boolean isCrashingElements(Vector v) 
    { if (v == null) return true;
      for (int i=0;i<v.size();i++) 
      { Box b = (Box) v.get(i);
        if (!b.isFreeFor(element)) return true;
        int s = b.getContents().size();
        if ((s>1) | ((s==1) & (!b.getContents().contains(element))))
          return true;
      }
      return false;
    }
    
    // Partie polygonale
    
    public boolean isPolygon() {
        return false;
    }
    
    /**
     * Returns the regular octagon inscribed in the circle, with vertices at 45° steps starting at
     * (x+radius, y), each as a {x, y} array.
     */
    public Vector getPolygon() {
        Vector v = new Vector();
        float x1 = x + radius;
        float y1 = y;
        float x2 = x + radius* sqr2s2;
        float y2 = y + radius* sqr2s2;
        float x3 = x;
        float y3 = y + radius;
        float x4 = x - radius* sqr2s2;
        float y4 = y + radius* sqr2s2;
        float x5 = x - radius;
        float y5 = y;
        float x6 = x - radius* sqr2s2;
        float y6 = y - radius* sqr2s2;
        float x7 = x ;
        float y7 = y - radius;
        float x8 = x + radius* sqr2s2;
        float y8 = y - radius* sqr2s2;
        float[] p1 = {x1,y1}; float[] p2 =  {x2,y2}; float[] p3 =  {x3,y3}; float[] p4 =  {x4,y4};
        float[] p5 = {x5,y5}; float[] p6 =  {x6,y6}; float[] p7 =  {x7,y7}; float[] p8 =  {x8,y8};
        v.add(p1);
        v.add(p2); v.add(p3); v.add(p4);
        v.add(p5); v.add(p6); v.add(p7);
        v.add(p8);
        return v;
    }
    
    /**
     * Cross product of (a-p) and (b-p): its sign tells which side of line p-a the point b lies on,
     * and its absolute value is twice the triangle's area.
     */
    private float vectorial(float px,float py,float ax,float ay,float bx,float by) {
        return (ax -px)*(by -py)-(ay -py)*(bx -px);
    }
    
    /**
     * Tests whether segment a-b touches the circle. If neither endpoint is inside, the centre's
     * distance to the line must be at most radius, and a and b must lie on opposite sides of the
     * perpendicular through the centre. For centre (0,0), r=1, a=(-2,0.5), b=(2,0.5): the cross
     * product is -2 ≤ 4, and the two side tests give 8 and -8, so the result is true.
     */
    public boolean intersect(float ax,float ay,float bx,float by) {
        float d = (float)Math.sqrt((ax -bx)*(ax -bx)+(ay -by)*(ay -by));
        if (isIn(ax,ay) || isIn(bx,by)) return true;
        else if (d>0) {
            if (Math.abs(vectorial(ax,ay,bx,by,x,y))<=radius*d) {
                // Point p is the centre shifted along a normal of a-b, so the line from the centre
                // through p is perpendicular to the segment.
                float px= x + ay -by; float py = y + bx -ax;
                return (vectorial(ax,ay,x,y,px,py)*vectorial(bx,by,x,y,px,py)<=0);
            } else return false;
        } else return false;
    }
    
    /**
     * Checks every edge of the closed polygon, including the closing edge from the last vertex to
     * the first; lists with fewer than two points give false.
     */
    public boolean intersect(Vector p) {
        int n = p.size();
        for(int i=0;i<n-1;i++) {
            float[] temp= (float[])p.get(i);
            float ax = temp[0]; float ay = temp[1];
            temp= (float[])p.get(i+1);
            float bx = temp[0]; float by = temp[1];
            if (intersect(ax,ay,bx,by)) return true;
        }
        if (n>1) {
            float[] temp= (float[])p.get(n-1); float ax = temp[0]; float ay = temp[1];
            temp= (float[])p.get(0); float bx = temp[0]; float by = temp[1];
            return intersect(ax,ay,bx,by);
        } else return false;
    }
    
    /**
     * The edge test misses full containment, so each centre is also tested against the other area.
     */
    public boolean intersect(Area a) {
        return intersect(a.getPolygon()) || isIn(a.getX(),a.getY()) || a.isIn(x,y);
    }

 public boolean  exactIsCrashingElements() 
 { return exactIsCrashingElements(getIntersectedBoxes()); }

  /**
   * Crashes if a box refuses the element or if any other element in it geometrically intersects
   * this circle; elements shared by several boxes are tested once per box.
   */
  public boolean exactIsCrashingElements(Vector v) 
    { if (v == null) return true;
      for (int i=0;i<v.size();i++) 
      { Box b = (Box) v.get(i);
        if (!b.isFreeFor(element)) return true;
        Iterator it = b.getContents().iterator();
        while (it.hasNext()) 
          { Element el = (Element) it.next();
	    if (el != element)
	      if (intersect(el.getArea())) return true;
          }
      }
   return false;
 }

  /**
   * Offsets are relative; boxes are refreshed only when the moved circle stays in the map,
   * otherwise the position is restored.
   */
  public boolean translate(float x,float y){
    float backX = this.x;
    float backY = this.y;
    this.x += x;
    this.y += y;
    if (inMap())
    { refreshBoxes(); return true; }
    else
    { this.x = backX;
      this.y = backY;
      return false;
    }
  }

  public boolean setRadius(float r){
    if (r < 0) return false;
    float backradius = radius;
    radius = r;
    if (inMap()) 
    { refreshBoxes(); return true; }
    else 
    { radius = backradius; return false; }
  }

  public boolean setX(float x)
  {  float backX = this.x;
    this.x = x;
    if (inMap())
    { refreshBoxes(); return true; }
    else
    { this.x = backX;
      return false;
    }
  }
  
  public boolean setY(float y)
  {  float backY = this.y;
    this.y = y;
    if (inMap())
    { refreshBoxes(); return true; }
    else
    { this.y = backY;
      return false;
    }
  }

  /**
   * Computes the boxes for the moved position without moving or re-registering. It returns null
   * when the move would leave the map, and in that case resets the last* fields to the current
   * state.
   */
  public Vector simuleTranslate(float x,float y){
    float backX = this.x;
    float backY = this.y;
    this.x += x;
    this.y += y;
    if (!inMap())
    { this.x = backX;
      this.y = backY;
      lastX = this.x;
      lastY = this.y;
      lastRadius = radius;
      lastAngle = angle;
      lastV = intersectedBoxes;
      return null;
    }
    else 
    { Vector v = computeBoxes();
      lastX = this.x;
      lastY = this.y;
      lastRadius = radius;
      lastAngle = angle;
      lastV = v;
      this.x = backX;
      this.y = backY;
      return v;
    }
  }

  /**
   * Applies the stored simulated state and its precomputed boxes without recomputing them.
   */
  public void confirmSimuled() {
    this.x = lastX;
    this.y = lastY;
    this.radius = lastRadius;
    this.angle = lastAngle;
    unregisterBoxes();
    intersectedBoxes = lastV;
    registerBoxes();
  }
  
    private float angle;
  
    /**
     * IEEEremainder yields a value in [-π, π], and negatives are shifted by 2π: 7 becomes about
     * 0.717, and -1 becomes about 5.283.
     */
    private float toZero2PI(float f) {
        double t = Math.IEEEremainder(f,2*Math.PI);
        if (t<0) return (float)(t+2*Math.PI);
        else return (float)t;
    }
  
  public boolean rotate(float angle)
  {  float backAngle = this.angle;
    this.angle = toZero2PI(this.angle + angle);
    
    // inMap depends only on position and radius, so the rotation's outcome matches the map check
    // of the unrotated circle.
    if (inMap())
    { refreshBoxes(); return true; }
    else
    { this.angle = backAngle;
      return false;
    }
  }
  public boolean setAngle(float a)
  {  float backA = angle;
    angle = toZero2PI(a);
    if (inMap())
    { refreshBoxes(); return true; }
    else
    { angle = backA;
      return false;
    }
  }
  
  /**
   * Unlike the other simulations, this one never checks inMap and never returns null.
   */
  public Vector simuleRotate(float angle) {
    float backAngle = this.angle;
    this.angle = toZero2PI(this.angle + angle);
    Vector v = computeBoxes();
    lastX = x;
    lastY = y;
    lastAngle = this.angle;
    lastRadius = radius;
    lastV = v;
    this.angle = backAngle;
    return v;
  }
  
  
  public boolean rescale(float x,float y)
  {  
    float backRadius = radius;
    // The radius is scaled by the mean of both factors: radius 2 with factors (1, 3) becomes 2·4/2
    // = 4.
    radius = radius*(x+y)/2;
    
    if (inMap())
    { refreshBoxes(); return true; }
    else
    { radius = backRadius;
      return false;
    }
  }
  public Vector simuleRescale(float xS,float yS){
    float backRadius = radius;
    radius = radius*(xS+yS)/2;
    // This early return leaves the last* fields untouched.
    if (!inMap())
    { 
      radius = backRadius;
      return null;
    }
    Vector v = computeBoxes();
    if (!inMap())
    { 
      radius = backRadius;
      lastX =  x;
      lastY =  y;
      lastRadius = radius;
      lastAngle = angle;
      lastV = intersectedBoxes;
      return null;
    }
    else 
    { 
      lastX =  x;
      lastY =  y;
      lastRadius = radius;
      lastV = v;
      lastAngle = angle;
      radius = backRadius;
      return v;
    }
  }

  /**
   * The bounding square must lie within [0, xLength]×[0, yLength], touching allowed: with xLength
   * 10 and radius 1, x may range over [1, 9].
   */
  public boolean inMap(){
    return (x >= radius & x<=map.xLength-radius) & y>=radius & y<=map.yLength-radius;
  }

  public void draw(Drawing g) {
      if(element != null){
          // The image fills the square inscribed in the circle, with side radius·√2, and is
          // rotated by angle about the centre.
          g.drawImage(element.getImage(),x-radius*sqr2s2,y-radius*sqr2s2,radius*sqr2,radius*sqr2,angle,x,y);
      }
  }
  public void fill(Drawing g,Color c) {
      g.setColor(c);
      g.fillCircle(x,y,radius);
  }
  public void drawBorder(Drawing g,Color c){
      g.setColor(c);
      g.drawCircle(x,y,radius);
  }
  public void highlight(Drawing g,Color c) { 
    g.setColor(c);
    g.fillCircle(x,y,radius);
    g.setColor(Color.BLACK);
    g.drawCircle(x,y,radius);
  }
  
  /**
   * Rows hold a name and a value, with angle shown in degrees (π/2 gives 90.0); the first four
   * names are the keys setProperties accepts.
   */
  public String[][] getProperties() { 
    String[][] ret = new String[5][2];
    String[] p1 = {"x",(new Float(x)).toString()};
    String[] p2 = {"y",(new Float(y)).toString()};
    String[] p4 = {"radius",(new Float(radius)).toString()};
    String[] p5 = {"angle (in degrees)",(new Float(180f*angle/Math.PI)).toString()};
    String[] p6 = {"intersected boxes",(new Integer(intersectedBoxes.size())).toString()};
    ret[0] = p1; ret[1] = p2;
    ret[2] = p4; ret[3] = p5; ret[4] = p6;
    return ret;
  }
    /**
     * Degrees are converted to radians for setAngle. Parse errors and map rejections are silently
     * ignored, and unknown keys change nothing.
     */
    public void setProperties(String s1,String s2) {
      try {
        if (s1.equals("x")) setX(Float.parseFloat(s2));
        else if (s1.equals("y")) setY(Float.parseFloat(s2));
        else if (s1.equals("radius")) setRadius(Float.parseFloat(s2));
        else if (s1.equals("angle (in degrees)")) setAngle(Float.parseFloat(s2)/180*(float)Math.PI);
    } catch (Exception e) {}
  }
  

  /**
   * The copy has no element, so its boxes are computed but nothing is registered.
   */
  public Object clone()
  { return new CircularArea2(map,x,y,radius,angle);
  }
}
