// Stand-in for the Firebase Realtime Database client (firebase-database): no registry here serves
// it, and its server can't be had. The "server" is a JSON tree read from the file that the system
// property "abh.database.file" names, or, without it, the small sample below. Reads go through the
// app's own query engine (app.query): a listener listens at the path, and the server's node for
// that path goes in through DocumentLoadTask.
package com.google.firebase.database;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.change.ChangeContext;
import app.listen.EventListener;
import app.node.Node;
import app.query.ListenRequest;
import app.query.QueryEngine;
import app.query.ResourcePath;
import app.view.ChangeType;
import app.view.DocumentChange;
import app.view.QueryTarget;

public class FirebaseDatabase {
    public static final String FILE_SETTING = "abh.database.file";

    static final String SAMPLE = "{\"tips\": ["
            + "{\"title\": \"Take a screenshot\", \"summary\": \"Tap the camera on the floating bar.\","
            + " \"details\": {\"description\": \"The capture goes to the <b>Gallery</b> tab.\", \"note\": \"Android 5 or newer.\"}},"
            + "{\"title\": \"Show the layout bounds\", \"summary\": \"Turn them on in the developer options.\","
            + " \"details\": {\"description\": \"Settings, System, Developer options, Show layout bounds.\", \"devOptions\": true}}"
            + "]}";

    private static FirebaseDatabase instance;

    // Only filtered queries report their keys to the sink, and references make none.
    private final QueryEngine engine = new QueryEngine(new EventListener() {
        @Override
        public void onListen(QueryTarget target, Set keys) {
        }

        @Override
        public void onChildChanges(QueryTarget target, Set added, Set removed) {
        }
    });

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // Takes any path, while firebase-database throws DatabaseException for a path that holds
        // '.', '#', '$', '[' or ']'.
        return new DatabaseReference(this, new ResourcePath(path));
    }

    private static Node serverTree() throws IOException, JSONException {
        String file = System.getProperty(FILE_SETTING);
        String text = file == null ? SAMPLE : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return JsonTree.parse(new JSONObject(text));
    }

    /**
     * Listens at the path, loads the server's node there, and gives the listener the last value
     * its request got (or the cancel), then stops listening.
     */
    synchronized void readOnce(ResourcePath path, ValueEventListener listener) {
        ListenRequest request = new ListenRequest(QueryTarget.forPath(path));
        List events = new ArrayList(engine.listen(request));
        try {
            events.addAll(engine.load(engine.tagFor(request.getTarget()), ResourcePath.ROOT, serverTree().slice(path)));
        } catch (IOException | JSONException e) {
            events.addAll(engine.unlisten(request, new ChangeContext(String.valueOf(e))).getEvents());
        }
        DocumentChange last = null;
        for (Object event : events) {
            DocumentChange change = (DocumentChange) event;
            if (change.getRequest() == request && (change.getType() == ChangeType.VALUE || change.getType() == ChangeType.CANCELLED)) {
                last = change;
            }
        }
        engine.unlisten(request, null);
        // With neither a value nor a cancel event the listener is never called, while
        // firebase-database always answers a single-value listener with one of the two.
        if (last == null) {
            return;
        }
        if (last.getType() == ChangeType.CANCELLED) {
            listener.onCancelled(new DatabaseError(last.getContext().getMessage()));
        } else {
            listener.onDataChange(new DataSnapshot(path.getBack() == null ? null : path.getBack().asString(), last.getNode()));
        }
    }
}
