import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step: compiles src/main/res together with the AARs' res/ into the resource APK that
 * Robolectric loads, with Debian's aapt (v1), and writes what the code needs beside it.
 *
 * <ol>
 *   <li>Copies each AAR's res/ (unpacked by UnpackAars) and patches the copy for aapt v1: the AARs
 *       are written for aapt2 (macros, {@code <id/>}, fractions in {@code <dimen>}, API-31 names).</li>
 *   <li>Copies the project's res/ with anim and attr swapped in values/public.xml: aapt v1 needs
 *       type 0x01 to be attr, the given R classes put anim at 0x7f01 and attr at 0x7f03.</li>
 *   <li>Runs {@code aapt package}, the project's res first so that it wins.</li>
 *   <li>Swaps type ids 0x01 and 0x03 back in the APK (resources.arsc and every compiled XML) and
 *       in the symbol file.</li>
 *   <li>Writes an R class for each AAR package (its R.txt's names, the merged table's ids).</li>
 *   <li>Writes com/android/tools/test_config.properties, which points Robolectric at the APK.</li>
 * </ol>
 *
 * Usage: java ResourceBuild.java res manifest aar-list.txt aar-dir framework-res.apk work-dir
 * r-source-dir test-resource-dir buildtools-dir
 */
public class ResourceBuild {

    private static final String CONFIG = "com/android/tools/test_config.properties";

    public static void main(String[] args) throws Exception {
        Path res = Path.of(args[0]).toAbsolutePath();
        Path manifest = Path.of(args[1]).toAbsolutePath();
        Path aarList = Path.of(args[2]);
        Path aarDir = Path.of(args[3]);
        Path framework = Path.of(args[4]);
        Path work = Path.of(args[5]).toAbsolutePath();
        Path rSrc = Path.of(args[6]);
        Path testRes = Path.of(args[7]);
        Path apk = work.resolve("resources.ap_");

        List<Path> aars = new ArrayList<>();
        String list = Files.readString(aarList).trim();
        if (!list.isEmpty()) {
            for (String aar : list.split(java.io.File.pathSeparator)) {
                Path file = Path.of(aar);
                // Same folder name as UnpackAars gives it.
                aars.add(aarDir.resolve(file.getParent().getParent().getParent().getFileName() + "-"
                        + file.getFileName().toString().replaceAll("\\.aar$", "")));
            }
        }

        String stamp = stamp(res, manifest, aarList, framework, Path.of(args[8]));
        Path stampFile = work.resolve(".stamp");
        if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(testRes.resolve(CONFIG)) && Files.isDirectory(rSrc)) {
            System.out.println("[resources] up to date: " + apk);
            return;
        }
        deleteTree(work);
        deleteTree(rSrc);
        Files.createDirectories(work);

        // 1. AAR res, patched for aapt v1.
        Map<String, String> macros = new HashMap<>();
        for (Path aar : aars) {
            for (Path f : valuesFiles(aar.resolve("res"))) {
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL)
                        .matcher(Files.readString(f));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        List<Path> resDirs = new ArrayList<>();
        Path appRes = work.resolve("app/res");
        copyRes(res, appRes, Collections.emptyMap(), true);
        resDirs.add(appRes);
        // The support library (android.support.*) repeats androidx core's resources in older forms
        // that aapt takes as conflicts; when androidx has all of its names, its R gets androidx's ids.
        Set<String> androidxNames = new LinkedHashSet<>();
        for (Path aar : aars) {
            if (!packageOf(aar).startsWith("android.support.")) {
                androidxNames.addAll(rTxtNames(aar));
            }
        }
        int n = 0;
        for (Path aar : aars) {
            Path aarRes = aar.resolve("res");
            if (!Files.isDirectory(aarRes) || isEmptyTree(aarRes)
                    || (packageOf(aar).startsWith("android.support.") && androidxNames.containsAll(rTxtNames(aar)))) {
                continue;
            }
            Path copy = work.resolve("aar/" + (n++) + "-" + aar.getFileName() + "/res");
            copyRes(aarRes, copy, macros, false);
            resDirs.add(copy);
        }

        // 2. aapt.
        Path gen = work.resolve("gen");
        Path sym = work.resolve("sym");
        Files.createDirectories(gen);
        Files.createDirectories(sym);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString()));
        for (Path d : resDirs) {
            cmd.add("-S");
            cmd.add(d.toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", sym.toString(),
                "-F", apk.toString()));
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IOException("aapt not found: install the Debian packages aapt and android-framework-res", e);
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        // 3. anim <-> attr back to the given ids.
        swapApk(apk);
        Map<String, String> symbols = new LinkedHashMap<>();
        StringBuilder rTxt = new StringBuilder();
        for (String line : Files.readAllLines(sym.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                symbols.put(parts[1] + " " + parts[2], swapText(parts[3]));
            }
            rTxt.append(swapText(line)).append('\n');
        }
        // The merged table's names and final ids, for a reader.
        Files.writeString(work.resolve("R.txt"), rTxt);

        // 4. The AARs' R classes.
        Map<String, Set<String>> names = new TreeMap<>();
        for (Path aar : aars) {
            String pkg = packageOf(aar);
            if (!pkg.isEmpty()) {
                names.computeIfAbsent(pkg, k -> new LinkedHashSet<>()).addAll(rTxtNames(aar));
            }
        }
        int missing = 0;
        for (Map.Entry<String, Set<String>> e : names.entrySet()) {
            if (e.getValue().isEmpty()) {
                continue;
            }
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String key : e.getValue()) {
                String value = symbols.get(key);
                if (value == null) {
                    missing++;
                    continue;
                }
                String[] tn = key.split(" ");
                boolean array = value.startsWith("{");
                classes.computeIfAbsent(tn[0], k -> new StringBuilder())
                        .append("    public static final ").append(array ? "int[] " : "int ").append(tn[1])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("// Generated by buildtools/ResourceBuild.java\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
                src.append("  public static final class ").append(c.getKey()).append(" {\n  ")
                        .append(c.getValue().toString().replace("\n    ", "\n      "))
                        .append("    private ").append(c.getKey()).append("() {}\n  }\n");
            }
            src.append("}\n");
            Path out = rSrc.resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
        }
        if (missing > 0) {
            System.out.println("[resources] " + missing + " AAR R.txt names not in the merged table (left out)");
        }

        // 5. Robolectric's pointer to the APK.
        Path config = testRes.resolve(CONFIG);
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_custom_package=com.galrania.sdk.example\n");
        Files.writeString(stampFile, stamp);
        System.out.println("[resources] " + apk + " (" + resDirs.size() + " res dirs, "
                + names.size() + " AAR packages)");
    }

    // ---- res copies -------------------------------------------------------------------------

    private static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    private static final Pattern ID_ITEM = Pattern.compile(
            "<item\\b(?=[^>]*\\btype=\"id\")[^>]*\\bname=\"([^\"]+)\"");

    /** Copies a res/ tree; XML files are patched for aapt v1 (AAR) or get the anim/attr swap (app). */
    private static void copyRes(Path from, Path to, Map<String, String> macros, boolean app) throws IOException {
        Set<String> plusIds = new LinkedHashSet<>();
        Set<String> declaredIds = new LinkedHashSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) {
            files = s.filter(Files::isRegularFile).sorted().toList();
        }
        for (Path f : files) {
            Path target = to.resolve(from.relativize(f).toString());
            Files.createDirectories(target.getParent());
            String dir = f.getParent().getFileName().toString();
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, target);
                continue;
            }
            String text = Files.readString(f);
            if (app) {
                if (dir.equals("values") && f.getFileName().toString().equals("public.xml")) {
                    text = swapText(text);
                }
            } else {
                text = patchAar(text, dir.startsWith("values"), macros);
            }
            Matcher m = PLUS_ID.matcher(text);
            while (m.find()) {
                plusIds.add(m.group(1).replace('.', '_'));
            }
            if (dir.equals("values")) {
                m = ID_ITEM.matcher(text);
                while (m.find()) {
                    declaredIds.add(m.group(1));
                }
            }
            Files.writeString(target, text);
        }
        // aapt v1 rejects a forward @id reference and a <public> id made only by @+id: declare them all.
        plusIds.removeAll(declaredIds);
        if (!plusIds.isEmpty()) {
            StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : plusIds) {
                ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            }
            Path idsFile = to.resolve("values/zz_build_layout_ids.xml");
            Files.createDirectories(idsFile.getParent());
            Files.writeString(idsFile, ids.append("</resources>\n"));
        }
    }

    private static String patchAar(String text, boolean values, Map<String, String> macros) {
        if (text.contains("@macro/")) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                if (v == null) {
                    throw new IllegalStateException("unknown macro " + m.group(1));
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            text = m.appendTail(sb).toString();
        }
        // API-31 names that the API-29 framework-res lacks.
        text = text.replaceAll("@android:color/system_[a-z0-9_]+", "#FF808080");
        text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        if (values) {
            text = text.replaceAll("(?s)<macro\\b.*?</macro>", "");
            text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
            text = text.replaceAll("<item\\s+name=\"android:lStar\"[^>]*>[^<]*</item>", "");
            text = text.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
            // aapt v1 takes no format on a framework attr named in a declare-styleable.
            Matcher m = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]*\"[^>]*>").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement(
                        m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            }
            text = m.appendTail(sb).toString();
            // Fractions: aapt v1 wants them typed as such.
            text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>",
                    "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
            text = text.replaceAll("<item\\s+name=\"([^\"]+)\"\\s+type=\"dimen\"\\s*>\\s*([-0-9.]+%p?)\\s*</item>",
                    "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        }
        return text;
    }

    // ---- anim <-> attr swap in the binary output ----------------------------------------------

    private static int swapId(int v) {
        if ((v >>> 24) == 0x7f) {
            int t = (v >>> 16) & 0xff;
            if (t == 1 || t == 3) {
                return (v & 0xff00ffff) | ((4 - t) << 16);
            }
        }
        return v;
    }

    /** Ids in text (public.xml, R.txt): anim ids 0x7f01.... become 0x7f03.... and attr ids the reverse. */
    private static String swapText(String s) {
        Matcher m = Pattern.compile("0x7f0([13])([0-9a-fA-F]{4})").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "3" : "1") + m.group(2));
        }
        return m.appendTail(sb).toString();
    }

    /** A Res_value at pos: references and attribute references to anim/attr are swapped. */
    private static void swapValue(ByteBuffer b, int pos) {
        int dataType = b.get(pos + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            b.putInt(pos + 4, swapId(b.getInt(pos + 4)));
        }
    }

    private static int u16(ByteBuffer b, int pos) {
        return b.getShort(pos) & 0xffff;
    }

    private static void swapApk(Path apk) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data;
                try (InputStream in = zip.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    swapArsc(b);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && u16(b, 0) == 0x0003) {
                    swapXml(b);
                }
                ZipEntry ne = new ZipEntry(e.getName());
                ne.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                out.putNextEntry(ne);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static void swapArsc(ByteBuffer b) {
        int size = b.getInt(4);
        for (int pos = u16(b, 2); pos < size; pos += b.getInt(pos + 4)) {
            if (u16(b, pos) == 0x0200 && b.getInt(pos + 8) == 0x7f) {
                swapPackage(b, pos);
            }
        }
    }

    private static void swapPackage(ByteBuffer b, int p) {
        int end = p + b.getInt(p + 4);
        // Type names: entry i names type i+1, so "attr" (0) and "anim" (2) change places.
        int sp = p + b.getInt(p + 12 + 256);
        int offsets = sp + u16(b, sp + 2);
        if (!poolString(b, sp, 0).equals("attr") || !poolString(b, sp, 2).equals("anim")) {
            throw new IllegalStateException("expected types attr at 0x01 and anim at 0x03, got "
                    + poolString(b, sp, 0) + ", " + poolString(b, sp, 2));
        }
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 8));
        b.putInt(offsets + 8, first);
        for (int pos = p + u16(b, p + 2); pos < end; pos += b.getInt(pos + 4)) {
            int type = u16(b, pos);
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == 1 || id == 3) {
                    b.put(pos + 8, (byte) (4 - id));
                }
            }
            if (type == 0x0201) {
                swapTypeChunk(b, pos);
            }
        }
    }

    private static void swapTypeChunk(ByteBuffer b, int c) {
        if ((b.get(c + 9) & 0x01) != 0) {
            throw new IllegalStateException("sparse type chunk");
        }
        int hs = u16(b, c + 2);
        int count = b.getInt(c + 12);
        int entries = c + b.getInt(c + 16);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(c + hs + 4 * i);
            if (off == -1) {
                continue;
            }
            int e = entries + off;
            int esz = u16(b, e);
            if ((u16(b, e + 2) & 0x0001) != 0) {
                b.putInt(e + 8, swapId(b.getInt(e + 8)));
                int n = b.getInt(e + 12);
                for (int j = 0, m = e + esz; j < n; j++, m += 12) {
                    b.putInt(m, swapId(b.getInt(m)));
                    swapValue(b, m + 4);
                }
            } else {
                swapValue(b, e + esz);
            }
        }
    }

    private static String poolString(ByteBuffer b, int sp, int index) {
        boolean utf8 = (b.getInt(sp + 16) & 0x100) != 0;
        int s = sp + b.getInt(sp + 20) + b.getInt(sp + u16(b, sp + 2) + 4 * index);
        if (utf8) {
            s += (b.get(s) & 0x80) != 0 ? 2 : 1;
            int len = b.get(s) & 0xff;
            if ((len & 0x80) != 0) {
                len = ((len & 0x7f) << 8) | (b.get(s + 1) & 0xff);
                s++;
            }
            byte[] bytes = new byte[len];
            b.get(s + 1, bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
        int len = u16(b, s);
        if ((len & 0x8000) != 0) {
            len = ((len & 0x7fff) << 16) | u16(b, s + 2);
            s += 2;
        }
        byte[] bytes = new byte[len * 2];
        b.get(s + 2, bytes);
        return new String(bytes, StandardCharsets.UTF_16LE);
    }

    private static void swapXml(ByteBuffer b) {
        int size = b.getInt(4);
        for (int pos = u16(b, 2); pos < size; pos += b.getInt(pos + 4)) {
            int type = u16(b, pos);
            int hs = u16(b, pos + 2);
            if (type == 0x0180) {
                // Resource map: the attribute names' ids.
                for (int q = pos + hs; q < pos + b.getInt(pos + 4); q += 4) {
                    b.putInt(q, swapId(b.getInt(q)));
                }
            } else if (type == 0x0102) {
                int ext = pos + hs;
                int start = u16(b, ext + 8);
                int attrSize = u16(b, ext + 10);
                int count = u16(b, ext + 12);
                for (int i = 0; i < count; i++) {
                    swapValue(b, ext + start + i * attrSize + 12);
                }
            } else if (type == 0x0104) {
                swapValue(b, pos + hs + 4);
            }
        }
    }

    // ---- files --------------------------------------------------------------------------------

    /** The package in an unpacked AAR's manifest, or "" without one. */
    private static String packageOf(Path aar) throws IOException {
        Path manifest = aar.resolve("AndroidManifest.xml");
        if (!Files.exists(manifest)) {
            return "";
        }
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    /** "type name" of each line in an unpacked AAR's R.txt. */
    private static Set<String> rTxtNames(Path aar) throws IOException {
        Set<String> set = new LinkedHashSet<>();
        Path rTxt = aar.resolve("R.txt");
        if (Files.exists(rTxt)) {
            for (String line : Files.readAllLines(rTxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length == 4) {
                    set.add(parts[1] + " " + parts[2]);
                }
            }
        }
        return set;
    }

    private static List<Path> valuesFiles(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return List.of();
        }
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(f -> f.toString().endsWith(".xml")
                    && f.getParent().getFileName().toString().startsWith("values")).sorted().toList();
        }
    }

    private static boolean isEmptyTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.noneMatch(Files::isRegularFile);
        }
    }

    /** A digest of the inputs (contents; time for big files), so an unchanged build skips aapt. */
    private static String stamp(Path... inputs) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path in : inputs) {
            if (!Files.exists(in)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> s = Files.walk(in)) {
                files = s.filter(Files::isRegularFile).sorted().toList();
            }
            for (Path f : files) {
                md.update((f + " " + Files.size(f) + "\n").getBytes(StandardCharsets.UTF_8));
                md.update(Files.size(f) < (1 << 20) ? Files.readAllBytes(f)
                        : Files.getLastModifiedTime(f).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : md.digest()) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.sorted(Collections.reverseOrder()).toList()) {
                Files.delete(f);
            }
        }
    }
}
