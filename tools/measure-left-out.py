#!/usr/bin/env python3
"""Which left-out Kotlin (or, with --java, Java) files compile unchanged against the build?

usage: python3 tools/measure-left-out.py [--kinds nothing,comes,other] [--skip GLOB]... [--rounds N] [--java]
Compiles the build (build/exclude-sources.txt) with every left-out Kotlin file of the chosen kinds
added at once (kinds as tools/count-selection.py names them: "nothing" = nothing calls it,
"comes" = comes in with a feature's screens, "repeat", "decompiled", "library", "other"), reads
which of them kotlinc reports errors in, drops those and compiles again, until the rest compiles
(kotlinc, then javac). Files given by --skip (fnmatch patterns relative to src/main/java) stay out.
Writes /tmp/measure-left-out-CHECKOUT[-java]/: round-N.log (Maven output), errors.tsv (file, round, first
errors), compiles.txt (the files that compiled unchanged together), built-errors.txt (errors the
additions caused in built files: name clashes). Runs `mvn -B -o clean` first and last.
"""
import argparse, fnmatch, os, re, subprocess, sys

ap = argparse.ArgumentParser()
ap.add_argument("--kinds", default="nothing,comes,other")
ap.add_argument("--skip", action="append", default=[])
ap.add_argument("--rounds", type=int, default=8)
ap.add_argument("--java", action="store_true", help="measure the left-out Java files instead of the Kotlin ones")
args = ap.parse_args()
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
out = "/tmp/measure-left-out-" + os.path.basename(os.getcwd()) + ("-java" if args.java else "")  # outside target/: each round cleans
KINDS = [("repeat", "repeat"), ("continuation of", "repeat"), ("lambdas of", "repeat"),
         ("decompiled dispatcher", "repeat"), ("restart lambda", "repeat"), ("$switchmap$", "repeat"),
         ("another version", "repeat"), ("decompiled form of", "decompiled"), ("library cop", "library"),
         ("comes in with", "comes"), ("nothing", "nothing")]

def kind(reason):
    found = sorted((reason.lower().find(m), k) for m, k in KINDS if m in reason.lower())
    return found[0][1] if found else "other"

lines = open("build/exclude-sources.txt").read().splitlines()
want = set(args.kinds.split(","))
candidates = {}  # path -> line index
for i, line in enumerate(lines):
    pattern, _, reason = line.partition("#")
    p = pattern.strip()
    if not p or "*" in p or not p.endswith(".java" if args.java else ".kt") or not os.path.exists("src/main/java/" + p):
        continue
    if kind(reason) in want and not any(fnmatch.fnmatch("/" + p, "/" + s.lstrip("/")) or fnmatch.fnmatch(p, s) for s in args.skip):
        candidates[p] = i

def compile_with(added, n):
    with open(out + "/exclude.txt", "w") as f:
        f.write("\n".join(l for i, l in enumerate(lines) if i not in {candidates[a] for a in added}) + "\n")
    subprocess.run(["mvn", "-B", "-o", "-q", "clean"], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    log = f"{out}/round-{n}.log"
    with open(log, "w") as f:
        rc = subprocess.run(["mvn", "-B", "-o", "compile", "-Dsrc.exclude.file=" + os.path.abspath(out + "/exclude.txt")],
                            stdout=f, stderr=subprocess.STDOUT).returncode
    errs = {}
    cur = None
    for line in open(log, errors="replace"):
        if "Failed to execute goal" in line:
            break
        m = re.match(r"^\[ERROR\] (?:file://)?(\S+?/selected-src/(\S+?\.(?:kt|java))):\[?(\d+)[:,](\d+)\]?:? (.*)$", line)
        if m:
            errs.setdefault(m.group(2), []).append(f"{m.group(3)}:{m.group(4)} {m.group(5).strip()}")
    return rc, errs, log

os.makedirs(out, exist_ok=True)
added = set(candidates)
print(f"{len(added)} candidates")
bad_rows, built_errors = [], []
for n in range(1, args.rounds + 1):
    rc, errs, log = compile_with(added, n)
    in_added = {f: e for f, e in errs.items() if f in added}
    other = {f: e for f, e in errs.items() if f not in added}
    print(f"round {n}: rc={rc}, {len(added)} added, errors in {len(in_added)} of them and {len(other)} built files")
    for f, e in sorted(other.items()):
        built_errors += [f"round {n}\t{f}\t{x}" for x in e[:5]]
    if rc == 0:
        break
    if not in_added:
        print(f"round {n}: errors outside the added files only; see {log}")
        break
    for f, e in sorted(in_added.items()):
        bad_rows.append(f"{f}\t{n}\t" + " | ".join(e[:3]))
    added -= set(in_added)
with open(out + "/errors.tsv", "w") as f:
    f.write("\n".join(bad_rows) + "\n")
with open(out + "/compiles.txt", "w") as f:
    f.write("\n".join(sorted(added)) + "\n")
with open(out + "/built-errors.txt", "w") as f:
    f.write("\n".join(built_errors) + "\n")
subprocess.run(["mvn", "-B", "-o", "-q", "clean"], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
print(f"{len(added)} compile unchanged (rc={rc}) -> {out}/compiles.txt; errors -> {out}/errors.tsv")
sys.exit(0 if rc == 0 else 1)
