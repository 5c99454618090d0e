#!/usr/bin/env bash
# Compiles the given sources (files or folders) against the build's class path, with src/main/java,
# stubs/ and the generated R on the source path, into a temporary folder; prints javac's errors.
root=$(cd "$(dirname "$0")/.." && pwd)
cp=$(cat "$root/build/app/target/classpath.txt")
out=$(mktemp -d)
files=$(for a in "$@"; do if [ -d "$a" ]; then find "$a" -name '*.java'; else echo "$a"; fi; done)
javac -nowarn -source 11 -target 11 -encoding UTF-8 -proc:none -Xmaxerrs 5000 -d "$out" -cp "$cp" \
  -sourcepath "$root/build/app/target/generated-sources/r:$root/src/main/java:$root/stubs" $files 2>&1 | grep -v '^Note:'
rm -rf "$out"
