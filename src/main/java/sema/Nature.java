package sema;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import modelling.Receptive;
import modelling.RectangularArea;
import modelling.Selector;

/**
 * Cette classe propose les fonctionnalités suivantes :<br>
 *  - connaître les éléments présents dans une région de l'espace,<br>
 *  - mesurer la distance entre deux éléments,<br>
 *  - diffuser des signaux,<br>
 *  - construire des sélecteurs ({@link CanSee}, {@link GoodKind}).<br>
 */
public class Nature {

  private Engine engine ;
  private Map map ;

  /**
   * Construction de la nature.
   *
   * @param engine Le moteur de simulation.
   * @param map La carte de l'espace de simulation.
   */
  public Nature (Engine engine, Map map) {
    this.engine = engine ;
    this.map = map ;
  }

  /**
   * Indique les éléments touchés par la zone indiquée, indexés par leur ID.
   */
  public TreeMap getElements(Area area) {
    // Keyed by id, so an element found in several intersected boxes is stored once, and iteration
    // follows id order.
    TreeMap cibles = new TreeMap() ;
    Vector boxes = area.getIntersectedBoxes() ;
    Box box ;
    for (int i=0 ;i<boxes.size() ; i++) {
      box = (Box) boxes.get(i) ;
      Iterator elements = box.getContents().iterator();
      while (elements.hasNext()) {
        Element element = (Element) elements.next();
        cibles.put (element.id, element) ;
      }
    }
    return cibles ;
  }

  /**
   * Indique la distance entre deux éléments.
   */
  public float getDistance(Element e1, Element e2) {
    // This is the distance between the two areas' reference points, not between their edges: (0,0)
    // and (3,4) give 5.
    float x = e1.getArea().getX() - e2.getArea().getX() ;
    float y = e1.getArea().getY() - e2.getArea().getY() ;
    return (float)Math.sqrt(x*x+y*y) ;
  }

  /**
   * Opère une émission (propagation) simple d'un signal.
   * Les signaux sont transmis immédiatement aux agents de la zone du signal
   * qui satisfont son sélecteur.
   */
  public void broadcastSignal(Signal sig) {
    TreeMap cibles = getElements(sig.getArea()) ;
    Set cles = cibles.keySet() ;
    for (Iterator iterator = cles.iterator(); iterator.hasNext() ; ) {
        Element ag = (Element) cibles.get(iterator.next()) ;
        if (sig.getSelector().isFiting(ag)) {
          try {
            // An agent that does not implement Receptive fails this cast and is skipped.
            Receptive receivingSignalsAgent = (Receptive) ag ;
            receivingSignalsAgent.receiveSignal(sig) ;
          } catch (ClassCastException e) {} // Les agents qui ne reçoivent pas de signaux sont ignorés
        }
    }
  }


  /**
   * Sélectionne les éléments visibles depuis un élément donné,
   * c'est-à-dire sans obstacle sur la ligne qui les relie.
   */
  public class CanSee extends Selector {

    private Element ag ;

    public  CanSee(Element ag) {
    	this.ag = ag ;
    }

    /**
     * Indique si aucun élément ne coupe la ligne entre el et ag.
     */
    public boolean isFiting(Element el) {
    	// Définir une zone.
    	float x_length = el.getArea().getX() - ag.getArea().getX() ;
    	float y_length = el.getArea().getY() - ag.getArea().getY() ;
    	float distance = (float) Math.sqrt(x_length*x_length+y_length*y_length) ;
    	// The midpoint, length and angle place the rectangle along the segment between the two
    	// elements. For ag at (0,0) and el at (4,2): centre (2,1), length about 4.47, angle about
    	// 0.46 rad.
    	float x = (el.getArea().getX() + ag.getArea().getX())/2 ;
    	float y = (el.getArea().getY() + ag.getArea().getY())/2 ;
    	float angle = (float) Math.atan2(y_length, x_length);
    	// Une zone rectangulaire entre les deux éléments.
    	Area seeWay = new RectangularArea(map, x, y, distance, 0, angle) ;
    	// Rechercher les éléments présents dans la zone.
    	TreeMap treemap = Nature.this.getElements(seeWay) ;
		// Both ends lie in the zone themselves and must not count as their own obstacles.
		treemap.remove(el.id) ;
    	treemap.remove(ag.id) ;
   		// Lister les éléments interceptés par la droite
    	Set cles = treemap.keySet() ;
    	for (Iterator iterator=cles.iterator(); iterator.hasNext() ; ) {
        	try {
        		Element obstacle = (Element) treemap.get(iterator.next()) ;
        		// The box lookup only narrows the candidates. This exact segment test decides, and
        		// the first crossing ends the search.
        		if (obstacle.getArea().intersect(el.getArea().getX(), el.getArea().getY(),
        				                            ag.getArea().getX(),  ag.getArea().getY())) {
        			return false ;
        		}
        	} catch (Exception e2) {
        		System.out.println("Error in the Nature.CanSee - Incorrect casting");
    	  }
    	}
    	// Also reached when the zone held nothing but the two ends.
    	return true ;
    }
  }

  /** Construit un objet de classe {@link Nature.CanSee}. */
  public CanSee getCanSee(Element el) {
    return new CanSee(el) ;
  }

  //////////////////
  // Selector
  /**
   * Sélection sur le genre, type d'un élément.
   */
  protected class GoodKind extends Selector {

    String kind;

    protected GoodKind(String kind) {
      this.kind = kind ;
    }

    public boolean isFiting(Element el) {
      // Exact, case-sensitive comparison through String.equals.
      if (el.getKind().equals(kind) ) {
        return true ;
      } else {
        return false ;
      }
    }
  }

  public GoodKind getGoodKind(String kind) {
    return new GoodKind(kind) ;
  }

  //////////////////////////
  // Properties

  protected String[][] getProperties() {
    // An empty array, so World.union adds nothing for Nature. setProperties below ignores every
    // property.
    return new String[0][] ;
  }
  protected void setProperties(String property, String value) { }

}
