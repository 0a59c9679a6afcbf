#!/usr/bin/env bash
# Copies src/main/java to target/staged-src, leaving out the files (paths below src/main/java)
# that the pom's build.pending property lists: those stay out of the build.
# usage: stage-sources.sh <basedir> "<pending paths, whitespace separated>"
set -euo pipefail
basedir=$(cd "$1" && pwd)
staged=$basedir/target/staged-src
rm -rf "$staged"
mkdir -p "$staged"
cp -r "$basedir/src/main/java/." "$staged/"
for f in ${2:-}; do
  if [ ! -e "$staged/$f" ]; then echo "stage-sources: no such file: $f" >&2; exit 1; fi
  rm -rf "${staged:?}/$f"
done
