#!/usr/bin/env bash
# Unpacks the project's AAR dependencies, compiles Android resources with aapt (v1)
# and writes the R classes, the resource APK and Robolectric's test_config.properties.
# Inputs (written by maven-dependency-plugin:build-classpath):
#   target/aar-main.txt  compile-scope AAR paths, ':'-separated
#   target/aar-all.txt   every AAR incl. test scope (e.g. androidx.test:monitor)
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/aapt
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res=(-S src/main/res)   # app first: with aapt v1 the first -S wins
pkgs=()
n=0
unpack() {  # $1 = aar file, $2 = where its classes go
  n=$((n + 1))
  local d=$T/aar/$n-$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  AAR_DIR=$d
}

main=$(tr ':' '\n' < "$T/aar-main.txt")
for aar in $main; do
  unpack "$aar" "$T/classes"
  [ -n "$(ls -A "$AAR_DIR/res" 2>/dev/null)" ] && res+=(-S "$AAR_DIR/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -1)
  # an R class is needed for each library whose classes use <pkg>.R
  if [ -f "$AAR_DIR/classes.jar" ] &&
     [ "$(unzip -p "$AAR_DIR/classes.jar" | grep -acF "${pkg//.//}/R\$")" -gt 0 ]; then
    pkgs+=("$pkg")
  fi
done
for aar in $(tr ':' '\n' < "$T/aar-all.txt"); do   # test-only AARs: classes only
  grep -qxF "$aar" <<< "$main" || unpack "$aar" "$T/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
PROPS
