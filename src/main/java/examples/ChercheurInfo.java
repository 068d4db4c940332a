/*
 * A simulated researcher agent that picks a goal, walks to it and acts there. The goals are
 * finding the toilets or the coffee machine, urinating, working at its desk and buying coffee.
 * Next chooses the goal from shared state: toilettes and machineACafe, coffees drunk (cotavessie)
 * against bladder size (taillevessie), and work quota (cotatravaille) against travailleur. Each
 * goal is an ActToSatisfaction that pairs an action with a Satisfactor and two follow-ups, most of
 * which start a fresh Next, so the agent keeps cycling. While walking it may break off to chat
 * with a nearby researcher, and Biologie lowers the work quota in the background. All perception
 * goes through the overridden watch methods, which look only inside a rectangle ahead and filter
 * by personnalVision.
 */
package examples;

import java.awt.Color;
import java.awt.Image;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import modelling.ActToSatisfaction;
import modelling.RectangularArea;
import modelling.Satisfactor;
import modelling.Selector;

import sema.Agent;
import sema.Area;
import sema.Element;
import sema.World;

/**
 * Overrides the vision queries of MovingAgent3 so that every lookup uses the rectangle from
 * getAreaOfVision and the personnalVision selector.
 */
public class ChercheurInfo extends MovingAgent3
{
    
    /**
     * Default researcher: desk at (0,0), travailleur 0.5, bladder size 0.5, nervosite 2.0; with a
     * bladder of 0.5, a single coffee (cotavessie 1.0) already makes tropCaffe true.
     */
    public ChercheurInfo(World world, String name, Image image, 
    	Image pisseImg, Image attendImg, 
    	Image imgMarche, Image imgMarche2, 
    	Image travailleImg)
    {
    	this(world, name, image, 0.0f, 0.0f, 0.5f, 0.5f, 2.0f, pisseImg, attendImg, imgMarche, imgMarche2, travailleImg);
    }
    
    public ChercheurInfo(World world, String name, Image image, 
    	float bureaux, float bureauy, 
    	float travailleur, float taillevessie, float nervosite,
	Image pisseImg, Image attendImg, Image imgMarche, Image imgMarche2, Image travailleImg)    	
    {
    	super(world, new CircularArea2(world.map, 5, 5, 0.4f, 0), 0.1f, image, 0.1f, selectCollision);
    	this.nervosite = nervosite;
	// personnalVision must be set before any watch call, because canSee, watchNearest and
	// watchForNearest all call it without a null check.
	personnalVision = world.nature.getCanSee(this);
       	// The delay grows with nervosite: the default 2.0 gives 2.0 / 20 = 0.1.
       	setDelay(nervosite / 20.0f);
        speed = 1.0f;
        // speed keeps the base value; walking later uses speed(), which multiplies it by
        // nervosite().
        setSpeed(speed);
        setVocabulaire();
        
        this.travailleur = travailleur;
        this.taillevessie = taillevessie;
        
        this.bureaux = bureaux;
        this.bureauy = bureauy;
        
        this.pisseImg = pisseImg;
        this.attendImg = attendImg;
        this.marcheImg = imgMarche;
        this.marcheImg2 = imgMarche2;
        this.travailleImg = travailleImg;
        imageCourante = attendImg;
	setDrawingPriority(400);
	this.name = name;
	// Both background actions start last, after desk position and images are assigned, so the
	// first goal chosen by Next sees complete state.
	new Biologie().start();
	new Next().start();
    }
    String name;
    
    static Selector selectCollision = new Selector() {
	public boolean isFiting(Element e)
	{
		// Exact class match, so subclasses of Objet2 do not count as collisions.
		if (e.getClass() == Objet2.class)
		    return true;
		else
		    return false;
	}
    };
    
    public String getName()
    {
    	return name;
    }
    
    float travailleur;
    float cotatravaille;
    float taillevessie;
    float cotavessie;
    float nervosite;
    float speed;
    
    /**
     * Used as the probability of skipping a chat in discute, e.g. travailleur 0.5 and quota 0.4
     * give 0.5 - 0.2 = 0.3; capped at 1.0, so a value at or above 1 means the researcher never
     * chats.
     */
    float travailleur()
    {	
	return Math.min(travailleur - cotatravaille / 2.0f, 1.0f);
    }
    
    Distributeur machineACafe;
    /**
     * Work is accepted while the quota does not exceed travailleur, e.g. with travailleur 0.5 one
     * work step raises the quota from 0 to 1.0 and work stops; Biologie then removes 0.25 every 15
     * units, so after two ticks the quota is 0.5 and work is accepted again.
     */
    boolean acceptTravailler()
    { 
	return travailleur >= cotatravaille;
	
    }
    // A pause ends as soon as the researcher accepts to work again.
    Satisfactor pausensat = new Satisfactor()
    {
	public boolean isSatisfying()
	{
	    return acceptTravailler();
	}
    };
    /**
     * && makes coffeReady be asked only when use succeeds; each successful take adds one coffee to
     * the bladder count and ends acheteCaffe.
     */
    Satisfactor caffepret = new Satisfactor()
    {	
	public boolean isSatisfying()
	{
	    imageCourante = attendImg;
            if (machineACafe.use(ChercheurInfo.this) && machineACafe.coffeReady())
    	    {
		new dis("Slurp !");
		machineACafe.takeCoffe();
		cotavessie += 1.0f;
		return true;
	    } 
	    return false;
	}
    };
    /**
     * Bladder counts as full once coffees reach its size, e.g. 1.0 coffee with size 0.5 is full.
     */
    boolean tropCaffe()
    { 
	return cotavessie >= taillevessie;
	
    }
    
    float nervosite()
    {
    	// A full bladder triples nervosite, so the default walking speed goes from 2.0 * 1.0 = 2.0
    	// to 6.0.
    	if (tropCaffe()) return 3.0f * nervosite;
    	return nervosite;
    }
    
    float speed()
    {
    	return nervosite() * speed;
    }
    
    /**
     * Matches, by exact class, researchers who already know a coffee machine, so one can be asked
     * where it is.
     */
    Selector connaitmachinesel = new Selector () {
        public boolean isFiting(Element e)
        {
            if (e.getClass() == ChercheurInfo.class)
            {
                return ((ChercheurInfo) e).getMachineACafe() != null;
            } else return false;
        }
    };

    
    /**
     * Succeeds once the machine is known, either because it is in sight or because a nearby
     * researcher who knows it passes on its reference.
     */
    Satisfactor connaitmachine = new Satisfactor()
    {
        public boolean isSatisfying()
        {
	    imageCourante = marcheImg;
	    Distributeur m = (Distributeur) ChercheurInfo.this.watchForNearest(world.nature.getGoodKind("Machine à café"));
	    if (m != null)
	    {
	    	machineACafe = m;
	    	new dis("Oh le distributeur !");
	    }
    	    else
	    {	
                // watchForNearest builds its search rectangle from getVisionRadius, so the radius
                // is narrowed to discusionRadius (4 against the default 8) for this query and
                // restored right after.
                float vi = visionRadius;
		visionRadius = discusionRadius;
		ChercheurInfo e = (ChercheurInfo) ChercheurInfo.this.watchForNearest(connaitmachinesel);
		visionRadius = vi;
	        if (e != null) 
	        {
		    machineACafe = e.getMachineACafe();
	    	    new dis("Le distributeur est en au fond de la passerelle ! Merci !");
	        }
	    }
            return (machineACafe != null);
        }
    };

    float bureaux;
    float bureauy;
    
    Element toilettes;
    float toilettesx;
    float toilettesy;
    Selector connaittoilettessel = new Selector () {
        public boolean isFiting(Element e)
        {
            if (e.getClass() == ChercheurInfo.class)
            {
                return ((ChercheurInfo) e).getToilettes() != null;
            } else return false;
        }
    };

    Distributeur getMachineACafe()
    {
    	return machineACafe;
    }

    /**
     * Coordinates are cached here so that vaUriner can target them; e must not be null, since its
     * area is read immediately.
     */
    void setToilettes(Element e)
    {
    	toilettes = e;
	toilettesx = e.getArea().getX();
	toilettesy = e.getArea().getY();
    }
    
    Element getToilettes()
    {
    	return toilettes;
    }
    
    Satisfactor connaittoilettes = new Satisfactor() {
        public boolean isSatisfying()
        {
	    imageCourante = marcheImg;
	    Element t = ChercheurInfo.this.watchForNearest(world.nature.getGoodKind("Toilettes"));
	    if (t != null)
	    {
	    	setToilettes(t);
	    	new dis("Oh les toilettes !");
	    }
    	    else
	    {	
		float vi = visionRadius;
		// Asking about the toilets reaches one unit further than asking about the machine: 5
		// instead of 4.
		visionRadius = discusionRadius + 1.0f;
		ChercheurInfo e = (ChercheurInfo) ChercheurInfo.this.watchForNearest(connaittoilettessel);
		visionRadius = vi;
	        if (e != null) 
	        {
		    setToilettes(e.getToilettes());
	    	    new dis("Ah bon les toilettes sont là bas ? Merci !");
	        }
	    }
            return toilettes != null;
        }
    };
    
    boolean dialogue = false;
    /* exemples de phrases */
    String[][] vocab;

    /**
     * Three rows of eight phrases: ditqqchose picks the row from how many phrases have been said
     * and the column from the index that Parle picks at random.
     */
    public void setVocabulaire()
    {
	vocab = new String[3][8];

	String greet[] = {"Ca va?", "Viens boire un café...", "Alors ce match?","Ah! Bonjour","Au boulot pour changer?","Bien, merci","T'aurais un pass?","Coucou! Ca faisait longtemps!"};

	String rep[] = {"Moi ca va, Imhotep","A une prochaine fois?","T'aurais dû venir!","Bien, merci!","Et oui! Faut bien","Tu manges ici?","Je vais faire des photocop'","Comment vont les enfants?"};

       	String bye[] = {"Alors a bientôt!","Moi aussi!", "Les dictionnères tuent la foret","Bisous","Salut!","A plus","Lol!","Ah! ah! ah!"};

	vocab[0] = greet;
	vocab[1] = rep;
	vocab[2] = bye;
    }   
    
    void ditqqchose(int i)
    { // i ième phrase du tas
    	try
    	{
    		// The row is nbphrase modulo 3, e.g. nbphrase 4 gives 4 - 3 * 1 = 1, the reply row;
    		// any failure, such as an index outside 0..7, falls back to the default phrase.
    		new dis(vocab[nbphrase - 3 * (nbphrase / 3)][i]);
    	}
    	catch (Exception e)
    	{
    		new dis("D'accord!");
    	}
    }
    
    int nbphrase = 0; // nb de phrases dites
    float discusionRadius = 4.0f;
    Selector discuteselector = new Selector()
    {
    	public boolean isFiting(Element e)
    	{
    		return e.getClass() == ChercheurInfo.class && e != ChercheurInfo.this;
    	}	
    };
    
    boolean engaged = false;
    
    /**
     * Only one conversation at a time; a chat starts only if the random draw reaches
     * travailleur(), e.g. 0.3 gives about a 70% chance to look for a partner within
     * discusionRadius.
     */
    void discute()
    {
    	if (engaged) return;
    	if ( Math.random() < travailleur()) return;
    	float vi = this.visionRadius;
	this.visionRadius = discusionRadius;
    	ChercheurInfo e = (ChercheurInfo) watchForNearest(discuteselector);
	this.visionRadius = vi;
    	if (e != null)
    	{
            engaged = true;
            
    	    // Iterates over a copy of the set so the loop is not disturbed if stopping an action
    	    // removes it from the set; clearing courant makes getActivity report no goal during
    	    // the chat.
    	    Object a[] = actions.toArray();
    	    for (int i = 0; i < a.length; i++)
    	    {
        		courant = null; // on stoppe toutes les actions en cours
        		((Agent.Action)a[i]).stop(); 
        	}
    		
    		// The stopped goal is not resumed here; finDiscution starts a new Next once the
    		// conversation ends.
    		new Discute(e).start();	
    	}
    }
    
    HashSet actions = new HashSet();
    
    /**
     * Biologie and dis are kept out of the set so that discute stops only goal actions, leaving
     * metabolism and speech bubbles running.
     */
    protected void registerAction(Agent.Action a)
    {
    	if (a.getClass() != Biologie.class && a.getClass() != dis.class) actions.add(a);
    }
    
    protected void unregisterAction(Agent.Action a)
    {
    	actions.remove(a);
    }
    
    Agent.Action courant;
    //
    // images
    Image travailleImg;
    Image marcheImg;
    Image marcheImg2;
    Image attendImg;
    Image pisseImg;
    
    Image imageCourante;
    
    public Image getImage()
    {
    	return imageCourante;
    }
    
    /**
     * Only the five listed goal classes have labels; pauses, chats and any other actions report
     * the default text.
     */
    public String getActivity()
    {
    	if (courant != null)
    	{
    		Class c = courant.getClass();
    		if (c == cherchetoilettes.class) return "Cherche les toilettes";
    		if (c == chercheMachineACafe.class) return "Cherche la machine à café";
    		if (c == vaUriner.class) return "Veut uriner";
    		if (c == vaTravailler.class) return "Veut travailler";
    		if (c == vaCaffer.class) return "Veut prendre un café";
    	}
    	return "ne sait que faire";
    }
    
    public String[][] getProperties()
    {	
	String[][] prop = getArea().getProperties();
    	// Sixteen read-only views of the agent's own state, appended to the properties of its
    	// area.
    	String[][] p = new String[16][2];
	p[0] = new String[]{"name", name};
	p[1] = new String[]{"Activité", getActivity()};
	p[2] = new String[]{"Dialogue", dialogue?"oui":"non"};
	p[3] = new String[]{"nb cafés dans le ventre", Float.toString(cotavessie)};
	p[4] = new String[]{"taille de la vessie", Float.toString(taillevessie)};
	p[5] = new String[]{"vessie pleine", Boolean.toString(tropCaffe())};
	p[6] = new String[]{"quota de travail", Float.toString(cotatravaille)};
	p[7] = new String[]{"travailleur %", Float.toString(travailleur)};
	p[8] = new String[]{"accepte de travailler", Boolean.toString(acceptTravailler())};
	p[9] = new String[]{"bureau x", Float.toString(bureaux)};
	p[10] = new String[]{"bureau y", Float.toString(bureauy)};
	p[11] = new String[]{"connait toilettes", toilettes == null?"non":"oui"};
	p[12] = new String[]{"toilettes x", Float.toString(toilettesx)};
	p[13] = new String[]{"toilettes y", Float.toString(toilettesy)};
	p[14] = new String[]{"Connait machine à café", machineACafe == null?"non":"oui"};
	p[15] = new String[]{"Nervosite", (new Float(nervosite())).toString()};
	return union(prop, p);
    }
    
    
    /**
     * Each property is first offered to the area, then to one of seven editable fields; a value
     * that fails to parse is swallowed, leaving the field unchanged, and derived entries such as
     * Activité are ignored.
     */
    public void setProperties(String property, String value)
    {
    	try
    	{
	    getArea().setProperties(property, value);
	    if (property.equals("name")) name = value;
	    else
	    if (property.equals("nb cafés dans le ventre")) cotavessie = Float.parseFloat(value);
	    else if (property.equals("taille de la vessie")) taillevessie = Float.parseFloat(value);
	    else if (property.equals("quota de travail"))  cotatravaille = Float.parseFloat(value);
	    else if (property.equals("travailleur %"))  travailleur = Float.parseFloat(value);
	    else if (property.equals("bureau x")) bureaux = Float.parseFloat(value);
	    else if (property.equals("bureau y")) bureauy = Float.parseFloat(value);
	    
	}
	catch(Exception e)
	{	
	}
	
    }
    /**
     * Draws a red "!!!!!" over a full bladder, the current speech bubble 1.5 above the agent, and
     * a translucent green halo when marked.
     */
    public void draw()
    {
    	getArea().draw(world.drawing);
	world.drawing.setColor(Color.RED);
	if (tropCaffe()) world.drawing.drawString("!!!!!", getArea().getX(), getArea().getY());
	world.drawing.setColor(Color.BLACK);
	if (disphrase) world.drawing.drawString(bullephrase, getArea().getX(), getArea().getY() - 1.5f);
	if (isMarked()) getArea().highlight(world.drawing, new Color(0.0f, 1.0f, 0.0f, 0.3f));
    }
       
    String bullephrase;
    boolean disphrase;
 
    /**
     * Shows a phrase by setting the shared bubble text; the bubble is cleared when this action's
     * step runs, and a newer dis overwrites the text of an older one.
     */
    class dis extends Agent.Action // dit qqchose
    {
    	dis(String phrase)
    	{
	    bullephrase = phrase;
	    disphrase = true;
	    start(2.0); 
	}
	
	protected float step()
	{
	    disphrase = false;
	    return -1;
	}
    }

    // Le cherche info a beaussoin d'un objectif : boire du café, aller aux toilette, travailer.
    // Qd il est remplit, il fait une action
    // Qd il l'a fait, il veut faire l'autre
    class Next extends Agent.Action
    {
	/**
	 * Stops the current goal, then picks by priority: search for the toilets if unknown, urinate
	 * if the bladder is full, work if accepted, search for the machine if unknown, otherwise go
	 * for coffee.
	 */
	protected float firstStep()
	{
	    if (courant != null) courant.stop();
	    if (toilettes == null) courant = new cherchetoilettes(); 
	    else if (tropCaffe()) courant= new vaUriner();
		else if (acceptTravailler()) courant= new vaTravailler();
		else if (machineACafe == null) 
	    {
	   
		courant= new chercheMachineACafe();
	    } 
	    	else if (!tropCaffe())
	    {
	    	courant= new vaCaffer();
	    }
	    	else
	    {
		courant= new faitPause();
	    }
	    courant.start();
	    return -1;
	}
    }
    
    /**
     * Wanders until the researcher accepts to work again, then chooses again.
     */
    class faitPause extends ActToSatisfaction
    {
    	faitPause()
    	{
    		super(ChercheurInfo.this, new MoveToRandomGoals(2), pausensat, new Next(), new Next());
    	}
    }
    
    /**
     * Talks with Parle while canDiscuteSat is checked; both outcomes end in finDiscution.
     */
    class Discute extends ActToSatisfaction
    {
        Discute(ChercheurInfo e)
        {
    	    super(ChercheurInfo.this, new Parle(), new canDiscuteSat(e), new finDiscution(), new finDiscution());
        }
    }
        
    class canDiscuteSat extends Satisfactor
    {
    		
	canDiscuteSat(ChercheurInfo e)
	{
	    this.e = e;
	}
	
	ChercheurInfo e;
	
	/**
	 * Each check turns toward the partner and steps toward it; the chat ends when the partner is
	 * farther than discusionRadius or after three phrases (nbphrase 3), about 6 time units with
	 * one phrase every 2.0.
	 */
	public boolean isSatisfying()
	{
	    ChercheurInfo.this.orientate(e.getArea().getX(), e.getArea().getY());
	    ChercheurInfo.this.walk();
    	    return (world.nature.getDistance(ChercheurInfo.this, e) > discusionRadius || nbphrase > 2);
        }
    }
    
    class finDiscution extends Agent.Action
    {
    	/**
    	 * Resets the chat flags, restores walking speed from speed() after the 0.5 set by Parle,
    	 * and starts a new Next because discute stopped the previous goal.
    	 */
    	protected float firstStep()
    	{
    		dialogue = false;
    		engaged = false;
            nbphrase = 0;
            setSpeed(speed());
            new Next().start();
    		return -1;
    	}
    }
    
    class Parle extends Agent.Action
    {
    	Parle()
    	{
    		super();
    	}
    	
    	/**
    	 * The column is fixed for the whole conversation, so the three phrases come from one
    	 * column: greeting, reply, farewell.
    	 */
    	int i = (int)(Math.random() * 8.0);
    	
    	protected float firstStep()
    	{
    		imageCourante = attendImg;
    		dialogue = true;
    		nbphrase = 0;
    		setSpeed(0.5f);
    		return step();
    	}
    	
    	protected float step()
    	{
    		ditqqchose(i);
    		nbphrase++;
    		return 2.0f;
    	}
    }
    
    class vaUriner extends ActToSatisfaction
    {
    	vaUriner()
    	{
    		// Walks to the cached toilet position until within 2.3 units, then urinates.
    		super(ChercheurInfo.this, new MoveTo(toilettesx, toilettesy), new enMarchant(toilettesx, toilettesy, 2.3f) , new urine(), new Next());
    	}
    }

    class urine extends Agent.Action
    {
    	/**
    	 * Shows the urinating image for 30 units; the following step empties the bladder and
    	 * chooses the next goal.
    	 */
    	protected float firstStep()
    	{
    		imageCourante = pisseImg;
    		return 30.0f;
    	}
    	
    	protected float step()
    	{
    		cotavessie = 0.0f;
		   	imageCourante = attendImg;
    		new Next().start();
    		return -1;
    	}
    }

    class cherchetoilettes extends ActToSatisfaction
    {
    	cherchetoilettes()
    	{
    		super(ChercheurInfo.this, new MoveToRandomGoals(2.0f), connaittoilettes, new Next(), new Next());
    	}
    }
    
    class vaTravailler extends ActToSatisfaction // va travailler va permet de mettre qqu'un au travail
    {
    	vaTravailler()
    	{
    		// The desk must be reached within 0.5 units before work starts.
    		super(ChercheurInfo.this, new MoveTo(bureaux, bureauy), new enMarchant(bureaux, bureauy, 0.5f), new travaille(), new Next());
    	}
        

    }
    
    class travaille extends Agent.Action
    {
    	/**
    	 * Each step adds one unit of quota and waits 30; once the quota exceeds travailleur,
    	 * control returns to Next.
    	 */
    	protected float step()
    	{
    		if (acceptTravailler())
    		{
    			imageCourante = travailleImg;
    			cotatravaille += 1.0f;
    			return 30;
    		}
    		else
    		{ 
    			new Next().start();
    			return -1;
    		}
    	}
    }
    
    class chercheMachineACafe extends ActToSatisfaction
    {
    	chercheMachineACafe()
    	{
    		super(ChercheurInfo.this, new MoveToRandomGoals(2.0f), connaitmachine, new Next(), new Next());
    	}
    }
    
    class vaCaffer extends ActToSatisfaction
    {
    	vaCaffer()
    	{
            // The machine position is read once, at construction; Next builds this goal only after
            // machineACafe has been set.
            super(ChercheurInfo.this, new MoveTo(machineACafe.getArea().getX(),
                machineACafe.getArea().getY()),
                new enMarchant(machineACafe.getArea().getX(),
                machineACafe.getArea().getY(), 2.0F),
                new acheteCaffe(), new Next());
    	}
    }
    
    class acheteCaffe extends ActToSatisfaction
    {
    	acheteCaffe()
    	{
    		// Keeps ordering until caffepret succeeds in taking a cup.
    		super(ChercheurInfo.this, new commandecaffe(), caffepret , new Next(), new Next());
    	}
    }
    
    class commandecaffe extends Agent.Action
    {
    	/**
    	 * Set once the machine accepts the order; until then every step shows the request again
    	 * and retries, and afterwards the action just waits 1.0 per step while caffepret polls.
    	 */
    	boolean ademande = false;
    	
        protected float step()
    	{   
    		if (!ademande)
    		{
    			new dis("Café, s'il vous plait.");
    			if (machineACafe.askCoffe(ChercheurInfo.this))
    			{
    				ademande = true;
    			}
    		}
    		return 1.0f;
        }
    }
     
    class enMarchant extends Satisfactor
    {
    	float x, y, p;
    	boolean alterne;
    	
    	enMarchant(float x, float y, float p)
    	{
    		this.x = x;
    		this.y = y;
    		this.p = p;
    	}
    	
        /**
         * Each check refreshes speed from speed(), so a full bladder makes the walk faster; it
         * alternates two walking images and may start a chat. It succeeds within Euclidean
         * distance p, e.g. the agent at (3,4) with target (0,0) is 5 away, still beyond 2.3.
         */
        public boolean isSatisfying()
    	{
    		ChercheurInfo.this.setSpeed(speed());
    		if (alterne)
    		{
    			imageCourante = marcheImg;
    			alterne = false;
    		}
    		else
    		{
    			imageCourante = marcheImg2;
    			alterne = true;
    		}
    		discute();
    		float yy = ChercheurInfo.this.getArea().getY() - y;
    		float xx = ChercheurInfo.this.getArea().getX() - x;
    		return Math.sqrt(yy*yy + xx*xx) <= p;
        }
    }
     
    class Biologie extends Agent.Action
    {
    	protected float step()
    	{
    		// Every 15 units the quota drops by travailleur / 2 (0.25 by default); it can go
    		// negative, which allows several work steps in a row.
    		cotatravaille -= 1.0f * travailleur / 2.0f;
    		return 15.0f;
    	}
    }

    private Selector personnalVision; 
     
	 protected float getVisionRadius()
	 {
		 return visionRadius;
	 }
	 
	 /**
	  * Default radius 8; chat and query lookups shrink it temporarily and restore it.
	  */
	 float visionRadius=8;
	 
	 protected Area getAreaOfVision()
	 {
		 // The rectangle is centred half a radius ahead along the heading, e.g. radius 8 and angle
		 // 0 from (0,0) put the centre at (4,0), with dimensions of 8 and 16.
		 float x = (float)(getArea().getX() + Math.cos(getArea().getAngle()) * getVisionRadius() / 2 );
		 float y = (float)(getArea().getY() + Math.sin(getArea().getAngle()) * getVisionRadius() / 2 );
		 return new RectangularArea (world.map, x, y, getVisionRadius(),2*getVisionRadius(), getArea().getAngle());
	 }

	protected Area getLineVision(float angle)//Return any line of its vision
    {
		float x = (float)(getArea().getX() + Math.cos(angle) * getVisionRadius() / 2 );
		float y = (float)(getArea().getY() + Math.sin(angle) * getVisionRadius() / 2 );
		// Same placement as getAreaOfVision, but along the given angle and with a zero second
		// dimension.
		return new RectangularArea (world.map, x, y, getVisionRadius(),0, angle);
	}

	public boolean canSee(Element element)
	{
		// The distance must be strictly below the radius and the element must pass
		// personnalVision.
		return (personnalVision.isFiting(element) && world.nature.getDistance(this, element) < getVisionRadius() );
	}
	
    
	/**
	 * Candidates come from the vision rectangle and are kept only if canSee accepts them, in the
	 * key order of the returned TreeMap.
	 */
	public Vector watch()
	{
		Vector seen = new Vector();
		TreeMap areaOfVision= world.nature.getElements(getAreaOfVision());
		Set cles =areaOfVision.keySet();
		Iterator iterator;
		iterator=cles.iterator();
		while(iterator.hasNext())
		{
	           Element element = (Element)areaOfVision.get(iterator.next());
	           if(canSee(element))
	           {
		           seen.add(element);
		       }
		}
		return seen;
	}
	
	/**
	 * Unlike watch, no radius check is made, only personnalVision; strict < keeps the first
	 * element in key order on equal distances, and null is returned when nothing fits.
	 */
	public Element watchNearest()
	{
		float nearest=Float.MAX_VALUE;
		Element curentNearest=null;
		TreeMap areaOfVision= world.nature.getElements(getAreaOfVision());
		Set cles =areaOfVision.keySet();
		Iterator iterator;
		iterator=cles.iterator();
		while(iterator.hasNext())
		{
			float distance;
	           Element element = (Element)areaOfVision.get(iterator.next());
	           distance=world.nature.getDistance(element,this);
	           if(distance<nearest && personnalVision.isFiting(element))
	           {
		           curentNearest=element;
		           nearest=distance;
		       }
		}
		return curentNearest;
	}
	
	public Vector watchFor(Selector sel)
	{
		Vector seen = new Vector();
		TreeMap areaOfVision= world.nature.getElements(getAreaOfVision());
		Set cles =areaOfVision.keySet();
		Iterator iterator;
		iterator=cles.iterator();
		while(iterator.hasNext())
		{
           Element element = (Element)areaOfVision.get(iterator.next());
           if(canSee(element) && sel.isFiting(element)) {seen.add(element); };
		}
		return seen;
	}
	
	/**
	 * The lookup used by every search in this class: nearest element in the rectangle that passes
	 * both sel and personnalVision, so the radius swaps around calls only change the rectangle's
	 * size.
	 */
	public Element watchForNearest(Selector sel)
	{
		float nearest=Float.MAX_VALUE;
		Element curentNearest=null;
		TreeMap areaOfVision= world.nature.getElements(getAreaOfVision());
		Set cles =areaOfVision.keySet();
		Iterator iterator;
		iterator=cles.iterator();
		while(iterator.hasNext())
		{
			float distance;
	           Element element = (Element)areaOfVision.get(iterator.next());
	           distance=world.nature.getDistance(element,this);
	           if(distance<nearest && sel.isFiting(element) && personnalVision.isFiting(element))
	           {
		           curentNearest=element;
		           nearest=distance;
		       }
		}
		return curentNearest;
	}

}
