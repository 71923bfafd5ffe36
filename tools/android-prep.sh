#!/usr/bin/env bash
# Android resource/AAR step for a Maven-only build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources. Inputs (environment):
#   BASEDIR, TARGET, APP_PACKAGE, AAPT (default aapt), FRAMEWORK_RES
#   $TARGET/android/aars-main.txt, aars-test.txt  (written by dependency:build-classpath)
# Outputs:
#   $TARGET/classes/...                 classes.jar (+ libs/*.jar) of every main AAR
#   $TARGET/test-classes/...            same for AARs only the tests use (androidx.test:monitor, ...)
#   $TARGET/generated-sources/r/...     R.java for the app package and for each AAR package with resources
#   $TARGET/android/resources.ap_       binary resources (what Robolectric loads)
#   $TARGET/android/AndroidManifest.xml manifest handed to aapt and Robolectric
#   $TARGET/generated-test-resources/android/com/android/tools/test_config.properties
#   $TARGET/main-src/...                src/main/java less the files of EXCLUDES (pom.xml's build.excludes:
#                                       one "[TAG] path-glob" a line, relative to src/main/java; "dir/*" takes
#                                       the files of dir, "dir/**" its whole tree); what
#                                       kotlinc and javac compile
set -euo pipefail
shopt -s globstar nullglob
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v "$AAPT" >/dev/null 2>&1; then
  echo "android-prep: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

A=$TARGET/android

# The sources that compile: src/main/java without the excluded files (copied anew every build)
SRC=$TARGET/main-src
rm -rf "$SRC"; mkdir -p "$SRC"; cp -r "$BASEDIR/src/main/java/." "$SRC/"
excluded=0
while read -r tag glob _; do
  [ -n "${glob:-}" ] || continue
  for f in "$SRC"/$glob; do [ -d "$f" ] && [[ $glob != *"**" ]] && continue; rm -rf "$f"; excluded=$((excluded + 1)); done
done <<< "${EXCLUDES:-}"
echo "android-prep: $excluded source paths left out by build.excludes"
AAR_DIR=$A/aar
GEN=$TARGET/generated-sources/r
CFG=$TARGET/generated-test-resources/android/com/android/tools
STAMP=$A/prep.stamp

# Up to date? (same AAR lists, no newer file in res/, assets/, the manifest or tools/)
INPUTS=$(printf '%s\n%s\n%s\n' "$(cat "$A/aars-main.txt" 2>/dev/null)" "$(cat "$A/aars-test.txt" 2>/dev/null)" "$APP_PACKAGE $FRAMEWORK_RES")
if [ -f "$STAMP" ] && [ "$INPUTS" = "$(cat "$STAMP")" ] && [ -f "$CFG/test_config.properties" ] && [ -f "$A/resources.ap_" ] \
   && [ -f "$TARGET/classes/.android-prep" ] && [ -f "$TARGET/test-classes/.android-prep" ] \
   && [ -z "$(find "$BASEDIR/src/main/res" "$BASEDIR/src/main/assets" "$BASEDIR/src/main/AndroidManifest.xml" "$BASEDIR/tools" \
              -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "android-prep: up to date"; exit 0
fi
# Another AAR set than the one unpacked last: its classes must go first (kotlinc and javac rebuild
# target/classes later in this same build; resources are copied after this step).
if [ -f "$A/prep.inputs" ] && [ "$INPUTS" != "$(cat "$A/prep.inputs")" ]; then
  rm -rf "$TARGET/classes" "$TARGET/test-classes"
fi
rm -f "$STAMP"
mkdir -p "$A"; printf '%s' "$INPUTS" > "$A/prep.inputs"
rm -rf "$AAR_DIR" "$GEN" "$A/aapt-java" "$A/R.txt" "$A/resources.ap_"
mkdir -p "$AAR_DIR" "$GEN" "$CFG" "$TARGET/classes" "$TARGET/test-classes" "$A/aapt-java"

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$A/aars-main.txt")
mapfile -t TEST_AARS < <(read_list "$A/aars-test.txt")
declare -A IS_MAIN=()
for f in "${MAIN_AARS[@]}"; do IS_MAIN[$f]=1; done

# group_artifact-version, e.g. appcompat_appcompat-1.3.1
aar_name() { local v a g; v=$(dirname "$1"); a=$(dirname "$v"); g=$(dirname "$a")
  echo "$(basename "$g")_$(basename "$1" .aar)"; }

# Public attrs of the API-29 framework-res (for tools/aapt1-compat.pl rule 7), cached per framework-res.
FW_ATTRS=$A/framework-attrs.txt
if [ ! -s "$FW_ATTRS" ] || [ "$FRAMEWORK_RES" -nt "$FW_ATTRS" ]; then
  "$AAPT" dump resources "$FRAMEWORK_RES" | grep -oE 'spec resource 0x0101[0-9a-f]{4} android:attr/[A-Za-z0-9_]+' \
    | sed 's#.*android:attr/##' | sort -u > "$FW_ATTRS"
fi
COMPAT_LOG=$A/aapt1-compat.log
: > "$COMPAT_LOG"

# The app's own res/ gets the same rewrites, on a copy (aapt messages then name target/android/app-res).
rm -rf "$A/app-res"; mkdir -p "$A/app-res"
[ -d "$BASEDIR/src/main/res" ] && cp -r "$BASEDIR/src/main/res/." "$A/app-res/"
out=$(perl "$BASEDIR/tools/aapt1-compat.pl" "$FW_ATTRS" "$A/app-res")
[ -z "$out" ] || echo "app res: $out" >> "$COMPAT_LOG"
RES_ARGS=(-S "$A/app-res")
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS+=(-A "$BASEDIR/src/main/assets")
declare -A PKG_RTXT=()   # package -> space separated R.txt files of AARs with that package
PKG_ORDER=()

for f in "${TEST_AARS[@]}"; do
  n=$(aar_name "$f"); d=$AAR_DIR/$n
  unzip -qo "$f" -d "$d"
  if [ -n "${IS_MAIN[$f]:-}" ]; then dest=$TARGET/classes; else dest=$TARGET/test-classes; fi
  # classes: classes.jar and libs/*.jar, keeping META-INF/*.kotlin_module (kotlinc needs them for
  # top-level functions such as lifecycleScope)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest" || true
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  [ -n "${IS_MAIN[$f]:-}" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 reads AAR res written for aapt2 after a few mechanical rewrites (see the script)
    out=$(perl "$BASEDIR/tools/aapt1-compat.pl" "$FW_ATTRS" "$d/res")
    [ -z "$out" ] || echo "$n: $out" >> "$COMPAT_LOG"
    RES_ARGS+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
      [ -n "${PKG_RTXT[$pkg]:-}" ] || PKG_ORDER+=("$pkg")
      PKG_RTXT[$pkg]="${PKG_RTXT[$pkg]:-} $d/R.txt"
    fi
  fi
done

# The manifest aapt and Robolectric see: src/main/AndroidManifest.xml, with package= added if absent
# and attributes unknown to API 29 (android:dataExtractionRules, ...) removed. Not merged with the
# AARs' manifests: add what a test needs from them (e.g. billing's ProxyBillingActivity) by hand.
MANIFEST=$A/AndroidManifest.xml
if grep -q 'package="' "$BASEDIR/src/main/AndroidManifest.xml"; then
  cp "$BASEDIR/src/main/AndroidManifest.xml" "$MANIFEST"
else
  sed "0,/<manifest /s##<manifest package=\"$APP_PACKAGE\" #" "$BASEDIR/src/main/AndroidManifest.xml" > "$MANIFEST"
fi
out=$(perl "$BASEDIR/tools/aapt1-compat.pl" "$FW_ATTRS" --manifest "$MANIFEST")
[ -z "$out" ] || echo "manifest: $out" >> "$COMPAT_LOG"

# One aapt run over the app's res (first: it wins) and every AAR's res (as overlays, in Maven's order).
# -J output is only used as a check; R classes are written below from R.txt.
AAPT_CMD=("$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$A/aapt-java" --output-text-symbols "$A" -F "$A/resources.ap_")
printf '%q ' "${AAPT_CMD[@]}" > "$A/aapt-command.txt"; echo >> "$A/aapt-command.txt"
"${AAPT_CMD[@]}"

# R classes from R.txt (as the Android Gradle plugin does): the app's R with every symbol,
# and per AAR package an R with only the symbols in that AAR's R.txt, values from the app's table.
write_r() { # $1 package, $2 keys file or "" for all
  local pkg=$1 keys=$2 out=$GEN/${1//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v all="$([ -z "$keys" ] && echo 1 || echo 0)" '
    FNR == NR && !all { want[$2 " " $3] = 1; next }
    {
      if (!all && !(($2 " " $3) in want)) next
      t = $2
      if (!(t in seen)) { seen[t] = 1; order[++nt] = t }
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); body[t] = body[t] "    public static final int[] " $3 " = " v ";\n" }
      else body[t] = body[t] "    public static final int " $3 " = " $4 ";\n"
      found++
    }
    END {
      print "/* generated by tools/android-prep.sh from aapt R.txt */"
      print "package " pkg ";\n"
      print "public final class R {"
      for (i = 1; i <= nt; i++) { print "  public static final class " order[i] " {"; printf "%s", body[order[i]]; print "  }" }
      print "}"
    }' ${keys:+"$keys"} "$A/R.txt" > "$out"
}
write_r "$APP_PACKAGE" ""
for pkg in "${PKG_ORDER[@]}"; do
  keys=$A/keys-$pkg.txt
  # shellcheck disable=SC2086
  cat ${PKG_RTXT[$pkg]} | awk '{print $1, $2, $3}' | sort -u > "$keys"
  write_r "$pkg" "$keys"
  # symbols an AAR's R.txt names but the merged table lacks (typically resources a newer version of one
  # of its dependencies removed): left out of its R; listed for reference
  awk 'FNR==NR{have[$2" "$3]=1; next} !(($2" "$3) in have)' "$A/R.txt" "$keys" > "$A/missing-$pkg.txt"
  [ -s "$A/missing-$pkg.txt" ] || rm -f "$A/missing-$pkg.txt"
done

# What Robolectric 4.18.1 reads (DefaultManifestFactory): android_merged_manifest, android_resource_apk,
# android_custom_package. (android_merged_assets is no longer read; assets ride in resources.ap_.)
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
touch "$TARGET/classes/.android-prep" "$TARGET/test-classes/.android-prep"
printf '%s' "$INPUTS" > "$STAMP"
echo "android-prep: aapt1 rewrites in $(wc -l < "$COMPAT_LOG") res dirs (see $COMPAT_LOG)"
echo "android-prep: ${#MAIN_AARS[@]} main AARs, $(( ${#TEST_AARS[@]} - ${#MAIN_AARS[@]} )) test-only AARs, R for $(( ${#PKG_ORDER[@]} + 1 )) packages"
