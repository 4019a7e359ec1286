#!/bin/sh
# Android part of the Maven build (pom.xml runs it in generate-sources):
#   1. unpacks every AAR listed in <build dir>/aar.classpath into <build dir>/aar/NN-name/
#   2. copies the AARs' classes (classes.jar, libs/*.jar) into <build dir>/classes, so that
#      javac and surefire see them (Maven puts no AAR on a class path)
#   3. compiles src/main/res plus every AAR's res/ with aapt (v1) into
#      <build dir>/resources.ap_ (for Robolectric) and writes R.java for the app package and
#      for every AAR package that has resources to <build dir>/generated-sources/r
#
#   usage: build-res.sh <project dir> <build dir> <aapt> <framework-res.apk> <jar tool>
#   needs: apt-get install aapt android-framework-res   (unzip is used when present)
set -eu

base=$1 target=$2 aapt=$3 framework=$4 jartool=$5
aars=$target/aar
gen=$target/generated-sources/r
classes=$target/classes

command -v "$aapt" >/dev/null 2>&1 ||
  { echo "build-res.sh: no '$aapt': apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] ||
  { echo "build-res.sh: no $framework: apt-get install android-framework-res" >&2; exit 1; }

if command -v unzip >/dev/null 2>&1; then
  extract() { mkdir -p "$2" && unzip -qo "$1" -d "$2"; }
else
  extract() { mkdir -p "$2" && (cd "$2" && "$jartool" xf "$1"); }
fi

rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$classes"

# 1 + 2. The file lists absolute paths separated by ':' in Maven's resolution order
# (declared dependencies first), which is also the resource priority order below.
# The NN- prefix keeps that order and keeps same-named AARs apart
# (android.arch.core:runtime and android.arch.lifecycle:runtime are both runtime-1.1.1.aar).
n=0
old_ifs=$IFS
IFS=:
for aar in $(cat "$target/aar.classpath"); do
  IFS=$old_ifs
  n=$((n + 1))
  dir=$aars/$(printf '%02d' $n)-$(basename "$aar" .aar)
  extract "$aar" "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$classes"
  done
  IFS=:
done
IFS=$old_ifs

# 3. aapt. The first -S wins on conflicts: the app's own res/ first, then the AARs in order.
set -- package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -J "$gen" \
  -F "$target/resources.ap_" \
  -S "$base/src/main/res"
[ -d "$base/src/main/assets" ] && set -- "$@" -A "$base/src/main/assets"

pkgs=""
for dir in "$aars"/*/; do
  has_res=no
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    has_res=yes
    set -- "$@" -S "${dir}res"
  fi
  if [ -d "${dir}assets" ] && [ -n "$(ls -A "${dir}assets")" ]; then
    set -- "$@" -A "${dir}assets"
  fi
  # an AAR whose classes use their own R class (non-empty R.txt) needs <its package>.R
  if [ $has_res = yes ] || [ -s "${dir}R.txt" ]; then
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)"
  fi
done
extra=$(printf '%s\n' $pkgs | sort -u | paste -s -d : -)
[ -n "$extra" ] && set -- "$@" --extra-packages "$extra"

exec "$aapt" "$@"
