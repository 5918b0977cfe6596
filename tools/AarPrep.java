// Build step run by exec-maven-plugin (java tools/AarPrep.java ...), Java 17 source launcher, no deps.
// 1. explodes target/aar/{main,test}/*.aar, copies classes.jar (+libs/*.jar) contents into
//    target/classes (main AARs) or target/test-classes (test-only AARs); META-INF/services merged;
// 2. copies every AAR's res/ into target/aar-res/<aar>/res, rewritten for Debian's aapt v1 (API 29 framework):
//    drops -v30+ qualified dirs, <macro> inlined, <id name=> -> <item type="id">, duplicate attrs in a
//    declare-styleable dropped, android: attrs/refs unknown to framework-res.apk dropped;
// 3. aapt package: app res first, then the AARs' res (--auto-add-overlay) -> target/resources.ap_,
//    app R.java (-J) and R.txt (--output-text-symbols);
// 4. library R classes (package from each AAR's manifest) generated from the AAR's R.txt with the final
//    ids of the app's R.txt (what AGP does), styleables re-sorted; only for packages whose classes use R;
// 5. target/test-classes/com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The static fields hold state that main's steps share. They are the paths from the arguments, the
 * public framework names that loadFramework fills and fwHas reads, and the macro table that
 * collectMacros fills and expandMacros reads during filterRes. The log collects filter edits and
 * unresolved R entries and is written to filter.log at the end.
 */
public class AarPrep {
  static Path build, basedir, manifest, appRes, framework;
  static String androidJar;
  static final int MAX_API = 29; // framework-res.apk from Debian's android-framework-res is Android 10
  /**
   * Filled from cache lines "type/name", e.g. "attr/textColor" adds "textColor" to the set under
   * "attr"; empty until loadFramework runs, so fwHas answers false before then.
   */
  static Map<String, Set<String>> fw = new HashMap<>(); // type -> public names
  /**
   * One table for all libraries, name -> trimmed body; a name defined by two AARs keeps the body
   * of the later one in libs order, since put overwrites.
   */
  static Map<String, String> macros = new HashMap<>();
  static List<String> log = new ArrayList<>();

  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>();
    // Each argument has the form --key=value; substring(2, i) drops the two dashes, e.g.
    // "--res=src/main/res" maps "res" to "src/main/res". An argument without '=' gives i = -1 and
    // substring throws; a missing basedir, build, manifest, res or framework makes Paths.get
    // throw, while android-jar and extra-packages may be absent.
    for (String s : args) { int i = s.indexOf('='); a.put(s.substring(2, i), s.substring(i + 1)); }
    basedir = Paths.get(a.get("basedir"));
    build = Paths.get(a.get("build"));
    manifest = Paths.get(a.get("manifest"));
    appRes = Paths.get(a.get("res"));
    framework = Paths.get(a.get("framework"));
    androidJar = a.get("android-jar");
    long t0 = System.currentTimeMillis();

    List<Path> mainAars = list(build.resolve("aar/main"));
    Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    // An AAR file name found in both folders counts as main only, so its classes are unpacked
    // once, into target/classes.
    List<Path> testAars = list(build.resolve("aar/test")).stream()
        .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

    Path exploded = build.resolve("aar-exploded");
    Map<String, Set<String>> services = new TreeMap<>();
    Map<String, Set<String>> testServices = new TreeMap<>();
    List<Lib> libs = new ArrayList<>();
    // Main AARs are exploded before test AARs, so libs lists main libraries first; that order
    // decides which macro body wins and which R.txt entry wins when symbols of one package are
    // merged.
    for (Path aar : mainAars) libs.add(explode(aar, exploded, build.resolve("classes"), services));
    for (Path aar : testAars) libs.add(explode(aar, exploded, build.resolve("test-classes"), testServices));
    writeServices(build.resolve("classes"), services);
    writeServices(build.resolve("test-classes"), testServices);

    // Must run before any filterRes, because fwHas, refsKnown and parentKnown read fw; macros from
    // all libraries are collected before filtering, so a macro defined in one AAR expands in
    // another's resources.
    loadFramework();
    for (Lib l : libs) collectMacros(l);
    Path resOut = build.resolve("aar-res");
    deleteTree(resOut);
    List<Path> resDirs = new ArrayList<>();
    Lib appLib = new Lib();
    appLib.isApp = true;
    appLib.name = "app";
    Path appResFiltered = build.resolve("app-res/res");
    // Clears the whole app-res folder of an earlier run, so files removed from the app's res do
    // not survive in the filtered copy.
    deleteTree(appResFiltered.getParent());
    // Without an app res folder an empty one is created, and it is still passed to aapt as the
    // first -S.
    if (Files.isDirectory(appRes)) filterRes(appLib, appRes, appResFiltered); else Files.createDirectories(appResFiltered);
    for (Lib l : libs) {
      Path src = l.dir.resolve("res");
      // isEmptyDir counts only regular files, so a res folder holding only empty subfolders adds
      // no -S entry.
      if (!Files.isDirectory(src) || isEmptyDir(src)) continue;
      Path dst = resOut.resolve(l.name).resolve("res");
      filterRes(l, src, dst);
      resDirs.add(dst);
    }

    // aapt
    Path gen = build.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    Path aaptOut = build.resolve("aapt");
    Files.createDirectories(aaptOut);
    Path apk = build.resolve("resources.ap_");
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-M", manifest.toString(),
        "-S", appResFiltered.toString()));
    for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
    if (a.containsKey("extra-packages")) cmd.addAll(List.of("--extra-packages", a.get("extra-packages")));
    cmd.addAll(List.of("--auto-add-overlay", "-I", framework.toString(), "-F", apk.toString(),
        "-m", "-J", gen.toString(), "--output-text-symbols", aaptOut.toString()));
    Path assets = basedir.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    Files.write(aaptOut.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Output is read to its end before waitFor; with stderr merged into stdout, waiting first
    // could block once aapt fills the pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(aaptOut.resolve("aapt.log"), out);
    if (rc != 0) {
      // On failure aapt's output is printed and the exception ends main, so no library R classes
      // or Robolectric config are written.
      System.err.println(out);
      throw new RuntimeException("aapt failed (" + rc + "), see " + aaptOut.resolve("aapt.log"));
    }

    // library R classes from R.txt with final ids
    String appPkg = manifestPackage(manifest);
    // This R.txt, written by --output-text-symbols, holds the final linked ids; library symbols
    // are looked up here by "type/name".
    Symbols app = Symbols.parse(aaptOut.resolve("R.txt"));
    Map<String, List<Lib>> byPkg = new TreeMap<>();
    // Libraries are grouped by manifest package, so several AARs sharing a package yield one
    // merged R class; the app's own package and libraries without a package or a non-empty R.txt
    // are left out.
    for (Lib l : libs) if (l.pkg != null && !l.pkg.equals(appPkg) && l.rtxt != null) byPkg.computeIfAbsent(l.pkg, k -> new ArrayList<>()).add(l);
    int generated = 0;
    for (Map.Entry<String, List<Lib>> e : byPkg.entrySet()) {
      String pkg = e.getKey();
      String rPrefix = pkg.replace('.', '/') + "/R$";
      boolean used = false;
      // usesR holds prefixes found in class bytes by unjar; e.g. package "androidx.core" gives
      // "androidx/core/R$", and the package is skipped unless some unpacked class names one of its
      // R classes.
      for (Lib l : libs) if (l.usesR.contains(rPrefix)) { used = true; break; }
      // A package whose R.java is present under build/sources gets no generated R class.
      if (!used || Files.exists(build.resolve("sources").resolve(pkg.replace('.', '/')).resolve("R.java"))) continue;
      Symbols merged = new Symbols();
      // merge keeps the first value per key, so with libs main-first a main AAR's entry beats a
      // test AAR's.
      for (Lib l : e.getValue()) merged.merge(Symbols.parse(l.rtxt));
      writeLibR(gen, pkg, merged, app);
      generated++;
    }

    // Robolectric config
    Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    // Paths are stored absolute, so the properties do not depend on the working directory of the
    // test run.
    props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    props.setProperty("android_custom_package", appPkg);
    if (Files.isDirectory(assets)) props.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by tools/AarPrep.java"); }

    Files.write(aaptOut.resolve("filter.log"), log);
    System.out.printf("AarPrep: %d main AARs, %d test AARs, %d res dirs linked, %d library R classes, %d filter edits (%s), %d ms%n",
        mainAars.size(), testAars.size(), resDirs.size(), generated, log.size(), aaptOut.resolve("filter.log"),
        System.currentTimeMillis() - t0);
  }

  // ---------------------------------------------------------------- AAR explode / classes
  static class Lib { boolean isApp; String name; Path dir; String pkg; Path rtxt; Set<String> usesR = new HashSet<>(); }

  /**
   * Unpacks the AAR into root/<name> after deleting any earlier copy, records its manifest package
   * and a non-empty R.txt, then unpacks classes.jar and every file in libs/ into classesOut
   * through unjar. Only a trailing ".aar" is stripped from the name.
   */
  static Lib explode(Path aar, Path root, Path classesOut, Map<String, Set<String>> services) throws Exception {
    Lib l = new Lib();
    l.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    l.dir = root.resolve(l.name);
    deleteTree(l.dir);
    Files.createDirectories(l.dir);
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory()) continue;
        Path t = l.dir.resolve(e.getName()).normalize();
        // Entries whose normalized path lands outside l.dir, e.g. "../x", are not written.
        if (!t.startsWith(l.dir)) continue;
        Files.createDirectories(t.getParent());
        // Files.copy reads the ZipInputStream only up to the end of the current entry, so the loop
        // continues with the next one.
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    Path mf = l.dir.resolve("AndroidManifest.xml");
    if (Files.exists(mf)) l.pkg = manifestPackage(mf);
    Path r = l.dir.resolve("R.txt");
    // An empty R.txt counts as none, so the library takes no part in R generation.
    if (Files.exists(r) && Files.size(r) > 0) l.rtxt = r;
    Files.createDirectories(classesOut);
    List<Path> jars = new ArrayList<>();
    if (Files.exists(l.dir.resolve("classes.jar"))) jars.add(l.dir.resolve("classes.jar"));
    if (Files.isDirectory(l.dir.resolve("libs"))) jars.addAll(list(l.dir.resolve("libs")));
    for (Path jar : jars) unjar(jar, classesOut, services, l);
    return l;
  }

  /**
   * Matches a run of class-name characters ending in "/R$"; in the bytes "Landroidx/core/R$id;" it
   * matches "Landroidx/core/R$", the descriptor's leading L included, which is why unjar also
   * stores the match minus its first character.
   */
  static final Pattern R_REF = Pattern.compile("([A-Za-z0-9_/$]+/R\\$)");

  static void unjar(Path jar, Path out, Map<String, Set<String>> services, Lib l) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // The jar manifest and .SF/.RSA signature files are not copied into the shared output
        // folder.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith(".SF") || n.endsWith(".RSA")) continue;
        byte[] b = z.readAllBytes();
        if (n.startsWith("META-INF/services/")) {
          Set<String> s = services.computeIfAbsent(n, k -> new LinkedHashSet<>());
          // Service files of every jar bound for the same output are merged line by line, keeping
          // first-seen order and dropping blanks and duplicates; writeServices writes them after
          // all AARs, where copying each jar's file would leave only the last one.
          for (String line : new String(b, StandardCharsets.UTF_8).split("\n")) if (!line.isBlank()) s.add(line.trim());
          continue;
        }
        if (n.endsWith(".class")) {
          // ISO-8859-1 maps each byte to exactly one char, so the pattern can scan raw class bytes
          // without decoding errors.
          Matcher m = R_REF.matcher(new String(b, StandardCharsets.ISO_8859_1));
          while (m.find()) { l.usesR.add(m.group(1)); l.usesR.add(m.group(1).substring(1)); }
        }
        Path t = out.resolve(n).normalize();
        if (!t.startsWith(out)) continue;
        Files.createDirectories(t.getParent());
        // Files.write overwrites, so a class present in two jars keeps the copy unpacked last.
        Files.write(t, b);
      }
    }
  }

  static void writeServices(Path out, Map<String, Set<String>> services) throws IOException {
    for (Map.Entry<String, Set<String>> e : services.entrySet()) {
      Path t = out.resolve(e.getKey());
      Files.createDirectories(t.getParent());
      Files.write(t, e.getValue());
    }
  }

  // ---------------------------------------------------------------- framework + res filtering
  static void loadFramework() throws Exception {
    // Once written, the cache is reused on later runs without a new aapt dump; deleting it forces
    // one.
    Path cache = build.resolve("aapt/framework-public.txt");
    if (!Files.exists(cache)) {
      Files.createDirectories(cache.getParent());
      Process p = new ProcessBuilder("aapt", "dump", "resources", framework.toString()).redirectErrorStream(true).start();
      Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z\\-]+)/(\\S+): flags=0x([0-9a-f]+)");
      List<String> lines = new ArrayList<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
        for (String line; (line = r.readLine()) != null; ) {
          Matcher m = sp.matcher(line);
          // Only entries with the public flag bit 0x40000000 are kept; a line "...
          // android:attr/textColor: flags=0x40000000" adds "attr/textColor".
          if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) lines.add(m.group(1) + "/" + m.group(2));
        }
      }
      int rc = p.waitFor();
      if (rc != 0) throw new RuntimeException("aapt dump resources failed (" + rc + ") for " + framework);
      Files.write(cache, lines);
    }
    for (String s : Files.readAllLines(cache)) {
      int i = s.indexOf('/');
      fw.computeIfAbsent(s.substring(0, i), k -> new HashSet<>()).add(s.substring(i + 1));
    }
  }

  /**
   * A type absent from fw gives false for every name.
   */
  static boolean fwHas(String type, String name) { Set<String> s = fw.get(type); return s != null && s.contains(name); }

  /**
   * Matches a version qualifier as a whole segment, e.g. "values-night-v31" gives 31 and the
   * folder is dropped, "drawable-v21" gives 21 and it stays.
   */
  static final Pattern VQ = Pattern.compile("-v(\\d+)(?=-|$)");
  static final Pattern ANDROID_REF = Pattern.compile("[@?]\\*?android:(?:([a-z\\-]+)/)?([A-Za-z0-9_.]+)");

  /** null if the value refers to android resources the API-29 framework lacks */
  static boolean refsKnown(String v) {
    // Values that never mention "android:" pass without matching.
    if (v == null || v.indexOf("android:") < 0) return true;
    Matcher m = ANDROID_REF.matcher(v);
    while (m.find()) {
      // A missing type means attr, so "?android:colorAccent" is checked as attr/colorAccent; a
      // value with several references passes only if all are in fw.
      String type = m.group(1) == null ? "attr" : m.group(1);
      if (v.charAt(m.start()) == '?' && m.group(1) == null) type = "attr";
      if (!fwHas(type, m.group(2))) return false;
    }
    return true;
  }

  static boolean parentKnown(String parent) {
    // "@android:style/Theme.Material" is reduced to "Theme.Material" and looked up as a style; an
    // absent parent (empty string) or a non-android parent such as "Base.Theme" passes.
    String p = parent.replaceFirst("^@", "").replaceFirst("^\\*", "");
    if (!p.startsWith("android:")) return true;
    p = p.substring(8).replaceFirst("^style/", "");
    return fwHas("style", p);
  }

  static String expandMacros(String v) {
    if (v == null || !v.contains("@macro/")) return v;
    // Up to ten passes, so a macro whose body names another macro is also expanded; an unknown
    // name is replaced by itself and stays, and then only the pass limit ends the loop.
    // quoteReplacement keeps $ and \ in bodies literal.
    for (int i = 0; i < 10 && v.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(v);
      StringBuffer sb = new StringBuffer();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
      m.appendTail(sb);
      v = sb.toString();
    }
    return v;
  }

  static void collectMacros(Lib l) throws Exception {
    Path res = l.dir.resolve("res");
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.list(res)) {
      for (Path d : s.filter(x -> x.getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
        for (Path f : list(d)) {
          // A plain text search skips parsing files that cannot hold a macro.
          if (!Files.readString(f).contains("<macro")) continue;
          Document doc = parse(f);
          NodeList ms = doc.getElementsByTagName("macro");
          for (int i = 0; i < ms.getLength(); i++) {
            Element m = (Element) ms.item(i);
            macros.put(m.getAttribute("name"), m.getTextContent().trim());
          }
        }
      }
    }
  }

  /**
   * Walks src's qualifier folders in sorted order: folders with a -vN above MAX_API are skipped
   * whole, non-XML files are copied as they are, and XML files are parsed, edited by filterValues
   * (values* folders) or filterXml, and written to the same relative path under dst.
   */
  static void filterRes(Lib l, Path src, Path dst) throws Exception {
    try (Stream<Path> s = Files.list(src)) {
      for (Path d : s.sorted().collect(Collectors.toList())) {
        String dn = d.getFileName().toString();
        Matcher vm = VQ.matcher(dn);
        if (vm.find() && Integer.parseInt(vm.group(1)) > MAX_API) { log.add(l.name + ": dropped dir " + dn); continue; }
        Path od = dst.resolve(dn);
        Files.createDirectories(od);
        for (Path f : list(d)) {
          Path of = od.resolve(f.getFileName().toString());
          if (!f.toString().endsWith(".xml")) { Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING); continue; }
          Document doc = parse(f);
          if (dn.startsWith("values")) filterValues(l, f, doc); else filterXml(l, f, doc.getDocumentElement());
          write(doc, of);
        }
      }
    }
  }

  static void filterValues(Lib l, Path f, Document doc) {
    Element root = doc.getDocumentElement();
    // children returns a snapshot list, so removing or replacing elements in this loop does not
    // disturb the iteration.
    for (Element e : children(root)) {
      String tag = e.getTagName();
      String name = e.getAttribute("name");
      // Macro bodies are already in the global table, so the definitions are removed from the
      // output.
      if (tag.equals("macro")) { root.removeChild(e); continue; }
      if (tag.equals("id")) { // aapt2 shorthand
        Element item = doc.createElement("item");
        item.setAttribute("type", "id");
        item.setAttribute("name", name);
        root.replaceChild(item, e);
        continue;
      }
      if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) { // aapt v1: fraction only via <item>
        Element item = doc.createElement("item");
        item.setAttribute("type", "dimen");
        item.setAttribute("name", name);
        item.setTextContent(e.getTextContent().trim());
        root.replaceChild(item, e);
        log.add(l.name + ": dimen " + name + " fraction -> <item type=dimen>");
        continue;
      }
      // The app keeps its own <public> declarations; those of libraries are removed below.
      if (tag.equals("public") && l.isApp) continue;
      if (tag.equals("public") || tag.equals("staging-public-group") || tag.equals("staging-public-group-final") || tag.equals("overlayable")) {
        root.removeChild(e); log.add(l.name + ": dropped <" + tag + ">"); continue;
      }
      if (tag.equals("declare-styleable")) {
        Set<String> seen = new HashSet<>();
        for (Element at : children(e)) {
          String an = at.getAttribute("name");
          // The first occurrence of an attr name is kept; later ones are removed before any other
          // check.
          if (!seen.add(an)) { e.removeChild(at); log.add(l.name + ": dup attr " + an + " in styleable " + name); continue; }
          if (an.startsWith("android:") && !fwHas("attr", an.substring(8))) {
            e.removeChild(at); log.add(l.name + ": styleable " + name + " drops " + an);
          } else if (an.startsWith("android:") && (at.hasAttribute("format") || at.getFirstChild() != null)) {
            at.removeAttribute("format"); // aapt v1: a format on android:X means "redefine"
            while (at.getFirstChild() != null) at.removeChild(at.getFirstChild());
            log.add(l.name + ": styleable " + name + " strips format of " + an);
          }
        }
        continue;
      }
      if (tag.equals("style")) {
        String parent = e.getAttribute("parent");
        // A style whose android parent is not public in the framework is removed with all its
        // items.
        if (!parentKnown(parent)) {
          root.removeChild(e); log.add(l.name + ": style " + name + " parent " + parent + " unknown"); continue;
        }
        for (Element it : children(e)) {
          String in = it.getAttribute("name");
          // Items are macro-expanded before the checks, so the reference test sees the final
          // value; an item goes when it names an android attr the framework lacks or its value
          // refers to unknown android resources.
          String v = expandMacros(it.getTextContent());
          if (!v.equals(it.getTextContent())) it.setTextContent(v);
          if ((in.startsWith("android:") && !fwHas("attr", in.substring(8))) || !refsKnown(v)) {
            e.removeChild(it); log.add(l.name + ": style " + name + " drops item " + in + "=" + v);
          }
        }
        continue;
      }
      // simple values (color, dimen, string, item, bool, integer, array ...)
      if (tag.equals("string-array") || tag.equals("integer-array") || tag.equals("array")) continue;
      String v = e.getTextContent();
      String nv = expandMacros(v);
      if (!nv.equals(v)) e.setTextContent(nv);
      // string and plurals keep their text whatever it references; any other simple value is
      // removed when refsKnown fails, e.g. a color whose value is "?android:colorX" with colorX
      // not public.
      if (!tag.equals("string") && !tag.equals("plurals") && !refsKnown(nv)) {
        root.removeChild(e); log.add(l.name + ": drops " + tag + " " + name + "=" + nv);
      }
    }
  }

  static void filterXml(Lib l, Path f, Element e) {
    NamedNodeMap attrs = e.getAttributes();
    // Walks the live NamedNodeMap from last to first, so removing an attribute does not shift the
    // indexes still to visit.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr at = (Attr) attrs.item(i);
      String n = at.getName();
      String v = expandMacros(at.getValue());
      // e.g. android:layout_below="@id/title" becomes "@+id/title".
      if (v.startsWith("@id/")) v = "@+id/" + v.substring(4); // aapt v1 has no forward @id refs
      if (!v.equals(at.getValue())) at.setValue(v);
      if ((n.startsWith("android:") && !fwHas("attr", n.substring(8))) || !refsKnown(v)) {
        e.removeAttribute(n); log.add(l.name + ": " + f.getParent().getFileName() + "/" + f.getFileName() + " drops " + n + "=" + v);
      }
    }
    // Recurses into every child element, passing the same file for the log lines.
    for (Element c : children(e)) filterXml(l, f, c);
  }

  // ---------------------------------------------------------------- R generation
  static class Symbols {
    // "type/name" -> id ; styleable name -> list of attr ids ; styleable children "Styleable/attrField" -> index
    LinkedHashMap<String, Integer> ids = new LinkedHashMap<>();
    /**
     * Styleable name -> attr ids in R.txt order; children keeps each member's index into that
     * array.
     */
    LinkedHashMap<String, int[]> styleables = new LinkedHashMap<>();
    LinkedHashMap<String, LinkedHashMap<String, Integer>> children = new LinkedHashMap<>();

    /**
     * Reads R.txt lines such as "int attr colorPrimary 0x7f030001", stored as "attr/colorPrimary",
     * and "int[] styleable Foo { 0x7f030001, 0x01010098 }"; splitting into at most four tokens
     * keeps the whole array body in t[3].
     */
    static Symbols parse(Path p) throws IOException {
      Symbols s = new Symbols();
      String current = null;
      for (String line : Files.readAllLines(p)) {
        line = line.trim();
        if (line.isEmpty()) continue;
        String[] t = line.split("\\s+", 4);
        if (t[0].equals("int[]")) {
          String body = t.length > 3 ? t[3].replace("{", "").replace("}", "").trim() : "";
          // Long.decode then the int cast accepts hex above Integer.MAX_VALUE, e.g. 0xffffffff
          // becomes -1; "{ }" gives an empty array.
          int[] arr = body.isEmpty() ? new int[0] : Arrays.stream(body.split(",")).map(String::trim).filter(x -> !x.isEmpty()).mapToInt(x -> (int) Long.decode(x).longValue()).toArray();
          current = t[2];
          s.styleables.put(current, arr);
          s.children.put(current, new LinkedHashMap<>());
        } else if (t[1].equals("styleable")) {
          String field = t[2];
          // With current "TextView", the field "TextView_textColor" gives child "textColor"; the
          // fallback picks the longest prefix, so "Foo_Bar_x" goes to Foo_Bar rather than Foo, and
          // a field with no matching styleable is dropped.
          String owner = current != null && field.startsWith(current + "_") ? current : null;
          if (owner == null) { // children normally follow their array; fall back to longest prefix
            for (String k : s.styleables.keySet()) if (field.startsWith(k + "_") && (owner == null || k.length() > owner.length())) owner = k;
          }
          if (owner != null) s.children.get(owner).put(field.substring(owner.length() + 1), Integer.decode(t[3]));
        } else {
          s.ids.put(t[1] + "/" + t[2], (int) Long.decode(t[3]).longValue());
        }
      }
      return s;
    }

    void merge(Symbols o) {
      o.ids.forEach(ids::putIfAbsent);
      o.styleables.forEach(styleables::putIfAbsent);
      o.children.forEach(children::putIfAbsent);
    }
  }

  static Map<String, Integer> androidAttrs; // android.R.attr constants of the android-all jar (for attrs newer than API 29)

  /**
   * On first call runs javap -constants on android.R$attr from androidJar and caches name ->
   * value; without android-jar, or when no line matches, the map stays empty and every lookup
   * gives null.
   */
  static Integer androidAttr(String name) throws Exception {
    if (androidAttrs == null) {
      androidAttrs = new HashMap<>();
      if (androidJar != null) {
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "javap").toString(),
            "-constants", "-cp", androidJar, "android.R$attr").redirectErrorStream(true).start();
        Pattern c = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
        for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
          Matcher m = c.matcher(line);
          if (m.find()) androidAttrs.put(m.group(1), Integer.parseInt(m.group(2)));
        }
        p.waitFor();
      }
    }
    return androidAttrs.get(name);
  }

  /**
   * Gives the id the app's linked R.txt holds for a styleable member, through the member's index
   * into the app's array; null when the app lacks the styleable or member or the index is past the
   * array.
   */
  static Integer appStyleableAttr(Symbols app, String styleable, String child) {
    int[] arr = app.styleables.get(styleable);
    Map<String, Integer> ch = app.children.get(styleable);
    if (arr == null || ch == null || !ch.containsKey(child)) return null;
    int idx = ch.get(child);
    return idx < arr.length ? arr[idx] : null;
  }

  /**
   * Writes pkg's R.java with each library symbol's id taken from the app's R.txt by "type/name",
   * using 0 and a log line for symbols not found. Types become nested classes sorted by name,
   * fields keep R.txt order.
   */
  static void writeLibR(Path gen, String pkg, Symbols lib, Symbols app) throws Exception {
    Map<String, StringBuilder> classes = new TreeMap<>();
    for (Map.Entry<String, Integer> e : lib.ids.entrySet()) {
      String type = e.getKey().substring(0, e.getKey().indexOf('/'));
      String name = e.getKey().substring(type.length() + 1);
      Integer id = app.ids.get(e.getKey());
      if (id == null) { id = 0; log.add("R " + pkg + ": " + e.getKey() + " not in linked APK (id 0)"); }
      classes.computeIfAbsent(type, k -> new StringBuilder())
          .append("    public static int ").append(name).append(" = 0x").append(Integer.toHexString(id)).append(";\n");
    }
    // AGP 8 AARs carry R.txt with 0x0 placeholders: resolve styleable members by name
    StringBuilder sty = new StringBuilder();
    for (Map.Entry<String, LinkedHashMap<String, Integer>> e : lib.children.entrySet()) {
      String sname = e.getKey();
      List<String> kids = new ArrayList<>(e.getValue().keySet());
      long[] keyed = new long[kids.size()];
      for (int i = 0; i < kids.size(); i++) {
        String child = kids.get(i);
        Integer id;
        // "android_textColor" is looked up first through the app's styleable, then as
        // android.R.attr "textColor"; other members try the app's attr id, then the app's
        // styleable.
        if (child.startsWith("android_")) {
          id = appStyleableAttr(app, sname, child);
          if (id == null) id = androidAttr(child.substring(8));
        } else {
          id = app.ids.get("attr/" + child);
          if (id == null) id = appStyleableAttr(app, sname, child);
        }
        if (id == null) { id = 0; log.add("R " + pkg + ": styleable " + sname + "_" + child + " unresolved (0)"); }
        // Puts the id in the high bits and the member's position in the low 20, so one sort orders
        // by unsigned id and still maps back; e.g. ids {0x7f030005, 0x01010098} at positions 0, 1
        // sort framework-first, giving newIndex {1, 0}.
        keyed[i] = ((long) id & 0xffffffffL) << 20 | i;
      }
      long[] sorted = keyed.clone();
      Arrays.sort(sorted);
      int[] newIndex = new int[kids.size()];
      StringBuilder vals = new StringBuilder();
      for (int k = 0; k < sorted.length; k++) {
        newIndex[(int) (sorted[k] & 0xfffff)] = k;
        if (k > 0) vals.append(", ");
        // Shifting right by 20 recovers the id from the packed value.
        vals.append("0x").append(Long.toHexString(sorted[k] >>> 20));
      }
      sty.append("    public static int[] ").append(sname).append(" = { ").append(vals).append(" };\n");
      // Each member constant is its attr's position in the sorted array, e.g. with newIndex {1, 0}
      // Foo_a = 1 and Foo_b = 0.
      for (int i = 0; i < kids.size(); i++)
        sty.append("    public static int ").append(sname).append('_').append(kids.get(i)).append(" = ").append(newIndex[i]).append(";\n");
    }
    if (sty.length() > 0) classes.put("styleable", sty);
    // The fields are not final, so they are not compile-time constants and code compiled against
    // them reads the value at run time.
    StringBuilder src = new StringBuilder("/* generated by tools/AarPrep.java from the AAR's R.txt */\npackage ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> e : classes.entrySet())
      src.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n").append(e.getValue()).append("  }\n");
    src.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, src);
  }

  // ---------------------------------------------------------------- helpers
  static String manifestPackage(Path mf) throws Exception {
    return parse(mf).getDocumentElement().getAttribute("package");
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Without namespace handling, prefixed names such as "android:text" come back whole from
    // getAttribute and getName, which the substring(8) checks rely on.
    dbf.setNamespaceAware(false);
    return dbf.newDocumentBuilder().parse(f.toFile());
  }

  static void write(Document doc, Path out) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    // Serialises the edited DOM as UTF-8, replacing any existing file.
    try (OutputStream os = Files.newOutputStream(out)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
  }

  static List<Element> children(Element e) {
    List<Element> r = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) r.add((Element) n);
    return r;
  }

  static List<Path> list(Path d) throws IOException {
    // A missing folder gives an empty list; sorting keeps the order the same between runs.
    if (!Files.isDirectory(d)) return new ArrayList<>();
    try (Stream<Path> s = Files.list(d)) { return s.sorted().collect(Collectors.toList()); }
  }

  static boolean isEmptyDir(Path d) throws IOException { try (Stream<Path> s = Files.walk(d)) { return s.noneMatch(Files::isRegularFile); } }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    // Reverse order puts every entry ahead of its parent directory, so each directory is empty
    // when deleted.
    try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
  }
}
