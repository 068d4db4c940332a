package sema;

import java.util.TreeMap;

/**
 * L'objet Simulation, classe composée de types prédéfinis, définit une implémentation de base.<br>
 * Cette classe sert de support de simulation.<br>
 */
public class World {

  // Nom de la simulation
  private String name ;

  // Comments
  private String comments ;

  // Gestion du temps et des événements
	public final Engine engine ;

  // Drawing et overlays
	public final Drawing drawing ;

  // Carte de l'espace
  public final Map map ;

  // Action sur la simulation
  public final Nature nature ;

  // Liste des objets de la simulation, indexés par leur ID
  private TreeMap elements ; // ID unique -> élément
  private int currentID = 0 ; // Prochain id à distribuer

  // Constructeur composé des composants proposés.
  public World(Engine engine, Map map, Nature nature, Drawing drawing, String name, String comments) {
		this.engine = engine ;
		this.map = map ;
		this.nature = nature ;
    this.elements = new TreeMap() ;
  	this.drawing = drawing ;

  	this.name = name ;
  	this.comments = comments ;
  }

  // Constructeur générique
  public World() {
		this.engine = new Engine() ;
    // An empty 0 by 0 map. comments stays null here, and getProperties reports it as such.
    Box[][] boxes = new Box[0][0] ;
  	this.map = new Map(0,0, 1.0f,  boxes) ;
		this.nature = new Nature(engine, map) ;
  	this.elements = new TreeMap() ;
  	this.drawing = new Drawing(100.0f, 1.0f, 0.0f, 10.0f, 0.0f, 50.0f, 1.0f, 1.0f, 100000, 200, 0.0f, 0.0f, 1) ;
    this.name  = "No simulation" ;
  }

  /**
   * Nom de la simulation
   */
  public String getName() {
  	return name ;
  }

  /**
   * Description de la simulation
   */
  public String getComments() {
  	return comments ;
  }

  /**
   * Tracé de la simulation ; ne fait rien dans World.
   */
  public void draw() {
  }

  /**
   * Une copie des éléments de l'univers.
   *
   * @return Une shallow-copy de l'ensemble des éléments de l'univers.
   */
  public TreeMap getElements() {
  	// Adding or removing entries in the copy leaves the world unchanged, but the elements
  	// themselves are shared.
  	return (TreeMap) (elements.clone()) ;
  }

  /**
   * Création automatique d'un nouvel ID
   *
   * Saisie d'un ID pour un nouvel élément reposant sur la valeur 'ID courant'.
   *
   * @return Un ID valide pour un élément.
   */
  private Integer newID() {
    // Post-increment: the first call returns 0 and leaves the counter at 1. Ids are never reused
    // after unregister.
    return new Integer(currentID++) ;
  }

  // Gestion des éléments
  /**
   * Enregistrer un élément, lui assigner un ID.
   *
   * @param el L'élément à enregistrer.
   *
   * @return l'ID attribué.
   */
  protected Integer register(Element el) {
    Integer id =  newID();
    // The id is not written into el. The caller must store it in el.id, because unregister removes
    // by el.id.
    elements.put(id, el) ;

    return id ;
  }

  /**
   * Supprimer un élément.
   *
   * @param el L'élément à supprimer.
   */
  protected void unregister(Element el) {
    elements.remove(el.id) ;
  }

  /**
   * Conversion d'un ID en l'élément correspondant.
   * @param id L'identifiant de l'élément recherché.
   * @return L'élément correspondant à l'id ; ou null si l'id n'a pas pu être résolu.
   */
  public Element id2element(Integer id) {
    Element el = null;
    try {
      // An unknown id gives null from get, and casting null succeeds, so the result is null.
      el = (Element) elements.get(id) ;
    } catch (Exception e) {}
    return el ;
  }

  /**
  * Inspecteur des attributs du World.
  */
  public String[][] getProperties() {
    String[][] ret = new String[3][2] ;

    String[] p1 = {"name", name} ;
    String[] p2 = {"comments", comments} ;
    String[] p4 = {"Number of elements", new Integer(elements.size()).toString()} ;

    ret[0] = p1 ;
    ret[1] = p2 ;
    ret[2] = p4 ;

    // The world's own three rows come first, then the map, nature and engine rows in that order.
    return union(ret, union(map.getProperties(), union(nature.getProperties(), engine.getProperties()))) ;
  }

  private static String[][] union(String[][] p1, String[][] p2) {
    int n1 = p1.length ;
    int n2 = p2.length ;
    // The result has n1+n2 rows. The rows are shared references, not copies, so 3 own rows plus 0
    // from nature keep 3.
    String[][] np = new String[n1+n2][2] ;
    for (int i=0 ; i<n1 ; i++) { np[i] = p1[i]; }
    for (int i=0 ; i<n2 ; i++) { np[n1+i] = p2[i]; }
    return np ;
  }
  /**
  * Spécificateur des attributs éditables du World.
  */
  public void setProperties(String property, String value) {
    // Every component receives the same pair, in this order. Nature ignores it.
    map.setProperties(property, value) ;
    engine.setProperties(property, value) ;
    nature.setProperties(property, value) ;
  }


}
