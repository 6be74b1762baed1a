#!/usr/bin/env bash
# Builds the stand-in for the native Opus library (yino_opus_jni.c) against Debian's libopus.
# Usage: build.sh JAVA_HOME OUT_DIR  ->  OUT_DIR/libyino_opus_jni.so (x86-64 and arm64 alike)
set -euo pipefail
java_home="$1"; out="$2"
src="$(dirname "$0")/yino_opus_jni.c"
mkdir -p "$out"
[ "$out/libyino_opus_jni.so" -nt "$src" ] && exit 0
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$out/libyino_opus_jni.so" "$src" -lopus
