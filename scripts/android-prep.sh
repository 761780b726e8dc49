#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources.
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. unzips their classes.jar + libs/*.jar into target/classes (main) / target/test-classes (test only)
#  3. runs Debian's aapt: app R.java + target/resources.ap_ (+ R.txt)
#  4. writes an R class for each AAR package (fields named in the AAR's R.txt, values from the app's R.txt);
#     AARs without R.txt get a full copy through aapt --extra-packages.  R_MODE=full: --extra-packages for all.
#  5. (app) copies src/main/java less the paths in left-out.txt, and stubs/ less server/, to
#     target/built-src, the app's source folder; writes BuildConfig
# usage: android-prep.sh <project.basedir> <project.build.directory> [all|classes|resources]
#   classes: only step 2 for the main AARs (a module whose output dir holds the AAR classes)
#   resources: steps 1, 3, 4 and test-AAR classes, main AAR classes left out
set -euo pipefail
BASE=$1
OUT=$2
MODE=${3:-all}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
R_MODE=${R_MODE:-trimmed}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-prep.sh: need $AAPT and $FRAMEWORK (apt-get install aapt android-framework-res)" >&2
  exit 1
fi
if command -v unzip >/dev/null; then
  x() { mkdir -p "$2"; unzip -q -o "$1" "${@:3}" -d "$2"; }   # x ZIP DEST [unzip options]
else
  x() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }             # fallback: JDK's jar (keeps META-INF)
fi
shopt -s nullglob

rm -rf "$OUT/aars"
unpack() {  # unpack <dir with *.aar> <class output dir>
  local src=$1 classes=$2 a n d j
  mkdir -p "$classes"
  for a in "$src"/*.aar; do
    n=$(basename "$a" .aar)
    d=$OUT/aars/$n
    [ -d "$d" ] && continue          # test set repeats the main AARs: keep those in main only
    x "$a" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # exit 11 = nothing left after -x (support-v4's classes.jar holds only META-INF)
      if [ -f "$j" ]; then x "$j" "$classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
  done
}
if [ "$MODE" = resources ]; then unpack "$OUT/aar/main" "$OUT/no-classes"; rm -rf "$OUT/no-classes"
else unpack "$OUT/aar/main" "$OUT/classes"; fi
[ "$MODE" = classes ] && exit 0
if [ -d "$OUT/aar/test" ]; then unpack "$OUT/aar/test" "$OUT/test-classes"; fi

SRC=$OUT/built-src
rm -rf "$SRC"
mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' |
  grep -vxF -f <(sed -e 's/[[:space:]]*$//' -e '/^#/d' -e '/^$/d' -e 's|^src/main/java/||' "$BASE/left-out.txt") |
  tar -cf - -T - | tar -xf - -C "$SRC")
(cd "$BASE/stubs" && find . -path ./server -prune -o -type f \( -name '*.java' -o -name '*.kt' \) -print | tar -cf - -T - | tar -xf - -C "$SRC")

RDIR=$OUT/generated-sources/r
rm -rf "$RDIR" "$OUT/r-txt"
mkdir -p "$RDIR" "$OUT/r-txt"
args=(package -f -m --auto-add-overlay
      -M "$BASE/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK"
      -J "$RDIR"
      --output-text-symbols "$OUT/r-txt"
      -F "$OUT/resources.ap_"
      -S "$BASE/src/main/res")
full=()      # packages that get a full R through --extra-packages
trimmed=()   # "package|R.txt" pairs
for a in "$OUT"/aar/main/*.aar; do
  d=$OUT/aars/$(basename "$a" .aar)
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] || continue
  if [ "$R_MODE" = full ] || [ ! -f "$d/R.txt" ]; then full+=("$p")
  elif [ -s "$d/R.txt" ]; then trimmed+=("$p|$d/R.txt")
  fi                                  # empty R.txt: the library uses no resources
done
if [ ${#full[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${full[@]}" | sort -u | paste -sd: -)")
fi
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
echo "$AAPT ${args[*]}" > "$OUT/aapt-command.txt"
"$AAPT" "${args[@]}"

mkdir -p "$RDIR/com/obdevo/chailv"
cat > "$RDIR/com/obdevo/chailv/BuildConfig.java" <<'JAVA'
package com.obdevo.chailv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obdevo.chailv";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
JAVA

# one R per package; AARs sharing a package (animated-vector-drawable and support-vector-drawable)
# get the union of their R.txt
for p in $(printf '%s\n' "${trimmed[@]}" | cut -d'|' -f1 | sort -u); do
  f=$RDIR/${p//.//}/R.java
  [ -f "$f" ] && continue
  mkdir -p "$(dirname "$f")"
  printf '%s\n' "${trimmed[@]}" | awk -F'|' -v p="$p" '$1 == p { print $2 }' | xargs cat |
  awk -v pkg="$p" '
    NR == FNR { k = $2 " " $3; v = $0; if ($1 == "int[]") sub(/^[^{]*/, "", v); else v = $4; val[k] = v; next }
    {
      k = $2 " " $3
      if (k in seen) next
      seen[k] = 1
      if (!(k in val)) next   # an older library (stetho) names styleables that support 28 no longer has
      if (!($2 in body)) order[++nt] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
      exit bad
    }' "$OUT/r-txt/R.txt" - > "$f"
done
