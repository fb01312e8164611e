#!/usr/bin/env bash
# Called by Maven (generate-sources): android-build.sh <basedir> <target>
#  - unpacks classes.jar (+ libs/*.jar) of every AAR and every plain JAR copied to
#    target/android-libs/{main,test} into target/classes resp. target/test-classes
#  - runs aapt over the app's and the libraries' res/ -> R.java (app + extra packages) and resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$1; T=$2
APP_PKG=com.alravik.android.news
EXTRA_APP_PKGS=com.alravik.android.news.settings
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

LIBS=$T/android-libs; AARS=$T/aar; GEN=$T/generated-sources/aapt
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$AARS" "$GEN"

res_args=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$LIBS/$scope"/*; do
    case $f in
      *.jar) unzip -qo "$f" -d "$out" ;;
      *.aar)
        d=$AARS/$(basename "$f" .aar); rm -rf "$d"; unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
          if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
        done
        if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
          res_args+=(-S "$d/res")
          pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi ;;
    esac
  done
done

# aapt (v1) vs. resources written for aapt2 / newer framework:
#  - <id name="x"/> is aapt2-only -> <item name="x" type="id"/>
#  - android:lStar is API 31; the API-29 framework-res.apk does not know it
sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
       -e '/<attr name="android:lStar"/d' "$AARS"/*/res/values*/*.xml

extra=$(IFS=:; echo "$EXTRA_APP_PKGS:${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$extra" \
  -J "$GEN" -F "$T/resources.ap_"

# androidx.core code reads R.styleable.ColorStateListItem_android_lStar: alias it to the app-namespace lStar slot
find "$GEN" -name R.java -exec sed -i \
  's/^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
