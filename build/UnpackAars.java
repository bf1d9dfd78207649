// Build step (run by maven-antrun-plugin): unpacks the AARs Maven resolved, puts their classes on
// the class path, runs aapt over the app's and the libraries' resources, and writes Robolectric's
// test_config.properties.
// Args: <runtime aar list> <test aar list> <build dir> <project dir> <app package>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Every step runs once, in order, from main. The unpack calls fill a list of resource directories
 * and a list of package names, and the aapt command is built from those lists afterwards, so both
 * unpackAll calls must finish before the command is assembled.
 */
public class UnpackAars {
    // The old support library names that ratingdialog was built on, and where they live now.
    static final String[][] SUPPORT = {
            {"android/support/v7/app/", "androidx/appcompat/app/"},
            {"android/support/v7/widget/", "androidx/appcompat/widget/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/graphics/drawable/", "androidx/core/graphics/drawable/"}};

    public static void main(String[] a) throws Exception {
        Path build = Paths.get(a[2]), project = Paths.get(a[3]);
        List<String> res = new ArrayList<>(), packages = new ArrayList<>();
        // The set is shared by both unpackAll calls, so an AAR listed for both runtime and test is
        // unpacked only once.
        Set<String> done = new HashSet<>();
        // Runtime runs first, so an AAR on both lists puts its classes in classes rather than
        // test-classes.
        unpackAll(a[0], build.resolve("classes"), build, res, packages, done);
        unpackAll(a[1], build.resolve("test-classes"), build, res, packages, done);

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path apk = build.resolve("resources.ap_");
        Path gen = build.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites earlier output and -m writes R.java under package folders inside the -J
        // directory. --auto-add-overlay lets the later -S directories add resources the app does
        // not define. The app's res directory is the first -S, and aapt prefers earlier -S
        // directories when the same resource appears twice.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", project.resolve("src/main/res").toString()));
        for (String r : res) {
            cmd.add("-S");
            cmd.add(r);
        }
        // aapt also writes an R class, with the same ids, for each library package. The packages
        // are joined with colons, so "a.b" and "c.d" become "a.b:c.d".
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
        // With inheritIO, aapt's messages appear in the build log. A non-zero exit code throws an
        // exception, which stops the build before the properties file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The file goes under test-classes so that com/android/tools/test_config.properties is on
        // the test class path. The values are absolute paths, so they work from any working
        // directory.
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + a[4] + "\n");
    }

    static void unpackAll(String listFile, Path classes, Path build, List<String> res, List<String> packages,
            Set<String> done) throws IOException {
        // The list file holds AAR paths joined by the platform path separator. If it is blank
        // after trimming, there is nothing to unpack.
        String list = Files.readString(Paths.get(listFile)).trim();
        if (list.isEmpty()) return;
        for (String aar : list.split(File.pathSeparator)) {
            // Set.add returns false for a path that was already seen, so that AAR is skipped.
            if (!done.add(aar)) continue;
            // Only a trailing ".aar" is removed, so ".../lib.aar" unpacks into build/aars/lib.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = build.resolve("aars").resolve(name);
            unzip(Paths.get(aar), dir);
            for (Path jar : jars(dir)) copyClasses(jar, classes);
            Path resDir = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            // An empty res directory counts as having no resources and adds no -S argument.
            boolean hasRes = Files.isDirectory(resDir) && Files.list(resDir).findAny().isPresent();
            if (hasRes) res.add(resDir.toString());
            // A non-empty R.txt is enough to register the package, even when the AAR has no res
            // directory. In either case the AAR must contain an AndroidManifest.xml, because
            // reading it throws if the file is missing.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                String m = Files.readString(dir.resolve("AndroidManifest.xml"));
                java.util.regex.Matcher pm = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                // Only the first package="..." attribute is used. A package already in the list is
                // skipped, so --extra-packages holds no duplicates.
                if (pm.find() && !packages.contains(pm.group(1))) packages.add(pm.group(1));
            }
        }
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) {
                s.forEach(jars::add);
            }
        }
        return jars;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING lets a second build unpack into the same folder without
                    // failing.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyClasses(Path jar, Path classes) throws IOException {
        // Renames any internal name that starts with a prefix in SUPPORT, keeping the rest of the
        // name. For example, android/support/v7/app/AppCompatActivity becomes
        // androidx/appcompat/app/AppCompatActivity; names that match no prefix are returned
        // unchanged.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String type) {
                for (String[] s : SUPPORT) {
                    if (type.startsWith(s[0])) return s[1] + type.substring(s[0].length());
                }
                return type;
            }
        };
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                // ZipInputStream stops at the end of the current entry, so this reads exactly one
                // file.
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(bytes);
                    // Flag 0 computes neither frames nor max sizes. Renaming types leaves the
                    // existing frames and stack sizes valid, so they are copied through as they
                    // are.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // The output path is the entry's own name, and entries that are not class files
                // are copied byte for byte.
                Path out = classes.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }
}
