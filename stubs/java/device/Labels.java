package device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for what lies in front of the scan engine, read by both engine stand-ins: the labels of
 * the text file named by the system property scanner.labels, one a line, as
 * "symbology subtype aim text" (the text is the rest of the line, read as ISO-8859-1).
 */
public final class Labels {
    /**
     * The label at index (0 is the first) as {symbology, subtype, aim, text}, or null when the
     * file has no such line. The file is read again each time, so it may change between decodes.
     */
    public static String[] get(int index) {
        String path = System.getProperty("scanner.labels");
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path == null ? "" : path), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return null;
        }
        lines.removeIf(line -> line.trim().isEmpty());
        return index < lines.size() ? lines.get(index).split(" ", 4) : null;
    }
}
