package com.google.firebase.database;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FirebaseDatabaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearSetting() {
        System.clearProperty(FirebaseDatabase.FILE_SETTING);
    }

    @Test
    public void aReadOfTipsHandsBackItsChildrenInOrder() throws Exception {
        File file = folder.newFile("db.json");
        Files.write(file.toPath(), ("{\"tips\": {\"10\": {\"title\": \"ten\"}, \"b\": {\"title\": \"bee\"},"
                + " \"9\": {\"title\": \"nine\"}}, \"other\": 1}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_SETTING, file.getPath());

        List<String> titles = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("tips").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot tip : snapshot.getChildren()) {
                    titles.add(tip.getKey() + "=" + tip.child("title").getValue(String.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                titles.add(error.getMessage());
            }
        });
        assertEquals(Arrays.asList("9=nine", "10=ten", "b=bee"), titles);
    }
}
