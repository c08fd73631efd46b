package app.files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.types.FileType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniversalFileFilterTest {
    @Test
    public void acceptsFilesOfTheTypeAndFoldersThatHoldSome() throws Exception {
        File root = Files.createTempDirectory("filter").toFile();
        File photos = new File(root, "photos/2024");
        File notes = new File(root, "notes");
        photos.mkdirs();
        notes.mkdirs();
        File photo = new File(photos, "beach.jpg");
        File note = new File(notes, "todo.txt");
        photo.createNewFile();
        note.createNewFile();

        UniversalFileFilter images = new UniversalFileFilter(FileType.IMAGE);
        assertTrue(images.accept(photo));
        assertFalse(images.accept(note));
        // photos holds its jpg two levels down, inside 2024, so the check for a folder looks
        // through nested folders.
        assertTrue(images.accept(new File(root, "photos")));
        assertFalse(images.accept(notes));
        // The same notes folder that images refuse is accepted for documents because of its txt
        // file.
        assertTrue(new UniversalFileFilter(FileType.DOCUMENT).accept(notes));
        assertTrue(new UniversalFileFilter(true, Arrays.asList("txt")).accept(root));
    }
}
