#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries copied to target/aars,
# puts their classes on the class path, and runs Debian's aapt to make R for the app and each library.
set -euo pipefail
T=target; A=$T/aars; U=$T/aar-unpacked; GEN=$T/generated-sources/r
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$U" "$GEN"; mkdir -p "$U" "$GEN" $T/classes
resargs=(); pkgs=()
for aar in "$A"/*.aar; do
  d=$U/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    # aapt 1 fixes: no format on android: attrs in styleables; <id> tags as items.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    resargs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# aapt 1 can't forward-reference ids: declare every @id used in any res folder.
ids=$U/_ids/res/values; mkdir -p "$ids"
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$U"/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${resargs[@]}" -S "$U/_ids/res" -I "$FRAMEWORK" -J "$GEN" \
  -F $T/resources.ap_ --extra-packages "$extra"
