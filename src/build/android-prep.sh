#!/usr/bin/env bash
# android-prep.sh TARGET MANIFEST RES FRAMEWORK_APK [ASSETS]
# Unzips the AARs' classes into the class path and has Debian's aapt make R.java and the resource package.
set -euo pipefail
target=$1 manifest=$2 res=$3 framework=$4 assets=${5:-}
explode() { mkdir -p "$2"; for f in "$1"/*.aar; do [ -e "$f" ] || continue
    d="$target/aar/$(basename "$f" .aar)"; rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done; }
explode "$target/aars/main" "$target/classes"
explode "$target/aars/test" "$target/test-classes"
args=(package -f -m --auto-add-overlay -M "$manifest" -S "$res")
if [ -n "$assets" ] && [ -d "$assets" ]; then args+=(-A "$assets"); fi
pkgs=()
for f in "$target"/aars/main/*.aar; do [ -e "$f" ] || continue
  d="$target/aar/$(basename "$f" .aar)"
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
if [ ${#pkgs[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
mkdir -p "$target/generated-sources/r"
args+=(-I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_")
echo "aapt ${args[*]}"; exec aapt "${args[@]}"
