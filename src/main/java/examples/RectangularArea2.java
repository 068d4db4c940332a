/*
 * Models a rectangle on a map grid that can be moved, turned about a pivot and resized, and keeps
 * its element registered in the grid boxes it covers. The stored state is a pivot (x, y), an
 * angle, two side lengths and the offset from the pivot to the unrotated corner. refreshValues
 * derives the cached corner and trigonometry from that state and must run after any change to it.
 * Each mutator applies the change, checks inMap, and then either re-registers boxes or restores
 * the old values. The simule methods compute a candidate box list without applying it, and
 * confirmSimuled commits the last candidate.
 */
package examples;

import java.awt.Color;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import sema.Area;
import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Map;

/**
 * A rectangular Area which can be translated, rotated and rescaled
 * inside a map, keeping track of the boxes of the map it covers.
 */

public class RectangularArea2 implements Area,Cloneable {

  /**
   * Supplies the grid geometry copied in the constructor and answers box queries for angles that
   * are multiples of a quarter turn.
   */
  private Map map;
 /**
  * Element registered in the covered boxes; while it is null, registering and unregistering do
  * nothing.
  */
 private Element element;
 /**
  * Pivot of the rotation; getX and getY report it, and intersect(Area) tests it as this area's
  * reference point.
  */
 private float x,y;
 /**
  * Candidate state written by setSimuled and copied back into the live fields by confirmSimuled.
  */
 private float lastX,lastY,lastAngle,lastXlength,lastYlength,lastX0t,lastY0t;
 /**
  * Boxes that go with the candidate state; the constructor sets it to the same Vector instance as
  * intersectedBoxes.
  */
 private Vector lastV;
 /**
  * Radians, kept in [0, 2π] by toZero2PI in rotate and setAngle; the constructor stores it without
  * normalising.
  */
 private float angle;
 private float x_length,y_length;
 /**
  * Offset from the pivot to the unrotated corner; the default of minus half of each length puts
  * the pivot at the centre.
  */
 private float x0_t,y0_t;
 /**
  * Absolute unrotated corner (pivot plus offset), derived in refreshValues.
  */
 private float x0,y0;
 /**
  * Cached cosine and sine of angle, so that the corner formulas do not call Math on every test.
  */
 private float cos,sin;
 private final float boxLength;
 private final int xBoxes;
 private final int yBoxes;
 /**
  * Same array reference as map.boxes, indexed [column][row].
  */
 private final Box[][] boxes;
 /**
  * Map extents used by inMap as inclusive upper bounds for every corner.
  */
 private final float xmax;
 private final float ymax;


 public RectangularArea2(Map map,float x,float y,float x_length,float y_length)
 {
    // Delegates with angle 0 and an offset that centres the rectangle on (x, y).
    this(map,x,y,x_length,y_length,0,
	    -x_length/2,-y_length/2);
 }
 public RectangularArea2(Map map,float x,float y,
	 float x_length,float y_length,float angle)
 {
    this(map,x,y,x_length,y_length,angle,
	    -x_length/2,-y_length/2);
 }
 public RectangularArea2(Map map,float x,float y,
	 float x_length,float y_length,
	 float angle,float x0_t,float y0_t)
 {
    this.x=x;this.y=y;this.x0_t=x0_t;this.y0_t=y0_t;
    this.x_length=x_length;this.y_length=y_length;
    this.angle=angle;this.map=map;
    boxLength=map.boxLength;xBoxes=map.xBoxes;
    yBoxes=map.yBoxes;boxes=map.boxes;
    xmax=map.xLength;ymax=map.yLength;
    // because at the start those values aren't constant lastValues are 
    // equals to the values
    lastX=x;lastY=y;
    lastX0t=x0_t;lastY0t=y0_t;
    lastAngle=angle;
     lastXlength=x_length;lastYlength=y_length;
    // now we compute values
    refreshValues();
    // element is still null here, so the boxes are computed but nothing is registered until
    // setElement.
    refreshIntersectedBoxes();
     lastV=getIntersectedBoxes();
 }

 private void refreshValues()
 {
      // x0 and y0 depend on x, y, x0_t and y0_t, and cos and sin depend on angle, so every mutator
      // calls this after changing any of them.
      cos=(float)Math.cos(angle);sin=(float)Math.sin(angle);
      x0=x0_t+x;y0=y0_t+y;
 }
 public void setElement(Element el)
 {
  // Re-registers the current box list under the new element.
  element=el;refreshIntersectedBoxes();
 }
 public float getX()
 {
  return x;
 }
 public float getY()
 {
  return y;
 } 
 public float getAngle()
 {
  return angle;
 }

 private Vector intersectedBoxes=new Vector();

 private void registerBoxes()
 {
  // Both loops go over intersectedBoxes, so unregister must run before that list is replaced, or
  // the element stays recorded in boxes it no longer covers.
  if (element!=null)
    for (int i=0;i<intersectedBoxes.size();i++)
      ((Box)intersectedBoxes.get(i)).register(element);
 }
 private void unregisterBoxes()
 {
  if (element!=null)
    for (int i=0;i<intersectedBoxes.size();i++)
      ((Box)intersectedBoxes.get(i)).unregister(element);
 }

 /**
  * Grid scan for a rotated rectangle: it walks the vertical grid lines and then the horizontal
  * ones, adds each vertex box, and collects everything in a TreeMap keyed by cell index so that
  * duplicates collapse.
  */
 private Vector getCoveringBoxes() {
  TreeMap covering=new TreeMap();
  float x1,x2,x3,x4,y1,y2,y3,y4;
  // Each corner is the unrotated corner (x0 or x0+x_length, y0 or y0+y_length) rotated by angle
  // about (x, y); 1 is (x0, y0), 2 adds x_length, 3 adds y_length, and 4 adds both.
  x1=cos*(x0-x)-sin*(y0-y)+x;y1=cos*(y0-y)+sin*(x0-x)+y;

  x2=cos*(x0+x_length-x)-sin*(y0-y)+x;y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
    
  x3=cos*(x0-x)-sin*(y0+y_length-y)+x;y3=cos*(y0+y_length-y)+sin*(x0-x)+y;

  x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x;
  y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;

  float ymin=0,ymax=0;

  /* rearranger les points pour que 

   *++

   +++*


   soient quoi qu'il arrive arranges de meme.
   */

  if ((angle>=0)&(angle<=Math.PI/2))
  {
   // After this renumbering, 1 is the leftmost corner, 2 has the smallest y, 3 the largest y and 4
   // is rightmost; for angles above 3π/2 the original numbering already has that arrangement, so
   // no branch touches it.
   float xtemp=x1;float ytemp=y1;
   x1=x3;y1=y3;
   x3=x4;y3=y4;
   x4=x2;y4=y2;
   x2=xtemp;y2=ytemp;
  } else
  if ((angle>Math.PI/2)&(angle<=Math.PI))
  {
   float xtemp=x1;float ytemp=y1;
   x1=x4;y1=y4;
   x4=xtemp;y4=ytemp;
   xtemp=x2;ytemp=y2;
   x2=x3;y2=y3;
   x3=xtemp;y3=ytemp;
  } else
  if ((angle>Math.PI)&(angle<=3*Math.PI/2))
  {
   float xtemp=x1;float ytemp=y1;
   x1=x2;y1=y2;
   x2=x4;y2=y4;
   x4=x3;y4=y3;
   x3=xtemp;y3=ytemp;
  }
       // boxes going to the right

   int imin=(int)Math.max(Math.ceil(x1/boxLength),0);
   double imax=Math.min(Math.floor(x4/boxLength),xBoxes-1);
   for (int i=imin;i<=imax;i++)
   {
    // The lower boundary at line i follows edge 1-2 up to corner 2 and then edge 2-4; the upper
    // boundary follows 1-3 and then 3-4.
    if ((i*boxLength)<=x2) ymin=y1+(y2-y1)*(i*boxLength-x1)/(x2-x1);
          else ymin=y2+(y4-y2)*(i*boxLength-x2)/(x4-x2);
    if ((i*boxLength)<=x3) ymax=y1+(y3-y1)*(i*boxLength-x1)/(x3-x1);
          else ymax=y3+(y4-y3)*(i*boxLength-x3)/(x4-x3);
    int jmin=(int)Math.max(Math.floor(ymin/boxLength),0);
    double jmax=Math.min(Math.floor(ymax/boxLength),yBoxes-1);
    // Adds column i (the boxes to the right of line i) from the row holding ymin to the row
    // holding ymax.
    for (int j=jmin;j<=jmax;j++)
    try {
     // i*yBoxes+j is distinct for every cell with j < yBoxes, so a box reached by several passes
     // is stored once.
     covering.put(new Integer(i*yBoxes+j),boxes[i][j]);
    } catch (Exception e) {}
   }

   // boxes going to the bottom
 
   int jmin=(int)Math.max(Math.ceil(y2/boxLength),1);
   double jmax=Math.min(Math.floor(y3/boxLength),yBoxes);

   for (int j=jmin;j<=jmax;j++)
   {float xmin=0;
   // Above corner 1 the left boundary is edge 1-2 and the box just above the line is taken; below
   // it the boundary is edge 1-3 and the box just below is taken, which is why j must be under
   // yBoxes there.
   if ((j*boxLength)<=y1)
     {
      xmin=x1+(j*boxLength-y1)/(y2-y1)*(x2-x1);
      int i=(int)Math.floor(xmin/boxLength);
         try {covering.put(new Integer(i*yBoxes+j-1),boxes[i][j-1]);}
         catch (Exception e) {}
     } else {
        xmin=x1+(j*boxLength-y1)/(y3-y1)*(x3-x1);
        int i=(int)Math.floor(xmin/boxLength);
        if (j<yBoxes) try {covering.put(new Integer(i*yBoxes+j),boxes[i][j]);}
                           catch (Exception e) {}
     }
    }

   // add the box of the first vertex

      try {covering.put(new Integer((int)Math.floor(x1/boxLength)*yBoxes+
		             (int)(y1/boxLength)),
                    boxes[(int)(x1/boxLength)][(int)(y1/boxLength)]);}
      catch (Exception e) {}

 // add the box of the second vertex

     try {covering.put(new Integer((int)Math.floor(x2/boxLength)*yBoxes+
		             (int)(y2/boxLength)),
                    boxes[(int)(x2/boxLength)][(int)(y2/boxLength)]);}
      catch (Exception e) {}

// add the box of the third vertex

      try {covering.put(new Integer((int)Math.floor(x3/boxLength)*yBoxes+
		             (int)(y3/boxLength)),
                    boxes[(int)(x3/boxLength)][(int)(y3/boxLength)]);}
      catch (Exception e) {}

 // add the box of the fourth vertex

      try {covering.put(new Integer((int)Math.floor(x4/boxLength)*yBoxes+
		             (int)(y4/boxLength)),
                    boxes[(int)(x4/boxLength)][(int)(y4/boxLength)]);}
      catch (Exception e) {}

  Vector v=new Vector();
  Object key=null,o=null;
  // firstKey throws on an empty map, which is turned into the null that ends the loop.
  try {key=covering.firstKey();}
      catch (Exception e) {key=null;}
  while (key!=null)
  {
    // Removing the smallest key each time yields the boxes in ascending cell index, that is column
    // by column.
    o=covering.remove(key);
    if (o!=null) v.add(o);
    try {key=covering.firstKey();}
    catch (Exception e) {key=null;}
  }
  return v;
 }

 private Vector computeIntersectedBoxes()
 {
  // For exact quarter turns the rotated rectangle is axis-aligned, so its bounding rectangle goes
  // to the map; at 3π/2 a corner offset (dx, dy) maps to (dy, -dx), giving left x+y0-y, top
  // y-(x0-x)-x_length, and swapped sizes. Any other angle, including a normalised one that is not
  // bit-equal to these floats, takes the general scan.
  if (angle==0) return map.getCoveringBoxes(x0,y0,x_length,y_length); else
  if (angle==(float)(Math.PI*3/2)) return map.getCoveringBoxes(x+y0-y,y-x_length-x0+x,
                                                   y_length,x_length); else
  if (angle==(float)Math.PI) return map.getCoveringBoxes(x+(x-x0)-x_length,
                                                  y+(y-y0)-y_length,
                                                  x_length,y_length); else
  if (angle==(float)(Math.PI/2)) return map.getCoveringBoxes(x-y0+y-y_length,y+x0-x,
                                                  y_length,x_length);
                else return getCoveringBoxes();
 }
 private void refreshIntersectedBoxes()
 {
  // Order matters: unregister from the old list, replace it, then register in the new one.
  unregisterBoxes();
  intersectedBoxes=computeIntersectedBoxes();
  registerBoxes();
 }
 public Vector getIntersectedBoxes()
 {
  return intersectedBoxes;
 }
 
 private float vectorial(float px,float py,float ax,float ay,
                         float bx,float by)
 {
    // Cross product of (a-p) and (b-p); its sign tells on which side of line ab the point p lies,
    // and zero means p is on that line.
    return (ax-px)*(by-py)-(ay-py)*(bx-px);
 }

 public boolean isIn(float px,float py)
 {
    float x1,x2,x3,x4,y1,y2,y3,y4;
    x1=cos*(x0-x)-sin*(y0-y)+x;y1=cos*(y0-y)+sin*(x0-x)+y;
    x2=cos*(x0+x_length-x)-sin*(y0-y)+x;y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
    x3=cos*(x0-x)-sin*(y0+y_length-y)+x;y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
    x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x;
         y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
    // p is inside when it is between the opposite sides 1-2 and 3-4 and between 1-3 and 2-4; e.g.
    // corners (0,0), (2,0), (0,1), (2,1) with p (1,0.5) give 1 times -1, which is at most zero.
    // Points on the border count as inside.
    boolean result=
     ((vectorial(px,py,x1,y1,x2,y2)*vectorial(px,py,x3,y3,x4,y4))<=0)&
     ((vectorial(px,py,x1,y1,x3,y3)*vectorial(px,py,x2,y2,x4,y4))<=0);
    return result;
 }

 public boolean isCrashingElements()
 {
  return isCrashingElements(computeIntersectedBoxes());
 }

 public boolean isCrashingElements(Vector v)
 {
  // A null list is what the simule methods return for a position outside the map, so it counts as
  // a clash.
  if (v==null) return true;
  for (int i=0;i<v.size();i++)
   {Box b=(Box)v.get(i);
    if (!b.isFreeFor(element)) return true;
          // crashing if there is another element than this one:
          // if there is only one which is element then OK
    int s=b.getContents().size();
    // Counts occupants only: a box holding any element other than this one is a clash, even if the
    // two shapes do not touch.
    if ((s>1)|(s==1&(!b.getContents().contains(element))))
     {
      return true;
     }
   } 
  return false;
 }

 public Vector getPolygon()
 {
  Vector v=new Vector();
  float x1,x2,x3,x4,y1,y2,y3,y4;
  x1=cos*(x0-x)-sin*(y0-y)+x;y1=cos*(y0-y)+sin*(x0-x)+y;
  x2=cos*(x0+x_length-x)-sin*(y0-y)+x;y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
  x3=cos*(x0-x)-sin*(y0+y_length-y)+x;y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
  x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x;
         y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
  float[] p1=new float[2];p1[0]=x1;p1[1]=y1;
  float[] p2=new float[2];p2[0]=x2;p2[1]=y2;
  float[] p3=new float[2];p3[0]=x3;p3[1]=y3;
  float[] p4=new float[2];p4[0]=x4;p4[1]=y4;
  // Order 1, 2, 4, 3 makes consecutive points trace the perimeter; 1, 2, 3, 4 would cross
  // diagonally.
  v.add(p1);v.add(p2);v.add(p4);v.add(p3);
  return v;
 }
 public boolean isPolygon()
 {
        return true;
 }

 public boolean intersect(float ax,float ay,float bx,float by)
 {
  float x1,x2,x3,x4,y1,y2,y3,y4;
  x1=cos*(x0-x)-sin*(y0-y)+x;y1=cos*(y0-y)+sin*(x0-x)+y;
  x2=cos*(x0+x_length-x)-sin*(y0-y)+x;y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
  x3=cos*(x0-x)-sin*(y0+y_length-y)+x;y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
  x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x;
         y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
  // Two segments count as crossing when neither one has both endpoints strictly on the same side
  // of the other's line, so touching counts. Segment ab is tested against the sides 1-2, 2-4,
  // 3-4 and 3-1.
  return (vectorial(ax,ay,x1,y1,x2,y2)*vectorial(bx,by,x1,y1,x2,y2)<=0
                                &vectorial(x1,y1,ax,ay,bx,by)
                                        *vectorial(x2,y2,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x2,y2,x4,y4)*vectorial(bx,by,x2,y2,x4,y4)<=0
                                &vectorial(x2,y2,ax,ay,bx,by)
                                        *vectorial(x4,y4,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x3,y3,x4,y4)*vectorial(bx,by,x3,y3,x4,y4)<=0
                                &vectorial(x3,y3,ax,ay,bx,by)
                                        *vectorial(x4,y4,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x3,y3,x1,y1)*vectorial(bx,by,x3,y3,x1,y1)<=0
                                &vectorial(x3,y3,ax,ay,bx,by)
                                        *vectorial(x1,y1,ax,ay,bx,by)<=0);
 }
 public boolean intersect(Vector p1)
 {
  float x1,x2,x3,x4,y1,y2,y3,y4;
  x1=cos*(x0-x)-sin*(y0-y)+x;y1=cos*(y0-y)+sin*(x0-x)+y;
  x2=cos*(x0+x_length-x)-sin*(y0-y)+x;y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
  x3=cos*(x0-x)-sin*(y0+y_length-y)+x;y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
  x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x;
         y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
  int n=p1.size();
  // Tests each edge from point i to point i+1; the closing edge from the last point back to the
  // first is tested after the loop.
  for (int i=0;i<n-1;i++)
   {
    float[] temp=(float[])p1.get(i);
    float ax=temp[0];float ay=temp[1];
    float[] temp2=(float[])p1.get(i+1);
    float bx=temp2[0];float by=temp2[1];
    if ((vectorial(ax,ay,x1,y1,x2,y2)*vectorial(bx,by,x1,y1,x2,y2)<=0
                                &vectorial(x1,y1,ax,ay,bx,by)
                                        *vectorial(x2,y2,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x2,y2,x4,y4)*vectorial(bx,by,x2,y2,x4,y4)<=0
                                &vectorial(x2,y2,ax,ay,bx,by)
                                        *vectorial(x4,y4,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x3,y3,x4,y4)*vectorial(bx,by,x3,y3,x4,y4)<=0
                                &vectorial(x3,y3,ax,ay,bx,by)
                                        *vectorial(x4,y4,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x3,y3,x1,y1)*vectorial(bx,by,x3,y3,x1,y1)<=0
                                &vectorial(x3,y3,ax,ay,bx,by)
                                        *vectorial(x1,y1,ax,ay,bx,by)<=0))
     return true;
   }
   if (n>1)
   {float[] temp=(float[])p1.get(n-1);
        float ax=temp[0];float ay=temp[1];
        float[] temp2=(float[])p1.get(0);
        float bx=temp2[0];float by=temp2[1];
       return ((vectorial(ax,ay,x1,y1,x2,y2)*vectorial(bx,by,x1,y1,x2,y2)<=0
                                &vectorial(x1,y1,ax,ay,bx,by)
                                        *vectorial(x2,y2,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x2,y2,x4,y4)*vectorial(bx,by,x2,y2,x4,y4)<=0
                                &vectorial(x2,y2,ax,ay,bx,by)
                                        *vectorial(x4,y4,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x3,y3,x4,y4)*vectorial(bx,by,x3,y3,x4,y4)<=0
                                &vectorial(x3,y3,ax,ay,bx,by)
                                        *vectorial(x4,y4,ax,ay,bx,by)<=0)|
         (vectorial(ax,ay,x3,y3,x1,y1)*vectorial(bx,by,x3,y3,x1,y1)<=0
                                &vectorial(x3,y3,ax,ay,bx,by)
                                        *vectorial(x1,y1,ax,ay,bx,by)<=0));
   }
  return false; // a polygon containing 0 or 1 points can't intersect
 }

 public boolean intersect(Area a)
 {
  // Edge crossing alone misses one shape lying entirely inside the other, so each reference point
  // is also tested for containment in the other area.
  return a.intersect(getPolygon())||isIn(a.getX(),a.getY())||a.isIn(x,y);
 }


 public boolean exactIsCrashingElements()
 {
  return exactIsCrashingElements(computeIntersectedBoxes());
 }
 
 /**
  * Like isCrashingElements, but another occupant counts only if its area really intersects this
  * one; an element found in several boxes is tested once for each box.
  */
 public boolean exactIsCrashingElements(Vector v)
 {
  if (v==null) return true;
  for (int i=0;i<v.size();i++)
   {Box b=(Box)v.get(i);
    if (!b.isFreeFor(element)) return true;
   // crashing if another element of the box really intersects this area
    Iterator it=b.getContents().iterator();
    while (it.hasNext())
    {
      Element el=(Element)it.next();
      if ((el!=element)&&el.getArea().intersect(this)) return true;
    }
  } 
  return false;
 }

  public boolean translate(float x,float y)
  // returns true if the translation is possible in the map
  // and the map will be updated
  // returns false if the translation would place the element
  // outside the map (the map won't be changed)
 {
  // On failure the old pivot is restored and the derived values are refreshed, so intersectedBoxes
  // and the registrations stay unchanged.
  float backX=this.x,backY=this.y;
  this.x+=x;this.y+=y;
  refreshValues();
  if (inMap())
   {
    refreshIntersectedBoxes(); 
    return true;
   }
   else
   {
    this.x=backX;this.y=backY;
    refreshValues();
    return false;
   }
 }

 public boolean setX(float x)
 // returns true if the change is possible in the map
 // and the map will be updated
 // returns false if the translation would place the element
 // outside the map (the map won't be changed)
 {
  float backX=this.x;
  this.x=x;
  refreshValues();
  if (inMap())
   {
    refreshIntersectedBoxes(); 
    return true;
   }
   else
   {
    this.x=backX;
    refreshValues();
    return false;
   }
 }
 public boolean setY(float y)
 // returns true if the change is possible in the map
 // and the map will be updated
 // returns false if the translation would place the element
 // outside the map (the map won't be changed)
 {
  float backY=this.y;
  this.y=y;
  refreshValues();
  if (inMap())
   {
    refreshIntersectedBoxes(); 
    return true;
   }
   else
   {
    this.y=backY;
    refreshValues();
    return false;
   }
 }

 /**
  * Must be called while the fields hold the state to remember, because it copies the live fields
  * rather than taking them as arguments.
  */
 private void setSimuled(Vector v)
 {lastX=x;lastY=y;
  lastAngle=angle;lastXlength=x_length;lastYlength=y_length;
  lastX0t=x0_t;lastY0t=y0_t;
  lastV=v;
 }

 public Vector simuleTranslate(float x,float y)
 // returns null if the translation would place the element
 // outside the map.
 // else returns intersectedBoxes
 {
  float backX=this.x,backY=this.y;
  this.x+=x;this.y+=y;
  refreshValues();
  // On failure the fields are restored before setSimuled, so the stored candidate is the current
  // state with its current boxes, and a following confirmSimuled changes nothing.
  if (!inMap())
   {
    this.x=backX;this.y=backY;
    setSimuled(intersectedBoxes);
    refreshValues();
    return null;
   }
   else
   {Vector v=computeIntersectedBoxes();
    setSimuled(v);
    this.x=backX;this.y=backY;
    refreshValues();
    return v;
   }
 }

 /**
  * Applies whatever the last simule call stored without rechecking inMap; the last values change
  * only in the simule methods, so this is meant to follow one of them directly.
  */
 public void confirmSimuled()
 {
  x=lastX;y=lastY;
  angle=lastAngle;
  x_length=lastXlength;y_length=lastYlength;
  x0_t=lastX0t;y0_t=lastY0t;
  unregisterBoxes();
  intersectedBoxes=lastV;
  registerBoxes();
  refreshValues();
 }


 private float toZero2PI(float f)
 // brings the angle back between 0 and 2*PI,
 // never with a value less than zero
 {
  // IEEEremainder yields a value in [-π, π], and negatives are shifted by 2π; e.g. -π/2 becomes
  // 3π/2, and 7 becomes about 0.717.
  double t=Math.IEEEremainder(f,2*Math.PI);
  if (t<0) return (float)(t+2*Math.PI);
  return (float)t;
 }

 public boolean rotate(float angle)
 // returns true if the rotation is possible in the map
 // and the map will be updated
 // returns false if the rotation would place the element
 // outside the map (the map won't be changed)
 {
  float backAngle=this.angle;
  // Relative to the current angle, whereas setAngle sets an absolute one.
  this.angle=toZero2PI(this.angle+angle);
  refreshValues();
  if (inMap()) {refreshIntersectedBoxes();

                return true;}
  else
   { this.angle=backAngle;
     refreshValues();
     return false;
   }
 }


 public boolean setAngle(float a)
 {
  float backA=angle;
  angle=toZero2PI(a);
  refreshValues();
  if (inMap()) {refreshIntersectedBoxes();
                return true;}
  else {angle=backA;
        refreshValues();
        return false;
       }
 }


 public Vector simuleRotate(float angle)
 // returns null if the rotation would place the element
 // outside the map.
 {
  float backAngle=this.angle;
  this.angle=toZero2PI(this.angle+angle);
  refreshValues();
  if (!inMap())
   {this.angle=backAngle;
    setSimuled(intersectedBoxes);
    refreshValues();
    return null;
   }
  else {Vector v=computeIntersectedBoxes();
        setSimuled(v);
        this.angle=backAngle;
        refreshValues();
        return v;}
 }

 public boolean rescale(float x,float y)
 // returns true if the rescale is possible in the map
 // and the map will be updated
 // returns false if the rescale would place the element
 // outside the map (the map won't be changed)
 {
  float backXl=x_length,backYl=y_length;
  float backx0t=x0_t,backy0t=y0_t;
  // The offsets scale with the lengths, so the pivot keeps its relative place: a centred length L
  // with offset -L/2 scaled by 2 becomes 2L with offset -L, still centred.
  x_length*=x;y_length*=y;
  x0_t*=x;y0_t*=y;

  refreshValues();
  if (inMap()) {refreshIntersectedBoxes();
                return true;}
  else
  {
   x_length=backXl;y_length=backYl;
   x0_t=backx0t;y0_t=backy0t;
   refreshValues();
   return false;
  }
 }

 public Vector simuleRescale(float xS,float yS)
 {
  float backXl=x_length,backYl=y_length;
  float backx0t=x0_t,backy0t=y0_t;
  x_length*=xS;y_length*=yS;
  x0_t*=xS;y0_t*=yS;
  refreshValues();
  if (!inMap()) // if do not keep it inside the map
  {
   x_length=backXl;y_length=backYl;
   x0_t=backx0t;y0_t=backy0t;
   setSimuled(intersectedBoxes);
   refreshValues();
   return null;
  }
  else {Vector v=computeIntersectedBoxes();
        setSimuled(v);
        x_length=backXl;y_length=backYl;
        x0_t=backx0t;y0_t=backy0t;
        refreshValues();
        return v;}
 }
 public boolean inMap()
 {
        float x1,x2,x3,x4,y1,y2,y3,y4;
  x1=cos*(x0-x)-sin*(y0-y)+x;y1=cos*(y0-y)+sin*(x0-x)+y;
  x2=cos*(x0+x_length-x)-sin*(y0-y)+x;y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
  x3=cos*(x0-x)-sin*(y0+y_length-y)+x;y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
  x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x;
         y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
  // All four corners must lie in [0, xmax] by [0, ymax]; since the rectangle is convex, this
  // places the whole area inside the map.
  return (x1>=0)&(x2>=0)&(x3>=0)&(x4>=0)&
            (y1>=0)&(y2>=0)&(y3>=0)&(y4>=0)&
            (x1<=xmax)&(x2<=xmax)&(x3<=xmax)&(x4<=xmax)&
            (y1<=ymax)&(y2<=ymax)&(y3<=ymax)&(y4<=ymax);
 }
 public void draw(Drawing g)
 {
     // Drawing receives the unrotated corner, the size, the angle and the pivot, and does the
     // rotation itself.
     if (element!=null)
       g.drawImage(element.getImage(),x0,y0,x_length,y_length,
                    angle,x,y);
 }
 public void fill(Drawing g,Color c)
 {
     g.setColor(c);
     g.fillRect(x0,y0,x_length,y_length,angle,x,y);
 }
 public void drawBorder(Drawing g,Color c)
 {
     g.setColor(c);
     g.drawRect(x0,y0,x_length,y_length,angle,x,y);
 }

 public void highlight(Drawing g,Color c)
 {
     g.setColor(c);
     g.fillRect(x0,y0,x_length,y_length,angle,x,y);
     // The border is drawn in black over the fill in colour c.
     g.setColor(Color.BLACK);
     g.drawRect(x0,y0,x_length,y_length,angle,x,y);
 }

 public String[][] getProperties()
     {      
      String[][] ret=new String[6][2];
      String[] p1=new String[2];
      p1[0]="x";p1[1]=new Float(x).toString();
      String[] p2=new String[2];
      p2[0]="y";p2[1]=new Float(y).toString();
      String[] p3=new String[2];
      p3[0]="x_length";p3[1]=new Float(x_length).toString();
      String[] p4=new String[2];
      p4[0]="y_length";p4[1]=new Float(y_length).toString();
      String[] p5=new String[2];

      p5[0]="angle (in degrees)";
      // Stored in radians and shown in degrees; setProperties converts back.
      p5[1]=new Float(180*angle/Math.PI).toString();

      String[] p6=new String[2];
      p6[0]="intersected boxes";
      p6[1]=new Integer(intersectedBoxes.size()).toString();
      ret[0]=p1;ret[1]=p2;ret[2]=p3;ret[3]=p4;ret[4]=p5;ret[5]=p6;
      return ret;
     }
 
 public void setProperties(String s1,String s2) 
 {
  try {
   // Names match those from getProperties, and "intersected boxes" has no branch, so it cannot be
   // set. A new length becomes a rescale factor, e.g. "6" over a length of 4 gives 1.5, which also
   // scales the offset. A parse failure or a null name is caught and ignored, as is a false return
   // for an out-of-map value.
   if (s1.equals("x")) setX(Float.parseFloat(s2)); else
   if (s1.equals("y")) setY(Float.parseFloat(s2)); else
   if (s1.equals("x_length")) rescale(Float.parseFloat(s2)/
                                        x_length,1);
   else
   if (s1.equals("y_length")) rescale(1,Float.parseFloat(s2)/
                                        y_length);else
   if (s1.equals("angle (in degrees)"))
                              setAngle(
                    Float.parseFloat(s2)/180*(float)Math.PI);
  } catch (Exception e) {}
 }

 public Object clone()
 {
  // Builds a fresh instance from the current geometry; the element is not carried over, so the
  // copy registers in no box until setElement.
  return new RectangularArea2(map,x,y,x_length,y_length,
                           angle,x0_t,y0_t);
 }

}
