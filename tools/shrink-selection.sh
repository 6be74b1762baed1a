#!/usr/bin/env bash
# Grow build/exclude-sources.txt until the current selection compiles:
# run `mvn compile`, add every file that kotlinc or javac reports an error in, repeat.
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
for i in $(seq 1 ${1:-10}); do
  mvn -B -q compile > target/shrink.log 2>&1 && { echo "round $i: selection compiles"; exit 0; }
  new=$(grep -oE '^\[ERROR\] (file://)?/[^:]+/selected-src/[^:]+\.(kt|java)' target/shrink.log \
        | sed -E 's#.*/selected-src/##' | sort -u \
        | grep -vxF -f <(sed -E 's/[[:space:]]*#.*$//' build/exclude-sources.txt | grep -v '^$') || true)
  [ -z "$new" ] && { echo "round $i: build fails outside the sources (see target/shrink.log)"; exit 1; }
  echo "round $i: excluding $(echo "$new" | wc -l) more files"
  echo "$new" | sed 's/$/  # not compiling yet: see target\/shrink.log/' >> build/exclude-sources.txt
done
exit 1
