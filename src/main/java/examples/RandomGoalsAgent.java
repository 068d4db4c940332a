package examples;

import java.awt.Image;

import modelling.Selector;

import sema.Area;
import sema.World;

/**
 * Agent qui se déplace vers des buts choisis au hasard, l'un après l'autre.
 * Voir MovingAgent2 pour plus d'informations.
 */
public class RandomGoalsAgent extends MovingAgent2 {

// Constructeur

    public RandomGoalsAgent(World world, Area area, float delay, Image image, float radius, Selector s) {
        super(world, area, delay, image, 2, s);
        // No start() call is needed, because the MoveTo constructor starts the action itself.
        new MovingAgent2.MoveToRandomGoals(radius);
    }

}
