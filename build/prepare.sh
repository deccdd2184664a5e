#!/usr/bin/env bash
# Android part of the Maven build (exec-maven-plugin, generate-sources). Needs aapt and
# android-framework-res (Debian). Safe to re-run; `mvn clean` starts it afresh.
#  1. unzip each AAR that copy-dependencies put in target/aar; its classes.jar and libs/*.jar
#     go into target/classes (javac, kotlinc and surefire see them there).
#  2. aapt v1: src/main/res + every library's res (not the old com.android.support ones, whose
#     attrs clash with Material's; their packages still get an R) -> target/resources.ap_ and
#     R.java for the app and every library package in target/generated-sources/r.
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD T=$ROOT/target APP_PKG=com.melrino.simcardinfo
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "prepare.sh: needs aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -d "$T/aar" ] || { echo "prepare.sh: no $T/aar (run through mvn)" >&2; exit 1; }

UNP=$T/aar-unpacked GEN=$T/generated-sources/r ASSETS=$T/merged-assets
mkdir -p "$UNP" "$T/classes" "$GEN" "$T/test-classes/com/android/tools"
res_args=() pkgs=()
if [ -d src/main/res ]; then res_args+=(-S src/main/res); fi
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar) d=$UNP/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    chmod -R u+rwX "$d"
    touch "$d/.done"
  fi
  if [ ! -f "$T/classes/.aar-$name" ]; then
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
    done
    touch "$T/classes/.aar-$name"
  fi
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then pkgs+=("$pkg"); fi
  case "$name" in com.android.support.*) continue ;; esac
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
done
chmod -R u+rwX "$T/classes"

# Assets: the app's, then the libraries'.
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for a in "$UNP"/*/assets src/main/assets; do if [ -d "$a" ]; then cp -r "$a"/. "$ASSETS"/; fi; done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A "$ASSETS" -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "prepare.sh: R for $APP_PKG and ${#pkgs[@]} library packages in $GEN"
