// Run with the JDK's single-file launcher:  java tools/AaptPackage.java KEY=VALUE...
//
// Compiles the app's res/ together with the res/ of every exploded AAR using Debian's aapt (v1),
// producing, with ONE consistent set of resource IDs:
//   - R.java for the app package and for every library package (--extra-packages), and
//   - a resources APK that Robolectric loads (android_resource_apk in test_config.properties).
// aapt v1 predates a few things AAR resources use, so library res/ is copied and patched first:
//   - <id name="x"/>                 -> <item type="id" name="x"/>
//   - <attr format="..." name="android:x"/> in a styleable (constraintlayout) -> format dropped
//   - duplicate <attr> in one <declare-styleable> -> dropped
//   - <macro>, <overlayable>, <staging-public-group> elements -> dropped
//   - android: attributes newer than the framework-res.apk given (Debian's is API 29), e.g. android:lStar:
//       in a <declare-styleable>: <attr name="android:lStar"/> -> <attr name="android_lStar" format=...>
//         (a local placeholder attr, so R.styleable.X_android_lStar still exists for library code);
//       in a style: <item name="android:lStar"> -> dropped;  in other XML files: android:lStar="..." -> dropped
//
// Keys: manifest= appRes= [assets=] [extraPackages=p1:p2 (more R classes of the app's own res)] gen= apk= framework= work= aars=dir1:dir2:...
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class AaptPackage {
  static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  static final Pattern ATTR = Pattern.compile("\\s*<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr(\\s+format=\"[^\"]*\")?\\s+name=\"(android:[^\"]+)\"(\\s+format=\"[^\"]*\")?");
  static final Pattern DROP = Pattern.compile("\\s*<(macro|overlayable|staging-public-group)\\b.*?(/>|</\\1>)", Pattern.DOTALL);

  static final Pattern STYLE_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
  static final Pattern STYLEABLE_ANDROID_ATTR = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"\\s*/>");
  static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");
  static final String ANY_FORMAT = "reference|string|integer|color|float|boolean|dimension|fraction";
  static Set<String> known = new HashSet<>();
  static Set<String> unknownSeen = new TreeSet<>();

  public static void main(String[] a) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (String s : a) { int i = s.indexOf('='); o.put(s.substring(0, i), s.substring(i + 1)); }
    Path work = Paths.get(o.get("work"));
    Process dump = new ProcessBuilder("aapt", "dump", "resources", o.get("framework")).redirectErrorStream(true).start();
    Matcher km = Pattern.compile("android:attr/(\\w+)").matcher(new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (km.find()) known.add(km.group(1));
    if (dump.waitFor() != 0 || known.isEmpty()) throw new IllegalStateException("cannot read attrs of " + o.get("framework"));
    deleteTree(work);
    Files.createDirectories(work);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", o.get("manifest"), "-S", o.get("appRes")));
    List<String> pkgs = new ArrayList<>();
    for (String pkg : o.getOrDefault("extraPackages", "").split(":")) if (!pkg.isEmpty()) pkgs.add(pkg);
    int n = 0;
    for (String root : o.getOrDefault("aars", "").split(":")) {
      if (root.isEmpty() || !Files.isDirectory(Paths.get(root))) continue;
      List<Path> manifests;
      try (Stream<Path> s = Files.walk(Paths.get(root))) {
        manifests = s.filter(p -> p.getFileName().toString().equals("AndroidManifest.xml")).sorted().collect(Collectors.toList());
      }
      for (Path m : manifests) {
        Path res = m.getParent().resolve("res");
        if (!Files.isDirectory(res) || isEmpty(res)) continue;
        Matcher pm = PKG.matcher(Files.readString(m));
        if (!pm.find()) continue;
        String pkg = pm.group(1);
        Path dst = work.resolve(String.format("%03d-%s", n++, pkg)).resolve("res");
        copyPatched(res, dst);
        cmd.add("-S"); cmd.add(dst.toString());
        if (!pkgs.contains(pkg)) pkgs.add(pkg);
      }
    }
    if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) { cmd.add("-A"); cmd.add(o.get("assets")); }
    Files.createDirectories(Paths.get(o.get("gen")));
    Files.createDirectories(Paths.get(o.get("apk")).toAbsolutePath().getParent());
    cmd.addAll(List.of("-I", o.get("framework"), "-J", o.get("gen"), "-F", o.get("apk")));
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    System.out.println("[aapt] " + n + " library res dirs, " + pkgs.size() + " extra packages; android attrs unknown to "
        + o.get("framework") + " (patched): " + unknownSeen);
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) { System.err.println("[aapt] failed: " + String.join(" ", cmd)); System.exit(rc); }
  }

  static String dropUnknown(Pattern pat, String x, java.util.function.Function<Matcher, String> repl) {
    Matcher m = pat.matcher(x);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      boolean unknown = !known.contains(m.group(1));
      if (unknown) unknownSeen.add(m.group(1));
      m.appendReplacement(out, Matcher.quoteReplacement(unknown ? repl.apply(m) : m.group()));
    }
    m.appendTail(out);
    return out.toString();
  }

  static boolean isEmpty(Path d) throws IOException { try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); } }

  static void copyPatched(Path src, Path dst) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = dst.resolve(src.relativize(p).toString());
        if (Files.isDirectory(p)) { Files.createDirectories(t); continue; }
        String dir = p.getParent().getFileName().toString();
        if (dir.startsWith("values") && p.toString().endsWith(".xml")) {
          Files.writeString(t, patchValues(Files.readString(p, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } else if (p.toString().endsWith(".xml")) {
          Files.writeString(t, dropUnknown(XML_ANDROID_ATTR, Files.readString(p, StandardCharsets.UTF_8), m -> ""), StandardCharsets.UTF_8);
        } else {
          Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static String patchValues(String x) {
    x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
    x = DROP.matcher(x).replaceAll("");
    x = ANDROID_ATTR_FORMAT.matcher(x).replaceAll("<attr name=\"$2\"");
    x = dropUnknown(STYLE_ITEM, x, m -> "");
    x = dropUnknown(STYLEABLE_ANDROID_ATTR, x, m -> "<attr name=\"android_" + m.group(1) + "\" format=\"" + ANY_FORMAT + "\"/>");
    Matcher m = STYLEABLE.matcher(x);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      Set<String> seen = new HashSet<>();
      Matcher am = ATTR.matcher(m.group(2));
      StringBuilder body = new StringBuilder();
      while (am.find()) am.appendReplacement(body, seen.add(am.group(1)) ? Matcher.quoteReplacement(am.group()) : "");
      am.appendTail(body);
      m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
    }
    m.appendTail(out);
    return out.toString();
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
