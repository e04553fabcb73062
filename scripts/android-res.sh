#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path and makes the R classes with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=()
for aar in "$t"/aar/*.aar; do
  dir="$t/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$t/classes" -x "META-INF/*" || [ $? -eq 11 ]; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done
extra=com.lanmetro.base.ui:com.lanmetro.base.wrapper:com.lanmetro.common.library:com.zendavel.qtshttp
extra=$extra:android.support.v7.appcompat:android.support.design:android.support.v7.preference
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/res.ap_" --custom-package com.zendavel.qmanager \
  --extra-packages "$extra"
# the tree holds its own Manifest class; the one aapt writes from the permissions is not wanted
find "$t/generated-sources/r" -name Manifest.java -delete
