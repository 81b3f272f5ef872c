// Stand-in for image.file.save.ImageFileSaver: keeps a copy of a snapshot image in the app's private files dir.
package image.file.save;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFileSaver {
    private final Context context;

    public ImageFileSaver(Context context) {
        this.context = context;
    }

    /**
     * Copies image to files/snapshots/ (same name) and returns the copy, which a later wipe of the
     * image's own folder does not touch. Throws when image is null or cannot be copied.
     */
    public File save(File image) throws IOException {
        if (image == null) {
            throw new IOException("no image to save");
        }
        File dir = new File(context.getFilesDir(), "snapshots");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File copy = new File(dir, image.getName());
        try (InputStream in = new FileInputStream(image); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return copy;
    }
}
