/*
 * Checks e together with n, o, f and the solver c. Each test builds a small tree by hand, makes
 * one call and asserts positions, connections, parents or child lists. The expected numbers come
 * straight from the x, y and offsets set just above them.
 */
package android.support.constraint.h.j;

import static org.junit.Assert.*;

import android.support.constraint.h.c;

import org.junit.Test;

import java.util.Arrays;

public class WidgetTest {

    @Test
    public void snapshotWritesPositionSizeAndConnectionsIntoAnotherWidgetAndRereads() {
        e source = new e();
        e target = new e();
        source.n(10);
        source.o(20);
        source.k(30);
        source.c(40);
        source.a(d.b.LEFT).a(target.a(d.b.RIGHT), 5, d.c.WEAK, 2);
        // The snapshot is taken here, so later edits to source are seen only after
        // snapshot.b(source) reads it again.
        n snapshot = new n(source);

        e copy = new e();
        snapshot.a(copy);
        assertEquals(Arrays.asList(10, 20, 30, 40), Arrays.asList(copy.w(), copy.x(), copy.t(), copy.i()));
        d left = copy.a(d.b.LEFT);
        assertSame(target.a(d.b.RIGHT), left.g());
        assertEquals(5, left.b());
        assertEquals(d.c.WEAK, left.f());
        assertEquals(2, left.a());
        // TOP was never connected on the source, so the copy's TOP must stay without a target.
        assertNull(copy.a(d.b.TOP).g());

        source.n(11);
        source.a(d.b.LEFT).a(null, 0, d.c.STRONG, 0);
        source.a(d.b.TOP).a(target.a(d.b.BOTTOM), 3, d.c.STRONG, 1);
        snapshot.b(source);
        snapshot.a(copy);
        assertEquals(11, copy.w());
        assertNull(copy.a(d.b.LEFT).g());
        assertSame(target.a(d.b.BOTTOM), copy.a(d.b.TOP).g());
        assertEquals(3, copy.a(d.b.TOP).b());
    }

    @Test
    public void groupHandsItsOffsetAndDrawPositionToItsChildren() {
        o group = new o();
        group.n(5);
        group.o(6);
        e child = new e();
        child.n(2);
        child.o(3);
        f container = new f();
        group.b(child);
        group.b(container);

        group.b(100, 200);
        // 107 = 100 + 5 + 2: the test expects the child's offset to be the group's offset plus the
        // group's x, and e.p() then adds the child's own x. Likewise 209 = 200 + 6 + 3.
        assertEquals(Arrays.asList(107, 209), Arrays.asList(child.p(), child.q()));

        group.F();
        assertEquals(Arrays.asList(105, 206), Arrays.asList(group.g(), group.h()));
        assertEquals(Arrays.asList(107, 209), Arrays.asList(child.g(), child.h()));
        assertEquals(Arrays.asList(105, 206), Arrays.asList(container.p(), container.q()));
        // The container got its offset, 105 and 206, but the test expects F() to leave its draw
        // position at 0, 0.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(container.g(), container.h()));
    }

    @Test
    public void updateReachesChildrenOfNestedGroupsThatDrawingAloneSkips() {
        o outer = new o();
        f inner = new f();
        e leaf = new e();
        outer.n(1);
        inner.n(2);
        leaf.n(4);
        outer.b(inner);
        inner.b(leaf);

        outer.F();
        assertEquals(0, leaf.g());
        outer.I();
        // 3 = 2 + 1 and 7 = 4 + 3: each level adds its parent's draw position. The test expects
        // I() to reach the leaf through the nested f, while F() alone left the leaf at 0.
        assertEquals(3, inner.g());
        assertEquals(7, leaf.g());
    }

    @Test
    public void outermostContainerIsTheLastOneUpTheParents() {
        f root = new f();
        o middle = new o();
        f nested = new f();
        o group = new o();
        root.b(middle);
        middle.b(nested);
        nested.b(group);
        assertSame(root, group.H());
        assertSame(root, root.H());
        // A group that has no f above it and is not one itself is expected to have no outermost
        // container.
        assertNull(new o().H());
    }

    @Test
    public void childrenMoveBetweenGroupsAndResetsEmptyThem() {
        o first = new o();
        o second = new o();
        e child = new e();
        first.b(child);
        // The test expects adding the child to a second group to move it, leaving the first
        // group's list empty.
        second.b(child);
        assertSame(second, child.l());
        assertTrue(first.children.isEmpty());
        assertEquals(Arrays.asList(child), second.children);

        second.c(child);
        assertNull(child.l());
        assertTrue(second.children.isEmpty());

        second.b(child);
        second.n(9);
        second.B();
        assertTrue(second.children.isEmpty());
        assertEquals(0, second.w());
        first.b(child);
        // J() is expected to empty a group just as B() does.
        first.J();
        assertTrue(first.children.isEmpty());
    }

    @Test
    public void groupAddsItselfAndItsChildrenToTheSolver() {
        o group = new o();
        e one = new e();
        e two = new e();
        group.b(one);
        group.b(two);
        c solver = new c();
        group.a(solver);
        assertEquals(Arrays.asList(group, one, two), solver.a);
    }
}
