package examples;

import java.awt.Image;

import modelling.MovingAgent;

import sema.Area;
import sema.World;

/**
 * Agent qui erre au hasard.
 * Voir modelling.MovingAgent pour plus d'informations.
 */
public class RandomAgent extends MovingAgent {

// Constructeur

    public RandomAgent(World world, Area area, float delay, Image image) {
        super(world, area, delay, image, 2);
        // Wandering starts at construction, with speed fixed at 2.
        new MovingAgent.Errer().start();
    }

}
