/*
 * Exercises QueryRegistry and QueryEngine on one tips path. A listen returns one CHILD_ADDED per
 * child in key order and then VALUE, and a later listener on an equal target reuses the view.
 * Loads through a tag update a view limited to two children, and unlisten drops a view along with
 * its last request. The sink records every call it gets as a line in heard, with key sets sorted,
 * so a test can check the order and content of those calls at once.
 */
package app.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import app.listen.EventListener;
import app.node.DocumentComparator;
import app.node.DocumentSet;
import app.node.Node;
import app.node.NumberNode;
import app.node.ChildKey;
import app.view.DocumentChange;
import app.view.DocumentKey;
import app.view.QueryTarget;
import app.view.ViewConfig;

public class QueryRegistryTest {
    private static final ResourcePath TIPS = new ResourcePath("tips");
    private final QueryTarget plain = QueryTarget.forPath(TIPS);
    /**
     * The tests show this target keeps only the first two children in key order.
     */
    private final QueryTarget firstTwo = new QueryTarget(TIPS, new DocumentKey(2));
    private final List<String> heard = new ArrayList<>();
    /**
     * Key sets go through TreeSets, so the recorded text doesn't depend on each set's iteration
     * order.
     */
    private final EventListener sink = new EventListener() {
        @Override
        public void onListen(QueryTarget target, Set keys) {
            heard.add("listen " + new java.util.TreeSet<>(names(keys)));
        }

        @Override
        public void onChildChanges(QueryTarget target, Set added, Set removed) {
            heard.add("+" + new java.util.TreeSet<>(names(added)) + " -" + new java.util.TreeSet<>(names(removed)));
        }
    };

    private static List<String> names(Set keys) {
        List<String> names = new ArrayList<>();
        for (Object key : keys) names.add(key.toString());
        return names;
    }

    private static Node leaf(long value) {
        return new NumberNode(value, DocumentComparator.emptyNode());
    }

    /** A node with children named a, b, c... holding the given numbers. */
    private static Node children(long... values) {
        Node node = DocumentComparator.emptyNode();
        for (int i = 0; i < values.length; i++) {
            // children(1, 2, 3) gives a holding 1, b holding 2 and c holding 3.
            node = node.insert(ChildKey.fromString(String.valueOf((char) ('a' + i))), leaf(values[i]));
        }
        return node;
    }

    private static ViewConfig server(Node node, boolean complete) {
        return new ViewConfig(DocumentSet.create(node, DocumentComparator.KEY_ORDER), complete, false);
    }

    private static List<String> describe(List events) {
        List<String> text = new ArrayList<>();
        for (Object event : events) text.add(event.toString());
        return text;
    }

    @Test
    public void listenGivesTheInitialEventsAndASecondListenerSharesTheView() {
        QueryRegistry registry = new QueryRegistry(sink);
        LocalStore store = new LocalStore().at(TIPS);
        // A complete server view of a and b gives one CHILD_ADDED per child, in key order, and
        // then a single VALUE.
        List first = registry.listen(new ListenRequest(plain), store, server(children(1, 2), true));
        assertEquals(Arrays.asList("CHILD_ADDED a", "CHILD_ADDED b", "VALUE"), describe(first));

        ListenRequest second = new ListenRequest(plain);
        // This listener's own server data is empty and incomplete, yet it gets the same events, so
        // it is answered from the view the first listener built.
        List again = registry.listen(second, store, server(DocumentComparator.emptyNode(), false));
        assertEquals(describe(first), describe(again));
        // The shared events are still addressed to the new request: the VALUE at index 2 names
        // second.
        assertSame(second, ((DocumentChange) again.get(2)).getRequest());
        // An unlimited target's view counts as a sync view; the limited one in a later test does
        // not.
        assertTrue(registry.hasSyncView());
    }

    @Test
    public void loadedDataIsStoredAndTheSinkHearsOfChildrenAddedAndRemoved() {
        QueryEngine engine = new QueryEngine(sink);
        ListenRequest request = new ListenRequest(firstTwo);
        // Listening through the engine gives no events before any data has loaded.
        assertTrue(engine.listen(request).isEmpty());
        // The tag ties the loads below to the firstTwo view.
        QueryTag tag = engine.tagFor(firstTwo);

        // The load path is relative to the tagged target, so ROOT writes at TIPS, as the stored
        // node below shows; of a, b and c the view keeps a and b, so c raises no event.
        List events = (List) new DocumentLoadTask(engine, tag, ResourcePath.ROOT, children(1, 2, 3)).call();
        assertEquals(Arrays.asList("CHILD_ADDED a", "CHILD_ADDED b", "VALUE"), describe(events));

        // "0" sorts before the letters, so it pushes b out of the first two
        List merged = (List) new DocumentLoadTask(engine, tag, ResourcePath.ROOT,
                Collections.singletonMap(new ResourcePath("0"), leaf(9))).call();
        // The removal comes before the addition it makes room for, and VALUE still comes last.
        assertEquals(Arrays.asList("CHILD_REMOVED b", "CHILD_ADDED 0", "VALUE"), describe(merged));
        // The sink heard the initial empty listen and then each load's net change: b left when 0
        // came in.
        assertEquals(Arrays.asList("listen []", "+[a, b] -[]", "+[0] -[b]"), heard);

        // The store holds all three children plus 0, not only the two the view shows, so the limit
        // applies to the view and not to what is stored.
        Node stored = engine.state.at(TIPS).create(DocumentComparator.emptyNode());
        assertEquals(children(1, 2, 3).insert(ChildKey.fromString("0"), leaf(9)), stored);
    }

    @Test
    public void findDocumentAndGetViewFindAPathsNode() {
        QueryRegistry registry = new QueryRegistry(sink);
        LocalStore store = new LocalStore().at(TIPS);
        registry.listen(new ListenRequest(firstTwo), store, server(children(1, 2, 3), true));
        // A view limited to two is not a sync view, so while it is the only view there is none.
        assertNull(registry.findSyncView());
        // findDocument finds c even though the limited view shows only a and b.
        assertEquals(leaf(3), registry.findDocument(new ResourcePath("c")));
        assertSame(firstTwo, registry.getView(firstTwo).getTarget());

        registry.listen(new ListenRequest(plain), store, server(children(1, 2, 3), true));
        // A newly built forPath target finds the view made for plain, so targets match by value,
        // not by identity.
        assertSame(plain, registry.getView(QueryTarget.forPath(TIPS)).getTarget());
        // A child that no data holds comes back as the empty node, not null.
        assertEquals(DocumentComparator.emptyNode(), registry.findDocument(new ResourcePath("d")));
    }

    @Test
    public void unlistenDropsEmptyViewsAndTheirTargets() {
        QueryRegistry registry = new QueryRegistry(sink);
        LocalStore store = new LocalStore().at(TIPS);
        ListenRequest one = new ListenRequest(plain);
        ListenRequest two = new ListenRequest(plain);
        ListenRequest limited = new ListenRequest(firstTwo);
        // The two plain requests share one view; the limited request gets a view of its own.
        registry.listen(one, store, server(children(1), true));
        registry.listen(two, store, server(children(1), true));
        registry.listen(limited, store, server(children(1), true));

        // unlisten returns the targets whose view went away; dropping firstTwo's only request
        // removes its view.
        assertEquals(Collections.singletonList(firstTwo), registry.unlisten(firstTwo, limited, null).getTargets());
        assertNull(registry.getView(firstTwo));

        // One plain request remains, so no target is dropped and the sync view stays.
        assertTrue(registry.unlisten(plain, one, null).getTargets().isEmpty());
        assertTrue(registry.hasSyncView());

        // The last plain request takes the plain view with it, leaving the registry empty.
        assertEquals(Collections.singletonList(plain), registry.unlisten(plain, two, null).getTargets());
        assertTrue(registry.isEmpty());
    }
}
