#!/usr/bin/env bash
# Run by Maven (pom.xml, phase initialize) after the AARs are copied to target/aar: unpacks each
# under target/aar/<name>/, puts their classes.jar files into target/classes (so they are on the compile and test class
# path with the app's own classes), then lets aapt make R for the app
# and for every library package, and the resource package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/assets"
for aar in "$t"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
done
for jar in "$t"/aar/*/classes.jar; do
  (cd "$t/classes" && jar xf "../../$jar")
done
rm -rf "$t/classes/META-INF"

args=(-S src/main/res)
packages=()
for dir in "$t"/aar/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/assets/"
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$t/assets/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${args[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
