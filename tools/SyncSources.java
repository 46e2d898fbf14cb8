// Run with the JDK's single-file launcher:  java tools/SyncSources.java README.md SRC_DIR OUT_DIR
//
// Copies SRC_DIR to OUT_DIR, leaving out every file that the README's list "Kept out of the build"
// names. A line of that list reads:  - `path/under/src/main/java` — why
// A path that ends in "/" leaves out the whole folder.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class SyncSources {
  public static void main(String[] a) throws IOException {
    Pattern item = Pattern.compile("^- `([^`]+)`");
    Set<String> out = new HashSet<>();
    boolean inList = false;
    for (String line : Files.readAllLines(Paths.get(a[0]))) {
      if (line.startsWith("## ")) inList = line.startsWith("## Kept out of the build");
      Matcher m = item.matcher(line);
      if (inList && m.find()) out.add(m.group(1));
    }
    Path src = Paths.get(a[1]), dst = Paths.get(a[2]);
    if (Files.exists(dst)) try (Stream<Path> s = Files.walk(dst)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
    int n = 0;
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        String rel = src.relativize(p).toString().replace('\\', '/');
        if (out.contains(rel) || out.stream().anyMatch(d -> d.endsWith("/") && rel.startsWith(d))) continue;
        Path t = dst.resolve(rel);
        Files.createDirectories(t.getParent());
        Files.copy(p, t);
        n++;
      }
    }
    System.out.println("[sources] " + n + " files in the build, " + out.size() + " entries kept out (README)");
  }
}
