#!/usr/bin/env bash
# Joins the AARs that Maven copied into the build: their classes go to the class paths and their
# resources are linked with the app's by aapt. Args: the target dir, the dir for generated R sources.
set -euo pipefail
target=$1 gen=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
unpack() { # aar dir, unpack dir, classes dir
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$2/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
    done
  done
}
unpack "$target/aar-main" "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/aar-test-unpacked" "$target/test-classes"

res=() packages=()
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F "$target/resources.ap_"
# The committed R.java is the app's R; aapt's copy of it is dropped.
rm -f "$gen/com/galrivia/translatecnko/R.java"
