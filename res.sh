#!/bin/sh
# Links the app's resources with those of the unpacked AARs (target/aar/*) using Debian's aapt:
# writes R (target/generated-sources/r) and the resource package target/app.ap_ that Robolectric loads.
set -e
S=""; P="com.migucloud.videoconference:com.zego.docsdk:com.zego.zegodocumentplugin"
for d in target/aar/*/; do
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p target/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.ap_ \
  --custom-package com.zego.videoconference --extra-packages "$P"
