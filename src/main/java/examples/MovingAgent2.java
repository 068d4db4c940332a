/*
 * Moves an agent over the world map by trying each translation, turn or heading change on its area
 * and undoing it if the area then meets a box not free for the agent, an element the
 * compatibleElements selector rejects, or the map edge. The speed sets one step length and one
 * step delay that all movement shares. Errer wanders in random directions, while MoveTo heads for
 * a point and switches to random sideways detours after a blocked step. Of its two subclasses, one
 * draws a new random target on arrival or after repeated failures, and the other gives up.
 */
package examples;

import java.awt.Image;
import java.util.Iterator;
import java.util.Vector;

import modelling.Selector;

import sema.Agent;
import sema.Area;
import sema.Box;
import sema.Element;
import sema.World;

/**
 * An element that is able to move and to orientate.
 */
public class MovingAgent2 extends Agent {

    // The constructors

    /**
     * Creates and puts on the World a moving agent that can superpose
     * on all other elements.
     * @param world     World in which the agent is put.
     * @param area      The initial area of the agent.
     * @param delay     Time between two steps.
     * @param image     Image that represents the agent.
     * @param speed     Maximum speed.
     */
    public MovingAgent2(World world, Area area, float delay, Image image, float speed) {
        this(world, area, delay, image, speed, new AllElements());
    }

    /**
     * Useful class when the Agent can superpose with all kinds of elements.
     */
    public static class AllElements extends Selector {
        /**
         * Accepts every element, so only the boxes' own isFreeFor checks can block the agent.
         */
        public boolean isFiting(Element e) {
            return true;
        }
    }

    /**
     * Some kinds of elements can be superposed with the agent.
     * @param compatibleElements        Where superposition with others is possible.
     */
    public MovingAgent2(World world, Area area, float delay, Image image, float speed, Selector compatibleElements) {
        super(world, area, delay, image);
        // Runs after super(...) because it reads getDelay() and world.map; compatibleElements is
        // assigned afterwards and setSpeed does not read it.
        setSpeed(speed);
        this.compatibleElements = compatibleElements;
    }

    // The basics

    private float speed;
    private float stepLength;

    protected Selector compatibleElements;
    /**
     * Time one stepLength takes at the current speed; MoveTo returns it as the wait between its
     * steps.
     */
    protected float stepDelay;

    protected void setSpeed(float speed) {
        this.speed = speed;
        // One move never exceeds boxLength / 2.5. Example: speed 2, delay 1 and boxLength 10 give
        // min(2, 4) = 2; with boxLength 2.5 the cap gives 1.
        stepLength = Math.min(speed * getDelay(), world.map.boxLength / 2.5f);
        // Keeps the speed after capping: in the second example above 1 / 2 = 0.5, so one step of 1
        // every 0.5 still covers 2 per unit of time.
        stepDelay = stepLength / speed;
    }

    public final float getSpeed() {
        return speed;
    }

    /**
     * Every action offered to the agent is accepted.
     */
    protected boolean acceptAction(Action a) { return true; }

    protected boolean isCrashingElements() {
        // Checks each box the area overlaps; an empty vector means no collision.
        Vector v = getArea().getIntersectedBoxes();
        for (int i = 0; i < v.size(); i++) {
            Box b = (Box) v.get(i);
            if (!b.isFreeFor(this))
                return true;
            Iterator it = b.getContents().iterator();
            while (it.hasNext()) {
                Element a = (Element) it.next();
                // The agent lies in its own boxes, so it is skipped; any other element blocks
                // unless the selector accepts it.
                if (a != this && !compatibleElements.isFiting(a))
                    return true;
            }
        }
        return false;
    }

    // Action-errer

    protected class Errer extends Action {
        public Errer() {
            super();
        }

        public Errer(double t) {
            super(t);
        }

        public float step() {
            // The outcome of the random step is ignored; the action waits the agent's delay
            // whether or not it moved.
            randomStep();
            return getDelay();
        }

    }

    // World interractions

    protected boolean translate(float x, float y) {
        // Moves first and tests afterwards, undoing with the opposite offset on collision or when
        // outside the map; when Area.translate returns false no undo is attempted and the result
        // is false.
        if (getArea().translate(x, y))
            if (!isCrashingElements() && getArea().inMap())
                return true;
            else
                getArea().translate(-x, -y);
        return false;
    }

    protected boolean rotate(float a) {
        if (getArea().rotate(a))
            if (!isCrashingElements() && getArea().inMap())
                return true;
            else
                getArea().rotate(-a);
        return false;
    }

    protected boolean orientate(float x, float y) {
        // Heading from the area's position to the point; for example an offset of (0, 5) gives
        // atan2(5, 0) = π/2.
        return orientate((float) Math.atan2(y - getArea().getY(), x - getArea().getX()));
    }

    protected boolean orientate(float a) {
        // setAngle is absolute, so the old angle is saved and restored rather than undone with a
        // negative turn.
        float backAngle = getArea().getAngle();
        if (getArea().setAngle(a))
            if (!isCrashingElements() && getArea().inMap())
                return true;
            else
                getArea().setAngle(backAngle);
        return false;
    }

    protected boolean walk() {
        return walk(stepLength);
    }

    protected boolean walk(float f) {
        return walk(f, getArea().getAngle());
    }

    protected boolean walk(float f, float a) {
        // Splits length f along angle a into x and y offsets; if that move is refused a random
        // step is tried, so true can mean the agent went another way.
        if (translate(f * (float) Math.cos(a), f * (float) Math.sin(a)))
            return true;
        else
            return randomStep();
    }

    protected boolean randomStep() {
        // Uniform direction in [0, 2π), moved along for one stepLength.
        float a = (float) (2 * Math.PI * Math.random());
        float f = stepLength;
        if (translate(f * (float) Math.cos(a), f * (float) Math.sin(a))) {
            // Turns to face the move only after it succeeded; a refused turn is ignored and leaves
            // the old heading.
            orientate(a);
            return true;
        } else {
            return false;
        }
    }

    // Action-MoveTo

    protected class MoveTo extends Action {
        public MoveTo(float x, float y, float radius) {
            super();
            this.x = x;
            this.y = y;
            this.radius = radius;
            // The action starts itself, so a caller only has to construct it.
            start();
        }

        public MoveTo(float x, float y) {
            // With radius 0 the action ends only on the exact point, which the per-axis snapping
            // in step can reach.
            this(x, y, 0.f);
        }

        protected float a = 0;
        protected float x, y;
        protected float radius;
        /**
         * Rises on each blocked move or detour and is halved by each successful detour.
         */
        protected int successiveFailures = 0;
        protected boolean randomize = false;
        protected boolean failure = false;
        float b = 0;

        private boolean randomStep() {
            // Picks detour heading b relative to bearing a. After more than 4 failures b lies in
            // the half-turn [a + π/4, a + 5π/4); otherwise, with equal chance, in [a + π/4, a +
            // 3π/4) or [a + 5π/4, a + 7π/4). Example: a = 0 gives 45°–135° or 225°–315°.
            if (!randomize)
                if (successiveFailures > 4)
                    b = (float) (Math.PI * Math.random() + a + Math.PI / 4);
                else if (Math.random() > 0.5)
                    b = (float) (Math.PI / 2 * Math.random() + a + Math.PI / 4);
                else
                    b = (float) (Math.PI / 2 * Math.random() + a + 5 * Math.PI / 4);
            // This is the agent's walk, which on a refused detour falls back to the agent-level
            // random step, not to this method.
            if (walk(stepLength, b)) {
                rotate(b - getArea().getAngle());
                return true;
            } else {
                randomize = false;
                return false;
            }
        }

        public float step() {
            a = (float) Math.atan2(y - getArea().getY(), x - getArea().getX());
            if (failure) {
                if (randomStep()) {
                    // Integer halving: 5 failures become 2, 1 becomes 0.
                    successiveFailures /= 2;
                    // Leaves detour mode with chance about 4 / successiveFailures, always when the
                    // count is 4 or less since Math.random() < 1. Example: 10 failures halve to 5,
                    // giving a 0.8 chance.
                    if (Math.random() * successiveFailures < 4) failure = false;
                    return stepDelay;
                } else {
                    // A refused detour counts as a failure, and the next step tries the direct
                    // route again.
                    failure = false;
                    successiveFailures++;
                    return stepDelay;
                }
            } else {
                // Faces the target first; a refused turn is ignored and the move below still goes
                // toward the target.
                rotate(a - getArea().getAngle());
                float xx = Math.abs(x - getArea().getX()),
                        yy = Math.abs(y - getArea().getY());
                float d = (float) Math.sqrt(xx * xx + yy * yy);
                // Arrival returns -1 instead of a delay; the subclasses below test for it.
                if (d <= radius) {
                    return -1f;
                }
                float xmove;
                float ymove;
                // On each axis a gap shorter than stepLength is closed exactly, otherwise the axis
                // gets its share of stepLength along the line. Example: from (0, 0) to (3, 0.5)
                // with stepLength 1, d ≈ 3.04, xmove ≈ 0.99 and ymove = 0.5, a move slightly
                // longer than stepLength.
                if (xx < stepLength) xmove = x - getArea().getX();
                else xmove = stepLength * (x - getArea().getX()) / d;
                if (yy < stepLength) ymove = y - getArea().getY();
                else ymove = stepLength * (y - getArea().getY()) / d;
                // A refused move puts the next step into detour mode.
                if (translate(xmove, ymove)) {
                    failure = false;
                } else {
                    failure = true;
                    successiveFailures++;
                    a = (float) Math.atan2(y - getArea().getY(), x - getArea().getX());
                }
                return stepDelay;
            }
        }
    }

    protected class MoveToRandomGoals extends MoveTo {
        public MoveToRandomGoals(float radius) {
            // Each coordinate is drawn in [radius, length - radius], keeping the target at least
            // radius from the map edges.
            super((float) Math.random() * (world.map.xLength - 2 * radius) + radius,
                    (float) Math.random() * (world.map.yLength - 2 * radius) + radius, radius);
        }

        public float step() {
            float nextDelay = super.step();
            // Arrival (negative delay) or more than 5 failures both bring a fresh target with all
            // detour state cleared; the agent then waits its normal delay instead of stepDelay.
            if (successiveFailures > 5 || nextDelay < 0) {
                nextDelay = 0;
                x = (float) Math.random() * (world.map.xLength - 2 * radius) + radius;
                y = (float) Math.random() * (world.map.yLength - 2 * radius) + radius;
                successiveFailures = 0;
                randomize = false;
                failure = false;
                b = 0;
                return getDelay();
            } else return nextDelay;
        }
    }

    protected class MoveToRandomGoal extends MoveTo {
        public MoveToRandomGoal(float radius) {
            super((float) Math.random() * (world.map.xLength - 2 * radius) + radius,
                    (float) Math.random() * (world.map.yLength - 2 * radius) + radius, radius);
        }

        public float step() {
            // Gives up with -1 after more than 5 failures; arrival also returns -1 through
            // MoveTo.step, so both cases look the same to the caller.
            if (successiveFailures > 5) return -1;
            else return super.step();
        }
    }

}
