#!/bin/bash
# What AGP would do before a local unit test, done with Debian's aapt (v1):
#  1. unpack each .aar that maven-dependency-plugin copied to target/aar-files/ into target/aars/<artifactId>-<version>/
#     (the pom then points each aar dependency at its classes.jar; jars bundled in libs/ are merged into it)
#  2. generate R.java for the app package and for every aar's package into target/generated-sources/r,
#     and link the binary resource table + manifest into target/resources.ap_
#  3. write com/android/tools/test_config.properties (Robolectric's build-system API) into target/test-classes
# usage: aar-prep.sh <target dir> <dir holding AndroidManifest.xml and res/> <java home>
set -euo pipefail
T=$1; SRC=$2; JDK=$3
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC/AndroidManifest.xml" | head -1)
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
pkgs=(); res=()
[ -d "$SRC/res" ] && res+=(-S "$SRC/res")
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    mkdir -p "$d/libs-x" && unzip -q -o "$j" -d "$d/libs-x" && rm -f "$d/libs-x/META-INF/MANIFEST.MF"
    "$JDK/bin/jar" --update --file "$d/classes.jar" -C "$d/libs-x" .
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt v1 knows neither aapt2's <id name=".."/> shorthand nor android:lStar (API 31; framework-res is API 29)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M "$SRC/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$SRC/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
