package android.support.constraint.h.j;

import java.util.ArrayList;

/**
 * Records a widget's position, size and anchor connections so they can be
 * written back to the widget later.
 */
public class n {
    private ArrayList<a_2> e = new ArrayList<a_2>();
    private int a;
    private int b;
    private int c_3;
    private int d_3;

    /**
     * Captures four values from the widget plus one snapshot per anchor, in the widget's anchor
     * order; a() later replays them in that order.
     */
    public n(e widget) {
        a = widget.w();
        b = widget.x();
        c_3 = widget.t();
        d_3 = widget.i();
        ArrayList<d> anchors = widget.b();
        int anchorSize = anchors.size();
        for (int i = 0; i < anchorSize; i++) {
            d anchor = anchors.get(i);
            a_2 childSnapshot = new a_2(anchor);
            e.add(childSnapshot);
        }
    }

    public void a(e widget) {
        widget.n(a);
        widget.o(b);
        widget.k(c_3);
        widget.c(d_3);
        int childSize = e.size();
        for (int i = 0; i < childSize; i++) {
            a_2 childSnapshot = e.get(i);
            childSnapshot.a(widget);
        }
    }

    /**
     * Re-reads every value but keeps the snapshot count fixed, so anchors added to the widget
     * since construction are not picked up.
     */
    public void b(e widget) {
        a = widget.w();
        b = widget.x();
        c_3 = widget.t();
        d_3 = widget.i();
        int childSize = e.size();
        for (int i = 0; i < childSize; i++) {
            a_2 childSnapshot = e.get(i);
            childSnapshot.b(widget);
        }
    }

    static class a_2 {

        private d a;
        private d b;
        private int c_3;
        private d.c d_3;
        private int e;

        public a_2(d anchor) {
            this.a = anchor;
            this.b = anchor.g();
            this.c_3 = anchor.b();
            this.d_3 = anchor.f();
            this.e = anchor.a();
        }

        public void a(e widget) {
            d targetAnchor = widget.a(a.h());
            targetAnchor.a(b, c_3, d_3, e);
        }

        /**
         * The anchor is looked up again by a.h() on the given widget, so the snapshot follows that
         * widget's matching anchor.
         */
        public void b(e widget) {
            a = widget.a(a.h());
            if (a != null) {
                b = a.g();
                c_3 = a.b();
                d_3 = a.f();
                e = a.a();
            } else {
                b = null;
                c_3 = 0;
                d_3 = d.c.STRONG;
                e = 0;
            }
        }
    }
}
