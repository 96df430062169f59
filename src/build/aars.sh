#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources), which puts no AAR on a class path:
# unpacks the classes of each AAR that the copy executions left in target/aar/main and
# target/aar/test into target/classes and target/test-classes, then links the AARs' resources
# with Debian's aapt into the R classes that androidx code reads and the resource APK that
# Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/../.."
res=()
packages=()
for kind in main test; do
    classes=target/classes
    [ "$kind" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/aar/$kind/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        if [ -d "$dir/res" ]; then
            # Android 10's aapt knows neither the <id> element nor API 31's android:lStar.
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
rm -rf target/gen
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/gen -F target/res.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
