/*
 * Turns the AAR lists that Maven writes into build/android: each AAR is unzipped, and on a fresh
 * run its jars' classes are copied (with support-library names rewritten) into the class folders.
 * Then the assets are merged and aapt builds the resource package and R.txt. The R sources and the
 * Robolectric config come last. The order matters: aapt and the asset merge read the unpacked
 * library folders, and the library R classes are built from the R.txt that aapt writes. The stamp
 * file decides whether classes are copied again or the unpacked folders are reused.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: it does what the Android Gradle plugin
 * would do for this project. It puts the classes of the AAR dependencies on the class path, compiles the
 * app's and the libraries' resources with Debian's aapt, writes the R classes (the app's and one for each
 * library package) and tells Robolectric where the manifest and the resource package are. Like the Gradle
 * jetifier, it points library classes that still name support-library classes at their AndroidX names.
 *
 * Arguments: project dir, build dir, app package, framework-res.apk.
 */
public class AndroidResources {
    /**
     * Set from the arguments at the start of main; no other method reads them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String appPackage = args[2];
        String framework = args[3];
        Path work = target.resolve("android");
        Files.createDirectories(work);

        // A missing list file yields an empty list, so the build goes on with no AARs of that
        // kind.
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = readList(target.resolve("aars-test.txt"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // Both lists' toString joined, compared with the previous run's stamp to see if the
        // dependencies changed.
        String stamp = mainAars + "\n" + testAars;
        Path stampFile = work.resolve("aars.stamp");
        // Fresh when there is no stamp, the lists differ, or a marker class is missing from
        // classes. Then every AAR is unzipped again and its classes copied. Otherwise classesOut
        // is null and existing unpacked folders are reused. Test AARs never enter libraries, so
        // aapt gets none of their resources or assets.
        boolean fresh = !(Files.exists(stampFile) && new String(Files.readAllBytes(stampFile), StandardCharsets.UTF_8).equals(stamp)
                && Files.exists(classes.resolve("androidx/appcompat/app/AppCompatActivity.class")));
        List<Library> libraries = new ArrayList<>();
        for (Path aar : mainAars) libraries.add(unpack(aar, work.resolve("aar"), fresh ? classes : null));
        for (Path aar : testAars) unpack(aar, work.resolve("aar-test"), fresh ? testClasses : null);
        // Written only after every unpack has returned, so an exception while unpacking leaves no
        // matching stamp and the next run copies classes again.
        Files.write(stampFile, stamp.getBytes(StandardCharsets.UTF_8));

        // Assets: the app's own first, then the libraries'.
        Path assets = work.resolve("assets");
        // Rebuilt from empty each run so that assets removed from a source do not linger.
        deleteTree(assets);
        Files.createDirectories(assets);
        // overwrite is false, so the first copy of a relative path wins: the app's assets shadow
        // the libraries', and earlier libraries shadow later ones.
        copyTree(base.resolve("src/main/assets"), assets, false);
        for (Library lib : libraries) copyTree(lib.dir.resolve("assets"), assets, false);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = work.resolve("resources.ap_");
        Path rSource = target.resolve("generated-sources/r");
        Path rApp = work.resolve("r-app");
        deleteTree(rApp);
        Files.createDirectories(rApp);
        // -m with -J writes R.java under package folders in rApp, and --output-text-symbols writes
        // R.txt into work. --auto-add-overlay lets later -S folders add resources, not only
        // override them.
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework, "-F", apk.toString(), "-J", rApp.toString(),
                "--output-text-symbols", work.toString()));
        // The app's res comes before any library's, and aapt gives the first matching -S folder
        // precedence, so app resources override library ones.
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            command.add("-S");
            command.add(base.resolve("src/main/res").toString());
        }
        for (Library lib : libraries) {
            if (Files.isDirectory(lib.dir.resolve("res"))) {
                command.add("-S");
                command.add(lib.dir.resolve("res").toString());
            }
        }
        command.add("-A");
        command.add(assets.toString());
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // any R source is touched.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R as aapt wrote it; one R per library package with that library's symbols and the final ids.
        Map<String, String> finalSymbols = readSymbols(work.resolve("R.txt"));
        Map<Path, String> sources = new LinkedHashMap<>();
        try (Stream<Path> files = Files.walk(rApp)) {
            for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList()))
                sources.put(rApp.relativize(p), new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
        }
        Map<String, Map<String, String>> libraryPackages = new TreeMap<>();
        for (Library lib : libraries) {
            // Skipped: libraries with no package in their manifest, libraries sharing the app's
            // package (whose R aapt already wrote), and libraries without R.txt. Libraries with
            // the same package share one map through computeIfAbsent.
            if (lib.pkg == null || lib.pkg.equals(appPackage) || !Files.exists(lib.dir.resolve("R.txt"))) continue;
            Map<String, String> symbols = libraryPackages.computeIfAbsent(lib.pkg, k -> new TreeMap<>());
            // A library's own R.txt ids are dropped; only names aapt also emitted are kept, and
            // they take the final value. Example: a library line "int string title 0x7f0b0001"
            // with a final "int string title 0x7f0c0005" becomes title = 0x7f0c0005 in that
            // package's R.
            for (String key : readSymbols(lib.dir.resolve("R.txt")).keySet())
                if (finalSymbols.containsKey(key)) symbols.put(key, finalSymbols.get(key));
        }
        for (Map.Entry<String, Map<String, String>> e : libraryPackages.entrySet()) {
            // A package none of whose symbols reached the final R.txt gets no R class.
            if (e.getValue().isEmpty()) continue;
            sources.put(Paths.get(e.getKey().replace('.', '/'), "R.java"), rClass(e.getKey(), e.getValue()));
        }
        Set<Path> keep = new HashSet<>();
        for (Map.Entry<Path, String> e : sources.entrySet()) {
            Path out = rSource.resolve(e.getKey());
            keep.add(out);
            byte[] bytes = e.getValue().getBytes(StandardCharsets.UTF_8);
            // Identical files are left untouched, so their timestamps do not trigger recompiling.
            if (Files.exists(out) && Arrays.equals(Files.readAllBytes(out), bytes)) continue;
            Files.createDirectories(out.getParent());
            Files.write(out, bytes);
        }
        // Any file under generated-sources/r not produced in this run is deleted, such as the R of
        // a package no longer present.
        if (Files.isDirectory(rSource)) {
            try (Stream<Path> files = Files.walk(rSource)) {
                for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!keep.contains(p)) Files.delete(p);
            }
        }

        // Robolectric looks for this properties file on the test class path; paths are written
        // absolute so they resolve from any working directory.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * dir is the unpacked folder; pkg is the manifest's package attribute, or null when there is
     * no manifest or no package attribute.
     */
    static class Library {
        Path dir;
        String pkg;
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        // The whole file is trimmed, then split on the platform path separator; empty entries are
        // skipped.
        for (String s : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim().split(File.pathSeparator))
            if (!s.isEmpty()) list.add(Paths.get(s));
        return list;
    }

    /** Unzips an AAR into its own folder and, when classesOut is given, copies its jars' classes there. */
    static Library unpack(Path aar, Path into, Path classesOut) throws IOException {
        Library lib = new Library();
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        lib.dir = into.resolve(name);
        // The folder is wiped and unzipped again when classes are to be copied or when it does not
        // exist yet; otherwise the earlier contents are reused.
        if (classesOut != null || !Files.isDirectory(lib.dir)) {
            deleteTree(lib.dir);
            Files.createDirectories(lib.dir);
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.isDirectory()) continue;
                    String n = entry.getName();
                    byte[] data = readAll(zip);
                    // Only XML directly in a values folder is changed: <id name="x" /> becomes
                    // <item type="id" name="x"/>; other files are written byte for byte.
                    if (n.startsWith("res/") && n.matches("res/values[^/]*/[^/]+\\.xml"))
                        data = new String(data, StandardCharsets.UTF_8)
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .getBytes(StandardCharsets.UTF_8);
                    Path out = lib.dir.resolve(n).normalize();
                    // An entry whose normalized path leaves lib.dir, for example through "..", is
                    // skipped.
                    if (!out.startsWith(lib.dir)) continue;
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
            if (classesOut != null) {
                List<Path> jars = new ArrayList<>();
                // classes.jar is copied first, then the libs jars in sorted order; a later jar's
                // file at the same path replaces the earlier one, except service files, which are
                // appended.
                if (Files.exists(lib.dir.resolve("classes.jar"))) jars.add(lib.dir.resolve("classes.jar"));
                if (Files.isDirectory(lib.dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(lib.dir.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                for (Path jar : jars) copyClasses(jar, classesOut);
            }
        }
        // The package is read even when the folder was reused, so pkg is set on every run.
        Path manifest = lib.dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
            if (m.find()) lib.pkg = m.group(1);
        }
        return lib;
    }

    static void copyClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String n = entry.getName();
                // module-info.class is dropped, and so is all of META-INF except service files and
                // .kotlin_module files.
                if (entry.isDirectory() || n.endsWith("module-info.class")) continue;
                boolean service = n.startsWith("META-INF/services/");
                if (n.startsWith("META-INF/") && !service && !n.endsWith(".kotlin_module")) continue;
                Path p = out.resolve(n).normalize();
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                byte[] data = readAll(zip);
                if (n.endsWith(".class")) data = jetify(data);
                // A service file that exists already gets this jar's lines appended after a
                // newline, so providers from several jars stay listed.
                if (service && Files.exists(p)) {
                    Files.write(p, ("\n" + new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
                } else {
                    Files.write(p, data);
                }
            }
        }
    }

    /** Support-library names that library classes still use, and their AndroidX names (as the Gradle jetifier has them). */
    static final String[][] JETIFIER = {
            {"android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v7/app/AlertDialog", "androidx/appcompat/app/AlertDialog"},
            {"android/support/design/widget/TabLayout", "com/google/android/material/tabs/TabLayout"},
    };

    /** Rewrites the support-library class names in a class file's constant pool to their AndroidX names. */
    static byte[] jetify(byte[] data) throws IOException {
        // ISO-8859-1 maps each byte to one char, so this finds the ASCII bytes anywhere in the
        // file; class files without them are returned as they are.
        if (!new String(data, StandardCharsets.ISO_8859_1).contains("android/support/")) return data;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, then minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of slots, so the indexes run from 1 to count - 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the same two-byte length plus modified UTF-8 as
                    // class-file Utf8 entries, so the length is recomputed when a name changes
                    // size.
                    String utf = in.readUTF();
                    for (String[] pair : JETIFIER)
                        utf = utf.replaceAll(Pattern.quote(pair[0]) + "(?=[;$<]|$)", pair[1]);
                    out.writeUTF(utf);
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double entries take two slots, so the index skips the unused second
                    // one.
                    i++;
                    break;
                // Integer, Float, the three member references, NameAndType, Dynamic and
                // InvokeDynamic each have four bytes of data.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 15:
                    // MethodHandle: a one-byte reference kind, then a two-byte index.
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                // Class, String, MethodType, Module and Package each hold one two-byte index.
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    // An unknown tag means its length is unknown, so parsing cannot continue.
                    throw new IOException("constant pool tag " + tag);
            }
        }
        // Everything after the pool refers to it only by index, and indexes do not move, so the
        // rest is copied as is.
        byte[] rest = readAll(in);
        out.write(rest);
        out.flush();
        return bytes.toByteArray();
    }

    /** R.txt lines "int type name value" / "int[] styleable name { ... }" keyed by "type name". */
    static Map<String, String> readSymbols(Path file) throws IOException {
        // Each line splits into at most four parts. "int string title 0x7f0b0001" gives key
        // "string title" and value "int 0x7f0b0001", and a styleable line keeps "{ ... }" whole in
        // the value. Lines with fewer than four parts are skipped, and a repeated key keeps the
        // last value.
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split(" ", 4);
            if (parts.length < 4) continue;
            map.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        return map;
    }

    static String rClass(String pkg, Map<String, String> symbols) {
        // The TreeMap puts the nested classes in type-name order; fields follow the order of the
        // symbols map.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (Map.Entry<String, String> e : symbols.entrySet()) {
            String[] key = e.getKey().split(" ");
            String[] value = e.getValue().split(" ", 2);
            String javaType = value[0].equals("int[]") ? "int[]" : "int";
            String v = value[1].trim();
            // Spaces are removed from array values, so "{ 0x1, 0x2 }" becomes "{0x1,0x2}".
            if (javaType.equals("int[]")) v = v.replace(" ", "");
            types.computeIfAbsent(key[0], k -> new StringBuilder())
                    .append("    public static final ").append(javaType).append(' ').append(key[1]).append(" = ").append(v).append(";\n");
        }
        StringBuilder sb = new StringBuilder("/* Written by tools/AndroidResources.java. */\npackage " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        return sb.append("}\n").toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        // read returns -1 at the end; with a non-empty buffer it does not return 0 before the end.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * A missing source folder copies nothing. With overwrite false an existing target is kept, so
     * REPLACE_EXISTING only matters when overwrite is true.
     */
    static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                if (!overwrite && Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order lists children before their parents, so each directory is empty when
            // it is deleted.
            for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
