#!/usr/bin/env python3
"""Flattens the dependency closure of Android (AAR) libraries the way Gradle would, for Maven.

Why: androidx/material POMs are written for Gradle. Maven chokes on them:
  * hard version ranges like [1.7.0] between sibling artifacts -> "Could not resolve version conflict"
  * AAR dependencies listed without <type>aar</type> -> Maven looks for a .jar that does not exist
  * Maven's "nearest wins" picks older versions than Gradle's "highest wins"
  * Kotlin-multiplatform roots (androidx.annotation:annotation:1.6.0, ...) are empty jars; Gradle
    follows their .module file to the -jvm / -android artifact
This tool walks the POMs itself: highest requested version wins, compile+runtime scopes, no optional,
per-path exclusions, a POM's own <dependencyManagement> taken as Gradle constraints on modules that
are in the graph (that is how androidx keeps e.g. all lifecycle-* on one version), KMP roots
redirected through their .module "available-at". It takes each artifact's type from its <packaging>
and writes one flat <dependency> per artifact, each with a *:* exclusion.
Not handled: SNAPSHOTs, classifiers, open ranges (the lower bound is taken).

POMs and .module files are fetched with Maven itself (mvn dependency:resolve on a scratch POM that
lists them as type=pom / type=module with *:* exclusions), one Maven run per level of the graph.

usage: tools/android-deps.py [--pin G:A:V ...] [--skip G:A ...] [--pom pom.xml] G:A:V [G:A:V ...]
  --pom: replace the lines between "<!-- android-deps:begin" and "<!-- android-deps:end -->" in that file
         (instead of printing)
"""
import argparse
import json
import os
import re
import subprocess
import sys
import tempfile
import xml.etree.ElementTree as ET

REPO = os.environ.get("MAVEN_REPO", os.path.expanduser("~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"


# ---------------------------------------------------------------- versions
def _tokens(v):
    out = []
    for part in re.split(r"[.\-_]", v.lower()):
        for t in re.findall(r"\d+|[a-z]+", part):
            out.append(t)
    return out


_QUAL = {"alpha": -5, "a": -5, "beta": -4, "b": -4, "milestone": -3, "m": -3, "rc": -2, "cr": -2,
         "snapshot": -1, "": 0, "ga": 0, "final": 0, "release": 0, "sp": 1}


def _item(t):
    return (1, int(t)) if t.isdigit() else (0, _QUAL.get(t, 0.5), t)


def vcmp(a, b):
    """Maven-like: 1.1.0 == 1.1 > 1.1.0-rc01 > 1.1.0-beta02 > 1.1.0-alpha01; 1.10 > 1.9."""
    x, y = [_item(t) for t in _tokens(a)], [_item(t) for t in _tokens(b)]
    for i in range(max(len(x), len(y))):
        p = x[i] if i < len(x) else None
        q = y[i] if i < len(y) else None
        if p is None:  # missing counts as 0 against a number, as "release" against a qualifier
            p = (1, 0) if q[0] == 1 else (0, 0, "")
        if q is None:
            q = (1, 0) if p[0] == 1 else (0, 0, "")
        if p[0] != q[0]:  # number beats qualifier at the same position (1.1.1 > 1.1-rc)
            return 1 if p[0] > q[0] else -1
        if p != q:
            return 1 if p > q else -1
    return 0


def vmax(a, b):
    return a if vcmp(a, b) >= 0 else b


def pick_version(spec):
    """'1.2' -> '1.2', '[1.2]' -> '1.2', '[1.2,2)' -> '1.2' (lower bound)."""
    spec = spec.strip()
    m = re.match(r"^[\[(]\s*([^,\])]*)\s*(?:,\s*([^\])]*))?[\])]$", spec)
    if not m:
        return spec
    low = m.group(1).strip()
    return low or (m.group(2) or "").strip()


# ---------------------------------------------------------------- POM access
def pom_path(g, a, v):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.pom")


def module_path(g, a, v):
    return pom_path(g, a, v)[:-len(".pom")] + ".module"


_tried_modules = set()


def fetch(gavs, ext="pom"):
    """Downloads the POMs (and their parents) or the Gradle .module files of the given G:A:V,
    with one Maven run."""
    path = pom_path if ext == "pom" else module_path
    gavs = [x for x in dict.fromkeys(gavs) if not os.path.exists(path(*x))]
    if ext == "module":
        gavs = [x for x in gavs if x not in _tried_modules]
        _tried_modules.update(gavs)
    if not gavs:
        return
    deps = "\n".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{ext}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>pomfetch</artifactId><version>0</version><packaging>pom</packaging>
<dependencies>{deps}</dependencies></project>""")
        r = subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(d, "pom.xml"), "dependency:resolve",
                            "-Dmaven.repo.local=" + REPO],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        if r.returncode != 0 and ext == "pom":
            # fall back to one at a time so that one missing artifact does not hide the others
            for g, a, v in gavs:
                subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom",
                                "-Dtransitive=false", "-Dmaven.repo.local=" + REPO],
                               stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)


def _t(el, name, default=None):
    x = el.find(NS + name) if el is not None else None
    return x.text.strip() if x is not None and x.text else default


_models = {}


def model(g, a, v):
    """Very small effective-model builder: parent chain, properties, dependencyManagement."""
    k = (g, a, v)
    if k in _models:
        return _models[k]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([k])
    if not os.path.exists(p):
        _models[k] = None
        return None
    root = ET.parse(p).getroot()
    if not root.tag.startswith(NS):  # POM without namespace
        for el in root.iter():
            el.tag = NS + el.tag
    props, dm = {}, {}
    par = root.find(NS + "parent")
    if par is not None:
        pm = model(_t(par, "groupId"), _t(par, "artifactId"), _t(par, "version"))
        if pm:
            props.update(pm["props"])
            dm.update(pm["dm"])
    gg = _t(root, "groupId") or (_t(par, "groupId") if par is not None else g)
    vv = _t(root, "version") or (_t(par, "version") if par is not None else v)
    props.update({"project.groupId": gg, "project.version": vv, "pom.version": vv, "version": vv,
                  "project.artifactId": a})
    if par is not None:
        props["project.parent.version"] = _t(par, "version")
        props["project.parent.groupId"] = _t(par, "groupId")
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag[len(NS):]] = (c.text or "").strip()

    def sub(s):
        for _ in range(5):
            if not s or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    own_dm = {}  # Gradle publishes its dependency constraints here (androidx: sibling artifacts)
    dme = root.find(NS + "dependencyManagement/" + NS + "dependencies")
    if dme is not None:
        for d in dme.findall(NS + "dependency"):
            dg, da, dv = sub(_t(d, "groupId")), sub(_t(d, "artifactId")), sub(_t(d, "version"))
            if _t(d, "scope") == "import" and dv:
                bm = model(dg, da, pick_version(dv))
                if bm:
                    for kk, vv2 in bm["dm"].items():
                        dm.setdefault(kk, vv2)
            elif dv:
                dm[(dg, da)] = dv
                own_dm[(dg, da)] = dv
    deps = []
    de = root.find(NS + "dependencies")
    if de is not None:
        for d in de.findall(NS + "dependency"):
            dg, da = sub(_t(d, "groupId")), sub(_t(d, "artifactId"))
            dv = sub(_t(d, "version")) or dm.get((dg, da))
            scope = _t(d, "scope", "compile")
            optional = _t(d, "optional", "false") == "true"
            excl = set()
            ex = d.find(NS + "exclusions")
            if ex is not None:
                for e in ex.findall(NS + "exclusion"):
                    excl.add((sub(_t(e, "groupId")), sub(_t(e, "artifactId"))))
            deps.append(dict(g=dg, a=da, v=dv, type=_t(d, "type"), classifier=_t(d, "classifier"),
                             scope=scope, optional=optional, excl=excl))
    m = dict(packaging=_t(root, "packaging", "jar"), props=props, dm=dm, own_dm=own_dm, deps=deps,
             redirect=kmp_redirect(g, a, v))
    _models[k] = m
    return m


def kmp_redirect(g, a, v):
    """Kotlin-multiplatform roots (androidx.annotation:annotation:1.6.0, collection 1.3+, lifecycle 2.8+,
    ...) publish an empty jar; Gradle follows the .module file's "available-at" to the -android or -jvm
    artifact. Returns that G:A:V, or None."""
    mp = module_path(g, a, v)
    if not os.path.exists(mp):
        return None
    try:
        variants = json.load(open(mp)).get("variants", [])
    except ValueError:
        return None
    best = None
    for var in variants:
        at = var.get("attributes", {})
        if at.get("org.gradle.usage") != "java-runtime" or at.get("org.gradle.category", "library") != "library":
            continue
        rank = {"androidJvm": 0, "jvm": 1}.get(at.get("org.jetbrains.kotlin.platform.type"), 2)
        if best is None or rank < best[0]:
            best = (rank, var)
    if best and "available-at" in best[1]:
        t = best[1]["available-at"]
        return (t["group"], t["module"], t["version"])
    return None


def excluded(g, a, excl):
    return any((eg in ("*", g)) and (ea in ("*", a)) for eg, ea in excl)


# ---------------------------------------------------------------- resolution
def resolve(roots, pins, skips):
    selected = {}  # (g,a) -> version
    for g, a, v in roots:
        selected[(g, a)] = vmax(selected.get((g, a), v), v)
    selected.update(pins)
    for _round in range(50):
        cur = dict(selected)
        seen = set()
        frontier = [((g, a), frozenset()) for g, a, _ in roots]
        while frontier:
            # one Maven run fetches every POM of this level
            fetch([(ga[0], ga[1], cur[ga]) for ga, _ in frontier])
            fetch([(ga[0], ga[1], cur[ga]) for ga, _ in frontier], "module")
            nxt = []
            for ga, excl in frontier:
                if (ga, excl) in seen:
                    continue
                seen.add((ga, excl))
                m = model(ga[0], ga[1], cur[ga])
                if not m:
                    print(f"warning: no POM for {ga[0]}:{ga[1]}:{cur[ga]}", file=sys.stderr)
                    continue
                deps = m["deps"]
                if m["redirect"]:  # KMP root: its only dependency is the platform artifact
                    rg, ra, rv = m["redirect"]
                    deps = [dict(g=rg, a=ra, v=rv, type=None, classifier=None, scope="compile",
                                 optional=False, excl=set())]
                for d in deps:
                    if d["scope"] not in ("compile", "runtime") or d["optional"] or not d["v"]:
                        continue
                    if "${" in d["v"] or "${" in d["g"] or "${" in d["a"]:
                        print(f"warning: unresolved {d['g']}:{d['a']}:{d['v']} in {ga}", file=sys.stderr)
                        continue
                    dga = (d["g"], d["a"])
                    if dga in skips or excluded(d["g"], d["a"], excl):
                        continue
                    v = pins.get(dga) or pick_version(d["v"])
                    cur[dga] = pins.get(dga) or vmax(cur.get(dga, v), v)
                    nxt.append((dga, excl | frozenset(d["excl"])))
            frontier = nxt
        reach = {ga for ga, _ in seen}
        # constraints (the POM's own dependencyManagement) count only for modules in the graph
        for ga in reach:
            m = model(ga[0], ga[1], cur[ga])
            for cga, cv in (m or {}).get("own_dm", {}).items():
                if cga in reach and cga not in pins and "${" not in cv:
                    cur[cga] = vmax(cur[cga], pick_version(cv))
        new = {ga: v for ga, v in cur.items() if ga in reach or ga in pins}
        if new == selected:
            return selected
        selected = new
    sys.exit("android-deps: no fixed point after 50 rounds")


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("roots", nargs="+", help="G:A:V")
    ap.add_argument("--pin", action="append", default=[], help="G:A:V forced version")
    ap.add_argument("--skip", action="append", default=[], help="G:A left out")
    ap.add_argument("--pom", help="pom.xml whose android-deps:begin/end block is replaced")
    args = ap.parse_args()
    roots = [tuple(r.split(":")[:3]) for r in args.roots]
    pins = {tuple(p.split(":")[:2]): p.split(":")[2] for p in args.pin}
    skips = {tuple(s.split(":")[:2]) for s in args.skip}
    sel = resolve(roots, pins, skips)
    out = ["    <!-- android-deps:begin  generated by: tools/android-deps.py "
           + " ".join([f"pin={x}" for x in args.pin] + [f"skip={x}" for x in args.skip] + args.roots)
           + " -->"]
    for (g, a), v in sorted(sel.items()):
        m = model(g, a, v)
        pk = (m or {}).get("packaging", "jar")
        if pk == "pom" or (m or {}).get("redirect"):
            continue
        typ = "<type>aar</type>" if pk == "aar" else ""
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
                   "</dependency>")
    out.append("    <!-- android-deps:end -->")
    if not args.pom:
        print("\n".join(out))
        return
    text = open(args.pom).read()
    m = re.search(r"^[ \t]*<!-- android-deps:begin.*?<!-- android-deps:end -->[ \t]*$", text, re.S | re.M)
    if not m:
        sys.exit(f"{args.pom}: no <!-- android-deps:begin ... --> ... <!-- android-deps:end --> block")
    with open(args.pom, "w") as f:
        f.write(text[:m.start()] + "\n".join(out) + text[m.end():])
    print(f"{args.pom}: {len(out) - 2} dependencies written", file=sys.stderr)


if __name__ == "__main__":
    main()
