#!/usr/bin/env python3
"""Count the first commit's sources in the build and out of it, by the kind of reason.

usage: python3 tools/count-selection.py
A file is in the build when no Ant pattern of build/exclude-sources.txt matches it (as the pom
selects them; build/include-sources.txt is empty); a file out is counted under the first line
whose pattern matches it, by the first kind its reason names.
"""
import os, re, subprocess

first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], capture_output=True,
                       text=True, check=True).stdout.split()[0]
files = [f[len("src/main/java/"):] for f in subprocess.run(
    ["git", "ls-tree", "-r", "--name-only", first, "src/main/java"], capture_output=True,
    text=True, check=True).stdout.split() if f.endswith((".kt", ".java"))]

def ant(p):
    p = p + "**" if p.endswith("/") else p
    r = re.sub(r"\\\*\\\*/", "(?:.*/)?", re.escape(p)).replace(r"\*\*", ".*").replace(r"\*", "[^/]*")
    return re.compile(r"^" + r + r"$")

rules = []
for line in open("build/exclude-sources.txt"):
    pattern, _, reason = line.partition("#")
    if pattern.strip():
        rules.append((ant(pattern.strip()), reason.strip()))
# Each reason counts under the kind it names first (besides "repeat", compiler output: a decompiled
# dispatcher, restart lambda, "continuation of" or "$SwitchMap$" table, and "another version").
KINDS = {"repeat": "repeat", "continuation of": "repeat", "lambdas of": "repeat",
         "decompiled dispatcher": "repeat", "restart lambda": "repeat",
         "$switchmap$": "repeat", "another version": "repeat", "decompiled form of": "decompiled form",
         "library cop": "library copy", "comes in with": "comes in with a feature's screens",
         "nothing": "nothing calls it", "not compiling": "not compiling yet"}
counts = {}
for f in files:
    reason = next((r for rx, r in rules if rx.match(f)), None)
    if not os.path.exists(os.path.join("src/main/java", f)):
        kind = "deleted (an A.2 file whose lines all stand in A)"
    elif reason is None:
        kind = "in the build"
    else:
        found = sorted((reason.lower().find(m), k) for m, k in KINDS.items() if m in reason.lower())
        kind = found[0][1] if found else "other: " + reason[:50]
    counts[kind] = counts.get(kind, 0) + 1
print("first-commit sources:", len(files))
for kind, n in sorted(counts.items(), key=lambda kv: -kv[1]):
    print("%6d  %s" % (n, kind))
