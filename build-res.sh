#!/usr/bin/env bash
# Unzips the library AARs onto the class path and links the resources with Debian's aapt,
# generating R for the app, for cn.zenrevik.jx and for every AAR that has resources.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p "$T/classes" "$T/generated-sources/r"
res_args=()
pkgs="cn.zenrevik.jx"
for aar in "$T"/aar/*.aar "$T"/aar/*.aar.test; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar"); name=${name%.test}; name=${name%.aar}
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  case "$aar" in *.test) continue;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$pkg"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk
