#!/usr/bin/env python3
"""Prepares the Android side of the Maven build; run it from the project root before mvn.

1. Reads the dependency graph (mvn dependency:tree), fetches every AAR that has no jar yet through
   a throwaway pom outside the project (so .mvn's aar handler is off) and writes its classes.jar,
   merged with its libs/*.jar, beside it in the local repository as <artifactId>-<version>.jar.
2. Compiles the app's and the AARs' resources with Debian's aapt into target/android/resources.ap_,
   writes R.java for the app and every library package into target/android/r, a merged manifest,
   and com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, tempfile, zipfile

ROOT = os.getcwd()
M2 = os.path.expanduser("~/.m2/repository")
OUT = os.path.join(ROOT, "target", "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ALL = ("org.robolectric", "android-all", "15-robolectric-14663667-2")
APP_PACKAGE = "com.quadero.dev"


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.exit("failed: %s\n%s%s" % (" ".join(cmd), r.stdout[-4000:], r.stderr[-4000:]))
    return r.stdout


def repo_path(g, a, v, ext):
    return os.path.join(M2, g.replace(".", "/"), a, v, "%s-%s.%s" % (a, v, ext))


def graph():
    tree = os.path.join(OUT, "tree.txt")
    run(["mvn", "-B", "-q", "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree", "-DoutputFile=" + tree])
    nodes = set()
    for line in open(tree).read().splitlines()[1:]:
        parts = re.sub(r"^[\s|+\\-]+", "", line).split(":")
        if len(parts) >= 5:
            nodes.add((parts[0], parts[1], parts[-2]))
    return nodes


def fetch(coords):
    """Resolves the given (g, a, v, type) artifacts into the local repository, without transitives."""
    if not coords:
        return
    deps = "".join(
        "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type>"
        "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        % c for c in coords)
    with tempfile.TemporaryDirectory() as tmp:
        with open(os.path.join(tmp, "pom.xml"), "w") as f:
            f.write("<project><modelVersion>4.0.0</modelVersion><groupId>tmp</groupId><artifactId>fetch</artifactId>"
                    "<version>1</version><dependencies>%s</dependencies></project>" % deps)
        run(["mvn", "-B", "-q", "dependency:resolve"], cwd=tmp)


def write_classes_jar(aar, jar):
    with zipfile.ZipFile(aar) as z, zipfile.ZipFile(jar + ".tmp", "w", zipfile.ZIP_DEFLATED) as out:
        seen = set()
        inner = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for name in inner:
            with zipfile.ZipFile(z.open(name)) as j:
                for e in j.infolist():
                    if e.filename not in seen and not e.filename.endswith("/"):
                        seen.add(e.filename)
                        out.writestr(e.filename, j.read(e.filename))
    os.replace(jar + ".tmp", jar)


def unpack_resources(aar, dest):
    """Extracts res/ and the manifest; returns the AAR's package name."""
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if (n.startswith("res/") and not n.endswith("/")) or n == "AndroidManifest.xml":
                target = os.path.join(dest, n)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                data = z.read(n)
                if n.startswith("res/values") and n.endswith(".xml"):
                    # aapt v1 does not know aapt2's <id name="x"/> shorthand.
                    data = re.sub(rb"<id\s+name=", b'<item type="id" name=', data)
                    data = re.sub(rb"<item type=\"id\" name=(\"[^\"]*\")\s*>\s*</id>", rb'<item type="id" name=\1/>', data)
                with open(target, "wb") as f:
                    f.write(data)
    manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1), manifest


def android_stub(android_all_jar):
    """A package named android holding the attributes that API 29's framework-res lacks, at their real ids."""
    dump = run(["aapt", "dump", "resources", FRAMEWORK])
    last = max(int(m, 16) for m in re.findall(r"0x(0101[0-9a-f]{4}) android:attr/", dump))
    javap = run(["javap", "-constants", "-cp", android_all_jar, "android.R$attr"])
    attrs = [(n, int(v)) for n, v in re.findall(r"int (\w+) = (\d+);", javap) if int(v) > last]
    stub = os.path.join(OUT, "stub")
    os.makedirs(os.path.join(stub, "res", "values"), exist_ok=True)
    with open(os.path.join(stub, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(stub, "res", "values", "public.xml"), "w") as f:
        f.write("<resources>\n")
        for n, v in attrs:
            f.write('  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' % (n, n, v))
        f.write("</resources>\n")
    apk = os.path.join(OUT, "android-stub.apk")
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(stub, "AndroidManifest.xml"),
         "-S", os.path.join(stub, "res"), "-F", apk])
    return apk


def merged_manifest(manifests):
    """The app's manifest plus the <activity> elements of the AAR manifests."""
    app = open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), encoding="utf-8").read()
    activities = []
    for package, text in manifests:
        for act in re.findall(r"<activity\b[^>]*?/>|<activity\b[^>]*[^/]>.*?</activity>", text, re.S):
            act = re.sub(r'\s+tools:\w+="[^"]*"', "", act)
            act = re.sub(r'android:name="\.', 'android:name="%s.' % package, act)
            activities.append(act)
    merged = app.replace("</application>", "\n".join(activities) + "\n    </application>")
    path = os.path.join(OUT, "AndroidManifest.xml")
    with open(path, "w", encoding="utf-8") as f:
        f.write(merged)
    return path


def main():
    os.makedirs(OUT, exist_ok=True)
    nodes = graph()
    aars = []
    for g, a, v in sorted(nodes):
        pom = repo_path(g, a, v, "pom")
        if os.path.exists(pom) and re.search(r"<packaging>\s*aar\s*</packaging>", open(pom, encoding="utf-8").read()):
            aars.append((g, a, v))
    missing = [(g, a, v, "aar") for g, a, v in aars if not os.path.exists(repo_path(g, a, v, "aar"))]
    if not os.path.exists(repo_path(*ANDROID_ALL, "jar")):
        missing.append(ANDROID_ALL + ("jar",))
    fetch(missing)

    shutil.rmtree(os.path.join(OUT, "aars"), ignore_errors=True)
    shutil.rmtree(os.path.join(OUT, "r"), ignore_errors=True)
    res_dirs, packages, manifests = [], [], []
    for g, a, v in aars:
        aar = repo_path(g, a, v, "aar")
        jar = repo_path(g, a, v, "jar")
        if not os.path.exists(jar):
            write_classes_jar(aar, jar)
        dest = os.path.join(OUT, "aars", "%s-%s" % (a, v))
        package, manifest = unpack_resources(aar, dest)
        manifests.append((package, manifest))
        if package != APP_PACKAGE and package not in packages:
            packages.append(package)
        if os.path.isdir(os.path.join(dest, "res")):
            res_dirs.append(os.path.join(dest, "res"))

    stub = android_stub(repo_path(*ANDROID_ALL, "jar"))
    manifest = merged_manifest(manifests)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK, "-I", stub,
           "-J", os.path.join(OUT, "r"), "-F", os.path.join(OUT, "resources.ap_"),
           "--extra-packages", ":".join(packages)]
    app_res = os.path.join(ROOT, "src", "main", "res")
    for d in ([app_res] if os.path.isdir(app_res) else []) + res_dirs:
        cmd += ["-S", d]
    os.makedirs(os.path.join(OUT, "r"), exist_ok=True)
    run(cmd)

    config = os.path.join(OUT, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, os.path.join(OUT, "resources.ap_"), APP_PACKAGE))
    print("prepare: %d AARs, %d R packages" % (len(aars), len(packages) + 1))


if __name__ == "__main__":
    main()
