"""Puts each AAR's classes into target/classes and builds the resources with Debian's aapt:
R classes for the app and every library, and the resource apk that Robolectric loads.
Library res/ folders, written for aapt2, are copied and rewritten so that aapt (v1) reads them."""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
CLASSES, LIBRES, GEN = f"{T}/classes", f"{T}/libres", f"{T}/generated-sources/r"

def rewrite(text, layout):
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]*)">(-?[\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    if layout:
        text = text.replace('"@id/', '"@+id/')
    return text

packages, res_dirs, macros = [], [], {}
for aar in sorted(glob.glob(f"{T}/aars/*.aar")):
    lib = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(lib)
    jar = f"{lib}/classes.jar"
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            z.extractall(CLASSES, [n for n in z.namelist() if not n.endswith("MANIFEST.MF")])
    manifest = f"{lib}/AndroidManifest.xml"
    if os.path.exists(manifest):
        m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
    if not os.path.isdir(f"{lib}/res"):
        continue
    out = f"{LIBRES}/{os.path.basename(lib)}"
    shutil.rmtree(out, ignore_errors=True)
    for src in glob.glob(f"{lib}/res/*/*"):
        folder = os.path.basename(os.path.dirname(src))
        v = re.search(r"-v(\d+)", folder)
        if v and int(v.group(1)) >= 30:
            continue
        dst = f"{out}/{folder}/{os.path.basename(src)}"
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        if src.endswith(".xml"):
            text = open(src, encoding="utf-8").read()
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            open(dst, "w", encoding="utf-8").write(rewrite(text, folder.startswith("layout")))
        else:
            shutil.copy(src, dst)
    if os.path.isdir(out):
        res_dirs.append(out)

for path in glob.glob(f"{LIBRES}/*/*/*.xml"):
    text = open(path, encoding="utf-8").read()
    if "@macro/" in text:
        open(path, "w", encoding="utf-8").write(re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text))

shutil.rmtree(GEN, ignore_errors=True)
os.makedirs(GEN)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--extra-packages", ":".join(packages),
       "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-A", "src/main/assets", "-I", FRAMEWORK, "-J", GEN, "-F", f"{T}/resources.ap_"]
subprocess.run(cmd, check=True)
subprocess.run(["javac", "-nowarn", "-d", CLASSES] + glob.glob(f"{GEN}/**/R.java", recursive=True), check=True)

os.makedirs(f"{CLASSES}/com/android/tools", exist_ok=True)
with open(f"{CLASSES}/com/android/tools/test_config.properties", "w") as f:
    f.write(f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
            f"android_resource_apk={os.path.abspath(T + '/resources.ap_')}\n"
            "android_custom_package=com.solvora.qr.ewmssx\n")
