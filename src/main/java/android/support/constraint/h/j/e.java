/*
 * Models a widget with a position, a size, an offset set from outside and a stored draw position.
 * The constructor creates one anchor for each d.b type, so a(d.b) finds an anchor for every type
 * and returns null only if the list is changed through b(). p() and q() compute position plus
 * offset each time they are called. g() and h() return only what F() last stored, so they lag
 * behind any change until F() runs again.
 */
package android.support.constraint.h.j;

import android.support.constraint.h.c;

import java.util.ArrayList;

/**
 * A widget: position, size, anchors, parent, the offset its parent hands it and the draw position
 * computed from both.
 */
public class e {
    private final ArrayList<d> anchors = new ArrayList<d>();
    private e parent;
    private int x, y, width, height;
    private int offsetX, offsetY;
    private int drawX, drawY;

    public e() {
        for (d.b type : d.b.values()) {
            anchors.add(new d(type));
        }
    }

    /** Returns the widget to its new state. */
    public void B() {
        x = y = width = height = 0;
        offsetX = offsetY = drawX = drawY = 0;
        parent = null;
        for (d anchor : anchors) {
            // The anchors are cleared in place rather than replaced, so references already handed
            // out by a(d.b) stay attached to this widget.
            anchor.a(null, 0, d.c.STRONG, 0);
        }
    }

    /** Computes the draw position: the position plus the offset. */
    public void F() {
        drawX = x + offsetX;
        drawY = y + offsetY;
    }

    public void a(c system) {
        system.a(this);
    }

    public d a(d.b type) {
        for (d anchor : anchors) {
            if (anchor.h() == type) {
                return anchor;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so a caller that changes it changes the widget's anchors.
     */
    public ArrayList<d> b() {
        return anchors;
    }

    public void b(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public e l() {
        return parent;
    }

    public void a(e parent) {
        this.parent = parent;
    }

    public int w() {
        return x;
    }

    public int x() {
        return y;
    }

    public void n(int x) {
        this.x = x;
    }

    public void o(int y) {
        this.y = y;
    }

    public int t() {
        return width;
    }

    public int i() {
        return height;
    }

    public void k(int width) {
        this.width = width;
    }

    public void c(int height) {
        this.height = height;
    }

    public int p() {
        return x + offsetX;
    }

    public int q() {
        return y + offsetY;
    }

    public int g() {
        return drawX;
    }

    public int h() {
        return drawY;
    }
}
