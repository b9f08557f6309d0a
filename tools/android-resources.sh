#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources); not meant to be run by hand.
# Usage: android-resources.sh BASEDIR TARGET_DIR FRAMEWORK_RES_APK
#
# 1. unzips every AAR that maven-dependency-plugin copied to TARGET/aar/{main,test};
# 2. puts each AAR's classes.jar (+ libs/*.jar) into TARGET/classes (main) or
#    TARGET/test-classes (test-only AARs such as androidx.test:monitor), so they are on
#    javac's and surefire's class path;
# 3. runs aapt (v1) over the app's res/ plus every AAR's res/ to write R.java for the app
#    and for each library package, and the resources APK that Robolectric reads.
set -euo pipefail

basedir=$1
target=$2
framework_res=$3
aapt=${AAPT:-aapt}

command -v "$aapt" >/dev/null || { echo "error: '$aapt' not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "error: $framework_res missing (apt-get install android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "error: unzip not found (apt-get install unzip)" >&2; exit 1; }

manifest=$basedir/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
apk=$target/robolectric/resources.ap_
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$(dirname "$apk")"

res_args=(-S "$basedir/src/main/res")
packages=()

explode() { # $1 = main|test, $2 = class output dir
  local aar dir jar pkg
  shopt -s nullglob
  for aar in "$target/aar/$1"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2"; fi
    done
    if [ "$1" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
        res_args+=(-S "$dir/res")
      fi
      # a library whose R.txt is non-empty has code that reads its own <package>.R at run time
      if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
        if [ -n "$pkg" ]; then packages+=("$pkg"); fi
      fi
    fi
  done
  shopt -u nullglob
}

explode main "$target/classes"
explode test "$target/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)

rm -rf "$gen"
mkdir -p "$gen"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; R.java for $app_pkg and ${extra//:/ }; ${apk#$basedir/}"
"$aapt" package -f -m \
  -M "$manifest" \
  -I "$framework_res" \
  "${res_args[@]}" \
  --auto-add-overlay \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$apk"

# The app's Manifest class (permission constants) is checked in with its sources; aapt's copy of it
# would be a duplicate class.
rm -f "$gen/${app_pkg//.//}/Manifest.java"
