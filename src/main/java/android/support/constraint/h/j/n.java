/*
 * Captures four int values (from w(), x(), t(), i()) and one nested a_2 record per element of the
 * list returned by b() from an e when constructed, then later writes them back or refreshes them.
 * a(e) pushes the stored values through n(), o(), k() and c() and then asks each record to re-link
 * its anchor. b(e) re-reads the values into the existing records. The record list is built once in
 * the constructor, so later calls never change how many records there are.
 */
package android.support.constraint.h.j;

import java.util.ArrayList;

/**
 * Records a widget's position, size and anchor connections so they can be
 * written back to the widget later.
 */
public class n {
    /**
     * Holds one a_2 per anchor the constructor saw, in the same order as widget.b() returned them.
     */
    private ArrayList<a_2> connections = new ArrayList<a_2>();
    private int x;
    private int y;
    private int width;
    private int height;

    public n(e widget) {
        x = widget.w();
        y = widget.x();
        width = widget.t();
        height = widget.i();
        ArrayList<d> anchors = widget.b();
        int anchorSize = anchors.size();
        for (int i = 0; i < anchorSize; i++) {
            d anchor = anchors.get(i);
            a_2 childSnapshot = new a_2(anchor);
            connections.add(childSnapshot);
        }
    }

    /**
     * The e passed here need not be the one captured, because each record looks its anchor up
     * again by h() on the given e.
     */
    public void a(e widget) {
        widget.n(x);
        widget.o(y);
        widget.k(width);
        widget.c(height);
        int childSize = connections.size();
        for (int i = 0; i < childSize; i++) {
            a_2 childSnapshot = connections.get(i);
            childSnapshot.a(widget);
        }
    }

    /**
     * Overwrites the stored values in place rather than building new records, so the count of
     * connections stays what the constructor found.
     */
    public void b(e widget) {
        x = widget.w();
        y = widget.x();
        width = widget.t();
        height = widget.i();
        int childSize = connections.size();
        for (int i = 0; i < childSize; i++) {
            a_2 childSnapshot = connections.get(i);
            childSnapshot.b(widget);
        }
    }

    /**
     * Stores one anchor together with the g(), b(), f() and a() values it had when captured or
     * last refreshed.
     */
    static class a_2 {

        private d anchor;
        private d target;
        private int margin;
        private d.c strength;
        private int creator;

        public a_2(d anchor) {
            this.anchor = anchor;
            this.target = anchor.g();
            this.margin = anchor.b();
            this.strength = anchor.f();
            this.creator = anchor.a();
        }

        public void a(e widget) {
            d targetAnchor = widget.a(anchor.h());
            // The captured values are passed in the same order they were read in the constructor:
            // target, margin, strength, creator.
            targetAnchor.a(target, margin, strength, creator);
        }

        /**
         * The anchor is looked up again by anchor.h() on the given widget, so the snapshot follows
         * that widget's matching anchor.
         */
        public void b(e widget) {
            anchor = widget.a(anchor.h());
            if (anchor != null) {
                target = anchor.g();
                margin = anchor.b();
                strength = anchor.f();
                creator = anchor.a();
            } else {
                // With no matching anchor, the record falls back to no target, margin 0, STRONG
                // strength and creator 0.
                target = null;
                margin = 0;
                strength = d.c.STRONG;
                creator = 0;
            }
        }
    }
}
