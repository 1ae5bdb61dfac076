/*
 * Collects the widgets handed to it in a public list, in call order; e.a(c) registers a widget
 * through a(e).
 */
package android.support.constraint.h;

import android.support.constraint.h.j.e;

import java.util.ArrayList;

/**
 * A plain stand-in for the constraint solver: a real linear solver would outgrow all its callers,
 * so this one only keeps the widgets added to it, in the order they were added.
 */
public class c {
    public final ArrayList<e> a = new ArrayList<e>();

    public void a(e widget) {
        a.add(widget);
    }
}
