/*
 * Holds one anchor's fixed type and its current connection. a(d, int, c, int) overwrites target,
 * margin, strength and creator together, and the one-letter getters read them back.
 */
package android.support.constraint.h.j;

/**
 * An anchor of a widget: its type, and the anchor it is connected to with a margin, a strength
 * and the creator of that connection.
 */
public class d {
    public enum b { LEFT, TOP, RIGHT, BOTTOM, BASELINE, CENTER }

    public enum c { STRONG, WEAK }

    private final b type;
    private d target;
    private int margin;
    /**
     * Starts as STRONG, the same value e.B() writes back when it clears the anchor.
     */
    private c strength = c.STRONG;
    private int creator;

    public d(b type) {
        this.type = type;
    }

    public void a(d target, int margin, c strength, int creator) {
        this.target = target;
        this.margin = margin;
        this.strength = strength;
        this.creator = creator;
    }

    public b h() {
        return type;
    }

    public d g() {
        return target;
    }

    public int b() {
        return margin;
    }

    public c f() {
        return strength;
    }

    public int a() {
        return creator;
    }
}
