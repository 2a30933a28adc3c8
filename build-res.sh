#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) right after
# dependency:list wrote target/aar/aars.txt, one "group:artifact:aar:version:scope:/path.aar"
# per line, dependents before their dependencies.
#  1. unpack every AAR; its classes.jar (and libs/*.jar) go into target/classes
#     (compile/runtime scope) or target/test-classes (test scope), which javac and
#     surefire already have on their class paths;
#  2. patch the AAPT2-only constructs in AAR resources that aapt v1 rejects;
#  3. aapt v1: app + AAR resources -> target/resources.ap_, and R.java for the app
#     package and for every AAR package that has resources (R.txt not empty);
#  4. write the res.* holder classes from R (gen-holders.py);
#  5. tell Robolectric where they are: com/android/tools/test_config.properties.
set -euo pipefail
T=$(cd "${1:-target}" && pwd)                    # build directory
B=$(cd "$(dirname "$0")" && pwd)                 # project directory
APP_PACKAGE=${APP_PACKAGE:-com.fenrozo.myapp}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt  >/dev/null || { echo "no aapt: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "no unzip: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "no $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

X=$T/aar/x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_dirs=(); packages=()
while IFS= read -r line; do
  case "$line" in *:aar:*) ;; *) continue ;; esac
  line=${line#"${line%%[![:space:]]*}"}                                # trim leading blanks
  IFS=: read -r g a _ v scope _ <<<"$line"
  aar=$(cut -d: -f6- <<<"$line")
  d=$X/$g-$a-$v; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  [ "$scope" = test ] && continue       # test AARs (androidx.test:monitor...) bring no resources
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_dirs+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < "$T/aar/aars.txt"

# aapt v1 vs resources written for AAPT2:
#   <id name="x"/>                           -> <item type="id" name="x"/>
#   <attr format="..." name="android:x"/>    -> <attr name="android:x"/>  (no re-definition)
#   "@id/x" in layouts (forward reference)   -> "@+id/x"
find "$X" -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
find "$X" -path '*/res/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

args=(-M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res")
for r in "${res_dirs[@]}"; do args+=(-S "$r"); done             # first -S wins a clash
if [ -d "$B/src/main/assets" ]; then args+=(-A "$B/src/main/assets"); fi
packages+=(res com.cylalia.lib_core)                             # the code imports R from both
args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay "${args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# the res.* holders the code reads: one field per resource of the app (src/main/res), taken from R
python3 "$B/gen-holders.py" "$B/src/main/res" "$T/generated-sources/r/res/R.java" "$B/src/main/java/app/resources"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "build-res.sh: ${#res_dirs[@]} AAR res dirs; R classes for $APP_PACKAGE ${packages[*]}"
