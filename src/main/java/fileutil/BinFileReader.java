package fileutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads a firmware (.bin) file whole.
 */
public class BinFileReader {

    private BinFileReader() {
    }

    /** The bytes of the file at path; IOException when it is missing or cannot be read. */
    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
