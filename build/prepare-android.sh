#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, patches their resources for Debian's aapt and generates R.
set -euo pipefail
base="$1"; target="$2"; framework="$3"
classes="$target/classes"; reslibs="$target/res-libs"; gen="$target/generated-sources/r"
mkdir -p "$classes" "$reslibs" "$gen" "$target/assets"
packages=()
resargs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  work="$target/aar-unpacked/$name"
  rm -rf "$work"; mkdir -p "$work"
  unzip -q -o "$aar" -d "$work"
  for jar in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$classes"
  done
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
    rm -rf "$reslibs/$name"; cp -r "$work/res" "$reslibs/$name"
    find "$reslibs/$name" -name '*.xml' -exec sed -i -E \
      -e 's/ android:lStar="[^"]*"//g' \
      -e 's#<attr name="android:lStar"[^>]*/>##g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    resargs+=(-S "$reslibs/$name")
  fi
  if [ -s "$work/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$work/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  -I "$framework" --min-sdk-version 24 --target-sdk-version 34 \
  ${extra:+--extra-packages "$extra"} -J "$gen" -F "$target/app.ap_"
