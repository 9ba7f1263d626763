import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path. For each AAR in the list file (a path-separated
 * class path written by dependency:build-classpath), unzip its classes.jar and libs/*.jar into the
 * class output directory, and its res/ and R.txt into a folder of its own for the resource step.
 * Usage: java UnpackAars.java aar-list.txt target/classes target/aar
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        String list = Files.readString(Path.of(args[0])).trim();
        Path classes = Path.of(args[1]);
        Path aarDir = Path.of(args[2]);
        Files.createDirectories(classes);
        if (list.isEmpty()) {
            return;
        }
        for (String aar : list.split(java.io.File.pathSeparator)) {
            Path file = Path.of(aar);
            // group's last part + file name: two groups publish an artifact named "runtime".
            String name = file.getParent().getParent().getParent().getFileName() + "-"
                    + file.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarDir.resolve(name);
            Path stamp = out.resolve(".unpacked");
            if (Files.exists(stamp)) {
                continue;
            }
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) {
                        continue;
                    }
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unzipClasses(in, classes);
                        }
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path target = out.resolve(n);
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            Files.createDirectories(out);
            Files.writeString(stamp, aar);
        }
    }

    private static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || !n.endsWith(".class") || n.startsWith("META-INF/")) {
                continue;
            }
            Path target = classes.resolve(n);
            Files.createDirectories(target.getParent());
            Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
