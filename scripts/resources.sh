#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AARs that
# maven-dependency-plugin copied to target/aar into target/classes, and has Debian's aapt make
# R.java (for the app, ultra-ptr, recyclerview and Fresco's drawee) and the resource package
# Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  out="$t/aar-x/$name"
  if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
    rm -rf "$out" && mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
  fi
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # an umbrella AAR holds an empty classes.jar: unzip exits 11 there
    unzip -q -o "$jar" -x 'META-INF/*' -d "$t/classes" || [ $? -eq 11 ]
  done
done
res() { ls -d "$t"/aar-x/"$1"*/res; }
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -A src/main/assets \
  -S src/main/res -S "$(res in.srain.cube.ultra-ptr)" -S "$(res com.android.support.recyclerview-v7)" -S "$(res com.facebook.fresco.drawee)" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" \
  --extra-packages in.srain.cube.views.ptr:android.support.v7.recyclerview:com.facebook.drawee \
  -F "$t/resources.ap_"
