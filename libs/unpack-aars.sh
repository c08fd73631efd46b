#!/usr/bin/env bash
# Unpacks each AAR in TARGET/aar-files into TARGET/aars/NAME (classes, res, manifest) and merges
# its classes.jar and libs/*.jar into TARGET/classes, which the app then has on its class path.
set -euo pipefail
shopt -s nullglob
target=$1
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        (cd "$target/classes" && jar xf "$jar")
    done
done
