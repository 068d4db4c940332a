package RenriTor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

import sema.Box;
import sema.Element;
import sema.World;

/**
 * Classe spécialisée permettant le dessin dans la fenetre principal du monde.
 */
//création de la classe ZGCarteSEMA cette classe permet de créer notre composant
// cette classe hérite de JCompanent qui est une classe qui permet de tout customiser

public class ZGCarteSEMA  extends JComponent {
    
 // cette méthode détecte les évènements de la souris
 // cette méthode suit les actions de la souris dans la zone
    public ZGCarteSEMA() {
		   // Clicking the map asks for keyboard focus so key events reach this component; the
		   // request can be refused.
		   addMouseListener(new MouseAdapter() {
		      public void mouseClicked(MouseEvent evt) {
		          requestFocusInWindow();
		      }
		   });
	}    
	/**
	 * Centre of the view in world units, not pixels; getXu and getYu derive the lower-left corner
	 * from it.
	 */
	private float cxu=0,cyu=0;
	private boolean highlightSelectedBox=false;


    /** indique si la case sélectionnée sera mise en évidence. */
	public void setHighlightSelectedBox(boolean b) { highlightSelectedBox=b; }


    /** Positionne l'abscisse du centre de la zone d'affichage. */
	public void setCenterXu(float x) { cxu=x; }


    /** Retourne l'abscisse du centre de la zone d'affichage. */
	public float getCenterXu()  { return cxu; }


    /** Positionne l'ordonnée du centre de la zone d'affichage. */
	public void setCenterYu(float y) { cyu=y; }  
    
    
	/** Retourne l'ordonnée du centre de la zone d'affichage. */
	public float getCenterYu() { return cyu; }
    


    private World world=new World();
    /**
     * Zoom used before init is called: 10 pixels per box, giving a 100x100 preferred size.
     */
    private float pixelsByBox=10;
    private Element selectedElement;
    private Box selectedBox;

    /** sélectionne l'élément passé en paramètre. Mettez à null pour
     * déselectionner.
     */
    public void setSelectedElement(Element e) { selectedElement=e; }
    
    
    /** sélectionne la case passée en paramètre. Mettez à null pour déselectionner.*/
    public void setSelectedBox(Box b) { selectedBox=b; }
    

    
    
/**
  * Spécifie le <CODE>world</CODE> affiché par la ZGCarteSEMA.
  * Initalise le <CODE>world</CODE>: positionne le zoom, déselectionne tout...
  */
    public void init(World world) {
        this.world=world;
	// The zoom comes from the new world's drawing, and selections are cleared because they point
	// into the previous world.
	pixelsByBox=world.drawing.getPixelsByBox();
	selectedElement=null;
	selectedBox=null;
    }

    
 
    
    /**
     * Preferred size shows ten boxes per side and minimum size shows one; at 10 pixels per box
     * that is 100x100 and 10x10.
     */
    public Dimension getPreferredSize() { return new Dimension((int)(pixelsByBox*10),(int)(pixelsByBox*10)); }
    public Dimension getMinimumSize() { return new Dimension((int)(pixelsByBox),(int)(pixelsByBox)); }
    
    
    /** retourne la largeur en unités tournante de la ZGCarteSEMA */
    public float getWidthu() { return getWidth()/world.drawing.getPixelsByUnit(); }
    
    /** retourne l'abscisse du coin bas-gauche de la ZGCarteSEMA */
    public float getXu() { return cxu-getWidthu()/2; }
    
    /** retourne la hauteur en unités tournante de la ZGCarteSEMA */
    public float getHeightu() { return getHeight()/world.drawing.getPixelsByUnit(); }
    
    /** retourne l'ordonnée du coin bas-gauche de la ZGCarteSEMA */
    public float getYu() { return cyu-getHeightu()/2; }

  /**
   * Fonction de mise à jour du rendu de la carte
   * @param g graphics
   */  
    protected void paintComponent(Graphics g) {
        // Lower-left corner in units: centre 50 with a 400-pixel width at 8 pixels per unit gives
        // 50-25=25.
        float xu=getXu();
	float yu=getYu();
	float pbu=world.drawing.getPixelsByUnit();
	// Draw on a copy of the Graphics so the translation below does not carry over to the caller's
	// Graphics.
	Graphics2D genv=(Graphics2D)g.create();
	genv.setColor(getBackground());
	genv.fillRect(0,0,getWidth(),getHeight());
	// Shift the origin so the world point (xu,yu) lands at pixel (0,0).
	genv.translate(-xu*pbu,-yu*pbu);
	// check if cells need to be redraw
	if (world!=null) {
		// Only the boxes overlapping the visible rectangle are redrawn.
		Vector boxToRefresh=world.map.getCoveringBoxes(xu,yu,getWidthu(),getHeightu());
		world.drawing.draw(genv,boxToRefresh); // this makes the refresh
		// Elements are drawn after the boxes and highlights come last, so the highlights sit on
		// top.
		world.draw(); // this draws the elements
		if (selectedElement!=null) selectedElement.highlight();
		if ((selectedBox!=null)&&(highlightSelectedBox)) selectedBox.highlight();
	}
	genv.dispose();
    }
  
}// end ZGCarteSEMA
