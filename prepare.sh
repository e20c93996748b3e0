#!/usr/bin/env bash
# First build step (run before mvn): fetches the AndroidX and other AAR libraries, unpacks their
# classes into one jar for the class path, and links all resources with Debian's aapt against
# Debian's framework-res.apk. Writes build/: aar-classes.jar, gen/ (library R classes),
# resources.ap_ and test-config/ (Robolectric's test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$(pwd)
B=$ROOT/build
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B" && mkdir -p "$B/aar" "$B/classes" "$B/res" "$B/gen" "$B/test-config/com/android/tools"
mvn -B -q -f prepare/pom.xml dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$B/aar"
PKGS=cn.drabevex.android
RES_ARGS=(-S src/main/res -S stubs/res)
for aar in "$B"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$B/res/$name
    mkdir -p "$dir"
    (cd "$dir" && unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$B/classes" && unzip -q -o "$jar" -x 'META-INF/*' 2>/dev/null || true)
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know <id name="x"/> in values: rewrite it as an item of type id
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        RES_ARGS+=(-S "$dir/res")
        PKGS=$PKGS:$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
(cd "$B/classes" && jar cf "$B/aar-classes.jar" .)
aapt package -f -m -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" --auto-add-overlay \
    --extra-packages "$PKGS" -I "$FRAMEWORK" -J "$B/gen" -F "$B/resources.ap_"
rm -f "$B/gen/cn/drabevex/exam/mbti/R.java"   # the committed R.java is the app's R
cat > "$B/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=cn.drabevex.exam.mbti
PROPS
