#!/usr/bin/env bash
# Runs at generate-sources (see pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, compiles the app's and the AARs' resources with Debian's aapt, compiles the R classes
# into target/classes and writes the config that Robolectric reads from the test classpath.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools

# 1. unpack each AAR once: its classes reach javac and the tests through target/classes
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
  touch "$dir/.done"
done
rm -f $T/classes/META-INF/MANIFEST.MF

# 2. resources: the app's own, then every AAR's, with an R for the app and for each AAR package
stamp=$( (find src/main/res src/main/assets src/main/AndroidManifest.xml -type f -printf '%p %s %T@\n' 2>/dev/null
  ls $T/aars) | sort | md5sum | cut -d' ' -f1)
if [ "$(cat $T/aapt.stamp 2>/dev/null)" != "$stamp" ]; then
  res=() pkgs=()
  for dir in $T/aar/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); pkgs+=("$pkg")
    elif [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then pkgs+=("$pkg"); fi
  done
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $T/r-gen $T/generated-sources/r; mkdir -p $T/r-gen $T/generated-sources/r/com/lanvolin/sportslive
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I $FRAMEWORK --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $T/r-gen -F $T/resources.ap_
  # the app's R is a source root, so that javac recompiles the app when an id changes; the
  # libraries' R classes are compiled here once
  mv $T/r-gen/com/lanvolin/sportslive/R.java $T/generated-sources/r/com/lanvolin/sportslive/
  find $T/r-gen -name R.java > $T/r-sources.txt
  javac -nowarn -d $T/classes @$T/r-sources.txt
  echo "$stamp" > $T/aapt.stamp
fi

# 3. what Robolectric reads to load the app's manifest and resources
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanvolin.sportslive
PROPS
