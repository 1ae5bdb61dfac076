package android.support.constraint.h.j;

/** The outermost container type: a group that o.H() looks for and o.F() does not update. */
public class f extends o {
}
