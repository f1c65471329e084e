#!/usr/bin/env python3
"""Baut die Android-Ressourcen der App mit Debians aapt (v1) und legt die Klassen der AARs bereit.

Maven ruft das Skript in der Phase generate-sources auf:  ressourcen.py <projekt> <target>
- entpackt jede AAR aus target/aar/main (classes.jar und libs/*.jar nach target/classes) und
  jede nur für Tests gebrauchte AAR aus target/aar/test (nach target/test-classes),
- passt die res/-Ordner der Bibliotheken an das an, was aapt v1 lesen kann,
- erzeugt target/resources.ap_ (lädt Robolectric) und die R-Klassen der Bibliotheken in
  target/generated-sources/r; R.java der App und von androidx.recyclerview liegen in src/main/java.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
API = 29  # API-Stufe von framework-res.apk


def entpacke(aar, ordner, klassen):
    """Entpackt die AAR nach ordner und die Klassen ihrer Jars nach klassen."""
    shutil.rmtree(ordner, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(ordner)
    os.makedirs(klassen, exist_ok=True)
    for jar in [os.path.join(ordner, "classes.jar")] + glob.glob(os.path.join(ordner, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as j:
                j.extractall(klassen, [n for n in j.namelist() if not n.startswith("META-INF/")])


def makros(res):
    """Sammelt die <macro>-Werte (material), die aapt v1 nicht kennt."""
    werte = {}
    for datei in glob.glob(os.path.join(res, "values*", "*.xml")):
        for name, wert in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(datei, encoding="utf-8").read()):
            werte[name] = wert.strip()
    return werte


def passe_an(res, makro):
    """Schreibt die Ressourcen einer Bibliothek so um, dass aapt v1 sie annimmt."""
    for ordner in glob.glob(os.path.join(res, "*")):
        stufe = re.search(r"-v(\d+)$", os.path.basename(ordner))
        if stufe and int(stufe.group(1)) > API:
            shutil.rmtree(ordner)
    for datei in glob.glob(os.path.join(res, "*", "*.xml")):
        text = alt = open(datei, encoding="utf-8").read()
        text = re.sub(r'@macro/([\w.]+)', lambda m: makro[m.group(1)], text)
        if "/values" in datei:
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
            text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
        else:
            text = text.replace('"@id/', '"@+id/')
        if text != alt:
            open(datei, "w", encoding="utf-8").write(text)


def main():
    projekt, target = sys.argv[1], sys.argv[2]
    aar = os.path.join(target, "aar")
    gen = os.path.join(target, "generated-sources", "r")
    haupt = sorted(glob.glob(os.path.join(aar, "main", "*.aar")))
    namen = {os.path.basename(a) for a in haupt}
    for a in sorted(glob.glob(os.path.join(aar, "test", "*.aar"))):
        if os.path.basename(a) not in namen:
            entpacke(a, os.path.join(aar, "entpackt", os.path.basename(a)), os.path.join(target, "test-classes"))

    ressourcen, pakete = [], []
    for a in haupt:
        ordner = os.path.join(aar, "entpackt", os.path.basename(a))
        entpacke(a, ordner, os.path.join(target, "classes"))
        paket = re.search(r'package="([^"]+)"', open(os.path.join(ordner, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
        if os.path.isdir(os.path.join(ordner, "res")):
            ressourcen.append(os.path.join(ordner, "res"))
        if paket not in pakete and os.path.getsize(os.path.join(ordner, "R.txt")) > 0:
            pakete.append(paket)
    makro = {}
    for res in ressourcen:
        makro.update(makros(res))
    for res in ressourcen:
        passe_an(res, makro)

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(os.path.join(target, "assets"), exist_ok=True)
    befehl = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
              "-M", os.path.join(projekt, "src", "main", "AndroidManifest.xml"),
              "-S", os.path.join(projekt, "src", "main", "res")]
    for res in ressourcen:
        befehl += ["-S", res]
    befehl += ["-I", FRAMEWORK, "-F", os.path.join(target, "resources.ap_"), "-m", "-J", gen,
               "--extra-packages", ":".join(pakete)]
    subprocess.run(befehl, check=True)

    # Diese beiden R-Klassen liegen mit festen IDs in src/main/java
    os.remove(os.path.join(gen, "com", "ralterel", "pfeoplayer", "R.java"))
    os.remove(os.path.join(gen, "androidx", "recyclerview", "R.java"))
    # aapt v1 kennt android:lStar nicht; androidx.core liest den Index unter diesem Namen
    for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        text = open(r, encoding="utf-8").read()
        if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
            text = re.sub(r"(public static final int ColorStateListItem_lStar = \d+;)",
                          r"\1\n        public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;", text)
            open(r, "w", encoding="utf-8").write(text)


if __name__ == "__main__":
    main()
