/*
 * Models a rectangle on a grid map that can be moved, rotated and rescaled about a pivot point (x,
 * y), and tracks which grid boxes it covers. The unrotated corner sits at pivot plus offset (x0_t,
 * y0_t). Corners are found by rotating about the pivot using cached cos and sin. Each change
 * updates fields, calls refreshValues, checks inMap, then either re-registers the element in the
 * new boxes or rolls back. The simule methods compute a candidate's boxes without moving, store
 * that candidate in the last* fields, and confirmSimuled applies it; collision checks use box
 * contents or exact polygon intersection.
 */
package modelling;

import java.awt.Color;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import sema.Area;
import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Map;

public class RectangularArea implements Area, Cloneable{

	private Map map;
	private Element element;
	/**
	 * The last* fields hold the pose saved by the latest simule call, or by the constructor, and
	 * confirmSimuled copies them back.
	 */
	private float x,y,lastX,lastY,lastAngle,lastXlength,lastYlength,lastX0t,lastY0t;
	private Vector lastV;
	/**
	 * x0_t and y0_t offset the unrotated corner from the pivot; the default of minus half of each
	 * length centres the rectangle on the pivot. x0 and y0 are that corner in map coordinates.
	 */
	private float angle, x_length, y_length,x0_t, y0_t,x0,y0;
	/**
	 * Cached from angle by refreshValues; every corner formula reads them, so they must be
	 * refreshed after any angle change.
	 */
	private float cos,sin;
	/**
	 * Grid geometry copied from the map; boxes is the map's own array, so registrations act on the
	 * shared grid.
	 */
	private final float boxLength;
	private final int xBoxes,yBoxes;
	private final Box[][] boxes;
	private final float xmax,ymax;

	public RectangularArea(Map map, float x, float y,
		float x_length, float y_length){
		this(map, x, y, x_length, y_length, 0, -x_length/2, -y_length/2);
	}

	public RectangularArea(Map map, float x, float y,
		float x_length, float y_length, float angle){
		this(map, x, y, x_length, y_length, angle, -x_length/2, -y_length/2);
	}

	/**
	 * refreshValues must run before refreshIntersectedBoxes because the box computation reads cos,
	 * sin, x0 and y0. element is still null here, so nothing is registered yet. The last* fields
	 * start at the constructor pose, so confirmSimuled before any simulation reapplies it.
	 */
	public RectangularArea(Map map, float x, float y,
		float x_length, float y_length, float angle, float x0_t, float y0_t){
		this.x=x;
		this.y=y;
		this.x0_t=x0_t;
		this.y0_t=y0_t;
		this.x_length=x_length;
		this.y_length=y_length;
		this.angle=angle;
		this.map=map;
		boxLength=map.boxLength;
		xBoxes=map.xBoxes;
		yBoxes=map.yBoxes;
		boxes=map.boxes;
		xmax=map.xLength;
		ymax=map.yLength;
		lastX=x;
		lastY=y;
		lastX0t=x0_t;
		lastY0t=y0_t;
		lastAngle=angle;
		lastXlength=x_length;
		lastYlength=y_length;
		refreshValues();
		refreshIntersectedBoxes();
		lastV=getIntersectedBoxes();
	}

	/**
	 * Must follow any change to angle, x, y, x0_t or y0_t, and also follow each rollback.
	 */
	private void refreshValues(){
		cos=(float)(Math.cos(angle));
		sin=(float)(Math.sin(angle));
		x0=x0_t+x;
		y0=y0_t+y;
	}

	/**
	 * element is assigned before the refresh, so registration into the current boxes uses the new
	 * element.
	 */
	public void setElement(Element el){
		element=el;
		refreshIntersectedBoxes();
	}

	public float getX(){
		return(x);
	}

	public float getY(){
		return(y);
	}

	public float getAngle(){
		return(angle);
	}

	/**
	 * The boxes the element is currently registered in; it is replaced only through
	 * refreshIntersectedBoxes and confirmSimuled.
	 */
	private Vector intersectedBoxes = new Vector();

	private void registerBoxes(){
		if(element!=null){
			for(int i=0; i<intersectedBoxes.size(); i++){
				((Box)intersectedBoxes.get(i)).register(element);
			}
		}
	}

	private void unregisterBoxes(){
		if(element!=null){
			for(int i=0; i<intersectedBoxes.size(); i++){
				((Box)intersectedBoxes.get(i)).unregister(element);
			}
		}
	}

	//collects the boxes covered by the rotated rectangle, ordered by box index
	private Vector getCoveringBoxes(){
		// Keys are i*yBoxes+j, which drops duplicates and orders boxes by column, then row; with
		// yBoxes=10, box (2,3) gets key 23.
		TreeMap covering = new TreeMap();
		// Corners before relabelling: 1 is (x0,y0), 2 adds x_length, 3 adds y_length, 4 adds both,
		// each rotated about (x, y).
		float x1=cos*(x0-x)-sin*(y0-y)+x; float y1=cos*(y0-y)+sin*(x0-x)+y;
		float x2=cos*(x0+x_length-x)-sin*(y0-y)+x; float y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
		float x3=cos*(x0-x)-sin*(y0+y_length-y)+x; float y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
		float x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x; float y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
		//1 = top left, 2 = top right, 3= bottom left, 4 = bottom right
		//we also must have 1=leftmost, 4 = rightmost
		float ymin=0; float ymax=0;
		// Relabels the corners by angle range so 1 is leftmost and 4 is rightmost, with chain
		// 1-2-4 as the low-y boundary and 1-3-4 as the high-y boundary. For angles above 3π/2 no
		// swap is done.
		if((angle>=0)&(angle<=Math.PI/2)){
			float xtemp=x1; float ytemp=y1;
			x1=x3; y1=y3;
			x3=x4; y3=y4;
			x4=x2; y4=y2;
			x2=xtemp; y2=ytemp;
		}else if((angle>Math.PI/2)&(angle<=Math.PI)){
			float xtemp=x1; float ytemp=y1;
			x1=x4; y1=y4;
			x4=xtemp; y4=ytemp;
			xtemp=x2; ytemp=y2;
			x2=x3; y2=y3;
			x3=xtemp; y3=ytemp;
		}else if((angle>Math.PI)&(angle<=(3*Math.PI)/2)){
			float xtemp=x1; float ytemp=y1;
			x1=x2; y1=y2;
			x2=x4; y2=y4;
			x4=x3; y4=y3;
			x3=xtemp; y3=ytemp;
		}
		// Visits each vertical grid line inside the corner x range; with boxLength 10, x1=12 and
		// x4=47, it visits lines x=20, 30 and 40 (i=2..4).
		int imin = (int)Math.max(Math.ceil(x1/boxLength), 0);
		double imax = Math.min(Math.floor(x4/boxLength), xBoxes-1);
		for(int i=imin; i<=imax; i++){
			if(i*boxLength<=x2){
				ymin=y1+((y2-y1)*(i*boxLength-x1))/(x2-x1);
			}else{
				ymin=y2+((y4-y2)*(i*boxLength-x2))/(x4-x2);
			}
			// ymin and ymax here are the locals declared above, which shadow the ymax field. They
			// are the rectangle's y extent on line i, interpolated along the low and high chains.
			if(i*boxLength<=x3){
				ymax=y1+((y3-y1)*(i*boxLength-x1))/(x3-x1);
			}else{
				ymax=y3+((y4-y3)*(i*boxLength-x3))/(x4-x3);
			}
			int jmin = (int)Math.max(Math.floor(ymin/boxLength), 0);
			double jmax = Math.min(Math.floor(ymax/boxLength), yBoxes-1);
			for(int j=jmin; j<=jmax; j++){
				// Index errors for boxes outside the grid are swallowed, so such boxes are
				// skipped.
				try{
					covering.put(new Integer(i*yBoxes+j),boxes[i][j]);
				}catch(Exception e){
				}
			}
		}
		// Visits horizontal grid lines between y2 and y3 and finds where each crosses the left
		// chain. Above y1 it crosses edge 1-2 and adds the box in row j-1; otherwise it crosses
		// edge 1-3 and adds row j. The j<yBoxes guard keeps row j in range when j equals yBoxes.
		int jmin = (int)Math.max(Math.ceil(y2/boxLength), 1);
		double jmax = Math.min(Math.floor(y3/boxLength), yBoxes);
		for(int j=jmin; j<=jmax; j++){
			float xmin=0;
			if(j*boxLength<=y1){
				xmin=x1+((j*boxLength-y1)/(y2-y1))*(x2-x1);
				int i=(int)Math.floor(xmin/boxLength);
				try{
					covering.put(new Integer(i*yBoxes+j-1),boxes[i][j-1]);
				}catch(Exception e){
				}
			}else{
				xmin=x1+((j*boxLength-y1)/(y3-y1))*(x3-x1);
				int i=(int)Math.floor(xmin/boxLength);
				if(j<yBoxes){
					try{
						covering.put(new Integer(i*yBoxes+j),boxes[i][j]);
					}catch(Exception e){
					}
				}
			}
		}
		// Adds the box holding each corner, which catches boxes that no grid line passes through.
		try{
			covering.put(new Integer((int)Math.floor(x1/boxLength)*yBoxes
				+(int)(y1/boxLength)), boxes[(int)(x1/boxLength)][(int)(y1/boxLength)]);
		}catch(Exception e){
		}
		try{
			covering.put(new Integer((int)Math.floor(x2/boxLength)*yBoxes
				+(int)(y2/boxLength)), boxes[(int)(x2/boxLength)][(int)(y2/boxLength)]);
		}catch(Exception e){
		}
		try{
			covering.put(new Integer((int)Math.floor(x3/boxLength)*yBoxes
				+(int)(y3/boxLength)), boxes[(int)(x3/boxLength)][(int)(y3/boxLength)]);
		}catch(Exception e){
		}
		try{
			covering.put(new Integer((int)Math.floor(x4/boxLength)*yBoxes
				+(int)(y4/boxLength)), boxes[(int)(x4/boxLength)][(int)(y4/boxLength)]);
		}catch(Exception e){
		}
		// Drains the TreeMap in ascending key order. firstKey throws once the map is empty, and
		// the loop ends on that.
		Vector v = new Vector();
		Object key = null;
		Object o = null;
		try{
			key=covering.firstKey();
		}catch(Exception e){
			key=null;
		}
		while(key!=null){
			o=covering.remove(key);
			if(o!=null){
				v.add(o);
			}
			try{
				key=covering.firstKey();
			}catch(Exception e){
				key=null;
			}
		}
		return(v);
	}

	/**
	 * At the four exact right angles, the rectangle is axis-aligned, so the map's own routine gets
	 * its bounding box. The comparisons use float-cast constants because the angle is stored as a
	 * float. At π/2 and 3π/2 the width and height swap; at π the corner mirrors through the pivot,
	 * so x becomes 2x-x0-x_length.
	 */
	private Vector computeIntersectedBoxes(){
		if(angle==0){
			return(map.getCoveringBoxes(x0, y0, x_length, y_length));
		}
		if(angle==(float)((3*Math.PI)/2)){
			return(map.getCoveringBoxes(x+y0-y, y-x_length-x0+x, y_length, x_length));
		}
		if(angle==(float)Math.PI){
			return(map.getCoveringBoxes(x+(x-x0)-x_length, y+(y-y0)-y_length, x_length, y_length));
		}
		if(angle==(float)(Math.PI/2)){
			return(map.getCoveringBoxes(x-y0+y-y_length,y+x0-x,y_length,x_length));
		}
		return(getCoveringBoxes());
	}

	/**
	 * Unregistering must come before the vector is replaced, or the element would stay registered
	 * in the old boxes.
	 */
	private void refreshIntersectedBoxes(){
		unregisterBoxes();
		intersectedBoxes=computeIntersectedBoxes();
		registerBoxes();
	}

	/**
	 * Returns the field's own Vector instance.
	 */
	public Vector getIntersectedBoxes(){
		return(intersectedBoxes);
	}

	//cross product of (a-p) and (b-p)
	private float vectorial(float px, float py, float ax, float ay, float bx, float by){
		// Zero when p, a and b are collinear; its sign flips as p crosses the line through a and
		// b, and the callers use this as a side test.
		return((ax-px)*(by-py)-(ay-py)*(bx-px));
	}

	public boolean isIn(float px, float py){
		float x1=cos*(x0-x)-sin*(y0-y)+x; float y1=cos*(y0-y)+sin*(x0-x)+y;
		float x2=cos*(x0+x_length-x)-sin*(y0-y)+x; float y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
		float x3=cos*(x0-x)-sin*(y0+y_length-y)+x; float y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
		float x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x; float y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
		boolean result = vectorial(px,py,x1,y1,x2,y2)*vectorial(px,py,x3,y3,x4,y4)<=0
			& vectorial(px,py,x1,y1,x3,y3)*vectorial(px,py,x2,y2,x4,y4)<=0;
		return(result);
	}

	/**
	 * Tests boxes freshly computed from the current pose, not the cached intersectedBoxes.
	 */
	public boolean isCrashingElements(){
		return(isCrashingElements(computeIntersectedBoxes()));
	}

	/**
	 * A null vector, as the simule methods return for a pose off the map, counts as a crash. The
	 * check is coarse: a box clashes if isFreeFor rejects the element or the box holds any element
	 * other than this one.
	 */
	public boolean isCrashingElements(Vector v){
		if(v==null) return(true);
		for(int i=0; i<v.size(); i++){
			Box b=(Box)v.get(i);
			if(!b.isFreeFor(element)) return(true);
			int s =b.getContents().size();
			if((s>1)|(s==1 & !b.getContents().contains(element))){
				return(true);
			}
		}
		return(false);
	}

	/**
	 * Corners go in the order 1, 2, 4, 3, so consecutive points walk the perimeter instead of
	 * crossing a diagonal.
	 */
	public Vector getPolygon(){
		Vector v = new Vector();
		float x1=cos*(x0-x)-sin*(y0-y)+x; float y1=cos*(y0-y)+sin*(x0-x)+y;
		float x2=cos*(x0+x_length-x)-sin*(y0-y)+x; float y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
		float x3=cos*(x0-x)-sin*(y0+y_length-y)+x; float y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
		float x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x; float y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
		float p1[] = new float[2];
		p1[0]=x1;p1[1]=y1;
		float p2[] = new float[2];
		p2[0]=x2;p2[1]=y2;
		float p3[] = new float[2];
		p3[0]=x3;p3[1]=y3;
		float p4[] = new float[2];
		p4[0]=x4;p4[1]=y4;
		v.add(p1);
		v.add(p2);
		v.add(p4);
		v.add(p3);
		return(v);
	}

	public boolean isPolygon(){
		return(true);
	}

	/**
	 * Segment ab hits an edge when a and b lie on opposite sides of that edge's line and the
	 * edge's ends lie on opposite sides of ab; touching counts. A segment wholly inside the
	 * rectangle crosses no edge and gives false.
	 */
	public boolean intersect(float ax, float ay, float bx, float by){
		float x1=cos*(x0-x)-sin*(y0-y)+x; float y1=cos*(y0-y)+sin*(x0-x)+y;
		float x2=cos*(x0+x_length-x)-sin*(y0-y)+x; float y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
		float x3=cos*(x0-x)-sin*(y0+y_length-y)+x; float y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
		float x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x; float y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
		return((vectorial(ax,ay,x1,y1,x2,y2)*vectorial(bx,by,x1,y1,x2,y2)<=0
			& vectorial(x1,y1,ax,ay,bx,by)*vectorial(x2,y2,ax,ay,bx,by)<=0)
			| (vectorial(ax,ay,x2,y2,x4,y4)*vectorial(bx,by,x2,y2,x4,y4)<=0
			& vectorial(x2,y2,ax,ay,bx,by)*vectorial(x4,y4,ax,ay,bx,by)<=0)
			| (vectorial(ax,ay,x3,y3,x4,y4)*vectorial(bx,by,x3,y3,x4,y4)<=0
			& vectorial(x3,y3,ax,ay,bx,by)*vectorial(x4,y4,ax,ay,bx,by)<=0)
			| (vectorial(ax,ay,x3,y3,x1,y1)*vectorial(bx,by,x3,y3,x1,y1)<=0
			& vectorial(x3,y3,ax,ay,bx,by)*vectorial(x1,y1,ax,ay,bx,by)<=0));
	}

	/**
	 * p1 holds float[2] points; the edges are consecutive pairs plus a closing edge from last to
	 * first. Fewer than two points give false.
	 */
	public boolean intersect(Vector p1){
		float x1=cos*(x0-x)-sin*(y0-y)+x; float y1=cos*(y0-y)+sin*(x0-x)+y;
		float x2=cos*(x0+x_length-x)-sin*(y0-y)+x; float y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
		float x3=cos*(x0-x)-sin*(y0+y_length-y)+x; float y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
		float x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x; float y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
		int n = p1.size();
		for(int i=0; i<n-1; i++){
			float[] temp=(float[])p1.get(i);
			float ax=temp[0]; float ay=temp[1];
			float[] temp2=(float[])p1.get(i+1);
			float bx=temp2[0]; float by=temp2[1];
			if((vectorial(ax,ay,x1,y1,x2,y2)*vectorial(bx,by,x1,y1,x2,y2)<=0
				& vectorial(x1,y1,ax,ay,bx,by)*vectorial(x2,y2,ax,ay,bx,by)<=0)
				| (vectorial(ax,ay,x2,y2,x4,y4)*vectorial(bx,by,x2,y2,x4,y4)<=0
				& vectorial(x2,y2,ax,ay,bx,by)*vectorial(x4,y4,ax,ay,bx,by)<=0)
				| (vectorial(ax,ay,x3,y3,x4,y4)*vectorial(bx,by,x3,y3,x4,y4)<=0
				& vectorial(x3,y3,ax,ay,bx,by)*vectorial(x4,y4,ax,ay,bx,by)<=0)
				| (vectorial(ax,ay,x3,y3,x1,y1)*vectorial(bx,by,x3,y3,x1,y1)<=0
				& vectorial(x3,y3,ax,ay,bx,by)*vectorial(x1,y1,ax,ay,bx,by)<=0))
			{
				return(true);
			}
		}
		if(n>1){
			float[] temp=(float[])p1.get(n-1);
			float ax=temp[0]; float ay=temp[1];
			float[] temp2=(float[])p1.get(0);
			float bx=temp2[0]; float by=temp2[1];
			return((vectorial(ax,ay,x1,y1,x2,y2)*vectorial(bx,by,x1,y1,x2,y2)<=0
				& vectorial(x1,y1,ax,ay,bx,by)*vectorial(x2,y2,ax,ay,bx,by)<=0)
				| (vectorial(ax,ay,x2,y2,x4,y4)*vectorial(bx,by,x2,y2,x4,y4)<=0
				& vectorial(x2,y2,ax,ay,bx,by)*vectorial(x4,y4,ax,ay,bx,by)<=0)
				| (vectorial(ax,ay,x3,y3,x4,y4)*vectorial(bx,by,x3,y3,x4,y4)<=0
				& vectorial(x3,y3,ax,ay,bx,by)*vectorial(x4,y4,ax,ay,bx,by)<=0)
				| (vectorial(ax,ay,x3,y3,x1,y1)*vectorial(bx,by,x3,y3,x1,y1)<=0
				& vectorial(x3,y3,ax,ay,bx,by)*vectorial(x1,y1,ax,ay,bx,by)<=0));
		}
		return(false);
	}

	public boolean intersect(Area a){
		// Edge crossing covers overlapping outlines; the two isIn tests on the pivots cover
		// containment, where no edges cross.
		return(a.intersect(getPolygon()) || isIn(a.getX(),a.getY()) || a.isIn(x,y));
	}

	public boolean exactIsCrashingElements(){
		return(exactIsCrashingElements(computeIntersectedBoxes()));
	}

	/**
	 * Like isCrashingElements, but other elements in the boxes count only if their area really
	 * intersects this one.
	 */
	public boolean exactIsCrashingElements(Vector v){
		if(v==null) return(true);
		for(int i=0; i<v.size(); i++){
			Box b=(Box)v.get(i);
			if(!b.isFreeFor(element)) return(true);
			Iterator it = b.getContents().iterator();
			while(it.hasNext()){
				Element el = (Element)it.next();
				if(el!=element && el.getArea().intersect(this))
					return(true);
			}
		}
		return(false);
	}

	/**
	 * On failure the old pivot is restored and refreshValues re-syncs the cached corner, so the
	 * registered boxes never change.
	 */
	public boolean translate(float x, float y){
		float backX=this.x;
		float backY=this.y;
		this.x+=x;
		this.y+=y;

		refreshValues();

		if(inMap()){
			refreshIntersectedBoxes();
			return(true);
		}else{
			this.x=backX;
			this.y=backY;
			refreshValues();
			return(false);
		}
	}

	public boolean setX(float x){
		float backX=this.x;
		this.x=x;
		refreshValues();
		if(inMap()){
			refreshIntersectedBoxes();
			return(true);
		}else{
			this.x=backX;
			refreshValues();
			return(false);
		}
	}

	public boolean setY(float y){
		float backY=this.y;
		this.y=y;
		refreshValues();
		if(inMap()){
			refreshIntersectedBoxes();
			return(true);
		}else{
			this.y=backY;
			refreshValues();
			return(false);
		}
	}

	/**
	 * Dry run: returns the moved pose's boxes, or null if it leaves the map. The current pose and
	 * registrations stay untouched. On failure the last* fields get the unchanged pose, so a later
	 * confirmSimuled changes nothing.
	 */
	public Vector simuleTranslate(float x, float y){
		float backX=this.x;
		float backY=this.y;
		this.x+=x;
		this.y+=y;

		refreshValues();

		if(!inMap()){
			this.x=backX;
			this.y=backY;
			lastX=this.x;
			lastY=this.y;
			lastAngle=angle;
			lastXlength=x_length;
			lastYlength=y_length;
			lastX0t=x0_t;
			lastY0t=y0_t;
			lastV=intersectedBoxes;
			refreshValues();
			return(null);
		}else{
			Vector v=computeIntersectedBoxes();
			lastX=this.x;
			lastY=this.y;
			lastAngle=angle;
			lastXlength=x_length;
			lastYlength=y_length;
			lastX0t=x0_t;
			lastY0t=y0_t;
			lastV=v;
			this.x=backX;
			this.y=backY;
			refreshValues();
			return(v);
		}
	}

	/**
	 * Reuses the stored lastV without recomputing it. The unregister has to precede the swap, and
	 * refreshValues comes last so the cached values match the restored pose.
	 */
	public void confirmSimuled(){
		x=lastX;
		y=lastY;
		angle=lastAngle;
		x_length=lastXlength;
		y_length=lastYlength;
		x0_t=lastX0t;
		y0_t=lastY0t;
		unregisterBoxes();
		intersectedBoxes=lastV;
		registerBoxes();
		refreshValues();
	}

	/**
	 * IEEEremainder returns a value in [-π, π], and negatives get 2π added, giving [0, 2π). For
	 * example, -π/2 becomes 3π/2, and 7 becomes about 0.717.
	 */
	private float toZero2PI(float f){
		double t=Math.IEEEremainder(f,2*Math.PI);
		if(t<0){
			return((float)(t+2*Math.PI));
		}else{
			return((float)t);
		}
	}

	/**
	 * Normalising keeps the angle in the ranges that getCoveringBoxes and computeIntersectedBoxes
	 * branch on.
	 */
	public boolean rotate(float angle){
		float backAngle=this.angle;
		this.angle=toZero2PI(this.angle+angle);
		refreshValues();
		if(inMap()){
			refreshIntersectedBoxes();
			return(true);
		}else{
			this.angle=backAngle;
			refreshValues();
			return(false);
		}
	}

	public boolean setAngle(float a){
		float backA=angle;
		angle=toZero2PI(a);
		refreshValues();
		if(inMap()){
			refreshIntersectedBoxes();
			return(true);
		}else{
			angle=backA;
			refreshValues();
			return(false);
		}
	}

	public Vector simuleRotate(float angle){
		float backAngle=this.angle;
		this.angle=toZero2PI(this.angle+angle);
		refreshValues();
		if(!inMap()){
			this.angle=backAngle;
			lastX=x;
			lastY=y;
			lastAngle=this.angle;
			lastXlength=x_length;
			lastYlength=y_length;
			lastX0t=x0_t;
			lastY0t=y0_t;
			lastV=intersectedBoxes;
			refreshValues();
			return(null);
		}else{
			Vector v=computeIntersectedBoxes();
			lastX=x;
			lastY=y;
			lastAngle=this.angle;
			lastXlength=x_length;
			lastYlength=y_length;
			lastX0t=x0_t;
			lastY0t=y0_t;
			lastV=v;
			this.angle=backAngle;
			refreshValues();
			return(v);
		}
	}

	/**
	 * Scaling the offsets along with the lengths keeps the pivot at the same relative spot; a
	 * centred rectangle stays centred.
	 */
	public boolean rescale(float x, float y){
		float backXl=x_length;
		float backYl=y_length;
		float backx0t=x0_t;
		float backy0t=y0_t;
		x_length*=x;
		y_length*=y;
		x0_t*=x;
		y0_t*=y;
		refreshValues();
		if(inMap()){
			refreshIntersectedBoxes();
			return(true);
		}else{
			x_length=backXl;
			y_length=backYl;
			x0_t=backx0t;
			y0_t=backy0t;
			refreshValues();
			return(false);
		}
	}

	public Vector simuleRescale(float xS, float yS){
		float backXl=x_length;
		float backYl=y_length;
		float backx0t=x0_t;
		float backy0t=y0_t;
		x_length*=xS;
		y_length*=yS;
		x0_t*=xS;
		y0_t*=yS;
		refreshValues();
		if(!inMap()){
			x_length=backXl;
			y_length=backYl;
			x0_t=backx0t;
			y0_t=backy0t;
			lastX=x;
			lastY=y;
			lastAngle=angle;
			lastXlength=x_length;
			lastYlength=y_length;
			lastX0t=x0_t;
			lastY0t=y0_t;
			lastV=intersectedBoxes;
			refreshValues();
			return(null);
		}else{
			Vector v=computeIntersectedBoxes();
			lastX=x;
			lastY=y;
			lastAngle=angle;
			lastXlength=x_length;
			lastYlength=y_length;
			lastX0t=x0_t;
			lastY0t=y0_t;
			lastV=v;
			x_length=backXl;
			y_length=backYl;
			x0_t=backx0t;
			y0_t=backy0t;
			refreshValues();
			return(v);
		}
	}



	/**
	 * All four corners must lie within [0, xLength] × [0, yLength], with the edges included.
	 */
	public boolean inMap(){
		float x1=cos*(x0-x)-sin*(y0-y)+x; float y1=cos*(y0-y)+sin*(x0-x)+y;
		float x2=cos*(x0+x_length-x)-sin*(y0-y)+x; float y2=cos*(y0-y)+sin*(x0+x_length-x)+y;
		float x3=cos*(x0-x)-sin*(y0+y_length-y)+x; float y3=cos*(y0+y_length-y)+sin*(x0-x)+y;
		float x4=cos*(x0+x_length-x)-sin*(y0+y_length-y)+x; float y4=cos*(y0+y_length-y)+sin*(x0+x_length-x)+y;
		return( x1>=0 & x2>=0 & x3>=0 & x4>=0 & y1>=0 & y2>=0 & y3>=0 & y4>=0
			& x1<=xmax & x2<=xmax & x3<=xmax & x4<=xmax
			& y1<=ymax & y2<=ymax & y3<=ymax & y4<=ymax);
	}



	/**
	 * Fills yellow, draws the element's image if there is one, then outlines in black, so the
	 * outline stays on top.
	 */
	public void draw(Drawing g){
		g.setColor(Color.YELLOW);
		g.fillRect(x0,y0,x_length,y_length,angle,x,y);
		g.setColor(Color.BLACK);
		if(element!=null){
			g.drawImage(element.getImage(),x0,y0,x_length,y_length,angle,x,y);
		}
		g.drawRect(x0,y0,x_length,y_length,angle,x,y);
	}

	public void fill(Drawing g, Color c){
		g.setColor(c);
		g.fillRect(x0,y0,x_length,y_length,angle,x,y);
	}

	public void drawBorder(Drawing g, Color c){
		g.setColor(c);
		g.drawRect(x0,y0,x_length,y_length,angle,x,y);
	}

	public void highlight(Drawing g, Color c){
		g.setColor(c);
		g.fillRect(x0,y0,x_length,y_length,angle,x,y);
		g.setColor(Color.BLACK);
		g.drawRect(x0,y0,x_length,y_length,angle,x,y);
	}

	/**
	 * The angle is reported in degrees, and the last entry is a box count that setProperties does
	 * not accept.
	 */
	public String[][] getProperties(){
		String[][] ret=new String[6][2];
		String p1[] = {"x",new Float(x).toString()};
		String p2[] = {"y",new Float(y).toString()};
		String p3[] = {"x_length",new Float(x_length).toString()};
		String p4[] = {"y_length",new Float(y_length).toString()};
		String p5[] = {"angle (in degrees)",new Float(angle*180/Math.PI).toString()};
		String p6[] = {"intersected boxes",new Integer(intersectedBoxes.size()).toString()};
		ret[0]=p1;
		ret[1]=p2;
		ret[2]=p3;
		ret[3]=p4;
		ret[4]=p5;
		ret[5]=p6;
		return(ret);
	}

	/**
	 * Lengths are set through rescale by the ratio of new to current, so the offsets scale too.
	 * Degrees are converted to radians. Parse errors and unknown keys are ignored, and a rejected
	 * setter leaves the area as it was.
	 */
	public void setProperties(String s1, String s2){
		try{
			if(s1.equals("x")) setX(Float.parseFloat(s2));
			else if (s1.equals("y")) setY(Float.parseFloat(s2));
			else if (s1.equals("x_length")) rescale(Float.parseFloat(s2)/x_length,1);
			else if (s1.equals("y_length")) rescale(1,Float.parseFloat(s2)/y_length);
			else if (s1.equals("angle (in degrees)")) setAngle(Float.parseFloat(s2)/180*(float)Math.PI);
		}catch(Exception e){
		}
	}

	/**
	 * No element is passed, so the copy starts without one and registers in no boxes.
	 */
	public Object clone(){
		return(new RectangularArea(map, x, y, x_length, y_length, angle, x0_t, y0_t));
	}
}
