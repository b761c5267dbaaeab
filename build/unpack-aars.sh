#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their res
# is linked with the app's by Debian's aapt, which writes R for the app and each library, and the
# resource package that Robolectric loads (see test_config.properties).
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar-x/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> form
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# served libraries built against the old support library: their classes, pointed at androidx
glide="${M2_REPO:-$HOME/.m2/repository}/com/github/bumptech/glide/glide/3.7.0/glide-3.7.0.jar"
if [ -f "$glide" ]; then unzip -q -o "$glide" -d "$T/classes" -x 'META-INF/*'; fi
python3 build/jetify.py "$T/classes/com/timehop" "$T/classes/com/bumptech/glide"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=ws.e2m.main
PROPS
