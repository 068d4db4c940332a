package sema;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import Interface.SimFileRW;

/** The small worlds the framework's tests run in: a bare 10 by 10 map of
    unit boxes, or the user's agents of src/test/resources/agents.sim. */
public class TinyWorlds {

    /** A 10 by 10 world of unit boxes, with no element. */
    public static World plain () {
	Engine engine = new Engine();
	Map map = new Map(10, 10, 1f, new Box[10][10]);
	Drawing drawing = new Drawing(80, 1, 0, 10, 0, 100, 1, 1, 20000, 200, 5, 5, 1);
	for (int i=0;i<10;i++) for (int j=0;j<10;j++) new Box(map, drawing, i, j, 0, "ground", null);
	return new World(engine, map, new Nature(engine, map), drawing, "tiny", "");
    }

    /** The world of agents.sim, loaded as the program loads a SIM file. */
    public static World agents () throws Exception {
	return new SimFileRW().open(new File(TinyWorlds.class.getResource("/agents.sim").toURI()));
    }

    /** Runs the engine up to <code>date</code>, or until no event is left. */
    public static void runTo (World world, double date) throws Exception {
	try {world.engine.gotoDate(new Double(date));}
	catch (Engine.EndOfSimulation e) {}
    }

    /** The elements of the world of the given class, in the file's order. */
    public static Vector all (World world, Class c) {
	Vector v = new Vector();
	for (Iterator it=world.getElements().values().iterator();it.hasNext();) {
	    Object o = it.next();
	    if (c.isInstance(o)) v.add(o);
	}
	return v;
    }
}
