#!/usr/bin/env bash
# Builds the skin packages the music-service stand-in serves (/media/skin/<id>.skin) from the
# folders beside this script, into stubs/src/main/resources/cn/zenrevik/standin/music/.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$here/../resources/cn/zenrevik/standin/music
for d in "$here"/skin_*/; do
  name=$(basename "$d")
  aapt package -f -M "$d/AndroidManifest.xml" -S "$d/res" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/$name.skin"
done
