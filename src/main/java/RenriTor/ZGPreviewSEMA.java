package RenriTor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Classe permettant le dessin dans la fenetre de prévisualisation du monde.
 * ZGPreviewSEMA JComponent
 */

public class ZGPreviewSEMA  extends JComponent {
    public ZGPreviewSEMA() {
       
		   addMouseListener(new MouseAdapter() {
		      public void mouseClicked(MouseEvent evt) { requestFocusInWindow(); }
		   });
    }
    
    /**
     * Highlighted zone in pixels: top-left corner (px,py) and size (plx,ply). It starts by
     * covering the whole 200x200 preview.
     */
    private int px=0,py=0,plx=200,ply=200;
    
    
    /** Positionne le centre de la ZoneSEMA.
     * @param xr abscisse relative du centre d ela zone
     * @param yr ordonnée relative du centre de la zone
     */
    public void setCenterPosition(float xr, float yr) {
	// Converts the relative centre to a top-left pixel: xr=0.5 with plx=100 gives 0.5*200-50=50.
	px=Math.round(xr*width-plx/2);
	py=Math.round(yr*height-ply/2);
	repaint();
    }
    
    /** Donne l'abscisse du centre de la ZoneSEMA */
    public int getCenterX() { return px+plx/2; }
    
    /** Donne l'ordonnée du centre de la ZoneSEMA */
    public int getCenterY() { return py+ply/2; }
    
    
    /** retourne vrai si le point est dans la plage affichée. Les unités sont les pixels. */
    public boolean isInZone(int x, int y) { return (Math.abs(x-getCenterX())<=plx/2)&&(Math.abs(y-getCenterY())<=ply/2); }
    
    
    /** Change la taille de la Zoneview en dimensions relatives.
     * @param lxr sextent x (longueur selon x) en dimensions relatives.
     * @param lyr sextent y (longueur selon y) en dimensions relatives.
     */ 
    public void setZoneSize(float lxr, float lyr) {
	// Resizing keeps the centre fixed: shrinking plx from 200 to 100 moves px right by 50.
	float oldplx=plx,oldply=ply;
	plx=Math.round(lxr*width);
	px=(int)(px+(oldplx-plx)/2);
	ply=Math.round(lyr*height);
	py=(int)(py+(oldply-ply)/2);
	repaint();
    }
    
    
    /**
     * Fixed preview size in pixels. Relative values are scaled by these constants, not by the
     * actual component size.
     */
    public final int width=200;
    public final int height=200;
    public Dimension getPreferredSize() { return new Dimension(width,height); }
    public Dimension getMaximumSize() { return getPreferredSize(); }
    public Dimension getMinimumSize() { return getPreferredSize(); }
    
    
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
	g.fillRect(0,0,width,height);
        g.setColor(new Color(30,30,255));
	g.fillRect(px,py,plx,ply);
    }


}
