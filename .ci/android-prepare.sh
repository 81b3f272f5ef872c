#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven fetched (classes into the class path, res/ for aapt)
# and runs Debian's aapt to make R and the resource package that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for f in $(find "$aar/repo" -name '*.aar' | sort); do
  rel=${f#"$aar/repo/"}
  dir=$aar/$(dirname "$rel" | tr / .)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$f" -d "$dir"
    out=$target/classes
    case "$f" in */androidx/test/*) out=$target/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; fi
  fi
done
res=()
for lib in design appcompat-v7 recyclerview-v7 cardview-v7 transition coordinatorlayout support-media-compat support-compat; do
  d=$(ls -d "$aar"/*."$lib".28.0.0/res 2>/dev/null || true)
  [ -n "$d" ] && res+=(-S "$d")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" \
  -J "$target/generated-sources/r" \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview \
  -F "$target/resources.ap_"
