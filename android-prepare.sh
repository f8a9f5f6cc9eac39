#!/usr/bin/env bash
# Build step run by Maven in generate-sources (exec-maven-plugin): unpacks the AAR and apklib
# dependencies that maven-dependency-plugin copied to target/deps, puts their classes on the class
# path (target/classes, test-only ones in target/test-classes), links the app's and the libraries'
# resources with Debian's aapt into target/android/resources.ap_ and writes R.java for the app and
# for each library package whose R its bytecode uses. Robolectric finds the result through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r" "$t/apklib-src"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/apklib-src" "$t/android"

res_args=(-S src/main/res)
packages=""
for f in "$t"/deps/main/*.aar "$t"/deps/test/*.aar; do
  n=$(basename "$f" .aar)
  out=$t/classes
  [ -e "$t/deps/main/$n.aar" ] || out=$t/test-classes
  [ -e "$t/aar/$n" ] && continue
  mkdir -p "$t/aar/$n"
  unzip -qo "$f" -d "$t/aar/$n"
  for j in "$t/aar/$n/classes.jar" "$t/aar/$n"/libs/*.jar; do
    [ -e "$j" ] || continue
    unzip -qo "$j" -d "$out"
    [ "$out" = "$t/classes" ] || continue
    packages+=" $(unzip -p "$j" '*.class' 2>/dev/null | grep -aoE '[a-z][a-z0-9_]*(/[A-Za-z0-9_]+)*/R\$' | sed 's#/R\$##; s#/#.#g' | sort -u | tr '\n' ' ' || true)"
  done
  # The androidx copies clash with the support library's attributes; their R classes still come from it.
  case "$n" in androidx.*) continue ;; esac
  if [ -d "$t/aar/$n/res" ] && [ -n "$(ls -A "$t/aar/$n/res")" ] && [ "$out" = "$t/classes" ]; then
    res_args+=(-S "$t/aar/$n/res")
  fi
done

for f in "$t"/deps/main/*.apklib; do
  n=$(basename "$f" .apklib)
  mkdir -p "$t/aar/$n"
  unzip -qo "$f" -d "$t/aar/$n"
  mkdir -p "$t/apklib-src/com/viewpagerindicator"
  cp "$t/aar/$n"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$t/apklib-src/com/viewpagerindicator/"
  res_args+=(-S "$t/aar/$n/res")
  packages+=" com.viewpagerindicator"
done

extra=$(echo $packages | tr ' ' '\n' | grep -vxE 'com\.zaldeza\.thespesh|uk\.co\.deanwild\.materialshowcaseview|android' | sort -u | paste -sd: -)
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$fw" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/android/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.zaldeza.thespesh
PROPS
# The unpacked AAR classes belong on the class path that target/classpath.txt lists.
grep -q "$t/classes\$" "$t/classpath.txt" 2>/dev/null || printf ':%s' "$t/classes" >> "$t/classpath.txt"
