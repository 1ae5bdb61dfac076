/*
 * Keeps an ordered list of child e objects and forwards B(), F(), a(system) and b(w, h) to each
 * child after running its own version. b(e) adopts a child, first detaching it through c() on
 * whatever group l() reports for it. H() walks the l() chain upward, and I() runs F() and then
 * recurses into children that are themselves o.
 */
package android.support.constraint.h.j;

import java.util.ArrayList;

public class o extends e {
    /**
     * Children are kept in insertion order; b(e) appends and c(e) removes the first matching
     * entry.
     */
    protected ArrayList<e> children;

    public o() {
        children = new ArrayList<e>();
    }

    @Override
    public void B() {
        // The list is emptied before super.B() runs, so the children are dropped rather than reset
        // one by one.
        children.clear();
        super.B();
    }

    /**
     * Passes this group's g()/h() values to every child and updates the
     * children that are not f containers.
     */
    @Override
    public void F() {
        super.F();
        if (children == null) {
            return;
        }
        int numChildren = children.size();
        for (int i = 0; i < numChildren; i++) {
            e widget = children.get(i);
            widget.b(g(), h());
            if (!(widget instanceof f)) {
                widget.F();
            }
        }
    }

    /**
     * Returns the outermost f container among this widget and its parents.
     */
    public f H() {
        e container = l();
        // This starts with this object if it is an f, and every f found further up replaces it.
        // For example, an f nested inside another f returns the outer one, and an f with no f
        // above it returns itself.
        f root = this instanceof f ? (f)this : null;
        while(container != null) {
            e next = container.l();
            if (container instanceof f) {
                root = (f) container;
            }
            container = next;
        }
        return root;
    }

    /**
     * Update the group children, and its children too.
     */
    public void I() {
        // F() first updates the direct children; the loop then descends only into children that
        // are o, so deeper levels are reached through their own I().
        F();
        if (children == null) {
            return;
        }
        int numChildren = children.size();
        for (int i = 0; i < numChildren; i++) {
            e widget = children.get(i);
            if (widget instanceof o) {
                ((o)widget).I();
            }
        }
    }

    /**
     * Remove all children.
     */
    public void J() {
        children.clear();
    }

    @Override
    public void a(android.support.constraint.h.c system) {
        super.a(system);
        int numChildren = children.size();
        for (int i = 0; i < numChildren; i++) {
            e widget = children.get(i);
            widget.a(system);
        }
    }

    @Override
    public void b(int w, int h) {
        super.b(w, h);
        int numChildren = children.size();
        for (int i = 0; i < numChildren; i++) {
            e widget = children.get(i);
            // Each child receives this object's p() and q(), not the w and h arguments passed in.
            widget.b(p(), q());
        }
    }

    public void b(e widget) {
        children.add(widget);
        // A child whose l() is non-null is removed from that group first, which requires l() to be
        // an o. a(this) is called last, after that removal.
        if (widget.l() != null) {
            ((o)widget.l()).c(widget);
        }
        widget.a(this);
    }

    public void c(e widget) {
        children.remove(widget);
        widget.a((e) null);
    }
}
